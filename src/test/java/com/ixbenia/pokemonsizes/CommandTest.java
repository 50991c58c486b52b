/*
 * These tests drive the "pokemonsizes" command through TestGame's dispatcher: reload, which reads,
 * migrates or refuses the config file; spawn, which takes a tier or alias and a species or
 * properties string; and tab completion. Config files are built as "{\"tiers\":[" plus an optional
 * teacup entry plus FIVE_TIERS. Spawned entities are taken back out of a fresh world so their size
 * data, marks, position and passed-through properties can be checked. restoreDefaults rewrites the
 * default config after each test.
 */
package com.ixbenia.pokemonsizes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.mark.Marks;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CommandTest {
    /**
     * The closing "]}" at its end finishes both the array and the root object, so this text must
     * come last, after any leading tier entries.
     */
    private static final String FIVE_TIERS = """
        {"id":"extra_small","displayName":"Extra Small","weight":5,"minimumScale":0.6,"maximumScale":0.75},
        {"id":"small","displayName":"Small","weight":20,"minimumScale":0.8,"maximumScale":0.92},
        {"id":"normal","displayName":"Normal","weight":50,"minimumScale":0.95,"maximumScale":1.05},
        {"id":"large","displayName":"Large","weight":20,"minimumScale":1.1,"maximumScale":1.25},
        {"id":"extra_large","displayName":"Extra Large","weight":5,"minimumScale":1.35,"maximumScale":1.6}]}""";
    private static final String INVALID = "Pokemon size config is invalid; keeping the previous settings. Check the server log.";

    @AfterEach
    void restoreDefaults() throws Exception {
        TestGame.writeConfig(null);
    }

    /**
     * An empty teacup gives a valid five-tier file; a non-empty one must end in a comma, as
     * teacup(...) does.
     */
    private static String config(String teacup) {
        return "{\"tiers\":[" + teacup + FIVE_TIERS;
    }

    private static String teacup(double min, double max, double targetMin, double targetMax) {
        return "{\"id\":\"teacup\",\"displayName\":\"Teacup\",\"weight\":1,\"minimumScale\":%s,\"maximumScale\":%s,\"scaleByPokemonHeight\":true,\"targetMinimumHeight\":%s,\"targetMaximumHeight\":%s},"
            .formatted(min, max, targetMin, targetMax);
    }

    @Test
    void aMissingConfigIsWrittenAndAnEditedOneIsReloaded() throws Exception {
        // Reload with no file must write the defaults, including a teacup tier.
        Files.deleteIfExists(TestGame.CONFIG);
        TestGame.run("pokemonsizes reload");
        String defaults = Files.readString(TestGame.CONFIG);
        assertTrue(defaults.contains("\"id\": \"teacup\""));
        // The shares are weight over total weight: raising normal from 50 to 150 makes the total
        // 1+5+20+150+20+5 = 201, so Normal is 150/201 = 74.6%, Small 20/201 = 10.0% and Teacup
        // 1/201 = 0.5%.
        assertEquals(List.of("Pokemon size config reloaded: Teacup 0.5%, Extra Small 2.5%, Small 10.0%, Normal 74.6%, Large 10.0%, Extra Large 2.5%"),
            TestGame.writeConfig(defaults.replace("\"weight\": 50.0", "\"weight\": 150.0")));
    }

    @Test
    void oldFilesAreMigratedAndSavedButACustomTeacupIsKept() throws Exception {
        // Each key is a teacup fragment and each value is minimumScale, maximumScale,
        // targetMinimumHeight and targetMaximumHeight as saved. A missing teacup and the two older
        // shapes all become 0.28/0.72/4.0/5.5, while 0.3/0.6/2.0/3.0 is kept.
        Map<String, double[]> expected = Map.of(
            "", new double[] {0.28, 0.72, 4.0, 5.5},
            teacup(0.02, 0.5, 0.22, 0.34), new double[] {0.28, 0.72, 4.0, 5.5},
            teacup(0.1, 0.58, 2.8, 4.0), new double[] {0.28, 0.72, 4.0, 5.5},
            teacup(0.3, 0.6, 2.0, 3.0), new double[] {0.3, 0.6, 2.0, 3.0});
        for (Map.Entry<String, double[]> entry : expected.entrySet()) {
            // With teacup at weight 1 and the other five summing to 100, its share is 1/101, shown
            // as 1.0%, in every case, including the one where it had to be added.
            assertTrue(TestGame.writeConfig(config(entry.getKey())).getFirst().startsWith("Pokemon size config reloaded: Teacup 1.0%"));
            // Migration must also be saved to disk, with teacup as the first entry of the tiers
            // array.
            JsonObject saved = JsonParser.parseString(Files.readString(TestGame.CONFIG)).getAsJsonObject().getAsJsonArray("tiers").get(0).getAsJsonObject();
            assertEquals("teacup", saved.get("id").getAsString());
            double[] values = entry.getValue();
            String[] keys = {"minimumScale", "maximumScale", "targetMinimumHeight", "targetMaximumHeight"};
            for (int index = 0; index < keys.length; index++) {
                assertEquals(values[index], saved.get(keys[index]).getAsDouble(), 0.0001, keys[index]);
            }
        }
    }

    @Test
    void anInvalidFileIsRefusedUntouchedAndThePreviousSettingsStay() throws Exception {
        // Extra_large is renamed to giant here, so the tier "giant" exists only in these earlier
        // settings and shows whether they survived each refused reload.
        TestGame.writeConfig(config(teacup(0.3, 0.6, 2.0, 3.0)).replace("extra_large", "giant"));
        // The refused files are: a duplicate "large" id, normal's weight set to 0, a normalTierId
        // naming no tier, and an empty file.
        List<String> invalidFiles = List.of(
            config("").replace("\"small\"", "\"large\""),
            config("").replace("\"weight\":50", "\"weight\":0"),
            "{\"normalTierId\":\"medium\",\"tiers\":[" + teacup(0.3, 0.6, 2.0, 3.0) + FIVE_TIERS,
            "");
        for (String invalid : invalidFiles) {
            Files.writeString(TestGame.CONFIG, invalid);
            List<class_2561> output = new ArrayList<>();
            // The command returns 0 on a refused reload.
            assertEquals(0, TestGame.dispatcher().execute("pokemonsizes reload", TestGame.source(new class_3218(), 4, output)));
            assertEquals(INVALID, output.getFirst().getString());
            // The refused file must be left exactly as written, not replaced by defaults.
            assertEquals(invalid, Files.readString(TestGame.CONFIG));
            // Giant kept extra_large's range, which starts at 1.35.
            assertTrue(spawn("giant", "pikachu").getPokemon().getScaleModifier() >= 1.35F);
        }
    }

    @Test
    void everyTierAndAliasSpawnsThePokemonWithItsSizeDataAndMark() throws Exception {
        // Keys are the typed inputs and values the tier ids they must resolve to, including the
        // mixed-case, hyphenated "Extra-Small".
        Map<String, String> aliases = Map.ofEntries(Map.entry("tc", "teacup"), Map.entry("teacup", "teacup"),
            Map.entry("xs", "extra_small"), Map.entry("Extra-Small", "extra_small"), Map.entry("s", "small"),
            Map.entry("n", "normal"), Map.entry("normal", "normal"), Map.entry("big", "large"), Map.entry("large", "large"),
            Map.entry("huge", "extra_large"), Map.entry("xl", "extra_large"));
        for (Map.Entry<String, String> alias : aliases.entrySet()) {
            PokemonEntity entity = spawn(alias.getKey(), "pikachu level=5 shiny=true");
            Pokemon pokemon = entity.getPokemon();
            class_2487 data = pokemon.getPersistentData();
            SizeTier tier = SizeConfig.defaults().tierById(alias.getValue());
            float scale = pokemon.getScaleModifier();
            // Pikachu is 4 dm, at or below teacup's reference height, so it gets nearly the full 0.72.
            float minimum = tier.id.equals("teacup") ? 0.72F * 0.94F : tier.minimumScale;
            assertTrue(scale >= minimum && scale <= tier.maximumScale, alias + " " + scale);
            // The persistent data must hold the tier id, display name, exact scale and version 3.
            assertEquals(List.of(tier.id, tier.displayName, scale, 3), List.of(data.method_10558("ixbenia_size_tier"),
                data.method_10558("ixbenia_size_tier_name"), data.method_10583("ixbenia_size_scale"), data.method_10550("ixbenia_size_version")));
            // Normal gets no mark; every other tier gets "size_<id>" in the mod's namespace.
            assertEquals(tier.id.equals("normal") ? Set.of() : Set.of(Marks.getByIdentifier(class_2960.method_60655("ixbenia_pokemon_sizes", "size_" + tier.id))),
                pokemon.getMarks());
            // The position must be 10, 64, -5, and the level and shiny flag from the properties
            // string must be kept.
            assertEquals(List.of(10D, 64D, -5D, 5, true), List.of(entity.method_23317(), entity.method_23318(), entity.method_23321(), pokemon.getLevel(), pokemon.getShiny()));
        }
    }

    @Test
    void spawnErrorsAreReportedAndALowPermissionLevelIsRefused() throws Exception {
        // The valid list names the six ids and only the aliases xs, xl and tc, so aliases such as
        // big and huge are accepted without being listed.
        assertEquals(List.of("Unknown size tier 'gigantic'. Valid tiers: teacup, extra_small, small, normal, large, extra_large, xs, xl, tc"),
            TestGame.run("pokemonsizes spawn gigantic pikachu"));
        // Trailing spaces alone count as no species.
        assertEquals(List.of("Enter a Pokemon species or Cobblemon PokemonProperties string."), TestGame.run("pokemonsizes spawn xl    "));
        assertEquals(List.of("Could not find a Pokemon species in 'level=5'."), TestGame.run("pokemonsizes spawn xl level=5"));
        assertEquals(List.of("Could not find a Pokemon species in 'notamon'."), TestGame.run("pokemonsizes spawn xl notamon"));
        List<class_2561> output = new ArrayList<>();
        // A source at x = 3.0E7, named as outside the border, makes the spawn fail with result 0.
        class_2168 outsideTheBorder = new class_2168(new class_3218(), new class_243(3.0E7, 64D, 0D), class_241.field_1340, 4, output::add);
        assertEquals(0, TestGame.dispatcher().execute("pokemonsizes spawn xl pikachu", outsideTheBorder));
        assertEquals("Could not spawn pikachu.", output.getFirst().getString());
        // At permission level 2, reload is refused by the dispatcher with a syntax exception, not
        // by the command's own reply.
        assertThrows(CommandSyntaxException.class,
            () -> TestGame.dispatcher().execute("pokemonsizes reload", TestGame.source(new class_3218(), 2, output)));
    }

    @Test
    void sizesSpeciesAndPropertiesAreSuggested() {
        // Sizes are suggested in the same order as the error message's valid list.
        assertEquals(List.of("teacup", "extra_small", "small", "normal", "large", "extra_large", "xs", "xl", "tc"), suggest("pokemonsizes spawn "));
        assertEquals(List.of("pikachu"), suggest("pokemonsizes spawn xl pik"));
        assertEquals(List.of("cobblemon:pikachu"), suggest("pokemonsizes spawn xl cobblemon:pik"));
        // Each suggestion repeats the whole argument typed so far, because the properties string
        // is a single argument.
        assertEquals(List.of("pikachu level=5 shiny="), suggest("pokemonsizes spawn xl pikachu level=5 sh"));
        List<String> flags = suggest("pokemonsizes spawn xl pikachu level=5 ");
        // A key that is already present, such as level, is not offered again.
        assertTrue(flags.contains("pikachu level=5 shiny=") && !flags.contains("pikachu level=5 level="), flags.toString());
        assertEquals(List.of("pikachu level=5 shiny=true", "pikachu level=5 shiny=false"), suggest("pokemonsizes spawn xl pikachu level=5 shiny="));
    }

    private static List<String> suggest(String input) {
        return TestGame.dispatcher().getCompletionSuggestions(input, TestGame.source(new class_3218(), 4, new ArrayList<>())).join().getList();
    }

    /**
     * A fresh world means the only entity in it is the one just spawned. The reply must match
     * "Spawned ... Pikachu at scale" with two decimals, so callers may only spawn pikachu.
     */
    private static PokemonEntity spawn(String size, String pokemon) throws Exception {
        class_3218 world = new class_3218();
        List<class_2561> output = new ArrayList<>();
        assertEquals(1, TestGame.dispatcher().execute("pokemonsizes spawn " + size + " " + pokemon, TestGame.source(world, 4, output)));
        assertTrue(output.getFirst().getString().matches("Spawned .+ Pikachu at scale \\d\\.\\d\\d\\."), output.toString());
        List<class_1297> entities = new ArrayList<>();
        world.method_27909().forEach(entities::add);
        return (PokemonEntity) entities.getFirst();
    }
}
