// Stand-in for Cobblemon's HatchEggEvent: Pre carries the egg's properties before the Pokemon is
// made from them, Post the hatched Pokemon.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public final class HatchEggEvent {
    private HatchEggEvent() {
    }

    public static final class Pre {
        private final PokemonProperties egg;
        private final class_3222 player;

        public Pre(PokemonProperties egg, class_3222 player) {
            this.egg = egg;
            this.player = player;
        }

        public PokemonProperties getEgg() {
            return this.egg;
        }

        public class_3222 getPlayer() {
            return this.player;
        }
    }

    public static final class Post {
        private final class_3222 player;
        private final Pokemon pokemon;

        public Post(class_3222 player, Pokemon pokemon) {
            this.player = player;
            this.pokemon = pokemon;
        }

        public class_3222 getPlayer() {
            return this.player;
        }

        public Pokemon getPokemon() {
            return this.pokemon;
        }
    }
}
