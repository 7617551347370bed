/*
 * Swing panel that hosts a robot 3D canvas and keeps it in step with robot state while it is
 * active. Robot state updates arrive through updateRobotState and are queued on the canvas as
 * runnables. Each runnable sets the joint angles and either shows or clears the optional element
 * visualizer. setActive ties canvas visibility to registration for state events, and deactivating
 * queues a clear before hiding. The visibility of the canvas component is the only record of
 * whether the panel is active.
 */
package com.ur.polyscope.visualizer.panel;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.canvasbehavior.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.internal.VisualizerTextResource;
import com.ur.swing.ViewContext;
import com.ur.util.Optional;
import com.ur.util.event.EventNotificationService;

import java.awt.BorderLayout;

import javax.inject.Inject;
import javax.swing.JPanel;

public class RobotView3DPanel extends JPanel implements RobotStateListener {

    private static final String INKOGNITO = "inkognito";
    private final RobotCanvas3DFactory robotCanvas3DFactory;
    private final ControllerInterface controllerInterface;
    private final ViewContext viewContext;
    protected RobotCanvas3D robotCanvas3D;
    private JPanel graphicsPanel;
    /**
     * Empty until setElementVisualizers is called; until then the queued runnables only move the
     * joints.
     */
    private Optional<ElementsVisualizer> elementVisualizers = Optional.empty();
    private String debugCanvasName;

    @Inject
    public RobotView3DPanel(RobotCanvas3DFactory robotCanvas3DFactory, ControllerInterface controllerInterface, ViewContext viewContext) {
        this(robotCanvas3DFactory, controllerInterface, viewContext, null);
    }

    public RobotView3DPanel(RobotCanvas3DFactory robotCanvas3DFactory, ControllerInterface controllerInterface, ViewContext viewContext, String debugCanvasName) {
        this.robotCanvas3DFactory = robotCanvas3DFactory;
        this.controllerInterface = controllerInterface;
        this.viewContext = viewContext;
        this.debugCanvasName = debugCanvasName;
        // initComponents must run first because it creates graphicsPanel, which init3DGraphics
        // adds the canvas component to.
        initComponents();
        init3DGraphics();
    }

    protected boolean isActive() {
        return this.robotCanvas3D.getComponent().isVisible();
    }

    public void setActive(boolean active) {
        if (this.isActive() == active) {
            return;
        }
        if (!active) {
            this.robotCanvas3D.addQueue(new ClearVisualizationRunnable());
        }
        this.robotCanvas3D.setVisible(active);
        // Registration follows visibility, so only an active panel is registered with
        // EventNotificationService for robot state updates.
        if (active) {
            EventNotificationService.register(this, RobotStateListener.class, this);
        } else {
            EventNotificationService.unregister(this, RobotStateListener.class);
        }
    }

    private void init3DGraphics() {
        this.robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();
        // The debug name may be null when the injected constructor is used.
        this.robotCanvas3D.setDebugName(debugCanvasName);
        graphicsPanel.add(robotCanvas3D.getComponent());
        new URCanvas3DFingerDragViewShifter(robotCanvas3D);
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        // Each state is captured in its own runnable and handed to the canvas queue instead of
        // changing the scene directly here.
        robotCanvas3D.addQueue(new UpdateGraphicsRunnable(robotState));
    }

    public RobotCanvas3D getRobotCanvas3D() {
        return robotCanvas3D;
    }

    public void setElementVisualizers(ElementsVisualizer elementVisualizers) {
        this.elementVisualizers = Optional.of(elementVisualizers);
    }

    private class ClearVisualizationRunnable implements Runnable {
        @Override
        public void run() {
            if (elementVisualizers.isPresent()) {
                elementVisualizers.get().clearVisualization();
            }
        }
    }

    private class UpdateGraphicsRunnable implements Runnable {
        private RobotState robotState;

        public UpdateGraphicsRunnable(RobotState robotState) {
            this.robotState = robotState;
        }

        @Override
        public void run() {
            // Joint angles are applied on every update, whether or not element visualizers are
            // set.
            robotCanvas3D.setJointAngleVector(robotState.jointPosition);

            if (elementVisualizers.isPresent()) {
                // Proximity is shown only when the controller is available, position data has been
                // received, and either no program is running or the running program's name equals
                // INKOGNITO. A running program with any other name therefore clears the
                // visualization on each update.
                if (controllerInterface.isControllerAvailable() && robotState.hasReceivedPositionData
                        && (!robotState.programRunning || EqualsUtil.equals(robotState.getCurrentProgramName(), INKOGNITO))) {
                    elementVisualizers.get().displayProximity(robotState.tool);
                } else {
                    elementVisualizers.get().clearVisualization();
                }
            }
        }
    }

    private void initComponents() {
        graphicsPanel = new JPanel();

        setBorder(javax.swing.BorderFactory.createTitledBorder(((VisualizerTextResource) viewContext.getTextResource(VisualizerTextResource.class))._3DView()));
        setFocusTraversalPolicyProvider(true);
        setPreferredSize(new java.awt.Dimension(100, 35));
        setLayout(new BorderLayout());

        graphicsPanel.setLayout(new BorderLayout());
        add(graphicsPanel, BorderLayout.CENTER);
    }

    public void setDebugName(String debugName) {
        this.robotCanvas3D.setDebugName(debugName);
    }
}
