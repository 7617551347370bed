// Stands in for the host application's installation feature tree: a tree node holding the
// features, here the camera view, with its tree model.
package host;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.polyscope.visualizer.geomfeature.ISetupFeatureContainerNode;
import com.ur.polyscope.visualizer.geomfeature.ISetupTreeContainer;
import com.ur.polyscope.visualizer.geomfeature.JoggableGeomFeature;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class StandInFeatureTree extends DefaultMutableTreeNode implements ISetupFeatureContainerNode, ISetupTreeContainer {

    private final ViewableGeomFeature cameraView;
    private DefaultTreeModel treeModel;

    public StandInFeatureTree(ViewableGeomFeature cameraView) {
        this.cameraView = cameraView;
        add(cameraView);
        treeModel = new DefaultTreeModel(this);
    }

    @Override
    public ViewableGeomFeature getToolViewFeature() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends GeomFeature> T getFeatureByName(String nameInJob) {
        for (GeomFeature each : getAllGeomNodes()) {
            if (nameInJob.equals(each.getName())) {
                return (T) each;
            }
        }
        return null;
    }

    @Override
    public void setTreeModel(DefaultTreeModel tree) {
        this.treeModel = tree;
    }

    @Override
    public GeomFeature[] getJoggableGeomNodes() {
        List<GeomFeature> joggable = new ArrayList<GeomFeature>();
        for (GeomFeature each : getAllGeomNodes()) {
            if (each instanceof JoggableGeomFeature) {
                joggable.add(each);
            }
        }
        return joggable.toArray(new GeomFeature[0]);
    }

    @Override
    public Collection<GeomFeature> getAllGeomNodes() {
        List<GeomFeature> features = new ArrayList<GeomFeature>();
        for (int i = 0; i < getChildCount(); i++) {
            features.add((GeomFeature) getChildAt(i));
        }
        return features;
    }

    @Override
    public Collection<SpatialFeature> getAllSpatialFeatures() {
        return new ArrayList<SpatialFeature>(getAllGeomNodes());
    }

    @Override
    public ViewableGeomFeature getCameraView() {
        return cameraView;
    }

    @Override
    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    @Override
    public ViewableGeomFeature getBaseViewFeature() {
        return null;
    }

    @Override
    public DefaultTreeModel getSetupTreeModel() {
        return treeModel;
    }

    @Override
    public ISetupFeatureContainerNode getFeatureContainerNode() {
        return this;
    }
}
