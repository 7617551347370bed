// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.lang;

public final class EqualsUtil {

    private EqualsUtil() {
    }

    public static boolean equals(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
