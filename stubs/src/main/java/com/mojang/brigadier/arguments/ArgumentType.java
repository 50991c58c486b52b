// Stand-in for Brigadier's ArgumentType: how far an argument reaches in the line, and its value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /**
     * Returns where the argument starting at start ends, or -1 when there is none.
     */
    int end(String input, int start);

    T parse(String text);
}
