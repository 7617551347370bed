/*
 * Checks the conversion between Pose6d and Java 3D Transform3D, and the pose arithmetic built on
 * it. Poses are converted to transforms and back, placed into a frame and taken out of it, given a
 * different offset, and compared with an aggregated distance. Rotation vectors are checked near
 * zero and near a half turn, and a singular frame is inverted as if it were the identity.
 */
package com.ur.polyscope.visualizer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class Pose6dTransformUtilsTest {

    private static Pose6d pose(double x, double y, double z, double rx, double ry, double rz) {
        return new Pose6d(new Vector3d(x, y, z), new Vector3d(rx, ry, rz));
    }

    private static Pose6d roundTrip(Pose6d pose) {
        // Converts a pose to a transform and straight back, which checks that the conversion loses
        // nothing beyond rounding.
        return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(Pose6dTransformUtils.getTransform3D(pose));
    }

    @Test
    public void aPoseSurvivesTheWayThroughATransformAndBack() {
        Pose6d pose = pose(0.1, -0.2, 0.3, 0.4, -0.5, 0.6);
        assertArrayEquals(pose.toArray(), roundTrip(pose).toArray(), 1e-12);

        // The frame is moved 1 along x and turned a quarter turn about z. The local point (0.1, 0,
        // 0) therefore lands at (1.0, 0.1, 0) and takes on the frame's rotation, and
        // getInverseTransformed brings it back to the local point.
        Transform3D frame = Pose6dTransformUtils.getTransform3D(pose(1.0, 0.0, 0.0, 0.0, 0.0, Math.PI / 2));
        Pose6d transformed = Pose6dTransformUtils.getTransformed(pose(0.1, 0.0, 0.0, 0.0, 0.0, 0.0), frame);
        assertArrayEquals(new double[] { 1.0, 0.1, 0.0, 0.0, 0.0, Math.PI / 2 }, transformed.toArray(), 1e-12);
        assertArrayEquals(pose(0.1, 0.0, 0.0, 0.0, 0.0, 0.0).toArray(),
                Pose6dTransformUtils.getInverseTransformed(transformed, frame).toArray(), 1e-12);
    }

    @Test
    public void rotationVectorsNearZeroAndNearPiAreRecovered() {
        // The identity gives a zero rotation vector, and a turn of 1e-7 about x comes back within
        // 1e-18, so very small angles are not rounded down to zero.
        assertEquals(new Vector3d(), Pose6dTransformUtils.getRot(new Transform3D()));
        Matrix3d tiny = new Matrix3d();
        tiny.rotX(1e-7);
        assertTrue(new Vector3d(1e-7, 0.0, 0.0).epsilonEquals(Pose6dTransformUtils.getRotationVector(tiny), 1e-18));

        Matrix3d halfTurn = new Matrix3d();
        // A half turn about the unit axis (0.6, 0.8, 0) gives π times that axis. A turn of π -
        // 1e-7 about z also survives a round trip to within 1e-8.
        halfTurn.set(new AxisAngle4d(0.6, 0.8, 0.0, Math.PI));
        assertTrue(new Vector3d(0.6 * Math.PI, 0.8 * Math.PI, 0.0).epsilonEquals(Pose6dTransformUtils.getRotationVector(halfTurn), 1e-7));
        double almost = Math.PI - 1e-7;
        assertArrayEquals(new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, almost },
                roundTrip(pose(0.0, 0.0, 0.0, 0.0, 0.0, almost)).toArray(), 1e-8);
    }

    @Test
    public void aSingularTransformFallsBackToIdentity() {
        Pose6d pose = pose(0.1, 0.2, 0.3, 0.0, 0.0, 0.0);
        // An all-zero matrix cannot be inverted, and the pose comes back unchanged, as it would
        // through the identity.
        Pose6d result = Pose6dTransformUtils.getInverseTransformed(pose, new Transform3D(new double[16]));
        assertArrayEquals(pose.toArray(), result.toArray(), 1e-12);
    }

    @Test
    public void theOffsetIsSwappedAndTheAggregatedDistanceAddsATenthOfTheTurn() {
        Pose6d frame = pose(0.5, 0.0, 0.2, 0.0, 0.0, 1.0);
        Pose6d oldOffset = pose(0.0, 0.0, 0.1, 0.0, 0.0, 0.0);
        Pose6d newOffset = pose(0.0, 0.1, 0.0, 0.3, 0.0, 0.0);
        // Both poses place their offsets in the same frame, so replacing oldOffset with newOffset
        // in withOld must give withNew.
        Pose6d withOld = Pose6dTransformUtils.getTransformed(oldOffset, Pose6dTransformUtils.getTransform3D(frame));
        Pose6d withNew = Pose6dTransformUtils.getTransformed(newOffset, Pose6dTransformUtils.getTransform3D(frame));
        assertArrayEquals(withNew.toArray(), Pose6dTransformUtils.getPoseWithModifiedOffset(withOld, oldOffset, newOffset).toArray(), 1e-12);

        // The distance is the 0.2 translation plus a tenth of the quarter turn, 0.2 + 0.1 · π/2 ≈
        // 0.357. A pose compared with itself gives zero.
        double distance = Pose6dTransformUtils.aggregatedDistanceTo(pose(0.0, 0.0, 0.0, 0.0, 0.0, 0.0), pose(0.2, 0.0, 0.0, 0.0, 0.0, Math.PI / 2));
        assertEquals(0.2 + 0.1 * Math.PI / 2, distance, 1e-12);
        assertTrue(Pose6dTransformUtils.aggregatedDistanceTo(frame, frame) < 1e-12);
    }
}
