// Stands in for the host application's launcher: starts the bundle in an OSGi framework, binds its
// services and shows the 3D view panel fed with robot states.
package host;

import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvasbehavior.UpdateZoomInCanvas;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehaviorWrapper;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomRenderer;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.ISetupFeatureContainerNode;
import com.ur.polyscope.visualizer.internal.Activator;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.polyscope.visualizer.panel.ElementsVisualizerAggregator;
import com.ur.polyscope.visualizer.panel.RobotView3DPanel;
import com.ur.util.event.EventNotificationService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.vecmath.Vector3d;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public final class HostStandIn {

    private HostStandIn() {
    }

    public static void main(String[] args) throws Exception {
        ServicesBinder servicesBinder = startBundle();
        StandInServices services = new StandInServices();
        servicesBinder.bind(services);
        servicesBinder.load(new Builder() {
        });
        SwingUtilities.invokeLater(() -> show(services));
    }

    /**
     * Starts a framework with its storage under target/, cleaned on first init.
     */
    public static Framework startFramework() throws BundleException {
        Map<String, String> configuration = new HashMap<String, String>();
        configuration.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
        configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework framework = new FrameworkFactory().newFramework(configuration);
        framework.start();
        return framework;
    }

    private static ServicesBinder startBundle() throws Exception {
        BundleContext context = startFramework().getBundleContext();
        new Activator().start(context);
        return (ServicesBinder) context.getService(context.getServiceReference(ServicesBinder.class.getName()));
    }

    private static void show(StandInServices services) {
        StandInCameraView cameraView = new StandInCameraView();
        StandInFeatureTree featureTree = new StandInFeatureTree(cameraView);
        FeaturesLookup lookup = new FeaturesLookup.Template() {
            @Override
            public ISetupFeatureContainerNode getFeatureContainer() {
                return featureTree;
            }
        };

        StandInCanvas.Factory canvasFactory = new StandInCanvas.Factory();
        RobotView3DPanel panel = new RobotView3DPanel(canvasFactory, () -> true, services);
        RobotCanvas3D canvas = panel.getRobotCanvas3D();
        canvas.setViewableGeomFeature(cameraView);
        cameraView.setViewSubscriber(canvas);
        ViewBehaviorWrapper wrapper = new ViewBehaviorWrapper(lookup);
        canvas.addJ3DComponent(new ZoomRenderer(canvas.getComponent(), wrapper));
        canvas.alwaysRun(new UpdateZoomInCanvas(wrapper));
        panel.setElementVisualizers(new ElementsVisualizerAggregator(
                Collections.<ElementsVisualizer>singleton(new StandInProximityVisualizer()), canvasFactory));

        JFrame frame = new JFrame("3D view");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.setSize(800, 600);
        frame.setVisible(true);
        panel.setActive(true);

        long start = System.currentTimeMillis();
        new Timer(200, e -> publishRobotState((System.currentTimeMillis() - start) / 1000.0)).start();
    }

    private static void publishRobotState(double seconds) {
        RobotState robotState = new RobotState();
        robotState.jointPosition = new JointPositionVector(Math.sin(seconds), -1.57 + 0.3 * Math.cos(seconds), 1.2, -1.2, -1.57, 0.1 * seconds);
        robotState.tool = new Pose6d(new Vector3d(0.3, 0.1 * Math.sin(seconds), 0.4), new Vector3d(0.0, 3.14, 0.0));
        robotState.hasReceivedPositionData = true;
        robotState.programRunning = false;
        EventNotificationService.notify(RobotStateListener.class, listener -> listener.updateRobotState(robotState));
    }
}
