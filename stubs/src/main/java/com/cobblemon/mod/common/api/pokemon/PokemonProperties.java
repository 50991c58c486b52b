// Stand-in for Cobblemon's PokemonProperties: a Pokemon written as text, "species key=value ...",
// split by a chosen separator. A bare word that names a species (by name or as namespace:path) is
// the species, any other bare word an aspect. Known keys: species, form, level, shiny, scale; other
// keys are kept as written.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2960;

public final class PokemonProperties {
    public static final Companion Companion = new Companion();

    private final Set<String> aspects = new LinkedHashSet<>();
    private final Map<String, String> others = new LinkedHashMap<>();
    private String species;
    private String form;
    private Integer level;
    private Boolean shiny;
    private Float scaleModifier;

    public String getSpecies() {
        return this.species;
    }

    public boolean hasSpecies() {
        return this.species != null;
    }

    public String getForm() {
        return this.form;
    }

    public Set<String> getAspects() {
        return this.aspects;
    }

    public Float getScaleModifier() {
        return this.scaleModifier;
    }

    public void setScaleModifier(Float scaleModifier) {
        this.scaleModifier = scaleModifier;
    }

    public Pokemon create() {
        Species speciesEntry = this.species == null ? null : lookup(this.species);
        if (speciesEntry == null) {
            throw new IllegalStateException("No species in properties: " + asString(" "));
        }
        FormData formData = this.form == null ? null : speciesEntry.getFormByName(this.form);
        Pokemon pokemon = new Pokemon(speciesEntry, formData != null ? formData : speciesEntry.getForm(this.aspects));
        pokemon.getAspects().addAll(this.aspects);
        if (this.level != null) {
            pokemon.setLevel(this.level);
        }
        if (this.shiny != null) {
            pokemon.setShiny(this.shiny);
        }
        if (this.scaleModifier != null) {
            pokemon.setScaleModifier(this.scaleModifier);
        }
        return pokemon;
    }

    public PokemonEntity createEntity(class_1937 world) {
        return new PokemonEntity(world, create());
    }

    public String asString(String separator) {
        List<String> parts = new ArrayList<>();
        if (this.species != null) {
            parts.add(this.species);
        }
        if (this.form != null) {
            parts.add("form=" + this.form);
        }
        if (this.level != null) {
            parts.add("level=" + this.level);
        }
        if (this.shiny != null) {
            parts.add("shiny=" + this.shiny);
        }
        if (this.scaleModifier != null) {
            parts.add("scale=" + this.scaleModifier);
        }
        this.others.forEach((key, value) -> parts.add(key + "=" + value));
        parts.addAll(this.aspects);
        return String.join(separator, parts);
    }

    private static Species lookup(String name) {
        String normalized = name.toLowerCase(Locale.ROOT);
        Species species = PokemonSpecies.getByName(normalized);
        if (species == null && normalized.contains(":")) {
            String[] parts = normalized.split(":", 2);
            species = PokemonSpecies.getByIdentifier(class_2960.method_60655(parts[0], parts[1]));
        }
        return species;
    }

    public static final class Companion {
        private Companion() {
        }

        public PokemonProperties parse(String text) {
            return parse(text, " ");
        }

        public PokemonProperties parse(String text, String separator) {
            PokemonProperties properties = new PokemonProperties();
            for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
                String token = part.trim();
                int equals = token.indexOf('=');
                if (token.isEmpty()) {
                    continue;
                }
                if (equals < 0) {
                    if (properties.species == null && lookup(token) != null) {
                        properties.species = token.toLowerCase(Locale.ROOT);
                    } else {
                        // A bare "shiny" becomes an aspect in this stub, whereas Cobblemon reads
                        // it as shiny=true.
                        properties.aspects.add(token.toLowerCase(Locale.ROOT));
                    }
                    continue;
                }
                String key = token.substring(0, equals).toLowerCase(Locale.ROOT);
                String value = token.substring(equals + 1);
                // Only these five keys are understood; Cobblemon's parser also reads keys such as
                // gender, nature and ability.
                switch (key) {
                    case "species" -> properties.species = value.toLowerCase(Locale.ROOT);
                    case "form" -> properties.form = value;
                    case "level" -> properties.level = Integer.valueOf(value);
                    case "shiny" -> properties.shiny = Boolean.valueOf(value);
                    case "scale" -> properties.scaleModifier = Float.valueOf(value);
                    default -> properties.others.put(key, value);
                }
            }
            return properties;
        }
    }
}
