// Stand-in for Cobblemon's PokemonEntity: a Pokemon in the world. mountOnto (method_6626) puts a
// naturally shoulder-mountable Pokemon on its owner's free shoulder, left first.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.activestate.ShoulderedState;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

public class PokemonEntity extends class_1297 {
    private final Pokemon pokemon;

    public PokemonEntity(class_1937 world, Pokemon pokemon) {
        super(world);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return this.pokemon;
    }

    /**
     * The stand-in's Pokemon hold no items, so none is shown.
     */
    public class_1799 getShownItem() {
        return class_1799.field_8037;
    }

    /** mountOnto */
    public boolean method_6626(class_3222 player) {
        boolean leftFree = player.method_7356().method_33133();
        if (!this.pokemon.belongsTo(player) || !this.pokemon.getForm().getShoulderMountable()
            || !leftFree && !player.method_7308().method_33133()) {
            return false;
        }
        this.pokemon.setState(new ShoulderedState(player.method_5667(), leftFree, this.pokemon.getUuid()));
        class_2487 tag = new class_2487();
        tag.method_10582("id", "cobblemon:pokemon");
        player.method_7298(method_5647(tag));
        method_31472();
        return true;
    }

    /** writeNbt: the entity's data and its Pokemon's under "Pokemon" */
    @Override
    public class_2487 method_5647(class_2487 nbt) {
        super.method_5647(nbt);
        nbt.method_10566("Pokemon", this.pokemon.saveToNBT(new class_2487()));
        return nbt;
    }
}
