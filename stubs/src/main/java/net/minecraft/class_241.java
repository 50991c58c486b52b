// Stand-in for Minecraft's Vec2f (class_241), a rotation here.
package net.minecraft;

public final class class_241 {
    /** ZERO */
    public static final class_241 field_1340 = new class_241(0F, 0F);

    /** x (pitch in a command source's rotation) */
    public final float field_1343;
    /** y (yaw) */
    public final float field_1342;

    public class_241(float x, float y) {
        this.field_1343 = x;
        this.field_1342 = y;
    }
}
