// Stand-in for Cobblemon's PokemonSpecies registry: a few species with heights in decimetres, a
// small shoulder-mountable one (Pichu), mid-sized ones and a tall one (Charizard), and one with a
// regional form.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final List<Species> SPECIES = List.of(
        new Species("Pichu", 3F, new FormData("Normal", 3F, true)),
        new Species("Pikachu", 4F, new FormData("Normal", 4F, false)),
        new Species("Vulpix", 6F, new FormData("Normal", 6F, false), new FormData("Alola", 6F, false, "alolan")),
        new Species("Bulbasaur", 7F, new FormData("Normal", 7F, false)),
        new Species("Charizard", 17F, new FormData("Normal", 17F, false))
    );

    private PokemonSpecies() {
    }

    public static Collection<Species> getImplemented() {
        return SPECIES;
    }

    public static Species getByName(String name) {
        for (Species species : SPECIES) {
            if (species.getName().equalsIgnoreCase(name)) {
                return species;
            }
        }
        return null;
    }

    public static Species getByIdentifier(class_2960 identifier) {
        for (Species species : SPECIES) {
            if (species.getResourceIdentifier().equals(identifier)) {
                return species;
            }
        }
        return null;
    }
}
