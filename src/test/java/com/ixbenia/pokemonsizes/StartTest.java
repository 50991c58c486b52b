/*
 * Checks start-up: the config file exists before any test writes it; a reload reports the default
 * shares (weights 1, 5, 20, 50, 20 and 5 over 101, so Normal is 49.5%); and the player class
 * implements the mixin accessor, showing the mixins were applied.
 */
package com.ixbenia.pokemonsizes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbenia.pokemonsizes.mixin.PlayerShoulderAccessor;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theModIsStartedFromItsFabricModJsonWithItsMixinsWoven() throws Exception {
        assertTrue(Files.exists(TestGame.CONFIG));
        assertEquals(List.of("Pokemon size config reloaded: Teacup 1.0%, Extra Small 5.0%, Small 19.8%, Normal 49.5%, Large 19.8%, Extra Large 5.0%"),
            TestGame.run("pokemonsizes reload"));
        assertTrue(PlayerShoulderAccessor.class.isAssignableFrom(class_3222.class));
    }
}
