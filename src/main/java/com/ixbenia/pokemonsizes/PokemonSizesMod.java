/*
 * Gives Cobblemon Pokemon a size tier and a scale modifier when they spawn wild, hatch from eggs,
 * are bred through an optional add-on found by reflection, or are spawned by command, and records
 * the choice in each Pokemon's persistent data and, when enabled, a mark. Initialization loads the
 * config into a volatile field, subscribes the event handlers and registers the command tree.
 * Handlers copy the config field into a local once, so a reload mid-call can't mix two configs.
 * Hatching hands its result through a thread-local: the pre-hatch handler stores it, and the
 * post-hatch handler applies and clears it on the same thread. Rolling a tier, rolling a scale
 * from base height and writing metadata and marks are shared by every entry point.
 */
package com.ixbenia.pokemonsizes;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.mark.Marks;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.reactive.Observable;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_9290;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PokemonSizesMod implements ModInitializer {
    public static final String MOD_ID = "ixbenia_pokemon_sizes";

    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Keys written together by storeSizeMetadata. TIER_KEY alone decides whether a Pokemon already
     * has a size, so a wild spawn that has it is never rolled again.
     */
    private static final String TIER_KEY = "ixbenia_size_tier";
    private static final String TIER_NAME_KEY = "ixbenia_size_tier_name";
    private static final String SCALE_KEY = "ixbenia_size_scale";
    private static final String VERSION_KEY = "ixbenia_size_version";

    /**
     * Mark identifiers in this mod's namespace for the variant tiers. A tier id missing from this
     * map gets no mark from markForTier.
     */
    private static final Map<String, class_2960> MARK_BY_TIER = Map.of(
            "teacup", id("size_teacup"),
            "extra_small", id("size_extra_small"),
            "small", id("size_small"),
            "large", id("size_large"),
            "extra_large", id("size_extra_large")
    );
    /**
     * Every size mark id, used by removeSizeMarks to strip all of them when a Pokemon turns out
     * normal-sized. Only membership matters, so the map's iteration order doesn't.
     */
    private static final List<class_2960> SIZE_MARK_IDS = List.copyOf(MARK_BY_TIER.values());
    /**
     * Property keys offered by the spawn command's completion. Each ends in "=", which
     * suggestPropertyFlags cuts off before comparing with flags already typed.
     */
    private static final List<String> PROPERTY_FLAG_SUGGESTIONS = List.of(
            "level=",
            "shiny=",
            "gender=",
            "form=",
            "ability=",
            "nature=",
            "pokeball=",
            "held_item=",
            "cosmetic_item=",
            "friendship=",
            "tera_type=",
            "dmax_level=",
            "gmax_factor=",
            "tradeable=",
            "status=",
            "moves="
    );

    /**
     * Carries the size chosen in onHatchEggPre to onHatchEggPost on the same thread. The post
     * handler removes it in a finally block so a later hatch can't reuse it.
     */
    private static final ThreadLocal<SizeAssignment> CURRENT_HATCH_SIZE = new ThreadLocal<>();

    /**
     * Swapped whole by reloadConfig and volatile so other threads see a reload. Readers copy it to
     * a local first.
     */
    private static volatile SizeConfig config = SizeConfig.defaults();

    @Override
    public void onInitialize() {
        // Runs before any subscription so the first event already sees the file's settings. If
        // loading fails the defaults stay.
        reloadConfig();

        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(PokemonSizesMod::onWildPokemonSpawn);
        CobblemonEvents.HATCH_EGG_PRE.subscribe(PokemonSizesMod::onHatchEggPre);
        CobblemonEvents.HATCH_EGG_POST.subscribe(PokemonSizesMod::onHatchEggPost);
        CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> ensureSizeMark(event.getPokemon()));
        CobblemonEvents.POKEMON_GAINED.subscribe(event -> ensureSizeMark(event.getPokemon()));
        CobblemonEvents.POKEMON_SENT_POST.subscribe(event -> ensureSizeMark(event.getPokemon()));
        // The result only feeds the startup log. When the add-on is absent, eggs are still sized
        // by the hatch handlers.
        boolean ixbeNiaBreedingEnabled = enableIxbeNiaBreedingEnhancementsCompatibility();

        // "reload" rereads the config, and "spawn <size> <pokemon>" takes one word for the size
        // and the rest of the line as a species or properties string. Both are gated by
        // method_9259(4) on the source.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                        dispatcher.register(class_2170.method_9247("pokemonsizes")
                                .requires(source -> source.method_9259(4))
                                .then(class_2170.method_9247("reload")
                                        .executes(context -> {
                                            // On failure the previous config stays active. The
                                            // reply reads config after the reload, so on success
                                            // it describes the new chances.
                                            boolean loaded = reloadConfig();
                                            context.getSource().method_9226(
                                                    () -> class_2561.method_43470(loaded
                                                            ? "Pokemon size config reloaded: " + config.describeChances()
                                                            : "Pokemon size config is invalid; keeping the previous settings. Check the server log."),
                                                    false
                                            );
                                            return loaded ? 1 : 0;
                                        }))
                                .then(class_2170.method_9247("spawn")
                                        .then(class_2170.method_9244("size", StringArgumentType.word())
                                                .suggests((context, builder) -> class_2172.method_9265(sizeSuggestions(), builder))
                                                .then(class_2170.method_9244("pokemon", StringArgumentType.greedyString())
                                                        .suggests(PokemonSizesMod::suggestPokemonProperties)
                                                        .executes(PokemonSizesMod::spawnSizeVariant)
                                                )
                                        )
                                )
                        )
        );

        LOGGER.info(
                "Poke Isles Pokemon Sizes initialized. Wild/regular breeding chances: {}. Poke Isles Breeding Enhancements compatibility: {}.",
                config.describeChances(),
                ixbeNiaBreedingEnabled ? "enabled" : "not detected"
        );
    }

    /**
     * Resolves the size word, parses the rest as PokemonProperties, builds an entity, rolls a
     * scale inside the tier from the form's base height, writes size data and the mark, then
     * places the entity at the source's position and rotation and adds it to the world. Returns 1
     * on success and 0 after each error reply.
     */
    private static int spawnSizeVariant(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // One snapshot, so tier lookup and the later roll use the same config.
        SizeConfig currentConfig = config;
        String requestedSize = StringArgumentType.getString(context, "size");
        SizeTier tier = tierForCommandInput(currentConfig, requestedSize);
        if (tier == null) {
            source.method_9213(class_2561.method_43470(
                    "Unknown size tier '" + requestedSize + "'. Valid tiers: "
                            + String.join(", ", sizeSuggestions())
            ));
            return 0;
        }

        // The greedy argument may carry stray spaces. Trimming means input made only of spaces is
        // rejected here rather than by the parser.
        String pokemonInput = StringArgumentType.getString(context, "pokemon").trim();
        if (pokemonInput.isBlank()) {
            source.method_9213(class_2561.method_43470("Enter a Pokemon species or Cobblemon PokemonProperties string."));
            return 0;
        }

        // Parsing, entity creation and spawning can throw. Any runtime exception is logged and
        // turned into a chat error instead of failing the command.
        try {
            class_3218 level = source.method_9225();
            class_243 position = source.method_9222();
            class_241 rotation = source.method_9210();
            PokemonProperties properties = PokemonProperties.Companion.parse(pokemonInput);
            if (!properties.hasSpecies()) {
                source.method_9213(class_2561.method_43470("Could not find a Pokemon species in '" + pokemonInput + "'."));
                return 0;
            }

            PokemonEntity entity = properties.createEntity(level);
            Pokemon pokemon = entity.getPokemon();
            // TIER_KEY is stored before the entity enters the world, so if the wild spawn handler
            // sees this entity it returns early and keeps the commanded size.
            float scale = rollScaleForTier(tier, pokemon);
            applySizeAssignment(pokemon, tier, scale, true);
            entity.method_5808(position.field_1352, position.field_1351, position.field_1350, rotation.field_1342, rotation.field_1343);

            // When the world refuses the entity, the already sized Pokemon is dropped and the
            // command reports failure.
            if (!level.method_8649(entity)) {
                source.method_9213(class_2561.method_43470("Could not spawn " + pokemonInput + "."));
                return 0;
            }

            source.method_9226(
                    () -> class_2561.method_43470(
                            "Spawned " + tier.displayName + " " + pokemon.getDisplayName(false).getString()
                                    + " at scale " + String.format(Locale.ROOT, "%.2f", scale) + "."
                    ),
                    true
            );
            return 1;
        } catch (RuntimeException exception) {
            LOGGER.warn("Could not spawn size variant Pokemon from command input '{}'", pokemonInput, exception);
            source.method_9213(class_2561.method_43470("Could not spawn '" + pokemonInput + "'. Check the species/properties syntax."));
            return 0;
        }
    }

    /**
     * Configured tier ids in config order, then the short aliases xs, xl and tc. The same list is
     * shown in the unknown-tier error.
     */
    private static List<String> sizeSuggestions() {
        List<String> suggestions = new ArrayList<>();
        for (SizeTier tier : config.tiers) {
            suggestions.add(tier.id);
        }
        suggestions.add("xs");
        suggestions.add("xl");
        suggestions.add("tc");
        return suggestions;
    }

    /**
     * Splits the typed text at its last space or comma. Everything up to and including that
     * separator is the prefix each suggestion must repeat, and the rest is the token being
     * completed. Example: "pikachu level=5 sh" gives prefix "pikachu level=5 " and token "sh", so
     * flags are suggested. "pika" has no separator and no "=", so species are suggested. "level="
     * at the start also goes to flag completion because it contains "=".
     */
    private static CompletableFuture<Suggestions> suggestPokemonProperties(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        int tokenStart = Math.max(remaining.lastIndexOf(' '), remaining.lastIndexOf(','));
        String prefix = tokenStart >= 0 ? remaining.substring(0, tokenStart + 1) : "";
        String token = tokenStart >= 0 ? remaining.substring(tokenStart + 1) : remaining;
        if (prefix.isBlank() && !token.contains("=")) {
            suggestSpecies(builder, token);
        } else {
            suggestPropertyFlags(builder, remaining, prefix, token);
        }
        return builder.buildFuture();
    }

    /**
     * For a species with an identifier, offers both its path and its full namespaced form when
     * either starts with the token. Otherwise it offers the normalized name. A runtime exception
     * from the species registry ends the scan silently, keeping what was already suggested.
     */
    private static void suggestSpecies(SuggestionsBuilder builder, String token) {
        String normalizedToken = token.toLowerCase(Locale.ROOT);
        try {
            for (Species entry : PokemonSpecies.getImplemented()) {
                class_2960 identifier = entry.getResourceIdentifier();
                if (identifier != null) {
                    suggestIfMatches(builder, normalizedToken, identifier.method_12832());
                    suggestIfMatches(builder, normalizedToken, identifier.toString());
                    continue;
                }

                String name = entry.getName();
                if (name != null) {
                    suggestIfMatches(builder, normalizedToken, normalizeSpeciesName(name));
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * A token holding "=" completes values for that flag. For example "shiny=t" offers prefix +
     * "shiny=true". A token without "=" offers flag names not yet used anywhere in the text. The
     * token is lowercased, so suggested flags come out lowercase.
     */
    private static void suggestPropertyFlags(SuggestionsBuilder builder, String remaining, String prefix, String token) {
        String normalizedToken = token.toLowerCase(Locale.ROOT);
        int equalsIndex = normalizedToken.indexOf('=');
        if (equalsIndex >= 0) {
            String flag = normalizedToken.substring(0, equalsIndex);
            String valuePrefix = normalizedToken.substring(equalsIndex + 1);
            for (String value : suggestedValuesForFlag(flag)) {
                if (value.startsWith(valuePrefix)) {
                    builder.suggest(prefix + flag + "=" + value);
                }
            }
            return;
        }

        // Scans the whole remaining text, including the token, but a token without "=" is not
        // counted as used.
        Set<String> usedFlags = usedPropertyFlags(remaining);
        for (String flag : PROPERTY_FLAG_SUGGESTIONS) {
            String flagName = flag.substring(0, flag.length() - 1);
            if (!usedFlags.contains(flagName) && flag.startsWith(normalizedToken)) {
                builder.suggest(prefix + flag);
            }
        }
    }

    /**
     * A small fixed sample per flag. Flags not listed, such as form or moves, get no value
     * completions.
     */
    private static List<String> suggestedValuesForFlag(String flag) {
        return switch (flag) {
            case "shiny", "tradeable", "gmax_factor" -> List.of("true", "false");
            case "gender" -> List.of("male", "female", "genderless");
            case "level" -> List.of("1", "5", "10", "50", "100");
            case "nature" -> List.of("hardy", "adamant", "modest", "jolly", "timid");
            case "pokeball" -> List.of("poke_ball", "great_ball", "ultra_ball", "premier_ball", "master_ball");
            case "tera_type" -> List.of("normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison", "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy");
            default -> List.of();
        };
    }

    /**
     * Splits on runs of commas and spaces. A part needs a non-empty name before "=", so "=5" adds
     * nothing, and names are lowercased to match the lowercase flag list.
     */
    private static Set<String> usedPropertyFlags(String remaining) {
        Set<String> used = new HashSet<>();
        for (String part : remaining.split("[, ]+")) {
            int equalsIndex = part.indexOf('=');
            if (equalsIndex > 0) {
                used.add(part.substring(0, equalsIndex).toLowerCase(Locale.ROOT));
            }
        }
        return used;
    }

    /**
     * The match ignores case, but the suggestion keeps its own case.
     */
    private static void suggestIfMatches(SuggestionsBuilder builder, String normalizedToken, String suggestion) {
        if (suggestion != null && suggestion.toLowerCase(Locale.ROOT).startsWith(normalizedToken)) {
            builder.suggest(suggestion);
        }
    }

    /**
     * Lowercases and drops spaces, dots, apostrophes and hyphens. Example: "Mr. Mime" becomes
     * "mrmime".
     */
    private static String normalizeSpeciesName(String name) {
        return name.toLowerCase(Locale.ROOT)
                .replace(" ", "")
                .replace(".", "")
                .replace("'", "")
                .replace("-", "");
    }

    /**
     * Lowercases and turns hyphens and spaces into underscores, so "Extra-Small" becomes
     * "extra_small". It then tries the text as a configured tier id, so custom tiers work, before
     * the alias table. An alias still yields null if the config has no tier with that id.
     */
    private static SizeTier tierForCommandInput(SizeConfig currentConfig, String input) {
        String normalized = input.toLowerCase(Locale.ROOT).replace("-", "_").replace(" ", "_");
        SizeTier configuredTier = currentConfig.tierById(normalized);
        if (configuredTier != null) {
            return configuredTier;
        }

        return switch (normalized) {
            case "tc", "teacup", "tea_cup", "teacup_size", "tinycup", "cup" -> currentConfig.tierById("teacup");
            case "xs", "extra_small", "extrasmall", "tiny", "mini" -> currentConfig.tierById("extra_small");
            case "s", "small" -> currentConfig.tierById("small");
            case "n", "normal", "regular", "medium" -> currentConfig.normalTier();
            case "l", "large", "big" -> currentConfig.tierById("large");
            case "xl", "extra_large", "extralarge", "huge", "jumbo" -> currentConfig.tierById("extra_large");
            default -> null;
        };
    }

    /**
     * Sizes a Pokemon on the server only, only when it is wild and has no stored tier. It rolls a
     * tier (rerolling teacup for shoulder-mountable forms), rolls a scale from base height, and
     * writes the scale, metadata and mark.
     */
    private static void onWildPokemonSpawn(SpawnEvent<PokemonEntity> event) {
        SizeConfig currentConfig = config;
        if (!currentConfig.enabled) {
            return;
        }

        Pokemon pokemon = event.getEntity().getPokemon();
        // The world's client flag stops rolling on the logical client, so only the server chooses
        // sizes.
        if (event.getEntity().method_37908().field_9236) {
            return;
        }

        if (!pokemon.isWild()) {
            return;
        }

        // Pokemon that already have a tier, such as command spawns or reloaded entities, keep it.
        class_2487 persistentData = pokemon.getPersistentData();
        if (persistentData.method_10545(TIER_KEY)) {
            return;
        }

        SizeTier tier = rollTierForPokemon(currentConfig, pokemon);
        float scale = rollScaleForTier(tier, pokemon);
        applySizeAssignment(pokemon, tier, scale, true);
    }

    /**
     * Chooses the hatchling's size before hatching. A finite positive scale already on the egg
     * (for example from applyBreedingSize) is kept and its tier looked up. Otherwise it either
     * rolls fresh and writes the scale back onto the egg, or uses the normal tier at 1.0 without
     * touching the egg. When the feature is off nothing is stashed, so the post handler falls back
     * to ensureSizeMark.
     */
    private static void onHatchEggPre(HatchEggEvent.Pre event) {
        SizeConfig currentConfig = config;
        if (!currentConfig.enabled || !currentConfig.breedingEnabled) {
            return;
        }

        PokemonProperties egg = event.getEgg();
        Float existingScale = egg.getScaleModifier();
        SizeTier tier;
        float scale;
        // The null check must come first because the Float is unboxed in the comparisons after it.
        if (existingScale != null && Float.isFinite(existingScale) && existingScale > 0.0f) {
            scale = existingScale;
            tier = currentConfig.tierForScale(scale);
        } else if (currentConfig.randomizeEggsWithoutParentSizeData) {
            tier = rollTierForProperties(currentConfig, egg);
            scale = rollScaleForTier(tier, egg);
            egg.setScaleModifier(scale);
        } else {
            tier = currentConfig.normalTier();
            scale = 1.0f;
        }

        CURRENT_HATCH_SIZE.set(new SizeAssignment(tier, scale));
    }

    /**
     * The finally block clears the thread-local even if applying the size throws, so a stale
     * assignment can't leak into the next hatch on this thread.
     */
    private static void onHatchEggPost(HatchEggEvent.Post event) {
        try {
            applyHatchedPokemonSize(event.getPokemon());
        } finally {
            CURRENT_HATCH_SIZE.remove();
        }
    }

    /**
     * Public hook for bred eggs. Only the egg's scale modifier is written, not the tier. At hatch,
     * onHatchEggPre recovers the tier from this scale through tierForScale.
     */
    public static void applyBreedingSize(PokemonProperties egg, Pokemon firstParent, Pokemon secondParent) {
        SizeConfig currentConfig = config;
        if (!currentConfig.enabled || !currentConfig.breedingEnabled || egg == null) {
            return;
        }

        SizeTier tier = chooseBreedingTier(currentConfig, egg, firstParent, secondParent);
        float scale = rollScaleForTier(tier, egg);
        egg.setScaleModifier(scale);
    }

    /**
     * Finds the add-on's egg item component by reflection, reads its properties string, and parses
     * it with "," as the separator. When the scale is finite and positive, it replaces any earlier
     * "Size: " lore line with one naming the tier. An absent add-on exits quietly, and other
     * reflective or runtime failures are logged.
     */
    public static void addEggSizeLore(class_1799 stack) {
        SizeConfig currentConfig = config;
        if (!currentConfig.enabled || stack == null || stack.method_7960()) {
            return;
        }

        try {
            Class<?> pokemonEggClass = Class.forName("com.jpan.cobblemon.breeding.api.common.items.PokemonEgg");
            Field pokemonPropertiesField = pokemonEggClass.getField("POKEMON_PROPERTIES");
            Object componentType = pokemonPropertiesField.get(null);
            if (!(componentType instanceof class_9331<?> rawComponentType)) {
                return;
            }

            Object rawProperties = stack.method_57824(rawComponentType);
            if (!(rawProperties instanceof String propertiesString) || propertiesString.isBlank()) {
                return;
            }

            PokemonProperties egg = PokemonProperties.Companion.parse(propertiesString, ",");
            Float scale = egg.getScaleModifier();
            if (scale == null || !Float.isFinite(scale) || scale <= 0.0f) {
                return;
            }

            SizeTier tier = currentConfig.tierForScale(scale);
            class_9290 existingLore = stack.method_57825(class_9334.field_49632, class_9290.field_49340);
            List<class_2561> lines = new ArrayList<>();
            // Dropping earlier "Size: " lines keeps one size line however often this runs. Any
            // other lore line with that prefix is dropped too.
            for (class_2561 line : existingLore.comp_2400()) {
                if (!line.getString().startsWith("Size: ")) {
                    lines.add(line);
                }
            }
            lines.add(class_2561.method_43470("Size: " + tier.displayName).method_27692(class_124.field_1080));
            stack.method_57379(class_9334.field_49632, new class_9290(lines));
        } catch (ClassNotFoundException ignored) {
            // Poke Isles Breeding Enhancements is optional.
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Could not add size lore to Poke Isles breeding egg", exception);
        }
    }

    /**
     * Uses the stored tier id when it resolves, otherwise the tier inferred from the scale.
     */
    public static boolean isTeacup(Pokemon pokemon) {
        SizeConfig currentConfig = config;
        if (!currentConfig.enabled || pokemon == null) {
            return false;
        }

        SizeTier tier = assignedTier(currentConfig, pokemon);
        return tier != null && "teacup".equals(tier.id);
    }

    /**
     * Reads the form's shoulder-mountable flag. A null Pokemon, a null form or a runtime exception
     * all give false.
     */
    public static boolean isNaturallyShoulderMountable(Pokemon pokemon) {
        if (pokemon == null) {
            return false;
        }

        try {
            FormData form = pokemon.getForm();
            return form != null && form.getShoulderMountable();
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * Overload for egg properties. The form is resolved from species and form text, and an unknown
     * species yields a null form, so false.
     */
    private static boolean isNaturallyShoulderMountable(PokemonProperties properties) {
        try {
            FormData form = formForProperties(properties);
            return form != null && form.getShoulderMountable();
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * One weighted roll. When it lands on teacup and the form can ride a shoulder, it rerolls
     * among the other tiers, so these Pokemon never get teacup from this path.
     */
    private static SizeTier rollTierForPokemon(SizeConfig currentConfig, Pokemon pokemon) {
        SizeTier tier = currentConfig.rollTier();
        if (isTeacupTier(tier) && isNaturallyShoulderMountable(pokemon)) {
            return rollNonTeacupTier(currentConfig);
        }
        return tier;
    }

    private static SizeTier rollTierForProperties(SizeConfig currentConfig, PokemonProperties properties) {
        SizeTier tier = currentConfig.rollTier();
        if (isTeacupTier(tier) && isNaturallyShoulderMountable(properties)) {
            return rollNonTeacupTier(currentConfig);
        }
        return tier;
    }

    /**
     * Weighted pick that skips teacup. Example: non-teacup weights 10, 80, 10 in config order give
     * a total of 100. A roll of 85 becomes 75 after the first tier and -5 after the second, so the
     * second tier is chosen. A non-finite or non-positive total, or a loop that runs out through
     * rounding, falls back to the normal tier.
     */
    private static SizeTier rollNonTeacupTier(SizeConfig currentConfig) {
        double totalWeight = 0.0D;
        for (SizeTier tier : currentConfig.tiers) {
            if (!isTeacupTier(tier)) {
                totalWeight += tier.weight;
            }
        }
        if (!Double.isFinite(totalWeight) || totalWeight <= 0.0D) {
            return currentConfig.normalTier();
        }

        double roll = ThreadLocalRandom.current().nextDouble(totalWeight);
        for (SizeTier tier : currentConfig.tiers) {
            if (isTeacupTier(tier)) {
                continue;
            }
            roll -= tier.weight;
            if (roll < 0.0D) {
                return tier;
            }
        }

        return currentConfig.normalTier();
    }

    private static boolean isTeacupTier(SizeTier tier) {
        return tier != null && "teacup".equals(tier.id);
    }

    /**
     * The tier's scale range is applied against the base height. NaN is passed when the height
     * can't be found.
     */
    private static float rollScaleForTier(SizeTier tier, Pokemon pokemon) {
        return tier.rollScale(baseHeightForPokemon(pokemon));
    }

    private static float rollScaleForTier(SizeTier tier, PokemonProperties properties) {
        return tier.rollScale(baseHeightForProperties(properties));
    }

    /**
     * Prefers the current form's height and falls back to the species height. It gives NaN for a
     * null Pokemon, a missing species or any runtime exception.
     */
    private static float baseHeightForPokemon(Pokemon pokemon) {
        if (pokemon == null) {
            return Float.NaN;
        }

        try {
            FormData form = pokemon.getForm();
            if (form != null) {
                return form.getHeight();
            }

            Species species = pokemon.getSpecies();
            return species != null ? species.getHeight() : Float.NaN;
        } catch (RuntimeException exception) {
            return Float.NaN;
        }
    }

    /**
     * Resolves species and form from the properties the same way hatching will. It gives NaN when
     * the species can't be found or lookup throws.
     */
    private static float baseHeightForProperties(PokemonProperties properties) {
        if (properties == null) {
            return Float.NaN;
        }

        try {
            Species species = speciesForProperties(properties);
            if (species == null) {
                return Float.NaN;
            }

            FormData form = formForProperties(properties, species);
            return form != null ? form.getHeight() : species.getHeight();
        } catch (RuntimeException exception) {
            return Float.NaN;
        }
    }

    private static FormData formForProperties(PokemonProperties properties) {
        Species species = speciesForProperties(properties);
        return species == null ? null : formForProperties(properties, species);
    }

    /**
     * Tries the form text as a form name, then as a showdown id, then the aspects, and finally the
     * standard form. A species therefore always yields at least its standard form.
     */
    private static FormData formForProperties(PokemonProperties properties, Species species) {
        String formName = properties.getForm();
        FormData form = null;
        if (formName != null && !formName.isBlank()) {
            form = species.getFormByName(formName);
            if (form == null) {
                form = species.getFormByShowdownId(formName);
            }
        }

        if (form == null && properties.getAspects() != null) {
            form = species.getForm(properties.getAspects());
        }

        if (form == null) {
            form = species.getStandardForm();
        }
        return form;
    }

    /**
     * Tries the lowercased text as a registered name first. Text with a colon is read as
     * namespace:path, and split with limit 2 keeps any later colons in the path. Text without a
     * colon is looked up under the cobblemon namespace, so "pikachu" that fails by name is tried
     * as cobblemon:pikachu.
     */
    private static Species speciesForProperties(PokemonProperties properties) {
        String speciesInput = properties.getSpecies();
        if (speciesInput == null || speciesInput.isBlank()) {
            return null;
        }

        String normalized = speciesInput.toLowerCase(Locale.ROOT);
        Species species = PokemonSpecies.getByName(normalized);
        if (species != null) {
            return species;
        }

        if (normalized.contains(":")) {
            String[] parts = normalized.split(":", 2);
            if (parts.length == 2 && !parts[0].isBlank() && !parts[1].isBlank()) {
                return PokemonSpecies.getByIdentifier(class_2960.method_60655(parts[0], parts[1]));
            }
        }

        return PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", normalized));
    }

    /**
     * Collects each parent's non-normal tier, giving zero to two entries. None means a fresh roll
     * with the teacup rule. One, or two with the same id, inherits that tier. Two different tiers
     * each have a one-in-two chance. A variant crossed with a normal parent therefore always
     * passes the variant on.
     */
    private static SizeTier chooseBreedingTier(SizeConfig currentConfig, PokemonProperties egg, Pokemon firstParent, Pokemon secondParent) {
        List<SizeTier> inheritedVariantTiers = new ArrayList<>();
        addInheritedVariantTier(currentConfig, firstParent, inheritedVariantTiers);
        addInheritedVariantTier(currentConfig, secondParent, inheritedVariantTiers);

        if (inheritedVariantTiers.isEmpty()) {
            return rollTierForProperties(currentConfig, egg);
        }

        if (inheritedVariantTiers.size() == 1 || inheritedVariantTiers.getFirst().id.equals(inheritedVariantTiers.get(1).id)) {
            return inheritedVariantTiers.getFirst();
        }

        return inheritedVariantTiers.get(ThreadLocalRandom.current().nextInt(inheritedVariantTiers.size()));
    }

    /**
     * A parent with no resolvable tier or a normal tier adds nothing, so it doesn't dilute the
     * other parent's variant.
     */
    private static void addInheritedVariantTier(SizeConfig currentConfig, Pokemon pokemon, List<SizeTier> inheritedVariantTiers) {
        SizeTier tier = assignedTier(currentConfig, pokemon);
        if (tier != null && !currentConfig.isNormalTier(tier)) {
            inheritedVariantTiers.add(tier);
        }
    }

    /**
     * A stored tier id wins when the current config still has it. An id removed by a reload falls
     * through to inference from the scale. A non-finite scale counts as normal, and a
     * normal-mapped scale within 0.0001 of 1.0 is reported as the config's normal tier.
     */
    private static SizeTier assignedTier(SizeConfig currentConfig, Pokemon pokemon) {
        if (pokemon == null) {
            return null;
        }

        class_2487 persistentData = pokemon.getPersistentData();
        if (persistentData.method_10545(TIER_KEY)) {
            SizeTier tier = currentConfig.tierById(persistentData.method_10558(TIER_KEY));
            if (tier != null) {
                return tier;
            }
        }

        float scale = pokemon.getScaleModifier();
        if (!Float.isFinite(scale)) {
            return currentConfig.normalTier();
        }

        SizeTier tier = currentConfig.tierForScale(scale);
        if (currentConfig.isNormalTier(tier) && Math.abs(scale - 1.0f) <= 0.0001f) {
            return currentConfig.normalTier();
        }
        return tier;
    }

    /**
     * Uses the size stashed by onHatchEggPre. When the pre handler stashed nothing, it only infers
     * and marks from the hatchling's existing scale.
     */
    private static void applyHatchedPokemonSize(Pokemon pokemon) {
        SizeAssignment assignment = CURRENT_HATCH_SIZE.get();
        if (assignment != null) {
            applySizeAssignment(pokemon, assignment.tier, assignment.scale, true);
            return;
        }

        ensureSizeMark(pokemon);
    }

    /**
     * Runs on capture, gain, send-out and as the hatch fallback, and never changes the scale. A
     * stored tier just has its mark re-applied, and an id unknown to the current config changes
     * nothing. Without a stored tier, the tier is inferred from the scale, and metadata is written
     * only when the Pokemon isn't plain normal at 1.0, so default-sized Pokemon stay untagged.
     */
    private static void ensureSizeMark(Pokemon pokemon) {
        SizeConfig currentConfig = config;
        if (!currentConfig.enabled || pokemon == null) {
            return;
        }

        class_2487 persistentData = pokemon.getPersistentData();
        SizeTier tier = null;
        float scale = pokemon.getScaleModifier();
        if (persistentData.method_10545(TIER_KEY)) {
            tier = currentConfig.tierById(persistentData.method_10558(TIER_KEY));
            if (persistentData.method_10545(SCALE_KEY)) {
                scale = persistentData.method_10583(SCALE_KEY);
            }
        } else if (Float.isFinite(scale)) {
            SizeTier inferredTier = currentConfig.tierForScale(scale);
            if (!currentConfig.isNormalTier(inferredTier) || Math.abs(scale - 1.0f) > 0.0001f) {
                tier = inferredTier;
                storeSizeMetadata(pokemon, tier, scale);
            }
        }

        if (tier != null) {
            applySizeMark(pokemon, tier);
        }
    }

    /**
     * Null Pokemon or tier does nothing. With updateScale false the Pokemon's scale is left alone,
     * but the given scale is still recorded.
     */
    private static void applySizeAssignment(Pokemon pokemon, SizeTier tier, float scale, boolean updateScale) {
        if (pokemon == null || tier == null) {
            return;
        }

        if (updateScale) {
            pokemon.setScaleModifier(scale);
        }
        storeSizeMetadata(pokemon, tier, scale);
        applySizeMark(pokemon, tier);
    }

    /**
     * Overwrites all four keys each time, with VERSION_KEY set to the fixed value 3.
     */
    private static void storeSizeMetadata(Pokemon pokemon, SizeTier tier, float scale) {
        class_2487 persistentData = pokemon.getPersistentData();
        persistentData.method_10582(TIER_KEY, tier.id);
        persistentData.method_10582(TIER_NAME_KEY, tier.displayName);
        persistentData.method_10548(SCALE_KEY, scale);
        persistentData.method_10569(VERSION_KEY, 3);
    }

    /**
     * Does nothing when marks are disabled, so existing marks remain. A normal tier strips every
     * size mark. A variant tier with no mapped id or no registered mark leaves marks as they are.
     * Otherwise the tier's mark goes through exchangeMark with true.
     */
    private static void applySizeMark(Pokemon pokemon, SizeTier tier) {
        SizeConfig currentConfig = config;
        if (!currentConfig.marksEnabled) {
            return;
        }

        if (currentConfig.isNormalTier(tier)) {
            removeSizeMarks(pokemon);
            return;
        }

        Mark mark = markForTier(tier);
        if (mark == null) {
            return;
        }

        pokemon.exchangeMark(mark, true);
    }

    private static Mark markForTier(SizeTier tier) {
        class_2960 markId = MARK_BY_TIER.get(tier.id);
        if (markId == null) {
            return null;
        }

        return Marks.getByIdentifier(markId);
    }

    /**
     * Looks up every size mark id and calls exchangeMark with false only for marks the Pokemon
     * currently holds.
     */
    private static void removeSizeMarks(Pokemon pokemon) {
        for (class_2960 markId : SIZE_MARK_IDS) {
            Mark mark = Marks.getByIdentifier(markId);
            if (mark != null && pokemon.getMarks().contains(mark)) {
                pokemon.exchangeMark(mark, false);
            }
        }
    }

    /**
     * Looks up the add-on's factory class by name and subscribes to the observable in its static
     * final-egg field. A missing class returns false quietly, and other reflective or linkage
     * errors are logged. The unchecked cast is needed because the observable's type is only known
     * at runtime.
     */
    @SuppressWarnings("unchecked")
    private static boolean enableIxbeNiaBreedingEnhancementsCompatibility() {
        try {
            Class<?> breedingFactoryClass = Class.forName("com.jpan.cobblemon.breeding.api.common.BreedingFactory");
            Field finalEventField = breedingFactoryClass.getField("POKEMON_EGG_FINAL_EVENT");
            Object observable = finalEventField.get(null);
            if (!(observable instanceof Observable<?>)) {
                return false;
            }

            ((Observable<Object>) observable).subscribe(PokemonSizesMod::onIxbeNiaBreedingEnhancementsEggFinal);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        } catch (ReflectiveOperationException | LinkageError exception) {
            LOGGER.warn("Poke Isles Breeding Enhancements size compatibility could not be enabled", exception);
            return false;
        }
    }

    /**
     * Reads child, father and mother through public no-argument getters by reflection. Sizing
     * happens only when all three have the expected types, so a null parent skips it. Reflective
     * failures are logged, while runtime exceptions from applyBreedingSize reach the observable.
     */
    private static void onIxbeNiaBreedingEnhancementsEggFinal(Object event) {
        try {
            Method getChild = event.getClass().getMethod("getChild");
            Method getFather = event.getClass().getMethod("getFather");
            Method getMother = event.getClass().getMethod("getMother");

            Object child = getChild.invoke(event);
            Object father = getFather.invoke(event);
            Object mother = getMother.invoke(event);
            if (child instanceof PokemonProperties egg && father instanceof Pokemon firstParent && mother instanceof Pokemon secondParent) {
                applyBreedingSize(egg, firstParent, secondParent);
            }
        } catch (ReflectiveOperationException exception) {
            LOGGER.warn("Could not apply size variant to Poke Isles Breeding Enhancements egg", exception);
        }
    }

    /**
     * The config is replaced only when loading succeeds. IO, JSON and argument errors keep the
     * previous snapshot and return false, and other exception types propagate to the caller.
     */
    private static boolean reloadConfig() {
        try {
            config = SizeConfig.load();
            return true;
        } catch (IOException | JsonParseException | IllegalArgumentException exception) {
            LOGGER.error("Could not load config/ixbenia-pokemon-sizes.json; retaining the previous settings", exception);
            return false;
        }
    }

    /**
     * Builds an identifier in this mod's namespace, used for the size mark ids.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /**
     * Tier and scale chosen before hatching, held per thread until the post-hatch handler applies
     * them.
     */
    private record SizeAssignment(SizeTier tier, float scale) {
    }
}
