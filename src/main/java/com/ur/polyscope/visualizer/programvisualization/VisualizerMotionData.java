/*
 * Declares lookups from a position node to its next motions, previous motions and blends, and from
 * a motion-defining node to its motions, each returned as a set.
 */
package com.ur.polyscope.visualizer.programvisualization;

import com.ur.polyscope.program.nodes.MotionDefiningNode;

import java.util.Set;

public interface VisualizerMotionData {

	public abstract Set<? extends VisualizerMotion> getNextMotions(VisualizerPositionNode positionNode);

	public abstract Set<? extends VisualizerMotion> getPreviousMotions(VisualizerPositionNode positionNode);

	public abstract Set<? extends VisualizerBlend> getBlends(VisualizerPositionNode positionNode);

	public abstract Set<? extends VisualizerMotion> getMotions(MotionDefiningNode motionDefiningNode);
}
