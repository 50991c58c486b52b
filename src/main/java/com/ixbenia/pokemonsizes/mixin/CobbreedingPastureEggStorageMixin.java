/*
 * Adds size lore to an egg stack when Cobbreeding's pasture code stores it, by hooking
 * cobbreeding$set on the pasture block entity.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.ixbenia.pokemonsizes.CobbreedingSizeHooks;

import net.minecraft.class_1799;
import net.minecraft.class_2371;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PokemonPastureBlockEntity.class, priority = 900)
public abstract class CobbreedingPastureEggStorageMixin {
    /**
     * At HEAD, the lore is on the stack before it goes into the list. require = 0 skips the hook
     * quietly if the method is absent.
     */
    @Inject(
        method = "cobbreeding$set",
        at = @At("HEAD"),
        remap = false,
        require = 0
    )
    private static void ixbeniaPokemonSizes$addCobbreedingSizeLore(class_2371<class_1799> stacks, class_1799 stack, CallbackInfo ci) {
        CobbreedingSizeHooks.addEggSizeLore(stack);
    }
}
