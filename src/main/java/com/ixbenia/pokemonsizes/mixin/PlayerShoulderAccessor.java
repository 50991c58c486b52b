/*
 * Exposes a setter for the player's timeEntitySatOnShoulder field, which the teacup mount code
 * sets after writing a shoulder tag.
 */
package com.ixbenia.pokemonsizes.mixin;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1657.class)
public interface PlayerShoulderAccessor {
    @Accessor("timeEntitySatOnShoulder")
    void ixbeniaPokemonSizes$setTimeEntitySatOnShoulder(long timeEntitySatOnShoulder);
}
