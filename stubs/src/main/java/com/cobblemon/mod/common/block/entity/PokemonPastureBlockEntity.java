// Stand-in for Cobblemon's PokemonPastureBlockEntity, with the egg storage that Cobbreeding adds
// to it (cobbreeding$set).
package com.cobblemon.mod.common.block.entity;

import net.minecraft.class_1799;
import net.minecraft.class_2371;

public class PokemonPastureBlockEntity {
    /**
     * Stores the egg in the first empty slot; with none free, the egg is not stored.
     */
    public static void cobbreeding$set(class_2371<class_1799> stacks, class_1799 stack) {
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (stacks.get(slot).method_7960()) {
                stacks.set(slot, stack);
                return;
            }
        }
    }
}
