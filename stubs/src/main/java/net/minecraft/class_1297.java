// Stand-in for Minecraft's Entity (class_1297): a UUID, a world, a position and a removed flag.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    private double x;
    private double y;
    private double z;
    private boolean removed;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    /** getUuid */
    public UUID method_5667() {
        return this.uuid;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return this.world;
    }

    /** getX */
    public double method_23317() {
        return this.x;
    }

    /** getY */
    public double method_23318() {
        return this.y;
    }

    /** getZ */
    public double method_23321() {
        return this.z;
    }

    /** refreshPositionAndAngles; the stand-in's entities have no facing */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** discard: removes the entity from its world */
    public void method_31472() {
        this.removed = true;
        if (this.world instanceof class_3218 serverWorld) {
            serverWorld.removeEntity(this);
        }
    }

    /** isRemoved */
    public boolean method_31481() {
        return this.removed;
    }

    /** writeNbt: the entity's UUID and position */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_25927("UUID", this.uuid);
        class_2499 position = new class_2499();
        for (double coordinate : new double[] {this.x, this.y, this.z}) {
            position.add(class_2519.method_23256(Double.toString(coordinate)));
        }
        nbt.method_10566("Pos", position);
        return nbt;
    }
}
