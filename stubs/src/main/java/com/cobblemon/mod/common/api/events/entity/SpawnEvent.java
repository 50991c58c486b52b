// Stand-in for Cobblemon's SpawnEvent: an entity about to be spawned by the spawner.
package com.cobblemon.mod.common.api.events.entity;

public final class SpawnEvent<T> {
    private final T entity;

    public SpawnEvent(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return this.entity;
    }
}
