// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.monitor.model;

import javax.vecmath.Vector3d;

public class Pose6d {

    private final Vector3d pos;
    private final Vector3d rot;

    public Pose6d(Vector3d pos, Vector3d rot) {
        this.pos = new Vector3d(pos);
        this.rot = new Vector3d(rot);
    }

    public Vector3d getPos() {
        return new Vector3d(pos);
    }

    public Vector3d getRot() {
        return new Vector3d(rot);
    }

    public double[] toArray() {
        return new double[] { pos.x, pos.y, pos.z, rot.x, rot.y, rot.z };
    }

    /**
     * The script pose literal, p[x, y, z, rx, ry, rz].
     */
    @Override
    public String toString() {
        return "p[" + pos.x + ", " + pos.y + ", " + pos.z + ", " + rot.x + ", " + rot.y + ", " + rot.z + "]";
    }
}
