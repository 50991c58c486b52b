// Stand-in for Cobblemon's FloatingState: the render state of a model that is not an entity, such
// as a Pokemon on a shoulder; it holds the model and the name of the current pose.
package com.cobblemon.mod.common.client.render.models.blockbench;

import com.cobblemon.mod.common.client.render.models.blockbench.pose.Pose;
import com.cobblemon.mod.common.entity.PoseType;

public class FloatingState {
    private PosableModel currentModel;
    private String currentPose;

    public void setCurrentModel(PosableModel model) {
        this.currentModel = model;
    }

    public String getCurrentPose() {
        return this.currentPose;
    }

    /**
     * The first of the model's poses that serves the type; none, when no pose does or the type is
     * null.
     */
    public void setPoseToFirstSuitable(PoseType poseType) {
        this.currentPose = null;
        for (Pose pose : this.currentModel.getPoses().values()) {
            if (poseType != null && pose.getPoseTypes().contains(poseType)) {
                this.currentPose = pose.getPoseName();
                return;
            }
        }
    }
}
