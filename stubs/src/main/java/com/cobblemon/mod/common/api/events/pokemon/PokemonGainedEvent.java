// Stand-in for Cobblemon's PokemonGainedEvent: a Pokemon added to a player's party.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonGainedEvent {
    private final Pokemon pokemon;

    public PokemonGainedEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return this.pokemon;
    }
}
