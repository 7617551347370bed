/*
 * Checks that ElementsVisualizerAggregator passes initialize, displayProximity and
 * clearVisualization on to each visualizer it holds and gathers their nodes under one group. It
 * also checks that the aggregator does none of this when the canvas factory is null or reports no
 * actual canvas. Two Recorder visualizers log their calls to the shared calls list. The factory
 * builds no robots; only its answer to hasActualCanvas matters.
 */
package com.ur.polyscope.visualizer.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class ElementsVisualizerAggregatorTest {

    private final List<String> calls = new ArrayList<String>();

    /**
     * Each recorder puts its name in front of every logged call, so the entries from the two
     * recorders can be told apart.
     */
    private class Recorder implements ElementsVisualizer {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public Node getElementNode() {
            // Returns a new BranchGroup on each call, which gives the aggregator one child node
            // per visualizer.
            return new BranchGroup();
        }

        @Override
        public void initialize() {
            calls.add(name + " initialize");
        }

        @Override
        public void clearVisualization() {
            calls.add(name + " clear");
        }

        @Override
        public void displayProximity(Pose6d tcpPose) {
            calls.add(name + " proximity");
        }
    }

    private static RobotCanvas3DFactory factory(final boolean actualCanvas) {
        return new RobotCanvas3DFactory() {
            @Override
            public RobotCanvas3D buildMetalRobot() {
                return null;
            }

            @Override
            public RobotCanvas3D buildPositionRobot() {
                return null;
            }

            @Override
            public boolean hasActualCanvas() {
                return actualCanvas;
            }
        };
    }

    private ElementsVisualizerAggregator aggregator(RobotCanvas3DFactory factory) {
        // The visualizers are passed in a HashSet, whose order is not fixed, so the test compares
        // the logged calls as a set.
        return new ElementsVisualizerAggregator(new HashSet<ElementsVisualizer>(Arrays.asList(new Recorder("a"), new Recorder("b"))), factory);
    }

    private static void callAll(ElementsVisualizer visualizer) {
        visualizer.initialize();
        visualizer.displayProximity(new Pose6d(new Vector3d(), new Vector3d()));
        visualizer.clearVisualization();
    }

    @Test
    public void passesEachCallToEveryVisualizer() {
        ElementsVisualizerAggregator aggregator = aggregator(factory(true));
        callAll(aggregator);
        // Six entries, three for each recorder, show that every call reached each visualizer
        // exactly once.
        assertEquals(6, calls.size());
        assertEquals(new HashSet<String>(Arrays.asList("a initialize", "a proximity", "a clear", "b initialize", "b proximity", "b clear")),
                new HashSet<String>(calls));
        // The aggregated node holds one child for each of the two visualizers.
        assertEquals(2, ((Group) aggregator.getElementNode()).numChildren());
    }

    @Test
    public void doesNothingWithoutAnActualCanvas() {
        // A factory without an actual canvas and a null factory both make the aggregator skip
        // every call and return no node, so nothing is logged.
        for (ElementsVisualizerAggregator aggregator : Arrays.asList(aggregator(factory(false)), aggregator(null))) {
            callAll(aggregator);
            assertNull(aggregator.getElementNode());
        }
        assertEquals(0, calls.size());
    }
}
