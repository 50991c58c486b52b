// Stand-in for Cobbreeding's EggUtilities: an egg stack holds the Pokemon's properties as text and
// the ticks left until it hatches.
package ludichat.cobbreeding;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_9331;

public final class EggUtilities {
    public static final class_9331<String> EGG_PROPERTIES = new class_9331<>("cobbreeding:pokemon_properties");
    public static final class_9331<Integer> EGG_TIMER = new class_9331<>("cobbreeding:timer");
    public static final PokemonEgg POKEMON_EGG = new PokemonEgg(new class_1792.class_1793());
    private static final int DEFAULT_HATCH_TIME = 12_000;

    private EggUtilities() {
    }

    public static class_1799 getEggFromPokemonProperties(PokemonProperties props, Integer setHatchTime) {
        class_1799 egg = new class_1799(POKEMON_EGG);
        egg.method_57379(EGG_PROPERTIES, props.asString(" "));
        egg.method_57379(EGG_TIMER, setHatchTime != null ? setHatchTime : DEFAULT_HATCH_TIME);
        return egg;
    }

    public static PokemonProperties extractProperties(class_1799 stack) {
        String properties = stack.method_57824(EGG_PROPERTIES);
        return properties == null ? null : PokemonProperties.Companion.parse(properties);
    }
}
