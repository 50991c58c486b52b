/*
 * Records which two parent Pokemon were picked for an egg and uses them to set that egg's size.
 * When no pair is known, it rolls a random size. It also shows the egg's size tier as a "Size: "
 * line on item stacks. The parent pair lives in a per-thread slot: captureParentPair fills it, and
 * applySelectedParentPairSize reads it and always clears it. The egg helper class, the config
 * field and the rolling methods of PokemonSizesMod are all reached by reflection. Each lookup
 * failure is caught and logged and falls back to a default.
 */
package com.ixbenia.pokemonsizes;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CobbreedingSizeHooks {
    private static final Logger LOGGER = LoggerFactory.getLogger("ixbenia_pokemon_sizes/cobbreeding");
    private static final String SIZE_LORE_PREFIX = "Size: ";
    /**
     * Per-thread slot for the pair captured by captureParentPair, so a pair picked on one thread
     * is never applied to an egg made on another.
     */
    private static final ThreadLocal<ParentPair> CURRENT_PARENT_PAIR = new ThreadLocal<>();
    /**
     * The three reflective handles below are looked up on first use and cached; volatile lets
     * other threads see the cached handle, and a race only repeats the same lookup.
     */
    private static volatile Field configField;
    private static volatile Method rollTierForPropertiesMethod;
    private static volatile Method rollScaleForPropertiesMethod;

    private CobbreedingSizeHooks() {
    }

    public static void beginEggSelection() {
        CURRENT_PARENT_PAIR.remove();
    }

    /**
     * An unreadable or non-Pokemon pair clears the slot instead of leaving an older pair in place.
     */
    public static void captureParentPair(Object selectedPair) {
        ParentPair parentPair = parentPairFromObject(selectedPair);
        if (parentPair == null) {
            CURRENT_PARENT_PAIR.remove();
        } else {
            CURRENT_PARENT_PAIR.set(parentPair);
        }
    }

    /**
     * The finally block empties the slot even when size application throws, so a stale pair cannot
     * leak into the next egg made on this thread.
     */
    public static void applySelectedParentPairSize(PokemonProperties egg) {
        try {
            ParentPair parentPair = CURRENT_PARENT_PAIR.get();
            if (parentPair != null) {
                PokemonSizesMod.applyBreedingSize(egg, parentPair.first(), parentPair.second());
            } else {
                applyRandomSizeIfMissing(egg);
            }
        } finally {
            CURRENT_PARENT_PAIR.remove();
        }
    }

    public static void clearEggSelection() {
        CURRENT_PARENT_PAIR.remove();
    }

    /**
     * Does nothing when the mod or breeding is off, or when the egg already has a finite positive
     * scale. This means parent-derived or earlier sizes are never overwritten. With randomising
     * off, a missing scale becomes exactly 1.
     */
    public static void applyRandomSizeIfMissing(PokemonProperties egg) {
        SizeConfig currentConfig = currentConfig();
        if (currentConfig == null || !currentConfig.enabled || !currentConfig.breedingEnabled || egg == null) {
            return;
        }

        Float existingScale = egg.getScaleModifier();
        if (existingScale != null && Float.isFinite(existingScale) && existingScale > 0F) {
            return;
        }

        if (!currentConfig.randomizeEggsWithoutParentSizeData) {
            egg.setScaleModifier(1F);
            return;
        }

        // A null tier from the reflective roll falls back to the configured normal tier.
        SizeTier tier = rollTierForProperties(currentConfig, egg);
        if (tier == null) {
            tier = currentConfig.normalTier();
        }
        egg.setScaleModifier(rollScaleForProperties(tier, egg));
    }

    public static void addEggSizeLore(class_1799 stack) {
        SizeTier tier = cobbreedingEggSizeTier(stack);
        if (tier != null) {
            addSizeLoreLine(stack, tier);
        }
    }

    /**
     * Adds the size line only to the tooltip list and leaves the stack itself unchanged. It is
     * skipped when a "Size: " line already exists in the stack's lore or in the tooltip, so the
     * line is never shown twice.
     */
    public static void addEggSizeTooltip(class_1799 stack, List<class_2561> tooltip) {
        SizeConfig currentConfig = currentConfig();
        if (currentConfig == null || !currentConfig.enabled || stack == null || stack.method_7960() || tooltip == null) {
            return;
        }
        class_9290 lore = stack.method_57825(class_9334.field_49632, class_9290.field_49340);
        if (hasSizeLoreLine(lore.comp_2400()) || hasSizeLoreLine(tooltip)) {
            return;
        }

        SizeTier tier = cobbreedingEggSizeTier(stack);
        if (tier != null) {
            tooltip.add(sizeLoreLine(tier));
        }
    }

    /**
     * Reads the pair through public getFirst and getSecond methods found by reflection, so any
     * object with those two methods works. Both values must be Pokemon, otherwise null is
     * returned.
     */
    private static ParentPair parentPairFromObject(Object selectedPair) {
        if (selectedPair == null) {
            return null;
        }

        try {
            Method getFirst = selectedPair.getClass().getMethod("getFirst");
            Method getSecond = selectedPair.getClass().getMethod("getSecond");
            Object first = getFirst.invoke(selectedPair);
            Object second = getSecond.invoke(selectedPair);
            if (!(first instanceof Pokemon firstParent) || !(second instanceof Pokemon secondParent)) {
                return null;
            }
            return new ParentPair(firstParent, secondParent);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Could not read Cobbreeding parent pair for size inheritance", exception);
            return null;
        }
    }

    /**
     * Pulls the egg's properties out of the stack through the egg helper class and maps a finite
     * positive scale to a tier with SizeConfig.tierForScale. A missing helper class returns null
     * without logging; other reflective failures are logged.
     */
    private static SizeTier cobbreedingEggSizeTier(class_1799 stack) {
        SizeConfig currentConfig = currentConfig();
        if (currentConfig == null || !currentConfig.enabled || stack == null || stack.method_7960()) {
            return null;
        }

        try {
            Class<?> eggUtilitiesClass = Class.forName("ludichat.cobbreeding.EggUtilities");
            Method extractProperties = eggUtilitiesClass.getMethod("extractProperties", class_1799.class);
            Object rawProperties = extractProperties.invoke(null, stack);
            if (!(rawProperties instanceof PokemonProperties egg)) {
                return null;
            }
            Float scale = egg.getScaleModifier();
            if (scale == null || !Float.isFinite(scale) || scale <= 0F) {
                return null;
            }
            return currentConfig.tierForScale(scale);
        } catch (ClassNotFoundException ignored) {
            return null;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Could not read size data from Cobbreeding egg", exception);
            return null;
        }
    }

    /**
     * Reads the private static config field of PokemonSizesMod; any value that is not a
     * SizeConfig, including null, is reported as null.
     */
    private static SizeConfig currentConfig() {
        try {
            Field field = configField;
            if (field == null) {
                field = PokemonSizesMod.class.getDeclaredField("config");
                field.setAccessible(true);
                configField = field;
            }
            Object rawConfig = field.get(null);
            return rawConfig instanceof SizeConfig sizeConfig ? sizeConfig : null;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Could not access Pokemon size config for Cobbreeding compatibility", exception);
            return null;
        }
    }

    /**
     * If reflection fails, this logs and returns the normal tier. That call can itself throw when
     * normalTierId does not match a tier.
     */
    private static SizeTier rollTierForProperties(SizeConfig currentConfig, PokemonProperties egg) {
        try {
            Method method = rollTierForPropertiesMethod;
            if (method == null) {
                method = PokemonSizesMod.class.getDeclaredMethod("rollTierForProperties", SizeConfig.class, PokemonProperties.class);
                method.setAccessible(true);
                rollTierForPropertiesMethod = method;
            }
            Object rawTier = method.invoke(null, currentConfig, egg);
            return rawTier instanceof SizeTier sizeTier ? sizeTier : null;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Could not roll Cobbreeding egg size tier through PokemonSizesMod", exception);
            return currentConfig.normalTier();
        }
    }

    /**
     * Only a finite, positive Float result is accepted; anything else, or a reflective failure,
     * falls back to a plain uniform roll in the tier's range.
     */
    private static float rollScaleForProperties(SizeTier tier, PokemonProperties egg) {
        try {
            Method method = rollScaleForPropertiesMethod;
            if (method == null) {
                method = PokemonSizesMod.class.getDeclaredMethod("rollScaleForTier", SizeTier.class, PokemonProperties.class);
                method.setAccessible(true);
                rollScaleForPropertiesMethod = method;
            }
            Object rawScale = method.invoke(null, tier, egg);
            if (rawScale instanceof Float scale && Float.isFinite(scale) && scale > 0F) {
                return scale;
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Could not roll Cobbreeding egg size scale through PokemonSizesMod", exception);
        }
        return tier.rollScale();
    }

    /**
     * Rebuilds the lore list without any existing "Size: " lines, then appends the new one, so
     * calling this again replaces the size line rather than stacking a second.
     */
    private static void addSizeLoreLine(class_1799 stack, SizeTier tier) {
        if (stack == null || stack.method_7960() || tier == null) {
            return;
        }

        class_9290 existingLore = stack.method_57825(class_9334.field_49632, class_9290.field_49340);
        List<class_2561> lines = new ArrayList<>();
        for (class_2561 line : existingLore.comp_2400()) {
            if (!isSizeLoreLine(line)) {
                lines.add(line);
            }
        }
        lines.add(sizeLoreLine(tier));
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
    }

    private static boolean hasSizeLoreLine(List<class_2561> lines) {
        for (class_2561 line : lines) {
            if (isSizeLoreLine(line)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the plain string prefix only, so any lore line starting with "Size: " counts as a
     * size line, whatever its styling.
     */
    private static boolean isSizeLoreLine(class_2561 line) {
        return line != null && line.getString().startsWith(SIZE_LORE_PREFIX);
    }

    private static class_2561 sizeLoreLine(SizeTier tier) {
        return class_2561.method_43470(SIZE_LORE_PREFIX + tier.displayName).method_27692(class_124.field_1080);
    }

    private record ParentPair(Pokemon first, Pokemon second) {
    }
}
