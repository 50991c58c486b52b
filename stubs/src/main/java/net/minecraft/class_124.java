// Stand-in for Minecraft's Formatting (class_124): the text colours that the mod and the console use.
package net.minecraft;

public enum class_124 {
    /** GRAY */
    field_1080,
    /** RED */
    field_1061
}
