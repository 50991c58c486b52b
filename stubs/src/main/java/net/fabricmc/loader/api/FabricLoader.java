// Stand-in for Fabric Loader's FabricLoader: the config directory is <game dir>/config, the game
// dir given by the fabric.gameDir system property (default: the working directory).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize().resolve("config");
    }
}
