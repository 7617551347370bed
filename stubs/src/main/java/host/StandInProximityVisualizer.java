// Stands in for the host application's proximity visualizer: it logs what it is asked to show.
package host;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.util.logging.Log;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;

public class StandInProximityVisualizer implements ElementsVisualizer {

    @Override
    public Node getElementNode() {
        return new BranchGroup();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void clearVisualization() {
        Log.info("cleared");
    }

    @Override
    public void displayProximity(Pose6d tcpPose) {
        Log.info("proximity at " + tcpPose);
    }
}
