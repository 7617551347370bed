/*
 * Declares a traversable program node queried for its position type, undefined state,
 * circle-defining and process-move flags, and two tool positions.
 */
package com.ur.polyscope.visualizer.programvisualization;

import com.ur.polyscope.program.nodes.ProgramNodeTraversal;
import com.ur.polyscope.program.nodes.move.PositionNodeType;

import javax.vecmath.Point3d;

public interface VisualizerPositionNode extends ProgramNodeTraversal {

	boolean isUndefined();

	boolean isCircleDefiningNode();

	PositionNodeType getPositionNodeType();

	Point3d getActualToolPosition();

	Point3d getToolPosition();

	boolean isProcessMoveNode();

}
