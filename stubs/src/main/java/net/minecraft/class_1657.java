// Stand-in for Minecraft's PlayerEntity (class_1657): the two shoulder compounds and the time an
// entity last sat on a shoulder.
package net.minecraft;

public class class_1657 extends class_1297 {
    private class_2487 leftShoulder = new class_2487();
    private class_2487 rightShoulder = new class_2487();
    private long timeEntitySatOnShoulder;

    public class_1657(class_1937 world) {
        super(world);
    }

    /** addShoulderEntity: the left shoulder if free, else the right one, else refused */
    public boolean method_7298(class_2487 entityNbt) {
        if (this.leftShoulder.method_33133()) {
            method_7273(entityNbt);
        } else if (this.rightShoulder.method_33133()) {
            method_7345(entityNbt);
        } else {
            return false;
        }
        this.timeEntitySatOnShoulder = method_37908().method_8510();
        return true;
    }

    /** getShoulderEntityLeft */
    public class_2487 method_7356() {
        return this.leftShoulder;
    }

    /** getShoulderEntityRight */
    public class_2487 method_7308() {
        return this.rightShoulder;
    }

    /** setShoulderEntityLeft */
    public void method_7273(class_2487 entityNbt) {
        this.leftShoulder = entityNbt;
    }

    /** setShoulderEntityRight */
    public void method_7345(class_2487 entityNbt) {
        this.rightShoulder = entityNbt;
    }
}
