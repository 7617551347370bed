/*
 * Checks the axes node built by AxesVisualization and an arrow built by Graphics3DUtils by reading
 * back their Java 3D geometry, colours, line patterns and transparency. The axes node keeps the
 * transform it is given and holds the x, y and z axes as its first three children, in red, green
 * and blue. The short form reaches 0.1 along each axis and is solid and opaque. The form built
 * with both flags set reaches 10 and is dash-dotted with a transparency of 0.75.
 */
package com.ur.polyscope.visualizer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class AxesVisualizationTest {

    /**
     * Vertex 1 of the axis line array is taken as the axis tip.
     */
    private static Point3d end(Shape3D axis) {
        Point3d end = new Point3d();
        ((LineArray) axis.getGeometry()).getCoordinate(1, end);
        return end;
    }

    /**
     * Compares within 1e-6 and puts the actual point in the failure message.
     */
    private static void assertNear(Point3d expected, Point3d actual) {
        assertTrue(actual.toString(), expected.epsilonEquals(actual, 1e-6));
    }

    private static Color3f colour(Shape3D axis) {
        Color3f colour = new Color3f();
        axis.getAppearance().getColoringAttributes().getColor(colour);
        return colour;
    }

    @Test
    public void axesAreRedGreenBlueArrowsShortOrLongDashedAndOptionallyTransparent() {
        Transform3D placed = new Transform3D();
        placed.setTranslation(new Vector3d(1.0, 2.0, 3.0));
        TransformGroup shortAxes = AxesVisualization.getElementNode(placed);
        Transform3D read = new Transform3D();
        shortAxes.getTransform(read);
        assertEquals(placed, read);
        Shape3D x = (Shape3D) shortAxes.getChild(0);
        assertEquals(new Color3f(Color.RED), colour(x));
        assertEquals(new Color3f(Color.GREEN), colour((Shape3D) shortAxes.getChild(1)));
        assertEquals(new Color3f(Color.BLUE), colour((Shape3D) shortAxes.getChild(2)));
        assertNear(new Point3d(0.1, 0.0, 0.0), end(x));
        assertEquals(LineAttributes.PATTERN_SOLID, x.getAppearance().getLineAttributes().getLinePattern());
        assertNull(x.getAppearance().getTransparencyAttributes());

        TransformGroup longAxes = AxesVisualization.getElementNode(new Transform3D(), true, true);
        Shape3D z = (Shape3D) longAxes.getChild(2);
        assertNear(new Point3d(0.0, 0.0, 10.0), end(z));
        assertEquals(LineAttributes.PATTERN_DASH_DOT, z.getAppearance().getLineAttributes().getLinePattern());
        assertEquals(0.75f, z.getAppearance().getTransparencyAttributes().getTransparency(), 0.0f);
    }

    @Test
    public void anArrowHeadStrokeEndsAtTheGivenFractionAndDistanceFromTheShaft() {
        // The shaft runs from the origin to (0, 0, 2), and the head sits at fraction 0.5, which is
        // z = 1. Vertex 3 lies 0.2 from the shaft along the first side direction, with (3, 0, 0)
        // scaled down to unit length. Vertex 9 lies 0.2 on the negative side of the second
        // direction. The ten vertices form five line segments.
        LineArray arrow = Graphics3DUtils.getArrowFromPointToPoint(new Vector3d(), new Vector3d(0.0, 0.0, 2.0),
                new Vector3d(3.0, 0.0, 0.0), new Vector3d(0.0, 1.0, 0.0), 0.5, 0.2);
        assertEquals(10, arrow.getVertexCount());
        Point3d point = new Point3d();
        arrow.getCoordinate(3, point);
        assertNear(new Point3d(0.2, 0.0, 1.0), point);
        arrow.getCoordinate(9, point);
        assertNear(new Point3d(0.0, -0.2, 1.0), point);
    }
}
