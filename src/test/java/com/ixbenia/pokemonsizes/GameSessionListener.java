package com.ixbenia.pokemonsizes;

import net.fabricmc.loader.impl.launch.Launcher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Boots the loader stand-in once, as the client side, and makes its class loader the context one,
 * so JUnit loads the test classes through it and they see the woven classes.
 */
public final class GameSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(Launcher.boot(true));
        } catch (Exception exception) {
            throw new IllegalStateException("Could not start the game", exception);
        }
    }
}
