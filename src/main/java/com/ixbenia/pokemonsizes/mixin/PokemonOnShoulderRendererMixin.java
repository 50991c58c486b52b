/*
 * Keeps a Pokémon riding on a shoulder visible when its model lacks the pose the shoulder renderer
 * asks for. The redirect replaces configureState's call to setPoseToFirstSuitable. It uses the
 * requested pose if any of the model's poses lists it, otherwise the first supported entry of a
 * fixed list, otherwise null. A static flag limits the fallback notice to one console line.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.cobblemon.mod.common.client.render.layer.PokemonOnShoulderRenderer;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Pose;
import com.cobblemon.mod.common.entity.PoseType;

import java.util.Collection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.cobblemon.mod.common.client.render.layer.PokemonOnShoulderRenderer", remap = false)
public abstract class PokemonOnShoulderRendererMixin {
    /**
     * Shared by every renderer instance and never reset, so only the first fallback in a session
     * is printed.
     */
    private static boolean ixbeniaPokemonSizes$loggedPoseFallback = false;

    /**
     * require = 1 makes mixin application fail if the setPoseToFirstSuitable call is missing. The
     * parameters after poseType capture configureState's own arguments.
     */
    @Redirect(
        method = "configureState",
        at = @At(
            value = "INVOKE",
            target = "Lcom/cobblemon/mod/common/client/render/models/blockbench/FloatingState;setPoseToFirstSuitable(Lcom/cobblemon/mod/common/entity/PoseType;)V"
        ),
        remap = false,
        require = 1
    )
    // Uses the requested shoulder pose only if the model defines it; otherwise
    // falls back to the first common pose the model does define.
    private void ixbeniaPokemonSizes$chooseVisibleShoulderPose(
        FloatingState instance,
        PoseType poseType,
        FloatingState unused,
        PosableModel model,
        boolean isLeftShoulder,
        PokemonOnShoulderRenderer.ShoulderData shoulderData
    ) {
        if (hasPoseType(model, poseType)) {
            instance.setPoseToFirstSuitable(poseType);
            return;
        }

        // The order decides the fallback. For example, a model without the requested pose but with
        // both HOVER and FLY gets HOVER, because HOVER comes earlier.
        PoseType[] commonShoulderPoses = {
            PoseType.STAND,
            PoseType.HOVER,
            PoseType.FLOAT,
            PoseType.FLY,
            PoseType.WALK,
            PoseType.SWIM,
            PoseType.GLIDE,
            PoseType.PROFILE,
            PoseType.PORTRAIT
        };

        for (PoseType candidate : commonShoulderPoses) {
            if (hasPoseType(model, candidate)) {
                instance.setPoseToFirstSuitable(candidate);
                logPoseFallback(candidate);
                return;
            }
        }

        // None of the common poses exist on the model; pass null as a last resort.
        instance.setPoseToFirstSuitable(null);
        logPoseFallback(null);
    }

    private static void logPoseFallback(PoseType fallback) {
        if (!ixbeniaPokemonSizes$loggedPoseFallback) {
            ixbeniaPokemonSizes$loggedPoseFallback = true;
            System.out.println("[ixbenia_pokemon_sizes] Shoulder renderer used non-native pose fallback: " + (fallback == null ? "first suitable" : fallback.name()));
        }
    }

    /**
     * Returns false for null inputs or a null pose map. It returns true as soon as any non-null
     * pose lists the type, so one matching pose is enough.
     */
    private static boolean hasPoseType(PosableModel model, PoseType poseType) {
        if (model == null || poseType == null || model.getPoses() == null) {
            return false;
        }

        for (Pose pose : model.getPoses().values()) {
            if (pose != null && pose.getPoseTypes() != null && pose.getPoseTypes().contains(poseType)) {
                return true;
            }
        }
        return false;
    }
}
