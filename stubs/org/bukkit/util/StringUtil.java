package org.bukkit.util;

import java.util.Collection;

/** Stand-in for the Bukkit API's StringUtil (stubs/): only the members that the plug-in and the stand-in server call. */
public class StringUtil {
    /** Adds to the collection each original that starts with the token, ignoring case. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        // Null arguments go unchecked here; Bukkit rejects them with IllegalArgumentException.
        for (String string : originals) {
            if (string.regionMatches(true, 0, token, 0, token.length())) {
                collection.add(string);
            }
        }
        return collection;
    }
}
