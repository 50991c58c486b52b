/*
 * Hooks Cobbreeding's getEggFromPokemonProperties at both ends. Before the egg is built, the
 * properties get a random size if none is set; after it returns, size lore is added to the
 * produced stack.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.ixbenia.pokemonsizes.CobbreedingSizeHooks;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "ludichat.cobbreeding.EggUtilities", remap = false)
public abstract class CobbreedingEggUtilitiesMixin {
    /**
     * HEAD runs before the method reads the properties, so a size set here becomes part of the egg
     * that gets built.
     */
    @Inject(
        method = "getEggFromPokemonProperties",
        at = @At("HEAD"),
        remap = false,
        require = 0
    )
    private static void ixbeniaPokemonSizes$applyRandomSizeIfMissing(PokemonProperties props, Integer setHatchTime, CallbackInfoReturnable<class_1799> cir) {
        CobbreedingSizeHooks.applyRandomSizeIfMissing(props);
    }

    @Inject(
        method = "getEggFromPokemonProperties",
        at = @At("RETURN"),
        remap = false,
        require = 0
    )
    private static void ixbeniaPokemonSizes$addSizeLore(PokemonProperties props, Integer setHatchTime, CallbackInfoReturnable<class_1799> cir) {
        CobbreedingSizeHooks.addEggSizeLore(cir.getReturnValue());
    }
}
