// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.monitor.model;

import java.util.Arrays;

public class JointPositionVector {

    private final double[] angles;

    public JointPositionVector(double... angles) {
        this.angles = angles.clone();
    }

    public boolean isUndefined() {
        return angles.length == 0;
    }

    @Override
    public String toString() {
        return Arrays.toString(angles);
    }
}
