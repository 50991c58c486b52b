// Stand-in for the breeding mod's PokemonEgg item: the egg's properties are kept on the stack as
// one ','-separated string.
package com.jpan.cobblemon.breeding.api.common.items;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_9331;

public class PokemonEgg extends class_1792 {
    public static final class_9331<String> POKEMON_PROPERTIES = new class_9331<>("breeding:pokemon_properties");
    public static final PokemonEgg ITEM = new PokemonEgg(new class_1793());

    public PokemonEgg(class_1793 settings) {
        super(settings);
    }

    public static class_1799 createEgg(PokemonProperties properties) {
        class_1799 egg = new class_1799(ITEM);
        egg.method_57379(POKEMON_PROPERTIES, properties.asString(","));
        return egg;
    }
}
