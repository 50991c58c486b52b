// Stand-in for Minecraft's Text (class_2561): a literal string with an optional formatting.
package net.minecraft;

import java.util.Objects;

public final class class_2561 {
    private final String string;
    private class_124 formatting;

    private class_2561(String string) {
        this.string = string;
    }

    /** literal */
    public static class_2561 method_43470(String string) {
        return new class_2561(string);
    }

    public String getString() {
        return this.string;
    }

    /** formatted: sets the formatting and returns this text */
    public class_2561 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2561 text && text.string.equals(this.string) && text.formatting == this.formatting;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.string, this.formatting);
    }

    @Override
    public String toString() {
        return this.string;
    }
}
