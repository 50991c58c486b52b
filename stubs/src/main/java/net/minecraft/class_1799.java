// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and its data components.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
    }

    /** isEmpty */
    public boolean method_7960() {
        return this.item == null || this.count <= 0;
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) this.components.get(type);
    }

    /** getOrDefault */
    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    /** set: returns the previous value */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) this.components.put(type, value);
    }

    /** getTooltip: the item's own lines, then the lore */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        List<class_2561> tooltip = new ArrayList<>();
        this.item.method_7851(this, context, tooltip, type);
        tooltip.addAll(method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400());
        return tooltip;
    }

    /** encode: the item, the count and each component as a string */
    public class_2520 method_57358(class_5455 registries) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", this.item.getClass().getName());
        nbt.method_10569("count", this.count);
        class_2487 encodedComponents = new class_2487();
        this.components.forEach((type, value) -> encodedComponents.method_10582(type.toString(), String.valueOf(value)));
        nbt.method_10566("components", encodedComponents);
        return nbt;
    }
}
