package com.ur.polyscope.visualizer.utils;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Builds scene-graph nodes that show the X, Y and Z axes as red, green and blue arrows.
 */
public final class AxesVisualization {

	 
	
	/**
	 * Builds 10 vertices, that is 5 line segments: the shaft, then four head strokes from the end
	 * back to points at 80% of the shaft, offset 0.015 along each side axis in both directions.
	 */
	private static LineArray getArrowFromPointToPoint(Vector3d start, Vector3d end, Vector3d axis1In, Vector3d axis2In) {

		Vector3d axis1 = new Vector3d(axis1In);
		axis1.normalize();
		axis1.scale(0.015);

		Vector3d axis2 = new Vector3d(axis2In);
		axis2.normalize();
		axis2.scale(0.015);

		Vector3d pointAlongLineCloseToEnd = new Vector3d();
		pointAlongLineCloseToEnd.sub(end, start);
		pointAlongLineCloseToEnd.scale(0.8);
		pointAlongLineCloseToEnd.add(start);

		Point3d[] pointArray = new Point3d[10];
		pointArray[0] = new Point3d(start);
		pointArray[1] = new Point3d(end);
		Vector3d tempPoint = new Vector3d();
		tempPoint.add(pointAlongLineCloseToEnd, axis1);
		pointArray[2] = new Point3d(end);
		pointArray[3] = new Point3d(tempPoint);
		tempPoint = new Vector3d();
		tempPoint.scale(-1.0, axis1);
		tempPoint.add(pointAlongLineCloseToEnd);
		pointArray[4] = new Point3d(end);
		pointArray[5] = new Point3d(tempPoint);
		tempPoint = new Vector3d();
		tempPoint.add(pointAlongLineCloseToEnd, axis2);
		pointArray[6] = new Point3d(end);
		pointArray[7] = new Point3d(tempPoint);
		tempPoint = new Vector3d();
		tempPoint.scale(-1.0, axis2);
		tempPoint.add(pointAlongLineCloseToEnd);
		pointArray[8] = new Point3d(end);
		pointArray[9] = new Point3d(tempPoint);

		// LineArray pairs its vertices into segments, so the count must stay even and match the
		// array.
		LineArray arrow = new LineArray(10, GeometryArray.COORDINATES);
		arrow.setCoordinates(0, pointArray);
		return arrow;

	}

	/**
	 * Method that creates a new TransformGroup that visually represents a Brick
	 * coordinatesystem.
	 * 
	 * @param worldTcoordinatesystem
	 *            The transform to be used for the returned TransformGroup
	 * @param transparent
	 *            If true, the axes will be created with some transparency
	 * @param longArrows
	 *            Whether to create longer arrows or not
	 */
	public static TransformGroup getElementNode(Transform3D worldTcoordinatesystem, boolean transparent,
			boolean longArrows) {
		TransformGroup tg = getElementNode(transparent, longArrows);
		tg.setTransform(worldTcoordinatesystem);
		return tg;
	}

	/**
	 * {@link #getElementNode(Transform3D, boolean, boolean)} with no
	 * transparency to the axes
	 */
	public static TransformGroup getElementNode(Transform3D worldTcoordinatesystem) {
		return getElementNode(worldTcoordinatesystem, false, false);
	}

	/**
	 * {@link #getElementNode(Transform3D, boolean, boolean)} with no
	 * transparency to the axes and the identity {@link Transform3D}
	 * 
	 */
	public static TransformGroup getElementNode() {
		return getElementNode(false, false);
	}

	/**
	 * Method that creates a new node that visually represents a Brick
	 * coordinatesystem.
	 * 
	 * @param transparent
	 *            If true, the axes will be created with some transparency
	 * @param longArrows
	 *            Whether to create longer arrows or not
	 */
	public static TransformGroup getElementNode(boolean transparent, boolean longArrows) {

		// Short arrows are 0.1 long; long arrows are 10 long and drawn dash-dot.
		Vector3d origo = new Vector3d();
		Vector3d xAxis = new Vector3d(1, 0, 0);
		xAxis.scale(longArrows ? 10 : 0.1);
		Vector3d yAxis = new Vector3d(0, 1, 0);
		yAxis.scale(longArrows ? 10 : 0.1);
		Vector3d zAxis = new Vector3d(0, 0, 1);
		zAxis.scale(longArrows ? 10 : 0.1);

		Vector3d pointForEndOfXAxis = new Vector3d();
		pointForEndOfXAxis.add(origo, xAxis);

		Vector3d pointForEndOfYAxis = new Vector3d();
		pointForEndOfYAxis.add(origo, yAxis);

		Vector3d pointForEndOfZAxis = new Vector3d();
		pointForEndOfZAxis.add(origo, zAxis);

		TransformGroup tg = new TransformGroup();
		// Set so the transform can be changed after the group is attached.
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		// Each arrow's head is spread along the other two axes, which keeps it perpendicular to
		// its shaft.
		LineArray xLine = getArrowFromPointToPoint(origo, pointForEndOfXAxis, yAxis, zAxis);
		Appearance xAppearance = createAxisAppearance(Color.RED, longArrows);
		Shape3D xShape = new Shape3D(xLine, xAppearance);
		tg.addChild(xShape);
		LineArray yLine = getArrowFromPointToPoint(origo, pointForEndOfYAxis, xAxis, zAxis);
		Appearance yAppearance = createAxisAppearance(Color.GREEN, longArrows);
		Shape3D yShape = new Shape3D(yLine, yAppearance);
		tg.addChild(yShape);
		LineArray zLine = getArrowFromPointToPoint(origo, pointForEndOfZAxis, xAxis, yAxis);
		Appearance zAppearance = createAxisAppearance(Color.BLUE, longArrows);
		Shape3D zShape = new Shape3D(zLine, zAppearance);
		tg.addChild(zShape);

		// Transparency is applied after the shapes are built, which works because the Appearance
		// objects are shared by reference.
		setAppearanceTransparent(xAppearance, transparent);
		setAppearanceTransparent(zAppearance, transparent);
		setAppearanceTransparent(yAppearance, transparent);

		return tg;

	}

	private static void setAppearanceTransparent(Appearance appearance, boolean transparent) {
		if (transparent) {
			// A transparency of 0.75 makes the axes mostly see-through.
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.75f));
		}
	}

	private static Appearance createAxisAppearance(Color color, boolean longArrows) {
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(color), ColoringAttributes.FASTEST));
		appearance
				.setLineAttributes(new LineAttributes(2.0f * 1.5f, longArrows ? LineAttributes.PATTERN_DASH_DOT : LineAttributes.PATTERN_SOLID, false));
		return appearance;
	}

}
