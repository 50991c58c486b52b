// Stand-in for Cobblemon's PokemonSentPostEvent: a Pokemon sent out of its ball.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonSentPostEvent {
    private final Pokemon pokemon;

    public PokemonSentPostEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return this.pokemon;
    }
}
