// Stand-in for Cobbreeding's BreedingUtilities: chooses the egg that a pasture lays. The first
// random draw picks the egg's nature, the second the parent pair; the egg is the first parent's
// species at level 1.
package ludichat.cobbreeding;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

public final class BreedingUtilities {
    private static final List<String> NATURES = List.of("hardy", "adamant", "modest", "jolly", "timid");

    private BreedingUtilities() {
    }

    public static PokemonProperties chooseEgg(Collection<Pair<Pokemon, Pokemon>> possiblePairs) {
        if (possiblePairs.isEmpty()) {
            return null;
        }
        String nature = CollectionsKt.random(NATURES, Random.Default);
        Pair<Pokemon, Pokemon> parents = CollectionsKt.random(possiblePairs, Random.Default);
        return PokemonProperties.Companion.parse(parents.getFirst().getSpecies().getResourceIdentifier() + " level=1 nature=" + nature);
    }
}
