// Stand-in for the breeding mod's BreedingFactory: makes the egg of two parents (the mother's
// species at level 1), lets POKEMON_EGG_FINAL_EVENT's listeners change it last, and returns the
// egg stack.
package com.jpan.cobblemon.breeding.api.common;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.jpan.cobblemon.breeding.api.common.items.PokemonEgg;

import net.minecraft.class_1799;

public final class BreedingFactory {
    public static final SimpleObservable<EggFinalEvent> POKEMON_EGG_FINAL_EVENT = new SimpleObservable<>();

    private BreedingFactory() {
    }

    public static class_1799 makeEgg(Pokemon father, Pokemon mother) {
        PokemonProperties child = PokemonProperties.Companion.parse(mother.getSpecies().getResourceIdentifier() + " level=1");
        POKEMON_EGG_FINAL_EVENT.emit(new EggFinalEvent(child, father, mother));
        return PokemonEgg.createEgg(child);
    }

    public static final class EggFinalEvent {
        private final PokemonProperties child;
        private final Pokemon father;
        private final Pokemon mother;

        public EggFinalEvent(PokemonProperties child, Pokemon father, Pokemon mother) {
            this.child = child;
            this.father = father;
            this.mother = mother;
        }

        public PokemonProperties getChild() {
            return this.child;
        }

        public Pokemon getFather() {
            return this.father;
        }

        public Pokemon getMother() {
            return this.mother;
        }
    }
}
