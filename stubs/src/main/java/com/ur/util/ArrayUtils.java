// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.util;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
