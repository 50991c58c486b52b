package com.ixbenia.pokemonsizes;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_7157;

/**
 * What the tests share: the server's command registration, a command source that keeps what it is
 * sent, and the config file.
 */
final class TestGame {
    static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("ixbenia-pokemon-sizes.json");

    private TestGame() {
    }

    static CommandDispatcher<class_2168> dispatcher() {
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {
        }, class_2170.class_5364.field_25421);
        return dispatcher;
    }

    static class_2168 source(class_3218 world, int level, List<class_2561> output) {
        return new class_2168(world, new class_243(10D, 64D, -5D), class_241.field_1340, level, output::add);
    }

    static List<String> run(String command) throws Exception {
        List<class_2561> output = new ArrayList<>();
        dispatcher().execute(command, source(new class_3218(), 4, output));
        return output.stream().map(class_2561::getString).toList();
    }

    /** Writes the config file as given, or back to the defaults when null, and reloads it. */
    static List<String> writeConfig(String json) throws Exception {
        Files.deleteIfExists(CONFIG);
        if (json != null) {
            Files.writeString(CONFIG, json);
        }
        return run("pokemonsizes reload");
    }

    /** Writes the default config with one text replaced, and reloads it. */
    static void editConfig(String from, String to) throws Exception {
        writeConfig(null);
        writeConfig(Files.readString(CONFIG).replace(from, to));
    }
}
