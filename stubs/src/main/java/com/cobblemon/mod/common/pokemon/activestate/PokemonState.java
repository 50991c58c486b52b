// Stand-in for Cobblemon's PokemonState: where a party Pokemon is; this base state means nowhere
// in the world. Each state has its own id.
package com.cobblemon.mod.common.pokemon.activestate;

import java.util.UUID;

import net.minecraft.class_2487;

public class PokemonState {
    private final UUID stateId = UUID.randomUUID();

    public UUID getStateId() {
        return this.stateId;
    }

    public class_2487 writeToNbt(class_2487 nbt) {
        nbt.method_25927("StateId", getStateId());
        return nbt;
    }
}
