/*
 * Tests GeomBranchNode through Midpoint, a branch that wants two point children and places itself
 * halfway between them. Children past the desired count are not added. When a child publishes a
 * new transform, the branch recomputes its own. The branch counts as undefined when it has the
 * wrong number of children, when its points are too close, or when a child is undefined.
 */
package com.ur.polyscope.visualizer.geomfeature;

import static com.ur.polyscope.visualizer.geomfeature.GeomFeatureTest.feature;
import static com.ur.polyscope.visualizer.geomfeature.GeomFeatureTest.transform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import org.junit.Test;

import host.StandInCameraView;

public class GeomBranchNodeTest {

    /**
     * A feature placed midway between its two points.
     */
    private static class Midpoint extends GeomBranchNode {

        private Vector3d point(int index) {
            return ((GeomFeature) getChildAt(index)).getTransformPosition();
        }

        @Override
        protected int getDesiredChildCount() {
            return 2;
        }

        @Override
        public boolean arePointsTooClose() {
            // This is the vector from point 0 to point 1. A length under 0.001 counts as too
            // close, so children both at x 0 make the branch undefined.
            Vector3d distance = point(1);
            distance.sub(point(0));
            return distance.length() < 0.001;
        }

        @Override
        protected void recalculateTransformSubClass() {
            // With fewer than two children no transform is set, and the branch keeps whatever it
            // had.
            if (getChildCount() == 2) {
                Vector3d middle = point(0);
                // interpolate with 0.5 gives the midpoint. Children at x 0 and 2 put the branch at
                // x 1, and after the second moves to x 4 the branch is at x 2.
                middle.interpolate(point(1), 0.5);
                Transform3D transform = new Transform3D();
                transform.setTranslation(middle);
                setNewTransform(transform);
            }
        }

        @Override
        public void moveView(double x, double y, double z) {
        }

        @Override
        public double[] getView() {
            return new double[6];
        }

        @Override
        public void resetView() {
        }

        @Override
        public void recalculateViewTransform() {
        }
    }

    @Test
    public void takesUpToTheDesiredChildrenAndRecalculatesWhenOneChanges() {
        Midpoint branch = new Midpoint();
        StandInCameraView second = feature("P2", 2.0);
        branch.add(feature("P1", 0.0));
        branch.add(second);
        branch.add(feature("P3", 5.0));
        assertEquals(2, branch.getChildCount());
        assertEquals(new Vector3d(1.0, 0.0, 0.0), branch.getTransformPosition());
        assertFalse(branch.isUndefined());

        // Setting the transform alone is not expected to move the branch; the publish that follows
        // is what triggers the recalculation.
        second.setNewTransform(transform(0.0, 4.0, 0.0, 0.0));
        second.publishTransformChanges();
        assertEquals(new Vector3d(2.0, 0.0, 0.0), branch.getTransformPosition());
    }

    @Test
    public void isUndefinedWithTheWrongCountPointsTooCloseOrAnUndefinedChild() {
        Midpoint oneChild = new Midpoint();
        oneChild.add(feature("P1", 0.0));
        assertTrue(oneChild.isUndefined());

        Midpoint tooClose = new Midpoint();
        tooClose.add(feature("P1", 0.0));
        tooClose.add(feature("P2", 0.0));
        assertTrue(tooClose.isUndefined());

        StandInCameraView undefined = new StandInCameraView() {
            @Override
            public boolean isUndefined() {
                return true;
            }
        };
        // This child sits at x 3, well apart from P1, so only its own isUndefined can make the
        // branch undefined.
        undefined.setNewTransform(transform(0.0, 3.0, 0.0, 0.0));
        Midpoint withUndefinedChild = new Midpoint();
        withUndefinedChild.add(feature("P1", 0.0));
        withUndefinedChild.add(undefined);
        assertTrue(withUndefinedChild.isUndefined());
    }
}
