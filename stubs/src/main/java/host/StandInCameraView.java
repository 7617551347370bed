// Stands in for the host application's camera view: a concrete JoggableGeomFeature whose view is a
// distance, two turns and three rotation components; its own transform stays the identity.
package host;

import com.ur.polyscope.visualizer.geomfeature.JoggableGeomFeature;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

public class StandInCameraView extends JoggableGeomFeature {

    private final double[] view = new double[6];

    @Override
    public void resetView() {
        view[0] = 2.0;
        recalculateViewTransform();
    }

    @Override
    public void moveView(double x, double y, double z) {
        view[0] += x;
        view[1] += y;
        view[2] += z;
        recalculateViewTransform();
        publishViewChanges();
    }

    @Override
    public double[] getView() {
        return view.clone();
    }

    @Override
    public void recalculateViewTransform() {
        Transform3D cameraTransform = new Transform3D();
        cameraTransform.rotZ(view[1]);
        cameraTransform.setTranslation(new Vector3d(0.0, -view[0], view[2]));
        setNewCameraTransform(cameraTransform);
    }

    @Override
    public void recalculateTransform() {
    }

    @Override
    public boolean isUndefined() {
        return false;
    }
}
