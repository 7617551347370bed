/*
 * Builds small program trees and motion data from classes in this test and checks what
 * ProgramVisualization attaches under its element node. That includes spheres for positions and
 * pattern or contribution points, coloured line strips for motions and blends, a cylinder, and
 * feature axes. Groups are found by name among the element node's direct children, and each line
 * strip is named by its colour through LINE_KINDS. Every test starts with p1 to p3 at x 0, 1 and 2
 * under the root and with motions m1 (p1 to p2) and m2 (p2 to p3). It then adds nodes or picks the
 * root's current node before calling updateProgramVisualization.
 */
package com.ur.polyscope.visualizer.geomfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;
import com.ur.polyscope.program.ProgramRootNode;
import com.ur.polyscope.program.nodes.ContributableProgramNode;
import com.ur.polyscope.program.nodes.MotionDefiningNode;
import com.ur.polyscope.program.nodes.PatternNode;
import com.ur.polyscope.program.nodes.ProgramNodeTraversal;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.visualizer.programvisualization.VisualizedProgramNodePositions;
import com.ur.polyscope.visualizer.programvisualization.VisualizerBlend;
import com.ur.polyscope.visualizer.programvisualization.VisualizerMotion;
import com.ur.polyscope.visualizer.programvisualization.VisualizerMotionData;
import com.ur.polyscope.visualizer.programvisualization.VisualizerPositionNode;
import com.ur.polyscope.visualizer.programvisualization.VisualizerProgramRootNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.media.j3d.Group;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import host.StandInCameraView;

public class ProgramVisualizationTest {

    /**
     * This program node answers position lookups from two sets that the tests fill by hand,
     * filtered by the requested type. Previous positions are always empty.
     */
    private static class ProgramNode extends DefaultMutableTreeNode implements ProgramNodeTraversal {
        final Set<Object> thisOrPrevious = new HashSet<Object>();
        final Set<Object> next = new HashSet<Object>();

        /**
         * Keeps only the members that are instances of the type, so one untyped set can answer any
         * typed query.
         */
        private static <T> Set<T> only(Class<T> type, Set<Object> nodes) {
            Set<T> result = new HashSet<T>();
            for (Object each : nodes) {
                if (type.isInstance(each)) {
                    result.add(type.cast(each));
                }
            }
            return result;
        }

        @Override
        public <T> Set<T> getThisOrPreviousPositionNodes(Class<T> type) {
            return only(type, thisOrPrevious);
        }

        @Override
        public <T> Set<T> getNextPositionNodes(Class<T> type) {
            return only(type, next);
        }

        @Override
        public <T> Set<T> getPreviousPositionNodes(Class<T> type) {
            return Collections.emptySet();
        }
    }

    private static class Root extends ProgramNode implements VisualizerProgramRootNode, ProgramRootNode {
        /**
         * The current node is the root itself unless a test sets another, and that choice decides
         * which motions are drawn.
         */
        ProgramNodeTraversal current = this;

        @Override
        public ProgramNodeTraversal getCurrentNode() {
            return current;
        }
    }

    private static class Move extends ProgramNode implements MotionDefiningNode {
    }

    /**
     * A position on the x axis. The actual and planned tool positions are the same point, and
     * process is what isProcessMoveNode reports.
     */
    private static class Position extends ProgramNode implements VisualizerPositionNode {
        final PositionNodeType type;
        final boolean undefined;
        final Point3d point;
        boolean process;

        Position(PositionNodeType type, boolean undefined, double x) {
            this.type = type;
            this.undefined = undefined;
            this.point = new Point3d(x, 0.0, 0.0);
        }

        @Override
        public boolean isUndefined() {
            return undefined;
        }

        @Override
        public boolean isCircleDefiningNode() {
            return false;
        }

        @Override
        public PositionNodeType getPositionNodeType() {
            return type;
        }

        @Override
        public Point3d getActualToolPosition() {
            return point;
        }

        @Override
        public Point3d getToolPosition() {
            return point;
        }

        @Override
        public boolean isProcessMoveNode() {
            return process;
        }
    }

