package com.ur.polyscope.visualizer.geomfeature;

import javax.swing.tree.DefaultTreeModel;

/**
 * Holds the primary setup tree (with all setup data in a feature tree)
 */
public interface ISetupTreeContainer {

    public DefaultTreeModel getSetupTreeModel();

    public ISetupFeatureContainerNode getFeatureContainerNode();
}
