/*
 * Appends the egg's size information to the tooltip list that Cobbreeding's PokemonEgg item fills
 * in method_7851.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.ixbenia.pokemonsizes.CobbreedingSizeHooks;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "ludichat.cobbreeding.PokemonEgg", remap = false)
public abstract class CobbreedingPokemonEggMixin extends class_1792 {
    /**
     * Exists only because the mixin class extends class_1792 and Java needs a constructor that
     * calls the superclass one.
     */
    protected CobbreedingPokemonEggMixin(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * TAIL puts the size line after everything the original method has already added to the list.
     */
    @Inject(
        method = "method_7851",
        at = @At("TAIL"),
        remap = false,
        require = 0
    )
    private void ixbeniaPokemonSizes$addSizeTooltip(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type, CallbackInfo ci) {
        CobbreedingSizeHooks.addEggSizeTooltip(stack, tooltip);
    }
}
