// Stand-in for Cobblemon's player extensions: each player's party, and the shoulder tag refreshed
// from the Pokemon that sits there.
package com.cobblemon.mod.common.util;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

public final class PlayerExtensionsKt {
    private static final Map<UUID, PlayerPartyStore> PARTIES = new ConcurrentHashMap<>();

    private PlayerExtensionsKt() {
    }

    /**
     * Parties live only in this map, one per player UUID, for the run; Cobblemon's party() gets
     * them from its storage, which saves them.
     */
    public static PlayerPartyStore party(class_3222 player) {
        return PARTIES.computeIfAbsent(player.method_5667(), PlayerPartyStore::new);
    }

    public static void updateShoulderNbt(class_3222 player, Pokemon pokemon) {
        for (class_2487 shoulder : new class_2487[] {player.method_7356(), player.method_7308()}) {
            class_2487 pokemonTag = shoulder.method_10562("Pokemon");
            if (pokemonTag.method_25928("UUID") && pokemonTag.method_25926("UUID").equals(pokemon.getUuid())) {
                shoulder.method_10566("Pokemon", pokemon.saveToNBT(new class_2487()));
            }
        }
    }
}
