/*
 * These tests cover shoulder mounting for one player in one world. A teacup-tier Pokemon in the
 * owner's party may take a free shoulder even when its species otherwise could not, while other
 * Pokemon keep the usual rules. partyPokemon tags a tier and adds the Pokemon to the party, and
 * mount spawns an entity and tries to shoulder it. Other tests check the party tick that drops
 * invalid shoulders, how ShoulderedState decides it still holds, and the shoulder renderer's pose
 * fallback.
 */
package com.ixbenia.pokemonsizes;

import static com.ixbenia.pokemonsizes.SizeEventsTest.pokemon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.render.layer.PokemonOnShoulderRenderer;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Pose;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.activestate.ShoulderedState;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

class TeacupShoulderTest {
    /**
     * JUnit's default lifecycle makes a new instance per test, so each test gets its own world and
     * player.
     */
    private final class_3218 world = new class_3218();
    private final class_3222 player = new class_3222(this.world);

    private Pokemon partyPokemon(String species, String tier) {
        Pokemon pokemon = pokemon(species);
        pokemon.getPersistentData().method_10582("ixbenia_size_tier", tier);
        PlayerExtensionsKt.party(this.player).add(pokemon);
        return pokemon;
    }

    /**
     * The mount result must always match whether the entity was removed from the world.
     */
    private boolean mount(Pokemon pokemon) {
        PokemonEntity entity = new PokemonEntity(this.world, pokemon);
        this.world.method_8649(entity);
        boolean mounted = entity.method_6626(this.player);
        assertEquals(mounted, entity.method_31481());
        return mounted;
    }

    private static UUID shoulderUuid(class_2487 shoulder) {
        return shoulder.method_10562("Pokemon").method_25926("UUID");
    }

    private boolean isStillShouldered(Pokemon pokemon) {
        return ((ShoulderedState) pokemon.getState()).isStillShouldered(this.player);
    }

    @Test
    void theOwnersTeacupsTakeAFreeShoulderAndOthersAreRefused() throws Exception {
        // A fixed world time lets the test check the private shoulder timestamp below.
        this.world.setTime(1234L);
        Pokemon first = partyPokemon("charizard", "teacup");
        assertTrue(mount(first));
        class_2487 left = this.player.method_7356();
        // The left shoulder holds the Pokemon's UUID twice, its species and form, plus a compound
        // item (NBT type 10), a list of aspects (type 9) and a scale.
        assertEquals(List.of(first.getUuid(), first.getUuid(), "cobblemon:charizard", "Normal", true),
            List.of(shoulderUuid(left), left.method_25926("shoulder_uuid"), left.method_10558("shoulder_species"), left.method_10558("shoulder_form"),
                left.method_10573("shoulder_item", 10) && left.method_10573("shoulder_aspects", 9) && left.method_10545("shoulder_scale")));
        ShoulderedState state = (ShoulderedState) first.getState();
        assertEquals(List.of(true, this.player.method_5667(), first.getUuid()), List.of(state.isLeftShoulder(), state.getPlayerUUID(), state.getPokemonUUID()));
        Field sat = class_1657.class.getDeclaredField("timeEntitySatOnShoulder");
        sat.setAccessible(true);
        assertEquals(1234L, sat.get(this.player));
        assertEquals(List.of(class_3417.field_15197), this.world.getPlayedSounds());
        // After mounting, no entity is left in the world.
        assertFalse(this.world.method_27909().iterator().hasNext());

        Pokemon second = partyPokemon("bulbasaur", "teacup");
        assertTrue(mount(second));
        assertEquals(second.getUuid(), shoulderUuid(this.player.method_7308()));
        class_2487 right = this.player.method_7308();
        // With both shoulders full, a third teacup is refused and both shoulder compounds stay the
        // same objects.
        assertFalse(mount(partyPokemon("pikachu", "teacup")));
        assertTrue(this.player.method_7356() == left && this.player.method_7308() == right);
        // The first Pokemon, already on the left shoulder, can mount again and stays on the left.
        assertTrue(mount(first));
        assertEquals(List.of(first.getUuid(), second.getUuid()), List.of(shoulderUuid(this.player.method_7356()), shoulderUuid(this.player.method_7308())));

        class_3222 other = new class_3222(this.world);
        Pokemon notOwned = pokemon("pikachu");
        notOwned.getPersistentData().method_10582("ixbenia_size_tier", "teacup");
        PlayerExtensionsKt.party(other).add(notOwned);
        // Clearing the left shoulder shows that the refusals below come from ownership and tier,
        // not from a lack of space.
        this.player.method_7273(new class_2487());
        assertFalse(mount(notOwned));
        assertFalse(mount(partyPokemon("pikachu", "normal")));
        // A normal pichu can mount without the teacup tier, while a normal pikachu cannot.
        assertTrue(mount(partyPokemon("pichu", "normal")));
    }

