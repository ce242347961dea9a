/*
 * Checks translated messages. A player joined with ar_sa reads Arabic and one with en_us reads
 * English, with the values filled in. Every message key in the main sources must stand in both
 * language files with one %s for each argument a call passes. Keys are found by a regex scan of
 * src/main/java, and their arguments are counted by a small character scanner. The test therefore
 * relies on the working directory being the project root and on calls passing a key directly
 * followed by its arguments.
 */
package com.zaldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguageTest {
    @TempDir
    Path dir;

    @Test
    void playersReadTheirClientLanguageWithTheValuesFilledIn() throws Exception {
        // The Arabic name بيت is refused by the name rule, and the refusal comes back in Arabic.
        String out = new TestServer(dir).run("join layla ar_sa", "join alice en_us", "layla: /claim points", "alice: /claim points",
                "layla: /claim info", "tp layla 2000 64 2000", "layla: /claim create بيت 10 10");
        assertTrue(out.contains("[layla] الرصيد: 120 نقطة"), out);
        assertTrue(out.contains("[alice] Balance: 120 points"), out);
        assertTrue(out.contains("[layla] أنت لست داخل مطالبة."), out);
        assertTrue(out.contains("[layla] اسم المطالبة من 3 إلى 24 حرفًا أو رقمًا أو _ أو -."), out);
        // No raw key and no unfilled %s may reach a player.
        assertFalse(out.contains("zaldezo.") || out.contains("%s"), out);
    }

    @Test
    void everyKeyTheCodeUsesStandsInBothFilesWithAPlaceholderForEachArgument() throws Exception {
        JsonObject en = lang("en_us");
        JsonObject ar = lang("ar_sa");
        Map<String, Integer> used = keysWithArguments();
        // The count pins the number of distinct keys, so adding or dropping a key in the code
        // means changing 140.
        assertEquals(140, used.size());
        for (Map.Entry<String, Integer> key : used.entrySet()) {
            for (JsonObject file : new JsonObject[]{en, ar}) {
                assertTrue(file.has(key.getKey()), key.getKey());
                // Keys recorded as -1 skip the count check but must still exist in both files.
                if (key.getValue() >= 0) {
                    assertEquals(key.getValue(), placeholders(file.get(key.getKey()).getAsString()), key.getKey());
                }
            }
        }
        // Both files must hold the same key set, including keys the scan did not find.
        assertEquals(en.keySet(), ar.keySet());
    }

    private static JsonObject lang(String name) throws Exception {
        try (var in = LanguageTest.class.getResourceAsStream("/assets/zaldezo/lang/" + name + ".json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static int placeholders(String template) {
        // A limit of -1 keeps trailing empty strings, so a final %s still counts: "a %s b %s"
        // splits into 3 parts, which gives 2.
        return template.split("%s", -1).length - 1;
    }

    /**
     * Each message key in src/main/java, with the most arguments a call passes after it; -1 where the key is only
     * chosen into a variable (by a switch or ?:) and the call that takes it stands elsewhere.
     */
    private static Map<String, Integer> keysWithArguments() throws Exception {
        Map<String, Integer> keys = new HashMap<>();
        // Matches quoted literals that begin with zaldezo.; the config file name zaldezo.json
        // matches too and is skipped below.
        Pattern key = Pattern.compile("\"(zaldezo\\.[a-z0-9_.]+)\"");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String code = Files.readString(file);
                Matcher m = key.matcher(code);
                while (m.find()) {
                    if (!m.group(1).equals("zaldezo.json")) {
                        // A key that directly follows a comma is taken as an argument of a call,
                        // and the arguments after it are counted. Any other key is recorded as -1.
                        boolean inCall = code.substring(0, m.start()).stripTrailing().endsWith(",");
                        // Merging with max keeps the largest count seen for a key across all
                        // files, so any counted use wins over -1.
                        keys.merge(m.group(1), inCall ? argumentsAfter(code, m.end()) : -1, Math::max);
                    }
                }
            }
        }
        return keys;
    }

    private static int argumentsAfter(String code, int from) {
        // depth keeps commas inside nested calls, arrays or lambdas from being counted. questions
        // counts pending ? marks so that their : does not end the scan.
        int depth = 0;
        int arguments = 0;
        int questions = 0;
        for (int i = from; ; i++) {
            char c = code.charAt(i);
            if (c == '(' || c == '{' || c == '[') {
                depth++;
            } else if (c == ')' || c == '}' || c == ']' || c == ';' && depth == 0) {
                if (depth-- == 0) {
                    return arguments;
                }
            } else if (depth == 0 && c == ',') {
                arguments++;
            } else if (depth == 0 && c == '?') {
                questions++;
            } else if (depth == 0 && c == ':' && code.charAt(i + 1) != ':' && code.charAt(i - 1) != ':' && questions-- == 0) {
                return arguments;
            }
        }
    }
}