    private static class Points extends ProgramNode implements VisualizedProgramNodePositions {
        /**
         * count points at (i, 1, 0), one for each i, so a pattern of n adds n distinct positions.
         */
        final Set<Vector3d> points = new HashSet<Vector3d>();

        Points(int count) {
            for (int i = 0; i < count; i++) {
                points.add(new Vector3d(i, 1.0, 0.0));
            }
        }

        @Override
        public boolean isUndefined() {
            return false;
        }

        @Override
        public Set<Vector3d> getPositionsToVisualize() {
            return points;
        }
    }

    private static class Pattern extends Points implements PatternNode {
        Pattern(int count) {
            super(count);
        }
    }

    private static class Contribution extends Points implements ContributableProgramNode {
        Contribution(int count) {
            super(count);
        }
    }

    /**
     * A motion between two positions. With no path it reports undefined and p3d returns null, and
     * reachable is what kinematicCheck returns.
     */
    private static class Motion implements VisualizerMotion {
        final Position from;
        final Position to;
        final Point3d[] path;
        final boolean reachable;

        Motion(Position from, Position to, boolean withPath, boolean reachable) {
            this.from = from;
            this.to = to;
            // The path is just the two end points, which is enough to draw one line strip.
            this.path = withPath ? new Point3d[] { from.point, to.point } : null;
            this.reachable = reachable;
        }

        @Override
        public VisualizerPositionNode getToPositionNode() {
            return to;
        }

        @Override
        public VisualizerPositionNode getFromPositionNode() {
            return from;
        }

        @Override
        public boolean isUndefined() {
            return path == null;
        }

        @Override
        public Point3d[] p3d() {
            return path;
        }

        @Override
        public boolean kinematicCheck() {
            return reachable;
        }
    }

    private static class Blend implements VisualizerBlend {
        final Motion from;
        final Motion to;

        Blend(Motion from, Motion to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public VisualizerMotion toMotion() {
            return to;
        }

        @Override
        public VisualizerMotion fromMotion() {
            return from;
        }

        @Override
        public Point3d[] getPathData() {
            // The blend line runs from where its first motion ends to a fixed point off the axis.
            return new Point3d[] { new Point3d(from.to.point), new Point3d(0.0, 0.5, 0.0) };
        }
    }

    private static class MotionData implements VisualizerMotionData {
        final List<Motion> motions = new ArrayList<Motion>();
        final List<Blend> blends = new ArrayList<Blend>();
        final Map<MotionDefiningNode, Set<Motion>> byNode = new HashMap<MotionDefiningNode, Set<Motion>>();

        /**
         * A position's next motions are those in motions that start at it, compared by identity.
         */
        @Override
        public Set<Motion> getNextMotions(VisualizerPositionNode positionNode) {
            Set<Motion> result = new HashSet<Motion>();
            for (Motion each : motions) {
                if (each.from == positionNode) {
                    result.add(each);
                }
            }
            return result;
        }

        @Override
        public Set<Motion> getPreviousMotions(VisualizerPositionNode positionNode) {
            return Collections.emptySet();
        }

        /**
         * A blend belongs to the position where its second motion starts, so a blend of m1 and m2
         * is found at p2.
         */
        @Override
        public Set<Blend> getBlends(VisualizerPositionNode positionNode) {
            Set<Blend> result = new HashSet<Blend>();
            for (Blend each : blends) {
                if (each.to.from == positionNode) {
                    result.add(each);
                }
            }
            return result;
        }

        @Override
        public Set<Motion> getMotions(MotionDefiningNode motionDefiningNode) {
            // Motions of a move node come straight from byNode, and a move never put there gets
            // null.
            return byNode.get(motionDefiningNode);
        }
    }

    /**
     * Keys are the text of each Color3f, matching how collectLines reads a line's
     * ColoringAttributes colour. A colour not listed is collected as null.
     */
    private static final Map<String, String> LINE_KINDS = new HashMap<String, String>();
    static {
        LINE_KINDS.put(new Color3f(0.0f, 0.0f, 0.0f).toString(), "path");
        LINE_KINDS.put(new Color3f(0.0f, 0.0f, 1.0f).toString(), "process");
        LINE_KINDS.put(new Color3f(0.0f, 0.2f, 0.2f).toString(), "singular");
        LINE_KINDS.put(new Color3f(0.0f, 0.5f, 0.0f).toString(), "blend");
        LINE_KINDS.put(new Color3f(0.2f, 0.2f, 0.2f).toString(), "undefined");
    }

