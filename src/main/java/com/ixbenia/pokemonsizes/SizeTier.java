/*
 * One size tier, a plain data object whose public fields are filled by Gson through the
 * no-argument constructor. It draws a random scale from its range, uniformly, or shaped by the
 * Pokemon's height when scaleByPokemonHeight is set.
 */
package com.ixbenia.pokemonsizes;

import java.util.concurrent.ThreadLocalRandom;

public final class SizeTier {
    public String id;
    public String displayName;
    public double weight;
    public float minimumScale;
    public float maximumScale;
    public boolean scaleByPokemonHeight;
    public float targetMinimumHeight;
    public float targetMaximumHeight;

    public SizeTier() {
    }

    public SizeTier(String id, String displayName, double weight, float minimumScale, float maximumScale) {
        this.id = id;
        this.displayName = displayName;
        this.weight = weight;
        this.minimumScale = minimumScale;
        this.maximumScale = maximumScale;
    }

    public SizeTier(
        String id,
        String displayName,
        double weight,
        float minimumScale,
        float maximumScale,
        boolean scaleByPokemonHeight,
        float targetMinimumHeight,
        float targetMaximumHeight
    ) {
        this(id, displayName, weight, minimumScale, maximumScale);
        this.scaleByPokemonHeight = scaleByPokemonHeight;
        this.targetMinimumHeight = targetMinimumHeight;
        this.targetMaximumHeight = targetMaximumHeight;
    }

    /**
     * Equal bounds return the bound directly because ThreadLocalRandom.nextDouble(origin, bound)
     * throws when origin is not below bound.
     */
    public float rollScale() {
        if (this.minimumScale == this.maximumScale) {
            return this.minimumScale;
        }
        return (float) ThreadLocalRandom.current().nextDouble(this.minimumScale, this.maximumScale);
    }

    /**
     * Falls back to the uniform roll when height scaling is off or the height is not finite and
     * positive.
     */
    public float rollScale(float pokemonHeight) {
        if (!this.scaleByPokemonHeight || !Float.isFinite(pokemonHeight) || pokemonHeight <= 0F) {
            return rollScale();
        }

        float referenceHeight = this.targetMinimumHeight == this.targetMaximumHeight
            ? this.targetMinimumHeight
            : (float) ThreadLocalRandom.current().nextDouble(this.targetMinimumHeight, this.targetMaximumHeight);
        // The ratio is capped at 1, so Pokemon no taller than the reference get the maximum scale.
        // With the default teacup at a reference of 5.0 and a height of 20, the ratio is 0.25.
        // Then 0.25^0.32 ≈ 0.642, times 0.72 ≈ 0.462. Variation spreads that over about
        // 0.434–0.494.
        float heightRatio = referenceHeight / Math.max(referenceHeight, pokemonHeight);

        // Taller Pokemon get a smaller scale as the height gap grows, softened by
        // the exponent and clamped to the tier's scale range.
        float curvedScale = (float) (this.maximumScale * Math.pow(heightRatio, 0.32D));
        float naturalVariation = (float) ThreadLocalRandom.current().nextDouble(0.94D, 1.07D);
        return clamp(curvedScale * naturalVariation, this.minimumScale, this.maximumScale);
    }

    private static float clamp(float value, float minimum, float maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
