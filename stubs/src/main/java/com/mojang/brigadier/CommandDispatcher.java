// Stand-in for Brigadier's CommandDispatcher: a small tree of literal and argument nodes that
// runs a typed line and completes a partly typed one. Arguments are separated by single spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> commands = new ArrayList<>();

    /**
     * Unlike Brigadier, which builds a node, merges it into the root and returns that node, this
     * stub appends the builder as it is and returns it, so two registrations of one name sit side
     * by side and the second is tried only when the first fails.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        this.commands.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(this.commands, input, 0, source, new HashMap<>());
        if (context == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return context.getCommand().run(context);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<String> suggestions = new ArrayList<>();
        complete(this.commands, input, 0, source, new HashMap<>(), suggestions);
        return CompletableFuture.completedFuture(new Suggestions(suggestions));
    }

    /**
     * Tries the nodes in order and backtracks, so the first path that consumes the whole line and
     * ends on a node with a command wins.
     */
    private CommandContext<S> parse(List<ArgumentBuilder<S, ?>> nodes, String input, int start, S source, Map<String, Object> arguments) {
        // Nodes are tried in registration order and the first full match wins, while Brigadier
        // prefers a matching literal over its argument siblings.
        for (ArgumentBuilder<S, ?> node : nodes) {
            int end = node.getRequirement().test(source) ? node.end(input, start) : -1;
            if (end < 0) {
                continue;
            }
            Map<String, Object> nodeArguments = new HashMap<>(arguments);
            node.store(input.substring(start, end), nodeArguments);
            if (end == input.length()) {
                if (node.getCommand() != null) {
                    return new CommandContext<>(source, nodeArguments, node.getCommand());
                }
            } else {
                CommandContext<S> context = parse(node.getArguments(), input, end + 1, source, nodeArguments);
                if (context != null) {
                    return context;
                }
            }
        }
        return null;
    }

    private void complete(List<ArgumentBuilder<S, ?>> nodes, String input, int start, S source, Map<String, Object> arguments, List<String> suggestions) {
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) {
                continue;
            }
            int end = node.end(input, start);
            if (end < 0 || end == input.length()) {
                Suggestions nodeSuggestions = node.suggest(new CommandContext<>(source, arguments, null), new SuggestionsBuilder(input, start)).join();
                suggestions.addAll(nodeSuggestions.getList());
            } else {
                Map<String, Object> nodeArguments = new HashMap<>(arguments);
                node.store(input.substring(start, end), nodeArguments);
                complete(node.getArguments(), input, end + 1, source, nodeArguments, suggestions);
            }
        }
    }
}