    private final ProgramVisualization visualization = new ProgramVisualization(true);
    private final Root root = new Root();
    private final MotionData data = new MotionData();
    private final Position p1 = position(PositionNodeType.FIXED, false, 0.0);
    private final Position p2 = position(PositionNodeType.FIXED, false, 1.0);
    private final Position p3 = position(PositionNodeType.FIXED, false, 2.0);
    private final Motion m1 = motion(p1, p2, true, true);
    private final Motion m2 = motion(p2, p3, true, true);

    /**
     * Each position joins the root as it is built, so it is part of the program being traversed.
     */
    private Position position(PositionNodeType type, boolean undefined, double x) {
        Position position = new Position(type, undefined, x);
        root.add(position);
        return position;
    }

    /**
     * Each motion is added to data.motions, where getNextMotions and the blends look for it.
     */
    private Motion motion(Position from, Position to, boolean withPath, boolean reachable) {
        Motion motion = new Motion(from, to, withPath, reachable);
        data.motions.add(motion);
        return motion;
    }

    private Group attached(String name) {
        // Only direct children of the element node are searched. null means the named group is not
        // attached, which is how hiding and clearing are checked.
        Enumeration<?> children = ((Group) visualization.getElementNode()).getAllChildren();
        while (children.hasMoreElements()) {
            Node each = (Node) children.nextElement();
            if (name.equals(each.getName())) {
                return (Group) each;
            }
        }
        return null;
    }

    /**
     * Counts the node itself and, through groups, every descendant that is an instance of the
     * type.
     */
    private static int count(Node node, Class<?> type) {
        int found = type.isInstance(node) ? 1 : 0;
        if (node instanceof Group) {
            Enumeration<?> children = ((Group) node).getAllChildren();
            while (children.hasMoreElements()) {
                found += count((Node) children.nextElement(), type);
            }
        }
        return found;
    }

    private static void collectLines(Node node, List<String> kinds) {
        // Only shapes holding a LineStripArray count as lines. Any other shape is skipped, and
        // only groups are searched further.
        if (node instanceof Shape3D && ((Shape3D) node).getGeometry() instanceof LineStripArray) {
            Color3f colour = new Color3f();
            ((Shape3D) node).getAppearance().getColoringAttributes().getColor(colour);
            kinds.add(LINE_KINDS.get(colour.toString()));
        } else if (node instanceof Group) {
            Enumeration<?> children = ((Group) node).getAllChildren();
            while (children.hasMoreElements()) {
                collectLines((Node) children.nextElement(), kinds);
            }
        }
    }

    private List<String> drawnLines() {
        // Paths are made visible first, because attached looks only at groups currently attached
        // to the element node.
        visualization.setPathsVisibleState(true);
        List<String> kinds = new ArrayList<String>();
        collectLines(attached("PathsGroup"), kinds);
        // Sorting makes the comparison independent of drawing order.
        Collections.sort(kinds);
        return kinds;
    }

    private int drawnPoints() {
        // Points are shown first for the same reason, then only spheres under PointsGroup are
        // counted.
        visualization.setPointsVisibleState(true);
        return count(attached("PointsGroup"), Sphere.class);
    }

