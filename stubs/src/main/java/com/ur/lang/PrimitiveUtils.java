// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.lang;

public final class PrimitiveUtils {

    private PrimitiveUtils() {
    }

    public static double between(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
