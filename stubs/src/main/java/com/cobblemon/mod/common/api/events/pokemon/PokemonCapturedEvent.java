// Stand-in for Cobblemon's PokemonCapturedEvent: a Pokemon caught by a player.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonCapturedEvent {
    private final Pokemon pokemon;

    public PokemonCapturedEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return this.pokemon;
    }
}