    @Test
    public void drawsTheWholeProgramWithPointsPathsBlendsAndTheFloor() {
        // Besides p1 to p5, a variable, a relative and an undefined fixed position are added.
        // Neither the shape map nor the sphere count includes those three.
        position(PositionNodeType.VARIABLE, false, 3.0);
        position(PositionNodeType.RELATIVE, false, 4.0);
        position(PositionNodeType.FIXED, true, 5.0);
        Position p4 = position(PositionNodeType.FIXED, false, 6.0);
        Position p5 = position(PositionNodeType.FIXED, false, 7.0);
        p3.process = true;
        // p3 to p4 has a path but fails the kinematic check, and p4 to p5 has no path. Together
        // with m1, m2 (with p3 marked process) and the blend, that gives five differently coloured
        // lines.
        motion(p3, p4, true, false);
        motion(p4, p5, false, true);
        data.blends.add(new Blend(m1, m2));
        root.add(new Pattern(3));
        root.add(new Contribution(2));

        visualization.updateProgramVisualization(root, data);
        // Showing obstacles adds the single Cylinder counted below.
        visualization.setObstaclesVisibleState(true);

        assertEquals(new HashSet<Object>(Arrays.asList(p1, p2, p3, p4, p5)),
                new HashSet<Object>(visualization.shapeToProgramNodeMap.values()));
        // Five spheres for p1 to p5, three for the pattern and two for the contribution.
        assertEquals(5 + 3 + 2, drawnPoints());
        assertEquals(Arrays.asList("blend", "path", "process", "singular", "undefined"), drawnLines());
        assertEquals(1, count(visualization.getElementNode(), Cylinder.class));

        // Hiding paths detaches PathsGroup. Clearing leaves one child under the element node and
        // empties the shape map, and drawPoints can still add spheres afterwards.
        visualization.setPathsVisibleState(false);
        assertNull(attached("PathsGroup"));
        visualization.clearVisualization();
        assertEquals(1, ((Group) visualization.getElementNode()).numChildren());
        assertTrue(visualization.shapeToProgramNodeMap.isEmpty());

        visualization.drawPoints(new Point3d[] { new Point3d(), new Point3d(1.0, 0.0, 0.0) });
        assertEquals(2, count(attached("PointsGroup"), Sphere.class));
    }

    @Test
    public void drawsNoPatternPointsFromTwoHundredOn() {
        // None of the 200 pattern points are drawn, leaving only the spheres for p1 to p3.
        root.add(new Pattern(200));
        visualization.updateProgramVisualization(root, data);
        assertEquals(3, drawnPoints());
    }

    @Test
    public void aSelectedMoveShowsOnlyItsOwnMotionsAndNoBlendWhoseOtherMotionIsHidden() {
        Move move = new Move();
        // With a move selected, only the motions byNode gives it are drawn, here m2 alone. The
        // blend of m1 and m2 is dropped because m1 is not shown.
        data.byNode.put(move, Collections.singleton(m2));
        data.blends.add(new Blend(m1, m2));
        root.current = move;
        visualization.updateProgramVisualization(root, data);
        assertEquals(Collections.singletonList("path"), drawnLines());
    }

    @Test
    public void anotherSelectedNodeShowsTheMotionsAheadOfItsPositions() {
        // Another kind of selection starts from its this-or-previous position p2 and the position
        // after it, p3. That draws m2 as a path and the failing motion from p3 as singular, but
        // not m1.
        ProgramNode selected = new ProgramNode();
        selected.thisOrPrevious.add(p2);
        p2.next.add(p3);
        motion(p3, position(PositionNodeType.FIXED, false, 3.0), true, false);
        root.current = selected;
        visualization.updateProgramVisualization(root, data);
        assertEquals(Arrays.asList("path", "singular"), drawnLines());
    }

    @Test
    public void clearingUnregistersFromTheFeaturesSoAMovedFeatureBringsNoAxesBack() {
        // Each feature is asked to show its axes in this visualization, which puts two children
        // under CoordinatesGroup.
        StandInCameraView first = GeomFeatureTest.feature("First", 0.5);
        for (StandInCameraView feature : Arrays.asList(first, GeomFeatureTest.feature("Second", 1.0))) {
            feature.setShowAxes(true);
            feature.applyShowAxesChoice(visualization);
        }
        assertEquals(2, attached("CoordinatesGroup").numChildren());

        visualization.clearVisualization();
        // After clearing, moving first and publishing the change must not bring the axes group
        // back, because clearing stopped the visualization listening to the features.
        first.setNewTransform(GeomFeatureTest.transform(0.0, 0.7, 0.0, 0.0));
        first.publishTransformChanges();
        assertNull(attached("CoordinatesGroup"));
    }
}
