// Stand-in for the game's Component: translatable text, read from the loaded mods' en_us language files.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Component {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static Map<String, String> language;

    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** The translated text with %s filled by the arguments; a key with no translation reads as itself. */
    public String getString() {
        Object[] strings = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        // Formats with String.format, unlike the game's own parser, which takes only %s and %n$s;
        // a translation with another specifier such as %d throws here.
        return String.format(language().getOrDefault(key, key), strings);
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Loads assets/MODID/lang/en_us.json of every mod whose META-INF/mods.toml is on the class path. */
    private static synchronized Map<String, String> language() {
        // Loads once and is never reloaded, unlike the game, which reloads languages with
        // resources.
        if (language == null) {
            Map<String, String> loaded = new HashMap<>();
            ClassLoader loader = Component.class.getClassLoader();
            try {
                for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                    String toml;
                    try (InputStream in = modsToml.openStream()) {
                        toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    for (Matcher m = MOD_ID.matcher(toml); m.find(); ) {
                        InputStream lang = loader.getResourceAsStream("assets/" + m.group(1) + "/lang/en_us.json");
                        if (lang != null) {
                            try (InputStreamReader reader = new InputStreamReader(lang, StandardCharsets.UTF_8)) {
                                loaded.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            language = loaded;
        }
        return language;
    }
}
