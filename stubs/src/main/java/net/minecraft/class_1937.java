// Stand-in for Minecraft's World (class_1937): client or server side, a clock, and the sounds
// played in it (kept in order, as a client would hear them).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
    /** isClient */
    public final boolean field_9236;
    private final class_5455 registryManager = new class_5455();
    private final List<class_3414> playedSounds = new ArrayList<>();
    private long time;

    public class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    /** getTime */
    public long method_8510() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** playSound(except, x, y, z, sound, category, volume, pitch) */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        this.playedSounds.add(sound);
    }

    public List<class_3414> getPlayedSounds() {
        return this.playedSounds;
    }

    /** getRegistryManager */
    public class_5455 method_30349() {
        return this.registryManager;
    }
}
