// Stand-in for Cobblemon's FormData: a form's name, height in decimetres, the aspects that select
// it, and whether it can ride on a player's shoulder.
package com.cobblemon.mod.common.pokemon;

import java.util.List;

public final class FormData {
    private final String name;
    private final float height;
    private final boolean shoulderMountable;
    private final List<String> aspects;

    public FormData(String name, float height, boolean shoulderMountable, String... aspects) {
        this.name = name;
        this.height = height;
        this.shoulderMountable = shoulderMountable;
        this.aspects = List.of(aspects);
    }

    public String getName() {
        return this.name;
    }

    public float getHeight() {
        return this.height;
    }

    public boolean getShoulderMountable() {
        return this.shoulderMountable;
    }

    public List<String> getAspects() {
        return this.aspects;
    }
}
