/*
 * Declares a motion between from and to position nodes, with path points and checks.
 */
package com.ur.polyscope.visualizer.programvisualization;

import javax.vecmath.Point3d;

public interface VisualizerMotion {

	VisualizerPositionNode getToPositionNode();

	VisualizerPositionNode getFromPositionNode();

	boolean isUndefined();

	Point3d[] p3d();

	boolean kinematicCheck();

}