    @Test
    void thePartyTickKeepsTeacupAndMountablePokemonAndDropsTheRest() {
        Pokemon teacup = partyPokemon("charizard", "teacup");
        Pokemon pichu = partyPokemon("pichu", "normal");
        mount(teacup);
        mount(pichu);
        PlayerExtensionsKt.party(this.player).onPlayerTick(this.player);
        assertEquals(List.of(teacup.getUuid(), pichu.getUuid()), List.of(shoulderUuid(this.player.method_7356()), shoulderUuid(this.player.method_7308())));

        // The teacup loses its tier and pichu gets a replacement state, and the tick then clears
        // both shoulders.
        teacup.getPersistentData().method_10582("ixbenia_size_tier", "normal");
        pichu.setState(new ShoulderedState(this.player.method_5667(), true, pichu.getUuid()));
        PlayerExtensionsKt.party(this.player).onPlayerTick(this.player);
        assertTrue(this.player.method_7356().method_33133() && this.player.method_7308().method_33133());

        class_2487 stranger = new class_2487();
        stranger.method_10566("Pokemon", pokemon("pichu").saveToNBT(new class_2487()));
        // A shouldered pichu that is not in the party is dropped by the tick.
        this.player.method_7273(stranger);
        PlayerExtensionsKt.party(this.player).onPlayerTick(this.player);
        assertTrue(this.player.method_7356().method_33133());
    }

    @Test
    void aShoulderedStateHoldsByStateIdOrForAPartyTeacupByUuid() {
        Pokemon teacup = partyPokemon("charizard", "teacup");
        Pokemon pichu = partyPokemon("pichu", "normal");
        mount(teacup);
        mount(pichu);
        assertTrue(isStillShouldered(teacup) && isStillShouldered(pichu));
        // After a fresh state, the teacup still holds through its party UUID but the normal pichu
        // does not; a state naming another player fails even for the teacup.
        teacup.setState(new ShoulderedState(this.player.method_5667(), true, teacup.getUuid()));
        pichu.setState(new ShoulderedState(this.player.method_5667(), false, pichu.getUuid()));
        assertTrue(isStillShouldered(teacup));
        assertFalse(isStillShouldered(pichu));
        teacup.setState(new ShoulderedState(UUID.randomUUID(), true, teacup.getUuid()));
        assertFalse(isStillShouldered(teacup));
    }

    @Test
    void theShoulderRendererFallsBackToAPoseTheModelHas() {
        PokemonOnShoulderRenderer renderer = new PokemonOnShoulderRenderer();
        FloatingState state = new FloatingState();
        renderer.configureState(state, new PosableModel(new Pose("shoulder", Set.of(PoseType.SHOULDER_LEFT)), new Pose("stand", Set.of(PoseType.STAND))), true, null);
        assertEquals("shoulder", state.getCurrentPose());
        // System.out is captured to check the fallback log line and is always restored in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // With no shoulder pose, fly is chosen over walk; with only sleep, the pose is null.
            // Only the fly fallback is logged, as a single line.
            renderer.configureState(state, new PosableModel(new Pose("walk", Set.of(PoseType.WALK)), new Pose("fly", Set.of(PoseType.FLY))), false, null);
            assertEquals("fly", state.getCurrentPose());
            renderer.configureState(state, new PosableModel(new Pose("sleep", Set.of(PoseType.SLEEP))), false, null);
            assertNull(state.getCurrentPose());
        } finally {
            System.setOut(out);
        }
        assertEquals("[ixbenia_pokemon_sizes] Shoulder renderer used non-native pose fallback: FLY", printed.toString().strip());
    }
}
