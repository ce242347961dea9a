// Stand-in for Brigadier's Suggestions (stubs/: the host ZaldeZo is run and tested in, never shipped with the mod).
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Plain strings without a text range, unlike Brigadier's Suggestion objects.
 */
public record Suggestions(List<String> list) {
}
