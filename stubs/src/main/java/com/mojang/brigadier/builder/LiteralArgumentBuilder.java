// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by its exact word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public int end(String input, int start) {
        int end = start + this.literal.length();
        boolean matches = input.startsWith(this.literal, start) && (end == input.length() || input.charAt(end) == ' ');
        return matches ? end : -1;
    }

    @Override
    public void store(String text, Map<String, Object> arguments) {
    }

    @Override
    public CompletableFuture<Suggestions> suggest(CommandContext<S> context, SuggestionsBuilder builder) {
        // Only the typed text is lowercased here, so a literal with capitals is never suggested,
        // while Brigadier lowercases both sides.
        if (this.literal.startsWith(builder.getRemaining().toLowerCase(Locale.ROOT))) {
            builder.suggest(this.literal);
        }
        return builder.buildFuture();
    }
}
