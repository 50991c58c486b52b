// Stand-in for Cobblemon's Mark: a mark loaded from a datapack file.
package com.cobblemon.mod.common.api.mark;

public final class Mark {
    private final String name;
    private final String description;
    private final String texture;

    public Mark(String name, String description, String texture) {
        this.name = name;
        this.description = description;
        this.texture = texture;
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
