// Stand-in for Brigadier's SuggestionsBuilder: collects suggestions for the text from start on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() {
        return this.input.substring(this.start);
    }

    public SuggestionsBuilder suggest(String text) {
        // Every text is added, while Brigadier skips a text equal to the remaining input.
        this.result.add(text);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(this.result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
