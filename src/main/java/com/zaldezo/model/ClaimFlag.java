/*
 * Lists claim settings, each with a storage key and a default that applies to new claims and to
 * unreadable stored values. PVP, explosions and fire spread start off; redstone and entry start
 * on.
 */
package com.zaldezo.model;

import java.util.Locale;

public enum ClaimFlag {
    PVP("pvp", false),
    EXPLOSIONS("explosions", false),
    FIRE_SPREAD("fire_spread", false),
    REDSTONE("redstone", true),
    ENTRY("entry", true);

    private final String key;
    private final boolean defaultValue;

    ClaimFlag(String key, boolean defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String key() {
        return key;
    }

    public boolean defaultValue() {
        return defaultValue;
    }

    /**
     * Matches the key, not the enum name, after trimming and lowercasing: " Fire_Spread " gives
     * FIRE_SPREAD, and unknown or blank input gives null.
     */
    public static ClaimFlag parse(String input) {
        if (input == null || input.isBlank()) {
            return null;
        }

        String normalized = input.trim().toLowerCase(Locale.ROOT);
        for (ClaimFlag flag : values()) {
            if (flag.key.equals(normalized)) {
                return flag;
            }
        }

        return null;
    }
}
