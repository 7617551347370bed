/*
 * Builds a RobotView3DPanel around a RecordingCanvas and one proximity visualizer, then publishes
 * RobotState events through EventNotificationService and checks what the canvas and the visualizer
 * receive. While active, the panel shows the canvas, passes it the joint positions and asks the
 * visualizer either to show proximity or to clear. On deactivation it hides the canvas, clears
 * once and ignores later states. Proximity is shown only with received position data, no blocking
 * program running and the controller flag set. Each test ends by deactivating the panel.
 */
package com.ur.polyscope.visualizer.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.RecordingCanvas;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.internal.ServiceBinderImpl;
import com.ur.util.event.EventNotificationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.border.TitledBorder;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Test;

import host.StandInServices;

public class RobotView3DPanelTest {

    private final RecordingCanvas canvas = new RecordingCanvas();
    private final List<String> calls = new ArrayList<String>();
    /**
     * The panel reads this flag through the lambda passed to it, so changing it between publishes
     * changes how the panel handles later states.
     */
    private boolean controllerAvailable = true;
    private RobotView3DPanel panel;

    /**
     * Both robot builders return the same recording canvas, so whatever the panel sends to either
     * of them ends up in one place.
     */
    private final RobotCanvas3DFactory factory = new RobotCanvas3DFactory() {
        @Override
        public RobotCanvas3D buildMetalRobot() {
            return canvas;
        }

        @Override
        public RobotCanvas3D buildPositionRobot() {
            return canvas;
        }

        @Override
        public boolean hasActualCanvas() {
            return true;
        }
    };

    private final ElementsVisualizer proximity = new ElementsVisualizer() {
        @Override
        public javax.media.j3d.Node getElementNode() {
            return null;
        }

        @Override
        public void initialize() {
        }

        @Override
        public void clearVisualization() {
            calls.add("clear");
        }

        @Override
        public void displayProximity(Pose6d tcpPose) {
            calls.add("proximity " + tcpPose);
        }
    };

    private RobotView3DPanel newActivePanel() {
        StandInServices services = new StandInServices();
        // ServiceBinderImpl adds its bindings to the services object before the panel is built
        // from it.
        new ServiceBinderImpl().bind(services);
        panel = new RobotView3DPanel(factory, () -> controllerAvailable, services);
        panel.setElementVisualizers(new ElementsVisualizerAggregator(Collections.singleton(proximity), factory));
        panel.setActive(true);
        return panel;
    }

    /**
     * Every state has six joint values and a tool pose at (0.3, 0.2, 0.1) with no rotation; the
     * flags and the program name decide which proximity case applies.
     */
    private static RobotState state(boolean positionData, boolean programRunning, String programName) {
        RobotState state = new RobotState();
        state.jointPosition = new JointPositionVector(0.1, 0.2, 0.3, 0.4, 0.5, 0.6);
        state.tool = new Pose6d(new Vector3d(0.3, 0.2, 0.1), new Vector3d());
        state.hasReceivedPositionData = positionData;
        state.programRunning = programRunning;
        state.setCurrentProgramName(programName);
        return state;
    }

    private static void publish(final RobotState state) {
        // Sends the state to every registered RobotStateListener; the panel receives it only while
        // it is registered as one.
        EventNotificationService.notify(RobotStateListener.class, listener -> listener.updateRobotState(state));
    }

    @After
    public void deactivate() {
        panel.setActive(false);
    }

    @Test
    public void showsTheCanvasUnderATitledBorderAndFollowsRobotStatesWhileActive() {
        newActivePanel();
        assertEquals("3D View", ((TitledBorder) panel.getBorder()).getTitle());
        assertTrue(canvas.isVisible());

        RobotState state = state(true, false, null);
        publish(state);
        // The canvas is given the state's own joint vector object.
        assertSame(state.jointPosition, canvas.joints);
        // The tool pose reaches the visualizer and prints as p[x, y, z, rx, ry, rz].
        assertEquals(Collections.singletonList("proximity p[0.3, 0.2, 0.1, 0.0, 0.0, 0.0]"), calls);

        panel.setActive(false);
        assertFalse(canvas.isVisible());
        assertEquals("clear", calls.get(1));
        // Clearing the joints shows that a state published while the panel is inactive no longer
        // reaches the canvas, and no further visualizer call is made.
        canvas.joints = null;
        publish(state);
        assertNull(canvas.joints);
        assertEquals(2, calls.size());
    }

    @Test
    public void showsProximityOnlyWithLiveDataAndNoOtherProgramRunning() {
        newActivePanel();
        // In order: no position data gives clear; a running program named "myProgram" gives clear;
        // a running program named "inkognito" still gives proximity; the controller flag set to
        // false gives clear.
        publish(state(false, false, null));
        publish(state(true, true, "myProgram"));
        publish(state(true, true, "inkognito"));
        controllerAvailable = false;
        publish(state(true, false, null));
        assertEquals("clear", calls.get(0));
        assertEquals("clear", calls.get(1));
        assertTrue(calls.get(2).startsWith("proximity"));
        assertEquals("clear", calls.get(3));
    }
}
