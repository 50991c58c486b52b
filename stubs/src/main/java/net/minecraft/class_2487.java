// Stand-in for Minecraft's NbtCompound (class_2487): named NBT values. A UUID is kept as an int
// array of four (type 11), as Minecraft writes it.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override
    public byte method_10711() {
        return 10;
    }

    /** contains */
    public boolean method_10545(String key) {
        return this.entries.containsKey(key);
    }

    /** contains(key, type) */
    public boolean method_10573(String key, int type) {
        class_2520 element = this.entries.get(key);
        return element != null && element.method_10711() == type;
    }

    /** isEmpty */
    public boolean method_33133() {
        return this.entries.isEmpty();
    }

    /** put */
    public class_2520 method_10566(String key, class_2520 element) {
        return this.entries.put(key, element);
    }

    /** putString */
    public void method_10582(String key, String value) {
        method_10566(key, class_2519.method_23256(value));
    }

    /** putFloat */
    public void method_10548(String key, float value) {
        method_10566(key, new Value(value, (byte) 5));
    }

    /** putInt */
    public void method_10569(String key, int value) {
        method_10566(key, new Value(value, (byte) 3));
    }

    /** putUuid */
    public void method_25927(String key, UUID value) {
        method_10566(key, new Value(value, (byte) 11));
    }

    /** getString: "" when absent or not a string */
    public String method_10558(String key) {
        return this.entries.get(key) instanceof class_2519 string ? string.value() : "";
    }

    /** getFloat: 0 when absent or not a number */
    public float method_10583(String key) {
        return this.entries.get(key) instanceof Value value && value.value() instanceof Number number ? number.floatValue() : 0F;
    }

    /** getInt: 0 when absent or not a number */
    public int method_10550(String key) {
        return this.entries.get(key) instanceof Value value && value.value() instanceof Number number ? number.intValue() : 0;
    }

    /** getCompound: an empty compound when absent or not a compound */
    public class_2487 method_10562(String key) {
        return this.entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** containsUuid */
    public boolean method_25928(String key) {
        return this.entries.get(key) instanceof Value value && value.value() instanceof UUID;
    }

    /** getUuid: throws when the key holds no UUID, as reading an empty int array does */
    public UUID method_25926(String key) {
        if (this.entries.get(key) instanceof Value value && value.value() instanceof UUID uuid) {
            return uuid;
        }
        throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found 0.");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && compound.entries.equals(this.entries);
    }

    @Override
    public int hashCode() {
        return this.entries.hashCode();
    }

    @Override
    public String toString() {
        return this.entries.toString();
    }

    private record Value(Object value, byte type) implements class_2520 {
        @Override
        public byte method_10711() {
            return this.type;
        }
    }
}
