/*
 * Replaces ShoulderedState.isStillShouldered with a two-stage check. First it accepts the shoulder
 * when the StateId stored under Pokemon.State in the player's tag equals this state's id.
 * Otherwise the player, the state and the shoulder tag must agree on UUIDs, and the shoulder is
 * accepted only if the matching party member is a teacup. readNestedUuid does the tag lookups and
 * turns missing data or read errors into null.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.ixbenia.pokemonsizes.PokemonSizesMod;

import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(targets = "com.cobblemon.mod.common.pokemon.activestate.ShoulderedState", remap = false)
public abstract class TeacupShoulderedStateMixin {
    /**
     * These shadowed getters give the overwritten method access to the state's side, player,
     * Pokémon and state id.
     */
    @Shadow(remap = false)
    public abstract boolean isLeftShoulder();

    @Shadow(remap = false)
    public abstract UUID getPlayerUUID();

    @Shadow(remap = false)
    public abstract UUID getPokemonUUID();

    @Shadow(remap = false)
    public abstract UUID getStateId();

    private static boolean ixbeniaPokemonSizes$loggedStateFallback = false;

    @Overwrite
    public boolean isStillShouldered(class_3222 player) {
        class_2487 shoulderTag = isLeftShoulder() ? player.method_7356() : player.method_7308();
        UUID stateId = readNestedUuid(shoulderTag, "Pokemon", "State", "StateId");
        if (stateId != null && stateId.equals(getStateId())) {
            return true;
        }

        UUID playerUuid = player.method_5667();
        UUID statePlayerUuid = getPlayerUUID();
        UUID pokemonUuid = getPokemonUUID();
        // Any missing UUID, or a player other than the one the state belongs to, ends the check
        // before the tag or the party is read.
        if (playerUuid == null || statePlayerUuid == null || pokemonUuid == null || !playerUuid.equals(statePlayerUuid)) {
            return false;
        }

        UUID shoulderedPokemonUuid = readNestedUuid(shoulderTag, "Pokemon", null, "UUID");
        if (!pokemonUuid.equals(shoulderedPokemonUuid)) {
            return false;
        }

        PlayerPartyStore party = PlayerExtensionsKt.party(player);
        if (party == null) {
            return false;
        }

        // Only the first party member with this UUID decides. A match that is not a teacup returns
        // false, so this fallback keeps only teacups on the shoulder.
        for (Pokemon pokemon : party) {
            if (pokemonUuid.equals(pokemon.getUuid())) {
                boolean allowed = PokemonSizesMod.isTeacup(pokemon);
                if (allowed && !ixbeniaPokemonSizes$loggedStateFallback) {
                    ixbeniaPokemonSizes$loggedStateFallback = true;
                    System.out.println("[ixbenia_pokemon_sizes] Teacup shoulder passed ShoulderedState UUID fallback.");
                }
                return allowed;
            }
        }

        return false;
    }

    /**
     * A null secondKey reads the UUID from the first level. For example, ("Pokemon", null, "UUID")
     * reads root.Pokemon.UUID, while ("Pokemon", "State", "StateId") reads
     * root.Pokemon.State.StateId.
     */
    private static UUID readNestedUuid(class_2487 root, String firstKey, String secondKey, String uuidKey) {
        if (root == null || root.method_33133()) {
            return null;
        }

        try {
            class_2487 first = root.method_10562(firstKey);
            if (first == null || first.method_33133()) {
                return null;
            }

            class_2487 uuidHolder = secondKey == null ? first : first.method_10562(secondKey);
            if (uuidHolder == null || uuidHolder.method_33133()) {
                return null;
            }

            return uuidHolder.method_25926(uuidKey);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
