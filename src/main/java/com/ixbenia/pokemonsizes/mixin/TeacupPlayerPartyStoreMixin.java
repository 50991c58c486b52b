/*
 * Replaces PlayerPartyStore.validateShoulder so a shoulder entry stays valid for teacup Pokémon as
 * well as for naturally mountable ones. The method reads the Pokémon UUID from the chosen shoulder
 * tag and finds that Pokémon by iterating the store. It checks that the Pokémon is shouldered on
 * the same side, then refreshes the player's shoulder data before returning true.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.activestate.PokemonState;
import com.cobblemon.mod.common.pokemon.activestate.ShoulderedState;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.ixbenia.pokemonsizes.PokemonSizesMod;

import java.util.Iterator;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(targets = "com.cobblemon.mod.common.api.storage.party.PlayerPartyStore", remap = false)
public abstract class TeacupPlayerPartyStoreMixin {
    private static boolean ixbeniaPokemonSizes$loggedTeacupValidation = false;

    @Overwrite
    private boolean validateShoulder(class_3222 owner, boolean isLeft) {
        class_2487 shoulderTag = isLeft ? owner.method_7356() : owner.method_7308();
        UUID shoulderedPokemonUuid = readPokemonUuid(shoulderTag);
        // The store is reached through this as an Iterable. If the store is not iterable, no
        // Pokémon can be matched and the shoulder is rejected.
        if (shoulderedPokemonUuid == null || !(this instanceof Iterable<?> iterable)) {
            return false;
        }

        Pokemon shoulderedPokemon = null;
        Iterator<?> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (element instanceof Pokemon pokemon && shoulderedPokemonUuid.equals(pokemon.getUuid())) {
                shoulderedPokemon = pokemon;
                break;
            }
        }

        if (shoulderedPokemon == null) {
            return false;
        }

        PokemonState state = shoulderedPokemon.getState();
        // A party Pokémon that is shouldered on the other side, or not shouldered at all, does not
        // validate this side.
        if (!(state instanceof ShoulderedState shoulderedState) || shoulderedState.isLeftShoulder() != isLeft) {
            return false;
        }

        boolean valid = PokemonSizesMod.isNaturallyShoulderMountable(shoulderedPokemon)
            || PokemonSizesMod.isTeacup(shoulderedPokemon);
        if (!valid) {
            return false;
        }

        PlayerExtensionsKt.updateShoulderNbt(owner, shoulderedPokemon);

        if (PokemonSizesMod.isTeacup(shoulderedPokemon) && !ixbeniaPokemonSizes$loggedTeacupValidation) {
            ixbeniaPokemonSizes$loggedTeacupValidation = true;
            System.out.println("[ixbenia_pokemon_sizes] Teacup shoulder passed PlayerPartyStore.validateShoulder.");
        }

        return true;
    }

    private static UUID readPokemonUuid(class_2487 shoulderTag) {
        if (shoulderTag == null || shoulderTag.method_33133()) {
            return null;
        }

        // Any runtime exception while reading the nested Pokemon tag or its UUID counts as no
        // UUID, which makes validateShoulder return false.
        try {
            class_2487 pokemonTag = shoulderTag.method_10562("Pokemon");
            if (pokemonTag == null || pokemonTag.method_33133()) {
                return null;
            }

            return pokemonTag.method_25926("UUID");
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
