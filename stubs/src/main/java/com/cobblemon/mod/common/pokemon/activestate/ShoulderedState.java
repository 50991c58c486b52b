// Stand-in for Cobblemon's ShoulderedState: a Pokemon sitting on one of a player's shoulders.
package com.cobblemon.mod.common.pokemon.activestate;

import java.util.UUID;

import net.minecraft.class_3222;

public class ShoulderedState extends PokemonState {
    private final UUID playerUUID;
    private final boolean isLeftShoulder;
    private final UUID pokemonUUID;

    public ShoulderedState(UUID playerUUID, boolean isLeftShoulder, UUID pokemonUUID) {
        this.playerUUID = playerUUID;
        this.isLeftShoulder = isLeftShoulder;
        this.pokemonUUID = pokemonUUID;
    }

    public boolean isLeftShoulder() {
        return this.isLeftShoulder;
    }

    public UUID getPlayerUUID() {
        return this.playerUUID;
    }

    public UUID getPokemonUUID() {
        return this.pokemonUUID;
    }

    /**
     * Declared here as well as inherited, because a mixin can only shadow a method of its target
     * class itself.
     */
    @Override
    public UUID getStateId() {
        return super.getStateId();
    }

    /**
     * True while the shoulder's tag still carries this state's id under Pokemon.State.StateId.
     */
    public boolean isStillShouldered(class_3222 player) {
        var shoulder = this.isLeftShoulder ? player.method_7356() : player.method_7308();
        var state = shoulder.method_10562("Pokemon").method_10562("State");
        return state.method_25928("StateId") && state.method_25926("StateId").equals(getStateId());
    }
}
