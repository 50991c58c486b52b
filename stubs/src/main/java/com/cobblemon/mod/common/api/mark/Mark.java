// Stand-in for Cobblemon's Mark: a mark loaded from a datapack file.
package com.cobblemon.mod.common.api.mark;

import net.minecraft.class_2960;

public final class Mark {
    private final class_2960 identifier;
    private final String name;
    private final String description;
    private final String texture;

    public Mark(class_2960 identifier, String name, String description, String texture) {
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.texture = texture;
    }

    public class_2960 getIdentifier() {
        return this.identifier;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTexture() {
        return this.texture;
    }
}
