// Stand-in for Cobblemon's Marks registry: a mark <namespace>:<path> is read, once, from the
// datapack file data/<namespace>/marks/<path>.json on the class path; without one there is none.
package com.cobblemon.mod.common.api.mark;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

public final class Marks {
    private static final Map<class_2960, Mark> MARKS = new ConcurrentHashMap<>();

    private Marks() {
    }

    public static Mark getByIdentifier(class_2960 identifier) {
        // Marks are read from class-path files on first lookup here, unlike Cobblemon, whose Marks
        // registry is loaded from datapacks.
        return MARKS.computeIfAbsent(identifier, Marks::load);
    }

    private static Mark load(class_2960 identifier) {
        String path = "data/" + identifier.method_12836() + "/marks/" + identifier.method_12832() + ".json";
        try (InputStream in = Marks.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the name, description and texture are kept; Cobblemon's marks carry more, such
            // as the title they grant.
            return new Mark(json.get("name").getAsString(), json.get("description").getAsString(), json.get("texture").getAsString());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
