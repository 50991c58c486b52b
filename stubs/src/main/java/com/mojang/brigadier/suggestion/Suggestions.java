// Stand-in for Brigadier's Suggestions: the texts offered for the argument being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

public final class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    public List<String> getList() {
        return this.list;
    }
}
