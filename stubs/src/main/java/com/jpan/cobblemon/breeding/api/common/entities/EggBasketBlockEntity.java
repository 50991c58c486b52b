// Stand-in for the breeding mod's EggBasketBlockEntity: a basket of nine egg slots.
package com.jpan.cobblemon.breeding.api.common.entities;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2371;

public class EggBasketBlockEntity {
    private final class_2371<class_1799> eggs = class_2371.method_10213(9, class_1799.field_8037);

    /**
     * Stores the egg in the first empty slot; false when the basket is full.
     */
    public boolean storeEgg(class_1799 itemStack) {
        for (int slot = 0; slot < this.eggs.size(); slot++) {
            if (this.eggs.get(slot).method_7960()) {
                this.eggs.set(slot, itemStack);
                return true;
            }
        }
        return false;
    }

    public List<class_1799> getEggs() {
        return this.eggs;
    }
}
