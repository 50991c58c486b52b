// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, with which
// permission level, and where its feedback goes. Errors are sent in red.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class class_2168 implements class_2172 {
    private final class_3218 world;
    private final class_243 position;
    private final class_241 rotation;
    private final int level;
    private final Consumer<class_2561> output;

    public class_2168(class_3218 world, class_243 position, class_241 rotation, int level, Consumer<class_2561> output) {
        this.world = world;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.output = output;
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        this.output.accept(feedback.get());
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        this.output.accept(class_2561.method_43470(message.getString()).method_27692(class_124.field_1061));
    }

    /** getWorld */
    public class_3218 method_9225() {
        return this.world;
    }

    /** getPosition */
    public class_243 method_9222() {
        return this.position;
    }

    /** getRotation */
    public class_241 method_9210() {
        return this.rotation;
    }
}
