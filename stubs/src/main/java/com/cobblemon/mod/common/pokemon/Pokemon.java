// Stand-in for Cobblemon's Pokemon: one Pokemon's identity, species and form, scale, persistent
// data, marks, state and owner (none while wild).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.pokemon.activestate.PokemonState;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

public final class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final FormData form;
    private final Set<String> aspects = new LinkedHashSet<>();
    private final class_2487 persistentData = new class_2487();
    private final Set<Mark> marks = new LinkedHashSet<>();
    private int level = 1;
    private boolean shiny;
    private float scaleModifier = 1F;
    private PokemonState state = new PokemonState();
    private UUID ownerUuid;

    public Pokemon(Species species, FormData form) {
        this.species = species;
        this.form = form;
        this.aspects.addAll(form.getAspects());
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public Species getSpecies() {
        return this.species;
    }

    public FormData getForm() {
        return this.form;
    }

    public Set<String> getAspects() {
        return this.aspects;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getShiny() {
        return this.shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public float getScaleModifier() {
        return this.scaleModifier;
    }

    public void setScaleModifier(float scaleModifier) {
        this.scaleModifier = scaleModifier;
    }

    public class_2487 getPersistentData() {
        return this.persistentData;
    }

    public Set<Mark> getMarks() {
        return Collections.unmodifiableSet(this.marks);
    }

    /**
     * Adds the mark, or takes it away.
     */
    public void exchangeMark(Mark mark, boolean add) {
        if (add) {
            this.marks.add(mark);
        } else {
            this.marks.remove(mark);
        }
    }

    public PokemonState getState() {
        return this.state;
    }

    public void setState(PokemonState state) {
        this.state = state;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public boolean isWild() {
        return this.ownerUuid == null;
    }

    public boolean belongsTo(class_1657 player) {
        return player.method_5667().equals(this.ownerUuid);
    }

    public class_2561 getDisplayName(boolean showTitle) {
        // The showTitle argument is ignored and the species name is always given, unlike
        // Cobblemon, which can show a nickname and, when asked, a mark's title.
        return class_2561.method_43470(this.species.getName());
    }

    /**
     * Shiny, aspects, marks and owner are not written in this stub, so they are lost from the tag;
     * Cobblemon's save writes them too.
     */
    public class_2487 saveToNBT(class_2487 nbt) {
        nbt.method_25927("UUID", this.uuid);
        nbt.method_10582("Species", this.species.getResourceIdentifier().toString());
        nbt.method_10582("FormId", this.form.getName());
        nbt.method_10569("Level", this.level);
        nbt.method_10548("ScaleModifier", this.scaleModifier);
        nbt.method_10566("PersistentData", this.persistentData);
        nbt.method_10566("State", this.state.writeToNbt(new class_2487()));
        return nbt;
    }
}
