// Stand-in for Fabric Loader's launcher: reads every fabric.mod.json on the class path, hands
// their mixin configs to the real Mixin library, loads the game's and the mods' classes through a
// class loader that runs Mixin's transformer, and starts each "main" entrypoint.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    private static ClassLoader gameLoader;

    private Launcher() {
    }

    /**
     * Starts the dedicated server: the mods on the server side, then Minecraft's console.
     */
    public static void main(String[] args) throws Exception {
        ClassLoader loader = boot(false);
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName("net.minecraft.server.Main", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /**
     * Boots once per JVM (Mixin allows one transformer) and returns the game's class loader.
     */
    public static synchronized ClassLoader boot(boolean client) throws Exception {
        if (gameLoader != null) {
            return gameLoader;
        }
        ClassLoader parent = Launcher.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }

        MixinBootstrap.init();
        for (JsonObject mod : mods) {
            for (String config : strings(mod.get("mixins"))) {
                Mixins.addConfiguration(config);
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = MixinStandInService.createTransformer();
        GameClassLoader loader = new GameClassLoader(parent, transformer);
        MixinStandInService.loader = loader;
        gameLoader = loader;

        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                for (String entrypoint : strings(entrypoints == null ? null : entrypoints.get("main"))) {
                    Object initializer = Class.forName(entrypoint, true, loader).getConstructor().newInstance();
                    initializer.getClass().getMethod("onInitialize").invoke(initializer);
                }
            }
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
        return loader;
    }

    private static List<String> strings(JsonElement element) {
        List<String> values = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            element.getAsJsonArray().forEach(value -> values.add(value.getAsString()));
        }
        return values;
    }

    /**
     * Child-first: every class outside the host's own packages is read through the parent's
     * resources, run through Mixin's transformer and defined here.
     */
    static final class GameClassLoader extends ClassLoader {
        private static final String[] PARENT_FIRST = {
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
            "net.fabricmc.loader.impl.", "org.junit.", "org.opentest4j.", "org.apiguardian."
        };

        static {
            registerAsParallelCapable();
        }

        private final IMixinTransformer transformer;

        GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
            super("game", parent);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes = parentFirst(name) ? null : MixinStandInService.readClass(getParent(), name);
                    if (bytes == null) {
                        loaded = getParent().loadClass(name);
                    } else {
                        bytes = this.transformer.transformClassBytes(name, name, bytes);
                        loaded = defineClass(name, bytes, 0, bytes.length);
                    }
                }
                if (resolve) {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }

        private static boolean parentFirst(String name) {
            for (String prefix : PARENT_FIRST) {
                if (name.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
