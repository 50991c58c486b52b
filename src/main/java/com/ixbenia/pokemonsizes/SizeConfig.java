/*
 * Loads, migrates, checks and saves the size tier settings, stored as pretty-printed JSON in the
 * Fabric config directory. It also answers tier questions for the rest of the mod. load writes
 * defaults when no file exists, and rewrites the file only when migrate changed something. After
 * validation there are exactly six tiers with unique ids and positive finite weights, and
 * normalTierId names one of them. Random tier picks are weighted by tier weight, and scales are
 * mapped back to tiers by their scale ranges.
 */
package com.ixbenia.pokemonsizes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.loader.api.FabricLoader;

public final class SizeConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("ixbenia-pokemon-sizes.json");

    public boolean enabled = true;
    public boolean breedingEnabled = true;
    public boolean randomizeEggsWithoutParentSizeData = true;
    public boolean marksEnabled = true;
    public String normalTierId = "normal";
    public List<SizeTier> tiers = defaultTiers();

    /**
     * An empty file makes Gson return null, which is turned into a parse error. Migration runs
     * before validation, so an older five-tier file with no teacup tier gains one and passes the
     * six-tier check.
     */
    public static SizeConfig load() throws IOException {
        if (Files.notExists(PATH)) {
            SizeConfig defaults = new SizeConfig();
            defaults.validate();
            defaults.save();
            return defaults;
        }

        try (Reader reader = Files.newBufferedReader(PATH)) {
            SizeConfig config = GSON.fromJson(reader, SizeConfig.class);
            if (config == null) {
                throw new JsonParseException("The config file is empty");
            }
            boolean migrated = config.migrate();
            config.validate();
            if (migrated) {
                config.save();
            }
            return config;
        }
    }

    public static SizeConfig defaults() {
        SizeConfig config = new SizeConfig();
        config.validate();
        return config;
    }

    /**
     * Weighted pick: the roll is drawn below the weight total and each tier's weight is subtracted
     * in list order until it goes negative. With the default weights 1, 5, 20, 50, 20, 5 (total
     * 101), a roll of 30 goes 29, 24, 4, then -46 and lands on "normal". The last tier is returned
     * only if rounding leaves the roll non-negative after the loop.
     */
    public SizeTier rollTier() {
        double totalWeight = this.tiers.stream().mapToDouble(tier -> tier.weight).sum();
        double roll = ThreadLocalRandom.current().nextDouble(totalWeight);
        for (SizeTier tier : this.tiers) {
            roll -= tier.weight;
            if (roll < 0) {
                return tier;
            }
        }
        return this.tiers.getLast();
    }

    public SizeTier tierById(String id) {
        if (id == null) {
            return null;
        }
        for (SizeTier tier : this.tiers) {
            if (tier.id.equals(id)) {
                return tier;
            }
        }
        return null;
    }

    /**
     * Throws rather than returning null, so callers get a tier or an exception.
     */
    public SizeTier normalTier() {
        SizeTier tier = tierById(this.normalTierId);
        if (tier == null) {
            throw new IllegalStateException("Configured normalTierId does not exist: " + this.normalTierId);
        }
        return tier;
    }

    public boolean isNormalTier(SizeTier tier) {
        return tier != null && tier.id.equals(this.normalTierId);
    }

    /**
     * The first tier in list order whose range contains the scale, within 0.0001, wins. Because
     * the default teacup range 0.28–0.72 overlaps extra small 0.60–0.75, a scale of 0.65 maps to
     * teacup. A scale between ranges goes to the nearest range edge: 0.93 is 0.01 from small's
     * 0.92 and 0.02 from normal's 0.95, so it maps to small. Ties keep the earlier tier because
     * the comparison is strict.
     */
    public SizeTier tierForScale(float scale) {
        SizeTier closest = normalTier();
        float closestDistance = Float.MAX_VALUE;

        for (SizeTier tier : this.tiers) {
            if (scale >= tier.minimumScale - 0.0001F && scale <= tier.maximumScale + 0.0001F) {
                return tier;
            }

            float distance = Math.min(
                Math.abs(scale - tier.minimumScale),
                Math.abs(scale - tier.maximumScale)
            );
            if (distance < closestDistance) {
                closest = tier;
                closestDistance = distance;
            }
        }

        return closest;
    }

    /**
     * Each tier's share of the total weight as a one-decimal percentage, for example Normal 50 of
     * 101 gives "Normal 49.5%". Locale.ROOT keeps the decimal point fixed.
     */
    public String describeChances() {
        double totalWeight = this.tiers.stream().mapToDouble(tier -> tier.weight).sum();
        List<String> descriptions = new ArrayList<>();
        for (SizeTier tier : this.tiers) {
            descriptions.add(String.format(Locale.ROOT, "%s %.1f%%", tier.displayName, tier.weight * 100D / totalWeight));
        }
        return String.join(", ", descriptions);
    }

    private void save() throws IOException {
        Files.createDirectories(PATH.getParent());
        try (Writer writer = Files.newBufferedWriter(PATH)) {
            GSON.toJson(this, writer);
        }
    }

    /**
     * Throws on the first broken rule. Scale ranges must sit within 0.01 to 4.0 with minimum not
     * above maximum. Target heights are checked only when scaleByPokemonHeight is set.
     */
    private void validate() {
        if (this.tiers == null || this.tiers.size() != 6) {
            throw new IllegalArgumentException("Exactly six size tiers are required");
        }
        if (this.normalTierId == null || this.normalTierId.isBlank()) {
            throw new IllegalArgumentException("normalTierId is required");
        }

        Set<String> ids = new HashSet<>();
        double totalWeight = 0D;
        for (SizeTier tier : this.tiers) {
            if (tier == null || tier.id == null || !tier.id.matches("[a-z0-9_-]+")) {
                throw new IllegalArgumentException("Every tier needs a lowercase id using a-z, 0-9, _ or -");
            }
            if (!ids.add(tier.id)) {
                throw new IllegalArgumentException("Duplicate tier id: " + tier.id);
            }
            if (tier.displayName == null || tier.displayName.isBlank()) {
                throw new IllegalArgumentException("Tier " + tier.id + " needs a displayName");
            }
            if (!Double.isFinite(tier.weight) || tier.weight <= 0D) {
                throw new IllegalArgumentException("Tier " + tier.id + " must have a positive finite weight");
            }
            if (
                !Float.isFinite(tier.minimumScale)
                || !Float.isFinite(tier.maximumScale)
                || tier.minimumScale < 0.01F
                || tier.maximumScale > 4.0F
                || tier.minimumScale > tier.maximumScale
            ) {
                throw new IllegalArgumentException("Tier " + tier.id + " must have a scale range between 0.01 and 4.0");
            }
            if (
                tier.scaleByPokemonHeight
                && (!Float.isFinite(tier.targetMinimumHeight)
                || !Float.isFinite(tier.targetMaximumHeight)
                || tier.targetMinimumHeight <= 0F
                || tier.targetMaximumHeight <= 0F
                || tier.targetMinimumHeight > tier.targetMaximumHeight)
            ) {
                throw new IllegalArgumentException("Height-scaled tier " + tier.id + " must have a positive target height range");
            }
            totalWeight += tier.weight;
        }
        if (!Double.isFinite(totalWeight) || totalWeight <= 0D) {
            throw new IllegalArgumentException("The combined tier weight must be positive and finite");
        }
        if (!ids.contains(this.normalTierId)) {
            throw new IllegalArgumentException("normalTierId must match one of the tier ids");
        }
    }

    /**
     * Makes at most one change and reports whether it did. A null tier list becomes the defaults.
     * A missing teacup tier is added at the front of a mutable copy, since the list may be
     * immutable. A teacup matching one of the two recognised preset value sets gets the current
     * default ranges, keeping its weight and display name.
     */
    private boolean migrate() {
        if (this.tiers == null) {
            this.tiers = defaultTiers();
            return true;
        }

        SizeTier teacup = tierById("teacup");
        if (teacup == null) {
            this.tiers = new ArrayList<>(this.tiers);
            this.tiers.add(0, defaultTeacupTier());
            return true;
        }

        SizeTier newDefault = defaultTeacupTier();
        if (isOutdatedTeacupDefault(teacup)) {
            teacup.minimumScale = newDefault.minimumScale;
            teacup.maximumScale = newDefault.maximumScale;
            teacup.scaleByPokemonHeight = newDefault.scaleByPokemonHeight;
            teacup.targetMinimumHeight = newDefault.targetMinimumHeight;
            teacup.targetMaximumHeight = newDefault.targetMaximumHeight;
            return true;
        }
        return false;
    }

    private static List<SizeTier> defaultTiers() {
        return List.of(
            defaultTeacupTier(),
            new SizeTier("extra_small", "Extra Small", 5D, 0.60F, 0.75F),
            new SizeTier("small", "Small", 20D, 0.80F, 0.92F),
            new SizeTier("normal", "Normal", 50D, 0.95F, 1.05F),
            new SizeTier("large", "Large", 20D, 1.10F, 1.25F),
            new SizeTier("extra_large", "Extra Large", 5D, 1.35F, 1.60F)
        );
    }

    private static SizeTier defaultTeacupTier() {
        return new SizeTier("teacup", "Teacup", 1D, 0.28F, 0.72F, true, 4.0F, 5.5F);
    }

    /**
     * Every field comparison uses a 0.0001 tolerance via almostEqual, so values that went through
     * JSON still match.
     */
    private static boolean isOutdatedTeacupDefault(SizeTier tier) {
        return isOldAntSizedTeacupDefault(tier) || isOldBugSizedTeacupDefault(tier);
    }

    private static boolean isOldAntSizedTeacupDefault(SizeTier tier) {
        return tier.scaleByPokemonHeight
            && almostEqual(tier.minimumScale, 0.02F)
            && almostEqual(tier.maximumScale, 0.50F)
            && almostEqual(tier.targetMinimumHeight, 0.22F)
            && almostEqual(tier.targetMaximumHeight, 0.34F);
    }

    private static boolean isOldBugSizedTeacupDefault(SizeTier tier) {
        return tier.scaleByPokemonHeight
            && almostEqual(tier.minimumScale, 0.10F)
            && almostEqual(tier.maximumScale, 0.58F)
            && almostEqual(tier.targetMinimumHeight, 2.80F)
            && almostEqual(tier.targetMaximumHeight, 4.00F);
    }

    private static boolean almostEqual(float first, float second) {
        return Math.abs(first - second) < 0.0001F;
    }
}
