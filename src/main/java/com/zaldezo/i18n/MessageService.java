/*
 * Builds chat text from translation keys, choosing Arabic or English templates for each recipient.
 * forPlayer and forSource work out a locale, and resolveForLocale picks a template and formats it.
 * The resulting string is wrapped with class_2561.method_43470. Both language tables are loaded
 * once when the class initializes and are then only read, with lookups falling back to English and
 * then to the raw key.
 */
package com.zaldezo.i18n;

import com.zaldezo.ZaldeZoMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public final class MessageService {
    private static final String EN_PATH = "/assets/zaldezo/lang/en_us.json";
    private static final String AR_PATH = "/assets/zaldezo/lang/ar_sa.json";

    /**
     * These load in the static initializer, so a missing or bad file leaves an empty or partly
     * filled map instead of failing class loading.
     */
    private static final Map<String, String> EN = loadLang(EN_PATH);
    private static final Map<String, String> AR = loadLang(AR_PATH);

    private MessageService() {
    }

    public static class_5250 forPlayer(class_3222 player, String key, Object... args) {
        String locale = detectPlayerLocale(player);
        String message = resolveForLocale(locale, key, args);
        return class_2561.method_43470(message);
    }

    /**
     * If method_44023 throws or returns null, the message is resolved in English rather than in a
     * per-player language.
     */
    public static class_5250 forSource(class_2168 source, String key, Object... args) {
        try {
            class_3222 player = source.method_44023();
            if (player != null) {
                return forPlayer(player, key, args);
            }
        } catch (Exception ignored) {
        }

        String message = resolveForLocale("en_us", key, args);
        return class_2561.method_43470(message);
    }

    private static String resolveForLocale(String locale, String key, Object... args) {
        Map<String, String> preferred;
        // Any locale starting with "ar" selects Arabic, such as "ar_sa" or "ar_eg"; everything
        // else, including null, uses English.
        if (locale != null && locale.toLowerCase(Locale.ROOT).startsWith("ar")) {
            preferred = AR;
        } else {
            preferred = EN;
        }

        // Lookup order is the preferred table, then English, then the key itself, so an unknown
        // key is shown as its own text.
        String template = preferred.get(key);
        if (template == null) {
            template = EN.get(key);
        }
        if (template == null) {
            template = key;
        }

        try {
            // Formatting only runs when arguments are given, so a template with a bare % is
            // returned unchanged without them. A format error also returns the raw template.
            if (args != null && args.length > 0) {
                return String.format(Locale.ROOT, template, args);
            }
            return template;
        } catch (Exception ignored) {
            return template;
        }
    }

    private static String detectPlayerLocale(class_3222 player) {
        if (player == null) {
            return "en_us";
        }

        try {
            // The language is read reflectively through getClientOptions and then language; if
            // either method is absent or fails, the catch falls through to "en_us". The value is
            // lowercased, so "AR_SA" becomes "ar_sa".
            Object clientOptions = player.getClass().getMethod("getClientOptions").invoke(player);
            if (clientOptions == null) {
                return "en_us";
            }
            Object value = clientOptions.getClass().getMethod("language").invoke(clientOptions);
            if (value instanceof String lang && !lang.isBlank()) {
                return lang.toLowerCase(Locale.ROOT);
            }
        } catch (Exception ignored) {
        }

        return "en_us";
    }

    private static Map<String, String> loadLang(String path) {
        Map<String, String> map = new HashMap<>();
        try (InputStream stream = MessageService.class.getResourceAsStream(path)) {
            // A missing resource gives an empty map and logs nothing.
            if (stream == null) {
                return map;
            }

            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String key : root.keySet()) {
                map.put(key, root.get(key).getAsString());
            }
        } catch (Exception e) {
            ZaldeZoMod.LOGGER.error("Failed to load language file {}", path, e);
        }
        return map;
    }
}
