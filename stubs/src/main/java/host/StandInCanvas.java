// Stands in for the host application's 3D renderer (RobotCanvas3DFactory and RobotCanvas3D): a
// plain Swing component that runs the canvas queue, paints the joint angles and the camera view as
// text and draws the overlay components; there is no real 3D scene.
package host;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.j3d.Node;
import javax.media.j3d.PickInfo;
import javax.media.j3d.Transform3D;
import javax.swing.JPanel;
import javax.swing.Timer;

public class StandInCanvas extends JPanel implements RobotCanvas3D {

    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();
    private final List<Runnable> alwaysRun = new CopyOnWriteArrayList<Runnable>();
    private final List<J3DComponent> j3dComponents = new CopyOnWriteArrayList<J3DComponent>();
    private ViewableGeomFeature viewableGeomFeature;
    private JointPositionVector jointAngles;
    private Transform3D cameraTransform = new Transform3D();
    private String debugName;

    public StandInCanvas() {
        super.setVisible(false);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        new Timer(40, e -> tick()).start();
    }

    private void tick() {
        Runnable runnable;
        while ((runnable = queue.poll()) != null) {
            runnable.run();
        }
        for (Runnable each : alwaysRun) {
            each.run();
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(Color.BLACK);
        String view = viewableGeomFeature == null ? "none" : Arrays.toString(viewableGeomFeature.getView());
        g2d.drawString("joints " + jointAngles + "  view " + view, 10, 20);
        for (J3DComponent each : j3dComponents) {
            each.render(g2d);
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        dispatchToJ3DComponents(e);
        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        dispatchToJ3DComponents(e);
        super.processMouseMotionEvent(e);
    }

    private void dispatchToJ3DComponents(MouseEvent e) {
        for (J3DComponent each : j3dComponents) {
            each.dispatchEvent(e);
        }
    }

    @Override
    public void addNodeToScene(Node node) {
    }

    @Override
    public void init() {
    }

    @Override
    public ViewableGeomFeature getViewableGeomFeature() {
        return viewableGeomFeature;
    }

    @Override
    public void setViewableGeomFeature(ViewableGeomFeature viewableGeomFeature) {
        this.viewableGeomFeature = viewableGeomFeature;
    }

    @Override
    public void setTransitionEnabled(boolean expositionBehaviourEnabled) {
    }

    @Override
    public void unsetViewableGeomFeature(ViewableGeomFeature viewGeomFeature) {
        if (this.viewableGeomFeature == viewGeomFeature) {
            this.viewableGeomFeature = null;
        }
    }

    @Override
    public void setTransitionTime(float time) {
    }

    @Override
    public void setJointAngleVector(JointPositionVector jaVector) {
        this.jointAngles = jaVector;
    }

    @Override
    public void setShadowRobotJointAngleVector(JointPositionVector jaVector) {
    }

    @Override
    public void setShadowRobotAttached(boolean attached) {
    }

    @Override
    public void setRobotAttached(boolean attached) {
    }

    /**
     * Keeps the camera transform of the view it is given, as a renderer would.
     */
    @Override
    public void updateCamera(ViewableGeomFeature viewableGeomFeature) {
        this.cameraTransform = viewableGeomFeature.getCameraTransform();
    }

    @Override
    public void addQueue(Runnable runnable) {
        queue.add(runnable);
    }

    @Override
    public void alwaysRun(Runnable runnable) {
        alwaysRun.add(runnable);
    }

    @Override
    public void clearAlwaysRun() {
        alwaysRun.clear();
    }

    @Override
    public boolean hasRunnablesQueued() {
        return !queue.isEmpty();
    }

    @Override
    public void setVisible(ViewableGeomFeature viewableGeomFeature, boolean visible) {
    }

    @Override
    public void addJ3DComponent(J3DComponent j3DComponent) {
        j3dComponents.add(j3DComponent);
    }

    @Override
    public Iterable<J3DComponent> getJ3DComponents() {
        return j3dComponents;
    }

    @Override
    public PickInfo pickClosest(MouseEvent mouseEvent) {
        return null;
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public boolean isActualCanvas() {
        return true;
    }

    @Override
    public void setDebugName(String debugName) {
        this.debugName = debugName;
    }

    @Override
    public String getDebugInfo() {
        return "stand-in canvas " + debugName + ", camera " + cameraTransform;
    }

    @Override
    public void updateCoG(Pose6d cogPose) {
    }

    @Override
    public void updateCoGDimensions(Length totalLengthX, Length totalLengthY, Length totalLengthZ) {
    }

    @Override
    public void setShowCoG(boolean newShow) {
    }

    @Override
    public void showStaticElements(Collection<VisualizerElementType> staticElements) {
    }

    @Override
    public void showDynamicElements(Collection<VisualizerElement> allElements) {
    }

    @Override
    public void showElements(Collection<VisualizerElementType> staticElements, Collection<VisualizerElement> allElements) {
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    /**
     * Builds stand-in canvases.
     */
    public static class Factory implements RobotCanvas3DFactory {

        @Override
        public RobotCanvas3D buildMetalRobot() {
            return new StandInCanvas();
        }

        @Override
        public RobotCanvas3D buildPositionRobot() {
            return new StandInCanvas();
        }

        @Override
        public boolean hasActualCanvas() {
            return true;
        }
    }
}
