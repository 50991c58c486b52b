/*
 * These tests check how size tiers pass from parents to eggs in three breeding paths: basket eggs
 * built by BreedingFactory.makeEgg, pasture eggs drawn by BreedingUtilities.chooseEgg, and egg
 * stacks built by EggUtilities. A parent gets a tier by writing "ixbenia_size_tier" into its
 * persistent data. Results are read back as a scale and mapped to a tier through
 * SizeConfig.defaults(). Some tests flip config flags with TestGame.editConfig, and
 * restoreDefaults rewrites the default config after every test so those flags never carry into the
 * next one.
 */
package com.ixbenia.pokemonsizes;

import static com.ixbenia.pokemonsizes.SizeEventsTest.pokemon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.jpan.cobblemon.breeding.api.common.BreedingFactory;
import com.jpan.cobblemon.breeding.api.common.entities.EggBasketBlockEntity;
import com.jpan.cobblemon.breeding.api.common.items.PokemonEgg;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import ludichat.cobbreeding.BreedingUtilities;
import ludichat.cobbreeding.EggUtilities;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BreedingTest {
    @AfterEach
    void restoreDefaults() throws Exception {
        TestGame.writeConfig(null);
    }

    /**
     * A null tier leaves the persistent data without a size key, which models a parent that has no
     * size data at all.
     */
    private static Pokemon parent(String species, String tier) {
        Pokemon pokemon = pokemon(species);
        if (tier != null) {
            pokemon.getPersistentData().method_10582("ixbenia_size_tier", tier);
        }
        return pokemon;
    }

    /**
     * Every scale read back in this class is turned into a tier id through SizeConfig.defaults()
     * before it is compared.
     */
    private static String tier(Float scale) {
        return SizeConfig.defaults().tierForScale(scale).id;
    }

    /**
     * Reads the properties string stored on the egg made from the pair, parses it with "," as the
     * delimiter and returns its scale modifier, or null when the egg carries no scale.
     */
    private static Float basketEggScale(Pokemon father, Pokemon mother) {
        return PokemonProperties.Companion.parse(BreedingFactory.makeEgg(father, mother).method_57824(PokemonEgg.POKEMON_PROPERTIES), ",").getScaleModifier();
    }

    private static List<class_2561> lore(class_1799 stack) {
        return stack.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400();
    }

    /**
     * Assertions compare these texts by equality, which includes the style, so a size line with
     * the right words but a different colour would fail.
     */
    private static class_2561 sizeLine(String tier) {
        return class_2561.method_43470("Size: " + tier).method_27692(class_124.field_1080);
    }

    @Test
    void aBasketEggInheritsItsParentsSize() throws Exception {
        // A large parent paired with a normal one must give a large egg.
        assertEquals("large", tier(basketEggScale(parent("pikachu", "large"), parent("pikachu", "normal"))));
        Set<String> tiers = new HashSet<>();
        // Forty eggs from a small and an extra_large parent must show both tiers and no third one,
        // so the egg takes one parent's tier instead of a blend of the two.
        for (int egg = 0; egg < 40; egg++) {
            tiers.add(tier(basketEggScale(parent("pikachu", "small"), parent("pikachu", "extra_large"))));
        }
        assertEquals(Set.of("small", "extra_large"), tiers);
        // A single unsized parent still yields an egg with a scale.
        assertTrue(basketEggScale(parent("pikachu", null), parent("pikachu", "normal")) != null);
        // With breedingEnabled off, even a sized parent gives an egg with no scale.
        TestGame.editConfig("\"breedingEnabled\": true", "\"breedingEnabled\": false");
        assertNull(basketEggScale(parent("pikachu", "large"), parent("pikachu", null)));
    }

    @Test
    void aStoredBasketEggGetsOneGraySizeLine() {
        class_1799 egg = PokemonEgg.createEgg(PokemonProperties.Companion.parse("pikachu scale=1.2"));
        // The stack starts with an unrelated first lore line and a stale "Small" size line, while
        // its properties say 1.2.
        egg.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470("Laid by Ash"), sizeLine("Small"))));
        EggBasketBlockEntity basket = new EggBasketBlockEntity();
        assertTrue(basket.storeEgg(egg));
        // After storing, the first line is kept and the stale line is replaced by exactly one line
        // for the tier of 1.2.
        assertEquals(List.of(class_2561.method_43470("Laid by Ash"), sizeLine("Large")), lore(basket.getEggs().getFirst()));
    }

    @Test
    void aPastureEggInheritsTheSizeOfTheDrawnPairAndLeavesNoPairBehind() throws Exception {
        // Each pair has one sized parent and one unsized one, and the two pairs differ in species
        // and tier.
        List<Pair<Pokemon, Pokemon>> pairs = List.of(new Pair<>(parent("bulbasaur", "large"), parent("pikachu", null)),
            new Pair<>(parent("charizard", "small"), parent("pikachu", null)));
        Set<String> drawn = new HashSet<>();
        for (int egg = 0; egg < 40; egg++) {
            PokemonProperties properties = BreedingUtilities.chooseEgg(pairs);
            // Species comes back namespaced, which is why the expected strings carry "cobblemon:".
            drawn.add(properties.getSpecies() + " " + tier(properties.getScaleModifier()));
        }
        assertEquals(Set.of("cobblemon:bulbasaur large", "cobblemon:charizard small"), drawn);
        // With randomization off, a later draw followed by the hook on unrelated properties must
        // give 1.0, so the draw left no selected pair for the hook to copy.
        TestGame.editConfig("\"randomizeEggsWithoutParentSizeData\": true", "\"randomizeEggsWithoutParentSizeData\": false");
        BreedingUtilities.chooseEgg(pairs);
        PokemonProperties next = PokemonProperties.Companion.parse("pikachu");
        CobbreedingSizeHooks.applySelectedParentPairSize(next);
        assertEquals(1F, next.getScaleModifier());
    }

    @Test
    void aCobbreedingEggStackGetsAScaleAndItsSizeLore() throws Exception {
        class_1799 sized = EggUtilities.getEggFromPokemonProperties(PokemonProperties.Companion.parse("pikachu scale=1.3"), null);
        // An explicit 1.3 must survive on the stack and yield exactly one Large line.
        assertEquals(List.of(1.3F, List.of(sizeLine("Large"))), List.of(EggUtilities.extractProperties(sized).getScaleModifier(), lore(sized)));
        class_1799 rolled = EggUtilities.getEggFromPokemonProperties(PokemonProperties.Companion.parse("pikachu"), 600);
        // The expected line is derived from whatever scale was rolled, so the check holds for any
        // tier the roll lands on.
        String rolledTier = SizeConfig.defaults().tierForScale(EggUtilities.extractProperties(rolled).getScaleModifier()).displayName;
        assertEquals(List.of(sizeLine(rolledTier)), lore(rolled));
        // With randomization off, an egg with no scale gets 1.0 and a Normal line.
        TestGame.editConfig("\"randomizeEggsWithoutParentSizeData\": true", "\"randomizeEggsWithoutParentSizeData\": false");
        class_1799 plain = EggUtilities.getEggFromPokemonProperties(PokemonProperties.Companion.parse("pikachu"), null);
        assertEquals(List.of(1F, List.of(sizeLine("Normal"))), List.of(EggUtilities.extractProperties(plain).getScaleModifier(), lore(plain)));
    }

    @Test
    void aPastureStoredEggAndTheEggTooltipShowTheSizeOnce() {
        class_1799 egg = new class_1799(EggUtilities.POKEMON_EGG);
        // The stack holds only a properties string and no lore, so the tooltip below must build
        // its size line from the scale 0.85.
        egg.method_57379(EggUtilities.EGG_PROPERTIES, "pikachu scale=0.85");
        List<class_2561> tooltip = egg.method_7950(class_1792.class_9635.field_51353, null, class_1836.field_41070);
        assertEquals(List.of("Species: pikachu", "Size: Small"), tooltip.stream().map(class_2561::getString).toList());
        // Slot 0 is filled first, and the assertion below expects the egg in slot 1.
        class_2371<class_1799> storage = class_2371.method_10213(2, class_1799.field_8037);
        storage.set(0, new class_1799(EggUtilities.POKEMON_EGG));
        PokemonPastureBlockEntity.cobbreeding$set(storage, egg);
        assertEquals(List.of(sizeLine("Small")), lore(storage.get(1)));
        // After the stored egg gained lore, the tooltip must still show one size line, not one
        // from the lore plus one of its own.
        assertEquals(List.of("Species: pikachu", "Size: Small"), egg.method_7950(class_1792.class_9635.field_51353, null, class_1836.field_41070)
            .stream().map(class_2561::getString).toList());
    }
}
