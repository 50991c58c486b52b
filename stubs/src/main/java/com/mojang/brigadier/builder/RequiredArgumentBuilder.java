// Stand-in for Brigadier's RequiredArgumentBuilder: a named argument node with its own suggestions.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public int end(String input, int start) {
        return this.type.end(input, start);
    }

    @Override
    public void store(String text, Map<String, Object> arguments) {
        arguments.put(this.name, this.type.parse(text));
    }

    @Override
    public CompletableFuture<Suggestions> suggest(CommandContext<S> context, SuggestionsBuilder builder) {
        // With no provider this stub offers nothing, while Brigadier falls back to the argument
        // type's own listSuggestions.
        if (this.suggestionsProvider == null) {
            return builder.buildFuture();
        }
        // A thrown CommandSyntaxException gives empty suggestions here, while in Brigadier it
        // propagates to the caller.
        try {
            return this.suggestionsProvider.getSuggestions(context, builder);
        } catch (CommandSyntaxException exception) {
            return builder.buildFuture();
        }
    }
}
