// Stand-in for Cobblemon's PokemonOnShoulderRenderer: sets up the render state of a Pokemon on a
// player's shoulder, posed for that shoulder.
package com.cobblemon.mod.common.client.render.layer;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.entity.PoseType;

import net.minecraft.class_2960;

public class PokemonOnShoulderRenderer {
    public void configureState(FloatingState state, PosableModel model, boolean isLeftShoulder, ShoulderData shoulderData) {
        state.setCurrentModel(model);
        state.setPoseToFirstSuitable(isLeftShoulder ? PoseType.SHOULDER_LEFT : PoseType.SHOULDER_RIGHT);
    }

    /**
     * What the shoulder tag says of the Pokemon to draw.
     */
    public record ShoulderData(class_2960 species, String form, float scale) {
    }
}
