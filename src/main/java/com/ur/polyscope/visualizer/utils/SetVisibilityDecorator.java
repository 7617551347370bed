package com.ur.polyscope.visualizer.utils;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Node;

/**
 * Hides its children by detaching an inner group from an outer group that stays in the scene.
 */
public final class SetVisibilityDecorator {

	private final BranchGroup externalBranchGroup = new BranchGroup();
	private final BranchGroup internalBranchGroup;

	/**
	 * Creates a node that can have a small subtree "hidden" (removed from scene
	 * graph) using the function {@link #setVisible(boolean)}. This is useful if
	 * some node does some heavy per-frame computation this can be avoided when
	 * it is not visible
	 */
	public SetVisibilityDecorator(Node... children) {
		// Set so children can be changed and added, and the group detached, while the outer group
		// is live.
		externalBranchGroup.setCapability(Group.ALLOW_CHILDREN_WRITE);
		externalBranchGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		externalBranchGroup.setCapability(BranchGroup.ALLOW_DETACH);

		internalBranchGroup = new BranchGroup();
		// This must be set before attaching, otherwise detach() on the inner group fails.
		internalBranchGroup.setCapability(BranchGroup.ALLOW_DETACH);

		// Children start detached, so a new decorator is invisible until setVisible(true) is
		// called.
		for (Node each : children) {
			internalBranchGroup.addChild(each);
		}

	}

	public Node getJ3DNode() {
		return externalBranchGroup;
	}

	public void setVisible(boolean visible) {
		// The inner group is the only child the outer group ever holds, so having any child means
		// visible.
		boolean currentlyVisible = externalBranchGroup.getAllChildren().hasMoreElements();
		if (currentlyVisible && !visible) {
			internalBranchGroup.detach();
		} else if (!currentlyVisible && visible) {
			externalBranchGroup.addChild(internalBranchGroup);
		}
	}

	public void detach() {
		externalBranchGroup.detach();
	}
}
