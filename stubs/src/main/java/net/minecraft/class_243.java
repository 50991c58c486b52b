// Stand-in for Minecraft's Vec3d (class_243).
package net.minecraft;

public final class class_243 {
    /** ZERO */
    public static final class_243 field_1353 = new class_243(0D, 0D, 0D);

    /** x */
    public final double field_1352;
    /** y */
    public final double field_1351;
    /** z */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }
}
