// Stand-in for Minecraft's Item (class_1792), with its Settings (class_1793) and TooltipContext
// (class_9635).
package net.minecraft;

import java.util.List;

public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    /** appendTooltip: the item's own tooltip lines; none by default */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    public static class class_1793 {
    }

    public interface class_9635 {
        /** DEFAULT */
        class_9635 field_51353 = new class_9635() {
        };
    }
}
