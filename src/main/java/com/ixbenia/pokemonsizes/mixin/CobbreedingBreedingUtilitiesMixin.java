/*
 * Tracks which parent pair Cobbreeding's chooseEgg picks so the egg it returns can be given that
 * pair's size. A HEAD hook opens a selection, a redirect of a random call records the chosen pair,
 * and a RETURN hook passes the returned properties to CobbreedingSizeHooks and then clears the
 * selection. The hooks depend on this begin, capture, apply and clear order within one call.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.ixbenia.pokemonsizes.CobbreedingSizeHooks;

import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "ludichat.cobbreeding.BreedingUtilities", remap = false)
public abstract class CobbreedingBreedingUtilitiesMixin {
    /**
     * JVM descriptor of the chooseEgg overload that takes a Collection; all three injections share
     * it so they hook the same method.
     */
    private static final String CHOOSE_EGG_FROM_COLLECTION = "chooseEgg(Ljava/util/Collection;)Lcom/cobblemon/mod/common/api/pokemon/PokemonProperties;";

    @Inject(
        method = CHOOSE_EGG_FROM_COLLECTION,
        at = @At("HEAD"),
        remap = false,
        require = 0
    )
    private static void ixbeniaPokemonSizes$beginEggSelection(Collection<?> possiblePairs, CallbackInfoReturnable<PokemonProperties> cir) {
        CobbreedingSizeHooks.beginEggSelection();
    }

    /**
     * ordinal = 1 selects the second CollectionsKt.random call in chooseEgg. require = 0 lets
     * loading continue if that call is not found, and then no pair is captured.
     */
    @Redirect(
        method = CHOOSE_EGG_FROM_COLLECTION,
        at = @At(
            value = "INVOKE",
            target = "Lkotlin/collections/CollectionsKt;random(Ljava/util/Collection;Lkotlin/random/Random;)Ljava/lang/Object;",
            ordinal = 1
        ),
        remap = false,
        require = 0
    )
    private static Object ixbeniaPokemonSizes$captureSelectedParentPair(Collection<?> collection, Random random) {
        Object pair = CollectionsKt.random(collection, random);

        CobbreedingSizeHooks.captureParentPair(pair);
        return pair;
    }

    @Inject(
        method = CHOOSE_EGG_FROM_COLLECTION,
        at = @At("RETURN"),
        remap = false,
        require = 0
    )
    private static void ixbeniaPokemonSizes$applySelectedParentPairSize(Collection<?> possiblePairs, CallbackInfoReturnable<PokemonProperties> cir) {
        try {
            CobbreedingSizeHooks.applySelectedParentPairSize(cir.getReturnValue());
        } finally {
            CobbreedingSizeHooks.clearEggSelection();
        }
    }
}
