/*
 * Declares an Undefineable source of the set of 3D vectors to be visualized.
 */
package com.ur.polyscope.visualizer.programvisualization;

import com.ur.polyscope.program.nodes.Undefineable;

import java.util.Set;

import javax.vecmath.Vector3d;

public interface VisualizedProgramNodePositions extends Undefineable {

	Set<Vector3d> getPositionsToVisualize();

}
