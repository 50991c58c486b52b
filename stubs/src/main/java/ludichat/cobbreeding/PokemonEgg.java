// Stand-in for Cobbreeding's PokemonEgg item: its tooltip names the species inside.
package ludichat.cobbreeding;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class PokemonEgg extends class_1792 {
    public PokemonEgg(class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
        PokemonProperties properties = EggUtilities.extractProperties(stack);
        if (properties != null && properties.hasSpecies()) {
            tooltip.add(class_2561.method_43470("Species: " + properties.getSpecies()).method_27692(class_124.field_1080));
        }
    }
}
