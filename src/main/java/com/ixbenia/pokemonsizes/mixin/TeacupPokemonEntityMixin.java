/*
 * Lets teacup Pokémon mount a player's shoulder when Cobblemon's own check in method_6626 returns
 * false. mountTeacup checks ownership and picks a shoulder through chooseShoulder. It then sets a
 * ShoulderedState and builds a shoulder tag from the entity plus shoulder_* keys. It writes that
 * tag to the chosen side, records the sit time, optionally plays a sound and finally calls
 * method_31472 on the entity.
 */
package com.ixbenia.pokemonsizes.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.activestate.ShoulderedState;
import com.ixbenia.pokemonsizes.PokemonSizesMod;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.cobblemon.mod.common.entity.pokemon.PokemonEntity", remap = false)
public abstract class TeacupPokemonEntityMixin {
    /**
     * Only replaces a false result for teacups, with what mountTeacup returns. A true from the
     * original method is returned unchanged.
     */
    @Inject(method = "method_6626", at = @At("RETURN"), cancellable = true, remap = false, require = 1)
    private void ixbeniaPokemonSizes$allowTeacupShoulderMount(class_3222 player, CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }

        // Mixin code runs inside PokemonEntity at runtime, so casting through Object is how this
        // code reaches the target's members.
        PokemonEntity entity = (PokemonEntity) (Object) this;
        if (PokemonSizesMod.isTeacup(entity.getPokemon())) {
            cir.setReturnValue(mountTeacup(entity, player, entity.getPokemon(), true));
        }
    }

    /**
     * Returns false without changing anything when the player does not own the Pokémon or both
     * shoulders hold other Pokémon. Every later step assumes a shoulder was found.
     */
    private static boolean mountTeacup(PokemonEntity entity, class_3222 player, Pokemon pokemon, boolean playSound) {
        if (!pokemon.belongsTo(player)) {
            return false;
        }

        ShoulderChoice shoulderChoice = chooseShoulder(player, pokemon.getUuid());
        if (shoulderChoice == null) {
            return false;
        }

        // The state stores the player's UUID, the chosen side and the Pokémon's UUID, the same
        // values TeacupShoulderedStateMixin compares in its fallback.
        pokemon.setState(new ShoulderedState(player.method_5667(), shoulderChoice.useLeft(), pokemon.getUuid()));

        class_2487 shoulderTag = createTeacupShoulderTag(entity, pokemon);
        if (shoulderChoice.useLeft()) {
            player.method_7273(shoulderTag);
        } else {
            player.method_7345(shoulderTag);
        }
        ((PlayerShoulderAccessor) player).ixbeniaPokemonSizes$setTimeEntitySatOnShoulder(player.method_37908().method_8510());

        if (playSound) {
            player.method_37908().method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                class_3417.field_15197,
                class_3419.field_15248,
                0.7f,
                1.4f
            );
        }

        // This call on the entity comes last, after createTeacupShoulderTag has already written
        // the entity into the tag.
        entity.method_31472();
        return true;
    }

    /**
     * Order of preference: the side that already holds this Pokémon (left checked first), then an
     * empty left, then an empty right. For example, if the left holds another Pokémon and the
     * right is empty, the result is right. If both hold others, the result is null.
     */
    private static ShoulderChoice chooseShoulder(class_3222 player, UUID pokemonUuid) {
        class_2487 leftShoulder = player.method_7356();
        class_2487 rightShoulder = player.method_7308();

        if (isSameShoulderedPokemon(leftShoulder, pokemonUuid)) {
            return new ShoulderChoice(true);
        }

        if (isSameShoulderedPokemon(rightShoulder, pokemonUuid)) {
            return new ShoulderChoice(false);
        }

        if (leftShoulder.method_33133()) {
            return new ShoulderChoice(true);
        }

        if (rightShoulder.method_33133()) {
            return new ShoulderChoice(false);
        }

        return null;
    }

    /**
     * method_5647 fills the tag from the entity first. The nested Pokemon tag is then read, given
     * the Pokémon's UUID and stored again. The shoulder_* keys add species, form, aspects, scale
     * and the shown item.
     */
    private static class_2487 createTeacupShoulderTag(PokemonEntity entity, Pokemon pokemon) {
        UUID pokemonUuid = pokemon.getUuid();
        class_2487 tag = new class_2487();
        tag.method_10582("id", "cobblemon:pokemon");
        entity.method_5647(tag);

        class_2487 pokemonTag = tag.method_10562("Pokemon");
        pokemonTag.method_25927("UUID", pokemonUuid);
        tag.method_10566("Pokemon", pokemonTag);

        tag.method_25927("shoulder_uuid", pokemonUuid);
        tag.method_10582("shoulder_species", pokemon.getSpecies().getResourceIdentifier().toString());
        tag.method_10582("shoulder_form", pokemon.getForm().getName());
        tag.method_10566("shoulder_aspects", writeAspects(pokemon));
        tag.method_10548("shoulder_scale", pokemon.getScaleModifier());
        tag.method_10566("shoulder_item", writeShownItem(entity));
        return tag;
    }

    private static class_2499 writeAspects(Pokemon pokemon) {
        class_2499 aspects = new class_2499();
        for (String aspect : pokemon.getAspects()) {
            aspects.add(class_2519.method_23256(aspect));
        }
        return aspects;
    }

    /**
     * An empty shown item, or an encoding that is not a compound, is stored as an empty compound,
     * so shoulder_item is always a compound.
     */
    private static class_2487 writeShownItem(PokemonEntity entity) {
        class_1799 stack = entity.getShownItem();
        if (stack.method_7960()) {
            return new class_2487();
        }

        class_2520 encoded = stack.method_57358(entity.method_37908().method_30349());
        return encoded instanceof class_2487 compound ? compound : new class_2487();
    }

    /**
     * Matches on the top-level shoulder_uuid first, then on the UUID inside the nested Pokemon
     * tag, so tags without shoulder_uuid can still match. An empty tag never matches.
     */
    private static boolean isSameShoulderedPokemon(class_2487 shoulderTag, UUID pokemonUuid) {
        if (shoulderTag.method_33133()) {
            return false;
        }

        if (shoulderTag.method_25928("shoulder_uuid") && shoulderTag.method_25926("shoulder_uuid").equals(pokemonUuid)) {
            return true;
        }

        if (!shoulderTag.method_10573("Pokemon", 10)) {
            return false;
        }

        class_2487 pokemonTag = shoulderTag.method_10562("Pokemon");
        return pokemonTag.method_25928("UUID") && pokemonTag.method_25926("UUID").equals(pokemonUuid);
    }

    /**
     * Holds the side chosen by chooseShoulder; a null instead of a record means no shoulder is
     * available.
     */
    private record ShoulderChoice(boolean useLeft) {
    }
}
