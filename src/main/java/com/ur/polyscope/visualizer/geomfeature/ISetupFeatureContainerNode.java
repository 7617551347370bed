/*
 * Tree node holding the setup's features. It offers lookups by name and gives the full set of
 * features, the joggable ones and all spatial features. It also exposes the tree model it belongs
 * to and the tool, base and camera view features.
 */
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.polyscope.geomfeature.SpatialFeature;

import java.util.Collection;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public interface ISetupFeatureContainerNode extends TreeNode {

    public ViewableGeomFeature getToolViewFeature();

    public <T extends GeomFeature> T getFeatureByName(String nameInJob);

    public TreeNode getRoot();

    public void setTreeModel(DefaultTreeModel tree);

    public GeomFeature[] getJoggableGeomNodes();

    public Collection<GeomFeature> getAllGeomNodes();

    public Collection<SpatialFeature> getAllSpatialFeatures();

    public ViewableGeomFeature getCameraView();

    public DefaultTreeModel getTreeModel();

    public ViewableGeomFeature getBaseViewFeature();
}
