// Stand-in for Cobblemon's PlayerPartyStore: a player's party of up to six. Each tick it takes a
// Pokemon off a shoulder that fails validateShoulder, and resets the state of one that is no
// longer shouldered.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.activestate.PokemonState;
import com.cobblemon.mod.common.pokemon.activestate.ShoulderedState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

public class PlayerPartyStore implements Iterable<Pokemon> {
    private final UUID playerUUID;
    private final List<Pokemon> pokemon = new ArrayList<>();

    public PlayerPartyStore(UUID playerUUID) {
        this.playerUUID = playerUUID;
    }

    public boolean add(Pokemon newPokemon) {
        // A full party refuses the Pokemon here; Cobblemon's player party sends it to the player's
        // PC instead.
        if (this.pokemon.size() >= 6) {
            return false;
        }
        newPokemon.setOwnerUuid(this.playerUUID);
        this.pokemon.add(newPokemon);
        CobblemonEvents.POKEMON_GAINED.emit(new PokemonGainedEvent(newPokemon));
        return true;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return List.copyOf(this.pokemon).iterator();
    }

    public void onPlayerTick(class_3222 player) {
        if (!player.method_7356().method_33133() && !validateShoulder(player, true)) {
            player.method_7273(new class_2487());
        }
        if (!player.method_7308().method_33133() && !validateShoulder(player, false)) {
            player.method_7345(new class_2487());
        }
        for (Pokemon partyPokemon : this) {
            if (partyPokemon.getState() instanceof ShoulderedState state && !state.isStillShouldered(player)) {
                partyPokemon.setState(new PokemonState());
            }
        }
    }

    /**
     * The shoulder holds a naturally mountable Pokemon of this party, shouldered on that side.
     */
    private boolean validateShoulder(class_3222 owner, boolean isLeft) {
        class_2487 pokemonTag = (isLeft ? owner.method_7356() : owner.method_7308()).method_10562("Pokemon");
        for (Pokemon partyPokemon : this) {
            if (pokemonTag.method_25928("UUID") && pokemonTag.method_25926("UUID").equals(partyPokemon.getUuid())) {
                return partyPokemon.getState() instanceof ShoulderedState state && state.isLeftShoulder() == isLeft
                    && partyPokemon.getForm().getShoulderMountable();
            }
        }
        return false;
    }
}
