/*
 * Puts size lore on an egg stack at the start of storeEgg in the egg basket block entity, so the
 * stored stack already carries it.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.ixbenia.pokemonsizes.PokemonSizesMod;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.jpan.cobblemon.breeding.api.common.entities.EggBasketBlockEntity", remap = false)
public abstract class IxbeNiaEggBasketBlockEntityMixin {
    /**
     * No require = 0 is set here, unlike the Cobbreeding hooks, so the default requirement applies
     * if storeEgg cannot be found.
     */
    @Inject(
        method = "storeEgg",
        at = @At("HEAD"),
        remap = false
    )
    private void ixbeniaPokemonSizes$addSizeLore(class_1799 itemStack, CallbackInfoReturnable<Boolean> cir) {
        PokemonSizesMod.addEggSizeLore(itemStack);
    }
}
