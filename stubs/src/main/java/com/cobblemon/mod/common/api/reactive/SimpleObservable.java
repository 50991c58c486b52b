// Stand-in for Cobblemon's SimpleObservable: emit hands the value to every subscriber, in order.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class SimpleObservable<T> implements Observable<T> {
    private final List<Consumer<T>> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void subscribe(Consumer<T> handler) {
        this.handlers.add(handler);
    }

    public void emit(T value) {
        for (Consumer<T> handler : this.handlers) {
            handler.accept(value);
        }
    }
}
