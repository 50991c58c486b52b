// Stand-in for Cobblemon's CobblemonEvents: the events that the mod subscribes to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentPostEvent;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

public final class CobblemonEvents {
    public static final SimpleObservable<SpawnEvent<PokemonEntity>> POKEMON_ENTITY_SPAWN = new SimpleObservable<>();
    public static final SimpleObservable<HatchEggEvent.Pre> HATCH_EGG_PRE = new SimpleObservable<>();
    public static final SimpleObservable<HatchEggEvent.Post> HATCH_EGG_POST = new SimpleObservable<>();
    public static final SimpleObservable<PokemonCapturedEvent> POKEMON_CAPTURED = new SimpleObservable<>();
    public static final SimpleObservable<PokemonGainedEvent> POKEMON_GAINED = new SimpleObservable<>();
    public static final SimpleObservable<PokemonSentPostEvent> POKEMON_SENT_POST = new SimpleObservable<>();

    private CobblemonEvents() {
    }
}
