// Seed data of the stand-ins (ad mediation material, game-center server state): stubs/stub_seed.json.
package com.daltedex.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Seed {
    private static JsonObject cached;

    /**
     * Reads the seed: the file named by system property "stub.seed", else the class-path resource
     * "/stub_seed.json", else the file "stubs/stub_seed.json" under the working directory.
     */
    public static synchronized JsonObject load() {
        return seed().deepCopy();
    }

    /** A copy of the seed's object under key, or null; only that object is copied. */
    public static synchronized JsonObject object(String key) {
        JsonObject s = seed();
        return s.has(key) && s.get(key).isJsonObject() ? s.getAsJsonObject(key).deepCopy() : null;
    }

    private static JsonObject seed() {
        if (cached == null) cached = read();
        return cached;
    }

    private static JsonObject read() {
        try {
            String path = System.getProperty("stub.seed");
            if (path == null) {
                InputStream in = Seed.class.getResourceAsStream("/stub_seed.json");
                if (in != null) {
                    try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        return JsonParser.parseReader(r).getAsJsonObject();
                    }
                }
                path = "stubs/stub_seed.json";
            }
            File f = new File(path);
            if (!f.exists()) return new JsonObject();
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("bad stub seed", e);
        }
    }
}
