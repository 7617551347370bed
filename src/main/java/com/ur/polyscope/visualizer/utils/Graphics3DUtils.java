/*
 * Builds a wireframe arrow from start to end as ten vertices forming five segments: the shaft and
 * four barbs running from the tip back to points around the shaft near its end.
 */
package com.ur.polyscope.visualizer.utils;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class Graphics3DUtils {

	public static LineArray getArrowFromPointToPoint(Vector3d start, Vector3d end, Vector3d axis1In, Vector3d axis2In,
			double arrowEndPointProjectionOnLine, double arrowEndPointDistanceToLine) {

		

		// The barbs meet the shaft at start plus the fraction arrowEndPointProjectionOnLine of the
		// shaft, e.g. start (0,0,0), end (1,0,0) and 0.8 give (0.8,0,0).
		Vector3d pointAlongLineCloseToEnd = new Vector3d();
		pointAlongLineCloseToEnd.sub(end, start);
		pointAlongLineCloseToEnd.scale(arrowEndPointProjectionOnLine);
		pointAlongLineCloseToEnd.add(start);

		// The side axis is normalized before scaling, so only its direction matters and
		// arrowEndPointDistanceToLine alone sets how far each barb end lies from the shaft.
		Vector3d axis1 = new Vector3d(axis1In);
		axis1.normalize();
		axis1.scale(arrowEndPointDistanceToLine);

		Vector3d axis2 = new Vector3d(axis2In);
		axis2.normalize();
		axis2.scale(arrowEndPointDistanceToLine);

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

		// LineArray pairs consecutive vertices, so the ten points give the shaft plus four barbs,
		// each starting at end.
		LineArray arrow = new LineArray(10, GeometryArray.COORDINATES);
		arrow.setCoordinates(0, pointArray);
		
		return arrow;

	}
	
	

}
