// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.lang;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrOnlyWhitespace(String text) {
        return text == null || text.trim().isEmpty();
    }
}
