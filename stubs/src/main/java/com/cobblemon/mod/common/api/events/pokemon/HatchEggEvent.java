// Stand-in for Cobblemon's HatchEggEvent: Pre carries the egg's properties before the Pokemon is
// made from them, Post the hatched Pokemon.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class HatchEggEvent {
    private HatchEggEvent() {
    }

    public static final class Pre {
        private final PokemonProperties egg;

        public Pre(PokemonProperties egg) {
            this.egg = egg;
        }

        public PokemonProperties getEgg() {
            return this.egg;
        }
    }

    public static final class Post {
        private final Pokemon pokemon;

        public Post(Pokemon pokemon) {
            this.pokemon = pokemon;
        }

        public Pokemon getPokemon() {
            return this.pokemon;
        }
    }
}
