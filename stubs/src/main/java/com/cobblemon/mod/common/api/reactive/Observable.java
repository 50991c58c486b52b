// Stand-in for Cobblemon's Observable: something that hands each of its values to its subscribers.
package com.cobblemon.mod.common.api.reactive;

import java.util.function.Consumer;

public interface Observable<T> {
    void subscribe(Consumer<T> handler);
}
