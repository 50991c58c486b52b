// Stand-in for Brigadier's StringArgumentType: a single word, or the whole rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public int end(String input, int start) {
        if (start >= input.length()) {
            return -1;
        }
        int space = input.indexOf(' ', start);
        if (this.greedy || space < 0) {
            return input.length();
        }
        // Any run of non-space characters counts as a word here, while Brigadier's word() accepts
        // only unquoted-string characters.
        return space > start ? space : -1;
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
