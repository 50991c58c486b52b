// Stand-in for Minecraft's ServerWorld (class_3218): holds the entities spawned into it, inside the
// world border.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    private static final double WORLD_BORDER = 29_999_984D;
    private final List<class_1297> entities = new ArrayList<>();

    public class_3218() {
        super(false);
    }

    /** spawnEntity: refuses an entity outside the world border, or one already spawned */
    public boolean method_8649(class_1297 entity) {
        if (Math.abs(entity.method_23317()) > WORLD_BORDER || Math.abs(entity.method_23321()) > WORLD_BORDER
            || entity.method_31481() || this.entities.contains(entity)) {
            return false;
        }
        return this.entities.add(entity);
    }

    /** iterateEntities */
    public Iterable<class_1297> method_27909() {
        return List.copyOf(this.entities);
    }

    void removeEntity(class_1297 entity) {
        this.entities.remove(entity);
    }
}
