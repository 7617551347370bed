// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.polyscope.valueobjects.value;

public final class ToolPosition {

    public final double x;
    public final double y;
    public final double z;
    public final double rx;
    public final double ry;
    public final double rz;

    public ToolPosition(double x, double y, double z, double rx, double ry, double rz) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.rx = rx;
        this.ry = ry;
        this.rz = rz;
    }
}
