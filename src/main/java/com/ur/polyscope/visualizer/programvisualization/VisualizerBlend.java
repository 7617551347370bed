/*
 * Declares a blend exposing its from and to motions and its path points.
 */
package com.ur.polyscope.visualizer.programvisualization;

import javax.vecmath.Point3d;

public interface VisualizerBlend {

	VisualizerMotion toMotion();

	VisualizerMotion fromMotion();

	Point3d[] getPathData();
}
