/*
 * These tests emit Cobblemon events by hand (entity spawn, egg hatch Pre and Post, capture, sent
 * out) and check what the size handlers write. They look at the persistent data keys for tier id,
 * display name, scale and version, and at the size mark. The pokemon, mark and tier helpers are
 * also used by other test classes. Hatching follows the order Pre on the egg properties, create,
 * then Post on the hatched Pokemon. restoreDefaults resets any config flag a test edits.
 */
package com.ixbenia.pokemonsizes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentPostEvent;
import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.mark.Marks;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SizeEventsTest {
    @AfterEach
    void restoreDefaults() throws Exception {
        TestGame.writeConfig(null);
    }

    static Pokemon pokemon(String properties) {
        return PokemonProperties.Companion.parse(properties).create();
    }

    static Mark mark(String tier) {
        return Marks.getByIdentifier(class_2960.method_60655("ixbenia_pokemon_sizes", "size_" + tier));
    }

    /**
     * Returns "" when no tier was written, which the disabled-mod check relies on.
     */
    static String tier(Pokemon pokemon) {
        return pokemon.getPersistentData().method_10558("ixbenia_size_tier");
    }

    /**
     * Returns the same Pokemon, so callers can inspect what the spawn handlers wrote to it.
     */
    private static Pokemon spawn(class_1937 world, Pokemon pokemon) {
        CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(new SpawnEvent<>(new PokemonEntity(world, pokemon)));
        return pokemon;
    }

    @Test
    void aWildSpawnGetsATierAScaleInItsRangeTheDataAndTheMark() {
        // Fifty spawns reach several tiers. Each one must have a scale in its tier's range, that
        // scale stored unchanged, version 3, and a mark unless the tier is normal.
        for (int spawn = 0; spawn < 50; spawn++) {
            Pokemon pokemon = spawn(new class_3218(), pokemon("bulbasaur"));
            SizeTier tier = SizeConfig.defaults().tierById(tier(pokemon));
            float scale = pokemon.getScaleModifier();
            assertTrue(scale >= tier.minimumScale && scale <= tier.maximumScale, tier.id + " " + scale);
            assertEquals(List.of(tier.displayName, scale, 3), List.of(pokemon.getPersistentData().method_10558("ixbenia_size_tier_name"),
                pokemon.getPersistentData().method_10583("ixbenia_size_scale"), pokemon.getPersistentData().method_10550("ixbenia_size_version")));
            assertEquals(tier.id.equals("normal") ? Set.of() : Set.of(mark(tier.id)), pokemon.getMarks());
        }
    }

    @Test
    void sizedOwnedAndClientSidePokemonAndADisabledModAreLeftAlone() throws Exception {
        Pokemon sized = pokemon("pikachu");
        sized.getPersistentData().method_10582("ixbenia_size_tier", "large");
        Pokemon owned = pokemon("pikachu");
        owned.setOwnerUuid(UUID.randomUUID());
        // Three cases must all keep scale 1.0 and get no stored scale: a Pokemon that already has
        // a tier, an owned Pokemon, and a Pokemon spawned in a world built with true.
        for (Pokemon pokemon : List.of(spawn(new class_3218(), sized), spawn(new class_3218(), owned), spawn(new class_1937(true), pokemon("pikachu")))) {
            assertEquals(1F, pokemon.getScaleModifier());
            assertFalse(pokemon.getPersistentData().method_10545("ixbenia_size_scale"));
        }
        TestGame.editConfig("\"enabled\": true", "\"enabled\": false");
        // With the mod disabled, a spawn writes no tier.
        assertEquals("", tier(spawn(new class_3218(), pokemon("pikachu"))));
    }

    @Test
    void aShoulderMountableFormIsNeverRolledTeacup() throws Exception {
        // Teacup is the only tier with weight 1.0, so this makes it nearly certain, which the
        // pikachu spawn confirms.
        TestGame.editConfig("\"weight\": 1.0", "\"weight\": 1000000.0");
        assertEquals("teacup", tier(spawn(new class_3218(), pokemon("pikachu"))));
        for (int spawn = 0; spawn < 100; spawn++) {
            // Even at that weight pichu is never teacup in 100 spawns, so its form is kept out of
            // the teacup tier.
            assertNotEquals("teacup", tier(spawn(new class_3218(), pokemon("pichu"))));
        }
    }

    /** Hatches the egg as Cobblemon does; the hatched Pokemon first carries a stale size mark, if one is given. */
    private static Pokemon hatch(String egg, boolean withPre, Mark staleMark) {
        return hatch(PokemonProperties.Companion.parse(egg), withPre, staleMark);
    }

    /**
     * Pre gets the same properties object that create reads next, so a scale written by Pre
     * reaches the hatched Pokemon.
     */
    private static Pokemon hatch(PokemonProperties egg, boolean withPre, Mark staleMark) {
        if (withPre) {
            CobblemonEvents.HATCH_EGG_PRE.emit(new HatchEggEvent.Pre(egg));
        }
        Pokemon hatched = egg.create();
        if (staleMark != null) {
            hatched.exchangeMark(staleMark, true);
        }
        CobblemonEvents.HATCH_EGG_POST.emit(new HatchEggEvent.Post(hatched));
        return hatched;
    }

    @Test
    void aHatchedPokemonGetsTheEggsScaleOrARolledOne() throws Exception {
        Pokemon fromSizedEgg = hatch("pikachu scale=1.3", true, null);
        // Scale 1.3 maps to large, and the hatch stores it unchanged along with the large mark.
        assertEquals(List.of(1.3F, "large", 1.3F, Set.of(mark("large"))), List.of(fromSizedEgg.getScaleModifier(), tier(fromSizedEgg),
            fromSizedEgg.getPersistentData().method_10583("ixbenia_size_scale"), fromSizedEgg.getMarks()));

        PokemonProperties egg = PokemonProperties.Companion.parse("pikachu");
        Pokemon fromPlainEgg = hatch(egg, true, null);
        // Pre must have written a rolled scale into the plain egg's properties, and the hatched
        // Pokemon stores exactly that value and its tier.
        assertNotNull(egg.getScaleModifier());
        assertEquals(egg.getScaleModifier(), fromPlainEgg.getPersistentData().method_10583("ixbenia_size_scale"));
        assertEquals(SizeConfig.defaults().tierForScale(egg.getScaleModifier()).id, tier(fromPlainEgg));

        // Without Pre, Post alone still derives large from the egg's 1.3.
        Pokemon withoutPre = hatch("pikachu scale=1.3", false, null);
        assertEquals(List.of("large", Set.of(mark("large"))), List.of(tier(withoutPre), withoutPre.getMarks()));

        // With randomization off, a plain egg hatches at 1.0 as normal and its stale large mark is
        // removed.
        TestGame.editConfig("\"randomizeEggsWithoutParentSizeData\": true", "\"randomizeEggsWithoutParentSizeData\": false");
        Pokemon normal = hatch("pikachu", true, mark("large"));
        assertEquals(List.of(1F, "normal", Set.of()), List.of(normal.getScaleModifier(), tier(normal), normal.getMarks()));
    }

    @Test
    void capturedGainedAndSentOutPokemonAreBackFilled() throws Exception {
        // Capture, adding to a party and being sent out must each backfill size data.
        class_3222 player = new class_3222(new class_3218());
        List<Consumer<Pokemon>> events = List.of(
            pokemon -> CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(pokemon)),
            pokemon -> PlayerExtensionsKt.party(player).add(pokemon),
            pokemon -> CobblemonEvents.POKEMON_SENT_POST.emit(new PokemonSentPostEvent(pokemon)));
        for (Consumer<Pokemon> event : events) {
            Pokemon resized = pokemon("pikachu scale=1.3");
            Pokemon plain = pokemon("pikachu");
            Pokemon stored = pokemon("pikachu scale=1.3");
            stored.getPersistentData().method_10582("ixbenia_size_tier", "small");
            List.of(resized, plain, stored).forEach(event);
            // A Pokemon with scale 1.3 but no tier is backfilled as large, with the mark.
            assertEquals(List.of("large", 1.3F, Set.of(mark("large"))), List.of(tier(resized), resized.getPersistentData().method_10583("ixbenia_size_scale"), resized.getMarks()));
            // A Pokemon at scale 1.0 with no data keeps empty persistent data and gets no mark.
            assertEquals(List.of(true, Set.of()), List.of(plain.getPersistentData().method_33133(), plain.getMarks()));
            // An existing tier wins over the scale, so the stored "small" sets the mark even
            // though the scale is 1.3.
            assertEquals(Set.of(mark("small")), stored.getMarks());
        }
        // With marks disabled, the tier is still written but no mark is added.
        TestGame.editConfig("\"marksEnabled\": true", "\"marksEnabled\": false");
        Pokemon unmarked = pokemon("pikachu scale=1.3");
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(unmarked));
        assertEquals(List.of("large", Set.of()), List.of(tier(unmarked), unmarked.getMarks()));
        // With marks disabled, hatching also leaves an existing mark in place.
        assertEquals(Set.of(mark("extra_large")), hatch("pikachu scale=1.0", true, mark("extra_large")).getMarks());
    }

    @Test
    void theFiveSizeMarksAreShippedAsDataWithTheirNames() throws Exception {
        // Each non-normal mark needs a name key and a description key in the English lang file,
        // and a texture on the class path; the texture id becomes a resource path by swapping its
        // namespace prefix for the assets folder.
        JsonObject lang = JsonParser.parseReader(new InputStreamReader(
            getClass().getClassLoader().getResourceAsStream("assets/ixbenia_pokemon_sizes/lang/en_us.json"))).getAsJsonObject();
        for (String tier : List.of("teacup", "extra_small", "small", "large", "extra_large")) {
            assertTrue(lang.has(mark(tier).getName()) && lang.has(mark(tier).getDescription()), tier);
            assertNotNull(getClass().getClassLoader().getResource(mark(tier).getTexture().replace("ixbenia_pokemon_sizes:", "assets/ixbenia_pokemon_sizes/")));
        }
    }
}
