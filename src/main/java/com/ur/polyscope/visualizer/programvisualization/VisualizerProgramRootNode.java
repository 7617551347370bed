package com.ur.polyscope.visualizer.programvisualization;

import com.ur.polyscope.program.nodes.ProgramNodeTraversal;

/**
 * Program root that also exposes the node currently being traversed.
 */
public interface VisualizerProgramRootNode extends ProgramNodeTraversal {

	/**
	 * Returns the node which can be currently traversed with child datas.
	 */
	ProgramNodeTraversal getCurrentNode();

}
