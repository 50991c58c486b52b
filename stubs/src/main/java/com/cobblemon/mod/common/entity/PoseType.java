// Stand-in for Cobblemon's PoseType: the kinds of pose a model can define.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    STAND,
    WALK,
    SWIM,
    FLOAT,
    FLY,
    HOVER,
    GLIDE,
    SLEEP,
    SHOULDER_LEFT,
    SHOULDER_RIGHT,
    PROFILE,
    PORTRAIT
}
