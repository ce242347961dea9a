/*
 * Ranks claim roles by weight from VISITOR at 0 to OWNER at 4. atLeast compares weights, so
 * MANAGER.atLeast(BUILDER) is true.
 */
package com.zaldezo.model;

import java.util.Locale;

public enum ClaimRole {
    VISITOR(0),
    CONTAINER(1),
    BUILDER(2),
    MANAGER(3),
    OWNER(4);

    private final int weight;

    ClaimRole(int weight) {
        this.weight = weight;
    }

    public int weight() {
        return weight;
    }

    public boolean atLeast(ClaimRole other) {
        return this.weight >= other.weight;
    }

    /**
     * Matches the enum name case-insensitively after trimming, so " builder" gives BUILDER;
     * unknown or blank input gives null.
     */
    public static ClaimRole parse(String input) {
        if (input == null || input.isBlank()) {
            return null;
        }
        try {
            return ClaimRole.valueOf(input.trim().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return null;
        }
    }
}
