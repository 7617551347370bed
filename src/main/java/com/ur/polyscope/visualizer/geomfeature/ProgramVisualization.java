/*
 * Builds and maintains a Java 3D scene graph that shows a robot program: spheres at waypoint
 * positions, line strips for motions and blends, a ground cylinder as an obstacle, and coordinate
 * axes for geometric features. Everything hangs below one root BranchGroup, with one child group
 * per kind of content; the visibility setters attach or detach those groups and record the result
 * in matching flags. updateProgramVisualization rebuilds the points from the program tree and then
 * calls updatePathVisualisation, which chooses motions and blends according to the type of the
 * selected node. Axes are cached per feature and refreshed through the transformHasChanged
 * listener callback. The appearances, groups and shape map are created only when the constructor
 * receives true.
 */
package com.ur.polyscope.visualizer.geomfeature;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;
import com.ur.polyscope.program.ProgramRootNode;
import com.ur.polyscope.program.nodes.ContributableProgramNode;
import com.ur.polyscope.program.nodes.MainProgramNode;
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
import com.ur.polyscope.visualizer.utils.AxesVisualization;
import com.ur.polyscope.visualizer.utils.MaterialDB;
import com.ur.util.ArrayUtils;
import com.ur.util.logging.Log;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class ProgramVisualization implements GeomFeatureChangedListener
{
  /**
   * Checked before each node of the whole-program walk, and each node adds all of its next motions
   * at once, so the final count can go somewhat past this value.
   */
  private static final int MAX_MOTIONS_TO_ADD                = 5000;

  /**
   * Passed as the division count to each position-marker Sphere; fewer divisions mean fewer
   * polygons for every marker drawn.
   */
  private static final int SPHERE_DIVISIONS                  = 4;

  /**
   * Holds the axes TransformGroup of each feature already shown, so a repeat request only moves
   * the existing axes; its keys are also the features that clearVisualization unregisters from.
   */
  private final Map<GeomFeature, TransformGroup> coordinateSystemsMap = new HashMap<GeomFeature, TransformGroup>();
  /**
   * Maps the body Shape3D of each position sphere to the node it marks, so a caller holding a
   * shape can find its program node; emptied whenever the points are rebuilt.
   */
  public Map<Shape3D, VisualizerPositionNode>         shapeToProgramNodeMap;

  // counters only used for the debugging output
  int debugPoint3d;
  int debugPositionNode;

  /**
   * Blends drawn from their own path data versus as a straight fallback line; these two and the
   * counters above are reset after being logged at the end of updatePathVisualisation.
   */
  int debugBlendDefined;
  int debugBlendUndefined;

  /**
   * One shared Appearance per kind of drawn element; every shape of that kind references the same
   * object, configured once in the constructor.
   */
  private Appearance pathAppearance;
  private Appearance processPathAppearance;
  private Appearance undefinedPathAppearance;
  private Appearance pointsAppearance;
  private Appearance specialPointsAppearance;
  private Appearance obstacleAppearance;
  private Appearance blendAppreance;
  private Appearance singularityPathAppearance;
  /**
   * Root returned by getElementNode; the content groups below are added to it and removed from it
   * as visibility changes.
   */
  private BranchGroup scene;
  private BranchGroup pathsBranchGroup;
  private BranchGroup pointsBranchGroup;
  private BranchGroup obstaclesBranchGroup;
  private BranchGroup geomBranchGroup;
  private BranchGroup coordinateSystemsBranchGroup;
  /**
   * Each flag records whether its group was last requested as a child of scene, so
   * updateSceneGraph adds or removes a group only on a change.
   */
  private boolean isGeomFeaturesAttached;
  private boolean isPathsAttached;
  private boolean isCoordinateSystemsAttached;
  private boolean isPointsAttached;
  private boolean isObstaclesAttached;
  private final boolean isActualCanvas;

  public ProgramVisualization(boolean isActualCanvas)
  {
    this.isActualCanvas = isActualCanvas;
    // When false, nothing graphical is built and every appearance, group and the shape map stay
    // null.
    if (isActualCanvas)
    {
      pathAppearance = new Appearance();
      processPathAppearance = new Appearance();
      undefinedPathAppearance = new Appearance();
      pointsAppearance = new Appearance();
      specialPointsAppearance = new Appearance();
      obstacleAppearance = new Appearance();
      blendAppreance = new Appearance();
      singularityPathAppearance = new Appearance();

      scene = new BranchGroup();
      // Java 3D rejects adding or removing children of a live group unless these capabilities are
      // set, and the content groups are attached after the scene is in use.
      scene.setCapability(Group.ALLOW_CHILDREN_WRITE);
      scene.setCapability(Group.ALLOW_CHILDREN_EXTEND);
      pathsBranchGroup = createBranchGroup("PathsGroup");
      pointsBranchGroup = createBranchGroup("PointsGroup");
      geomBranchGroup = createBranchGroup("GeomGroup");
      coordinateSystemsBranchGroup = createBranchGroup("CoordinatesGroup");
      // The cylinder built here keeps a reference to obstacleAppearance, so the material,
      // transparency and line settings applied below still reach it.
      obstaclesBranchGroup = createObstaclesBranchGroup();

      obstacleAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.GREEN_PLASTIC));
      // Screen-door transparency at 0.4 stipples the cylinder so it is drawn 40 percent
      // see-through and the robot stays visible behind it.
      obstacleAppearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.SCREEN_DOOR, 0.4f));
      obstacleAppearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));

      pointsAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.GREEN_RUBBER));
      specialPointsAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.RED_PLASTIC));

      // Path colours in RGB: black for ordinary motions, blue for process moves, dark teal and
      // dashed where the kinematic check fails, green for blends and grey dotted for undefined
      // paths.
      pathAppearance.setColoringAttributes(new ColoringAttributes(0.0f, 0.0f, 0.0f, ColoringAttributes.FASTEST));
      pathAppearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));

      processPathAppearance.setColoringAttributes(new ColoringAttributes(0.0f, 0.0f, 1.0f, ColoringAttributes.FASTEST));
      processPathAppearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));

      singularityPathAppearance.setColoringAttributes(new ColoringAttributes(0.0f, 0.2f, 0.2f, ColoringAttributes.FASTEST));
      singularityPathAppearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_DASH, true));

      blendAppreance.setColoringAttributes(new ColoringAttributes(0.0f, 0.5f, 0.0f, ColoringAttributes.FASTEST));
      blendAppreance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));

      undefinedPathAppearance.setColoringAttributes(new ColoringAttributes(0.2f, 0.2f, 0.2f, ColoringAttributes.FASTEST));
      LineAttributes undefinedPathSysLa = new LineAttributes(2.0f, LineAttributes.PATTERN_DOT, false);
      undefinedPathSysLa.setPatternMask(0xAAAA);  //  1010 1010 1010 1010
      // The mask set above only takes effect once the pattern is PATTERN_USER_DEFINED, which
      // replaces the PATTERN_DOT passed to the constructor; the alternating bits draw every other
      // pixel.
      undefinedPathSysLa.setLinePattern(LineAttributes.PATTERN_USER_DEFINED);
      undefinedPathAppearance.setLineAttributes(undefinedPathSysLa);
      shapeToProgramNodeMap = new HashMap<Shape3D, VisualizerPositionNode>();
    }
  }

  public Node getElementNode()
  {
    return scene;
  }

  /**
   * A null root returns at once and leaves both points and paths as they were.
   */
  public void updateProgramVisualization(final VisualizerProgramRootNode rootNode, VisualizerMotionData visualizerMotionData)
  {
    if (rootNode == null)
    {
      return;
    }

    // the points are cleared and redrawn from scratch
    pointsBranchGroup.removeAllChildren();
    shapeToProgramNodeMap.clear();

    // Position nodes are collected into a set so that each one gets a single sphere, whereas
    // pattern and contribution nodes draw their points directly during the walk.
    Set<VisualizerPositionNode> pointNodesToDraw = new HashSet<VisualizerPositionNode>();
    addPointsGraphics(rootNode, pointNodesToDraw);
    for (VisualizerPositionNode node : pointNodesToDraw)
    {
      addPositionNodeGraphics(node);
    }

    // Paths depend on the root's current node, so the selected node decides which motions appear
    // while all points are shown.
    updatePathVisualisation(rootNode.getCurrentNode(), visualizerMotionData);
  }

  public Appearance getObstaclesAppearance()
  {
    return obstacleAppearance;
  }

  /**
   * Unregisters from every feature whose axes are shown, detaches all groups except the obstacles
   * and empties them; the explicit clears also cover groups that were already detached.
   */
  public void clearVisualization()
  {
    if (isActualCanvas)
    {
      for (GeomFeature feature : coordinateSystemsMap.keySet())
      {
        feature.removeGeomFeatureChangedListener(this);
      }

      setPointsVisibleState(false);
      setPathsVisibleState(false);
      setGeomFeaturesVisibleState(false);
      setCoordinateSystemsVisibleState(false);

      pointsBranchGroup.removeAllChildren();
      pathsBranchGroup.removeAllChildren();
      geomBranchGroup.removeAllChildren();
      coordinateSystemsBranchGroup.removeAllChildren();
      shapeToProgramNodeMap.clear();
      coordinateSystemsMap.clear();
    }
  }

  /**
   * Rebuilds all path lines from scratch in one of three modes, chosen by the selected node: the
   * whole program, a single motion-defining node, or a short search forward from the nearest
   * position nodes.
   */
  public synchronized void updatePathVisualisation(ProgramNodeTraversal node, VisualizerMotionData visualizerMotionData)
  {
    pathsBranchGroup.removeAllChildren();

    Set<VisualizerMotion> motionsToAdd = new HashSet<VisualizerMotion>();
    Set<VisualizerBlend> blendsToAdd = new HashSet<VisualizerBlend>();

    if (node != null)
    {
      // Whole-program mode walks the tree breadth first and takes the outgoing motions and blends
      // of every position node it meets, up to the cap.
      if (node instanceof ProgramRootNode || node instanceof MainProgramNode)
      {
        // Add as many motions as possible to this set, then add them to scene graph
        Enumeration<?> en = node.breadthFirstEnumeration();
        while (en.hasMoreElements() && motionsToAdd.size() < MAX_MOTIONS_TO_ADD)
        {
          final ProgramNodeTraversal pn = (ProgramNodeTraversal) en.nextElement();
          if (pn instanceof VisualizerPositionNode)
          {
            final VisualizerPositionNode vpn = (VisualizerPositionNode) pn;
            motionsToAdd.addAll(visualizerMotionData.getNextMotions(vpn));
            blendsToAdd.addAll(visualizerMotionData.getBlends(vpn));
          }
        }
      }
      else if (node instanceof MotionDefiningNode)
      {
        // when a motion defining node is selected, only its own motions and the blends leading into them are shown
        final MotionDefiningNode mdf = (MotionDefiningNode) node;
        final Set<? extends VisualizerMotion> ms = visualizerMotionData.getMotions(mdf);
        for (VisualizerMotion m : ms)
        {
          motionsToAdd.add(m);
          Set<? extends VisualizerBlend> blends = visualizerMotionData.getBlends(m.getFromPositionNode());
          for (VisualizerBlend b : blends)
          {
            // Identity comparison keeps only the blends whose target is this exact motion object,
            // dropping blends at the same start node that lead elsewhere.
            if (b.toMotion() == m)
            {
              blendsToAdd.add(b);
            }
          }
        }
      }
      else
      {
        // starting from this or the previous position nodes, do a breadth first search along the
        // next position nodes until a small number of motions has been collected
        Set<VisualizerPositionNode> nodesToVisit = new HashSet<VisualizerPositionNode>();
        nodesToVisit.addAll(node.getThisOrPreviousPositionNodes(VisualizerPositionNode.class));
        Set<VisualizerPositionNode> nodesAllreadyVisited = new HashSet<VisualizerPositionNode>();

        // Stops when the frontier is empty or at least 10 motions are collected; the whole
        // frontier is processed each round, so the count can exceed 10.
        while (nodesToVisit.size() > 0 && motionsToAdd.size() < 10)
        {
          Set<VisualizerPositionNode> nodesToAdd = new HashSet<VisualizerPositionNode>();

          for (VisualizerPositionNode p : nodesToVisit)
          {
            nodesToAdd.addAll(p.getNextPositionNodes(VisualizerPositionNode.class));
            motionsToAdd.addAll(visualizerMotionData.getNextMotions(p));
            blendsToAdd.addAll(visualizerMotionData.getBlends(p));
          }

          nodesAllreadyVisited.addAll(nodesToVisit);
          // Removing visited nodes keeps a program loop from being walked again: for A to B to A,
          // the third round finds only A, which was visited, so the frontier becomes empty and the
          // loop ends.
          nodesToAdd.removeAll(nodesAllreadyVisited);

          nodesToVisit = nodesToAdd;
        }
      }
    } // end if(node!=null)

    // Motions are drawn before blends, and the blend loop below checks membership in this same
    // set.
    for (VisualizerMotion m : motionsToAdd)
    {
      addMotionGraphics(m, visualizerMotionData);
    }

    int unusedBlends = 0;
    int blendsWithoutMotions = 0;
    for (VisualizerBlend b : blendsToAdd)
    {
      if (b != null) // may be null
      {
        // Blends without path data are counted here whether or not they are drawn below.
        if (ArrayUtils.isNullOrEmpty(b.getPathData()))
        {
          unusedBlends++;
        }
        // A blend is drawn only when both of the motions it joins are drawn too, so no blend
        // appears detached from its path.
        if (motionsToAdd.contains(b.fromMotion()) && motionsToAdd.contains(b.toMotion()))
        {
          addBlendGraphics(b);
        }
        else
        {
          blendsWithoutMotions++;
        }
      }
    }

    Log.debug(new StringBuilder().append("\n\tMotions to add count: ").append(
        motionsToAdd.size()).append("\n\tBlends to add count: ").append(blendsToAdd.size()).append(
        "\n\tTotal unused blends: ").append(unusedBlends).append("\n\tTotal blends with motions not in the motionsToAdd: ").append(
        blendsWithoutMotions).toString());

    Log.debug(String.format("\n\tDraw Motion paths: %s\n\tDraw undefined paths: %s\n\tDraw blends: %s\n\tDraw undefined blends: %s",
        debugPoint3d, debugPositionNode, debugBlendDefined, debugBlendUndefined));
    // Resetting the counters after logging makes each log report only this rebuild.
    debugBlendUndefined = 0;
    debugBlendDefined = 0;
    debugPositionNode = 0;
    debugPoint3d = 0;
  }

  /**
   * Undefined positions and VARIABLE and RELATIVE position types get no sphere, so they cannot be
   * found through shapeToProgramNodeMap either.
   */
  private void addPositionNodeGraphics(VisualizerPositionNode node)
  {
    if (node.isUndefined())
    {
      return;
    }

    if (node.getPositionNodeType() == PositionNodeType.VARIABLE)
    {
      // variable positions are not displayed
      return;
    }

    if (node.getPositionNodeType() == PositionNodeType.RELATIVE)
    {
      // We currently do not need to display relative moves.
      return;
    }

    // Identity rotation with a translation to the actual tool position; a sphere has no
    // orientation, so only the position matters.
    final Matrix3d m3d = new Matrix3d();
    m3d.setIdentity();
    final Point3d p3d = node.getActualToolPosition();
    final Vector3d v3d = new Vector3d(p3d.x, p3d.y, p3d.z);
    final Transform3D t3d = new Transform3D(m3d, v3d, 1.0f); // scaled with factor 1.0f
    final TransformGroup tg = new TransformGroup(t3d);

    final Sphere sphere = new Sphere(0.010f, Primitive.GENERATE_NORMALS, SPHERE_DIVISIONS, pointsAppearance); // 10 mm radius
    tg.addChild(sphere);
    // The key is the sphere's body shape, which is the object a pick on the sphere returns.
    shapeToProgramNodeMap.put(sphere.getShape(), node);

    final BranchGroup bg = new BranchGroup();
    // Java 3D only lets BranchGroups be added to a live group, so each sphere is wrapped in one
    // that can also be detached.
    bg.setCapability(BranchGroup.ALLOW_DETACH);
    bg.addChild(tg);

    pointsBranchGroup.addChild(bg);
  }

  private void add3dPointGraphics(Set<Vector3d> v3dset)
  {
    // This is not a cap: a set of 200 or more points is skipped entirely, so 199 points give 199
    // spheres and 200 give none.
    if (v3dset.size() < 200)
    {
      for (final Vector3d v3d : v3dset)
      {
        final Matrix3d m3d = new Matrix3d();
        m3d.setIdentity();
        final Transform3D t3d = new Transform3D(m3d, v3d, 1.0f); // scaled with factor 1.0f
        final TransformGroup tg = new TransformGroup(t3d);

        final Sphere sphere = new Sphere(0.005f, Primitive.GENERATE_NORMALS, SPHERE_DIVISIONS, specialPointsAppearance); // 5 mm radius
        tg.addChild(sphere);

        final BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        bg.addChild(tg);

        pointsBranchGroup.addChild(bg);
      }
    }
  }

  private void addPatternNodeGraphics(PatternNode node)
  {
    // The cast requires every PatternNode to also implement VisualizedProgramNodePositions,
    // otherwise a ClassCastException is thrown.
    VisualizedProgramNodePositions visualizedNode = (VisualizedProgramNodePositions) node;

    if (visualizedNode.isUndefined())
    {
      return;
    }

    final Set<Vector3d> v3dset = visualizedNode.getPositionsToVisualize();

    // render list of points in v3dset
    add3dPointGraphics(v3dset);
  }

  private void addVisualizedContributionProgramNodeGraphics(ContributableProgramNode node)
  {
    // Same cast requirement as for pattern nodes; addPointsGraphics already relies on it when
    // testing for an empty position set.
    VisualizedProgramNodePositions visualizedNode = (VisualizedProgramNodePositions) node;

    if (visualizedNode.isUndefined())
    {
      return;
    }

    final Set<Vector3d> v3dset = visualizedNode.getPositionsToVisualize();

    // render list of points in v3dset
    add3dPointGraphics(v3dset);
  }

  /**
   * A motion with a computed path is drawn along that path and coloured by its kinematic check and
   * by whether it ends at a process move; a motion without one gets a straight dotted line between
   * the two tool positions, when the rules below allow it.
   */
  private void addMotionGraphics(VisualizerMotion m, VisualizerMotionData visualizerMotionData)
  {
    if (m.p3d() != null)
    {
      if (m.kinematicCheck()) {
        if (m.getToPositionNode().isProcessMoveNode()) {
          addLineStripArray(m.p3d(), processPathAppearance);
        }
        else {
          addLineStripArray(m.p3d(), pathAppearance);
        }
      }
      else {
        addLineStripArray(m.p3d(), singularityPathAppearance);
      }

      debugPoint3d++;
    }
    else
    {
      final VisualizerPositionNode fromPos = m.getFromPositionNode();
      final VisualizerPositionNode toPos = m.getToPositionNode();

      if (fromPos.isUndefined() || toPos.isUndefined())
      {
        return;
      }

      // only motions between two fixed positions get an undefined path drawn
      if (fromPos.getPositionNodeType() != PositionNodeType.FIXED || toPos.getPositionNodeType() != PositionNodeType.FIXED)
      {
        return;
      }

      // no undefined path is drawn for a circle segment when a defined blend covers it
      boolean drawUndefinedPath = true;
      if (toPos.isCircleDefiningNode())
      {
        // When the target node defines a circle, any blend at the start node that has path data
        // already shows this stretch, so the straight line is suppressed.
        Set<? extends VisualizerBlend> blends = visualizerMotionData.getBlends(fromPos);
        for (VisualizerBlend each : blends)
        {
          if (!ArrayUtils.isNullOrEmpty(each.getPathData())) {
            drawUndefinedPath = false;
            break;
          }
        }
      }
      else if (fromPos.isCircleDefiningNode()) {
        // When the start node defines a circle, a defined blend at any of its previous position
        // nodes suppresses the line; the outer loop ends at the first one found.
        Set<? extends VisualizerPositionNode> previousNodes = fromPos.getPreviousPositionNodes(VisualizerPositionNode.class);
        for (VisualizerPositionNode eachNode : previousNodes)
        {
          Set<? extends VisualizerBlend> blends = visualizerMotionData.getBlends(eachNode);
          boolean foundDefinedBlend = false;
          for (VisualizerBlend eachBlend : blends)
          {
            if (!ArrayUtils.isNullOrEmpty(eachBlend.getPathData())) {
              drawUndefinedPath = false;
              foundDefinedBlend = true;
              break;
            }
          }

          if (foundDefinedBlend) {
            break;
          }
        }
      }

      if (drawUndefinedPath)
      {
        debugPositionNode++;
        Point3d[] points = new Point3d[2];
        // The straight line uses getToolPosition, while position spheres are placed at
        // getActualToolPosition.
        points[0] = new Point3d(fromPos.getToolPosition());
        points[1] = new Point3d(toPos.getToolPosition());
        addLineStripArray(points, undefinedPathAppearance);
      }
    }
  }

  /**
   * A blend with path data is drawn along it in green; otherwise a straight dotted line bridges
   * the gap on whichever side has a defined motion, with the from-side checked first.
   */
  private void addBlendGraphics(VisualizerBlend b)
  {
    if (b != null)
    {
      if (!ArrayUtils.isNullOrEmpty(b.getPathData()))
      {
         addLineStripArray(b.getPathData(), blendAppreance);
         debugBlendDefined += 1;
      }
      else
      {
        // without blend path data, draw a straight undefined line between the defined motion and the position
        if (!b.fromMotion().isUndefined())
        {
          if (b.fromMotion().p3d() != null && b.fromMotion().p3d().length > 0)
          {
            Point3d[] points = new Point3d[2];
            // Runs from the last point of the incoming motion's path to that motion's end
            // position; for a path of 5 points this is index 4.
            points[0] = new Point3d(b.fromMotion().p3d()[b.fromMotion().p3d().length - 1]);
            points[1] = new Point3d(b.fromMotion().getToPositionNode().getToolPosition());
            addLineStripArray(points, undefinedPathAppearance);
            debugBlendUndefined += 1;
          }
        }
        else if (!b.toMotion().isUndefined())
        {
          if (b.toMotion().p3d() != null && b.toMotion().p3d().length > 0)
          {
            Point3d[] points = new Point3d[2];
            points[0] = new Point3d(b.toMotion().getFromPositionNode().getToolPosition());
            // Runs from the outgoing motion's start position to the first point of its path.
            points[1] = new Point3d(b.toMotion().p3d()[0]);
            addLineStripArray(points, undefinedPathAppearance);
            debugBlendUndefined += 1;
          }
        }
      }
    }
  }

  /**
   * Fewer than two points cannot form a line segment, so empty and single-point arrays add
   * nothing.
   */
  private void addLineStripArrayToBranchGroup(Point3d[] p3d, Appearance appearance, BranchGroup branchGroupToAddTo)
  {
    final int pointCount = p3d.length;
    if (pointCount < 2)
    {
      return;
    }

    // A single strip holds all points, so the line runs through them in array order.
    final int[] cpLength = new int[1];
    cpLength[0] = pointCount;

    final LineStripArray line = new LineStripArray(pointCount, GeometryArray.COORDINATES, cpLength);
    final Shape3D shape = new Shape3D(line, appearance);

    for (int i = 0; i < p3d.length; i++)
    {
      line.setCoordinate(i, p3d[i]);
    }

    // Wrapped in a detachable BranchGroup because Java 3D only accepts BranchGroups as new
    // children of a live group.
    final BranchGroup bg = new BranchGroup();
    bg.setCapability(BranchGroup.ALLOW_DETACH);
    bg.addChild(shape);

    branchGroupToAddTo.addChild(bg);
  }

  /**
   * Every line, including blends and undefined paths, goes into the paths group, so
   * setPathsVisibleState hides or shows them together.
   */
  private void addLineStripArray(Point3d[] p3d, Appearance appearance)
  {
    addLineStripArrayToBranchGroup(p3d, appearance, pathsBranchGroup);
  }

  /**
   * Recurses through child nodes, but stops descending at position, pattern and non-empty
   * contribution nodes, so their children are not visited; a contribution node with no positions
   * falls through to the recursion.
   */
  private void addPointsGraphics(final ProgramNodeTraversal node, Set<VisualizerPositionNode> pointNodesToDraw)
  {
    if (node instanceof VisualizerPositionNode)
    {
      pointNodesToDraw.add((VisualizerPositionNode)node);
    }
    else if (node instanceof PatternNode)
    {
      addPatternNodeGraphics((PatternNode) node);
    }
    else if (node instanceof ContributableProgramNode &&
        !((VisualizedProgramNodePositions) node).getPositionsToVisualize().isEmpty())
    {
      addVisualizedContributionProgramNodeGraphics((ContributableProgramNode) node);
    }
    else
    {
      for (int i = 0; i < node.getChildCount(); i++)
      {
        addPointsGraphics((ProgramNodeTraversal) node.getChildAt(i), pointNodesToDraw);
      }
    }
  }

  /**
   * ALLOW_DETACH lets the group be removed from the live scene, and the children capabilities
   * allow removeAllChildren and addChild while it is live.
   */
  private BranchGroup createBranchGroup(String name)
  {
    final BranchGroup bg = new BranchGroup();
    bg.setName(name);
    bg.setCapability(BranchGroup.ALLOW_DETACH);
    bg.setCapability(Group.ALLOW_CHILDREN_WRITE);
    bg.setCapability(Group.ALLOW_CHILDREN_EXTEND);
    return bg;
  }

  public void setPathsVisibleState(boolean newPathsVisibleState)
  {
    isPathsAttached = updateSceneGraph(newPathsVisibleState, isPathsAttached, pathsBranchGroup);
  }

  public void setPointsVisibleState(boolean newPointsVisibleState)
  {
    isPointsAttached = updateSceneGraph(newPointsVisibleState, isPointsAttached, pointsBranchGroup);
  }

  public void setObstaclesVisibleState(boolean newObstaclesVisibleState)
  {
	  isObstaclesAttached = updateSceneGraph(newObstaclesVisibleState, isObstaclesAttached, obstaclesBranchGroup);
  }

  public void setGeomFeaturesVisibleState(boolean newGeomFeaturesVisibleState)
  {
	  isGeomFeaturesAttached = updateSceneGraph(newGeomFeaturesVisibleState, isGeomFeaturesAttached, geomBranchGroup);
  }

  /**
   * Returns the requested state even when the add or remove threw and was only logged, so the
   * caller's flag follows the request.
   */
  private boolean updateSceneGraph(boolean isRequestingToAttach, boolean isAttached, BranchGroup branchToModify)
  {
    if (isRequestingToAttach != isAttached)
    {
      try
      {
        if (isRequestingToAttach)
        {
          scene.addChild(branchToModify);
        }
        else
        {
          scene.removeChild(branchToModify);
        }
      }
      catch (Exception e)
      {
        Log.error(new StringBuilder().append("Caught Exception when trying to modify branchgroup: ").append(branchToModify.getName()).toString(), e);
      }
    }
    return isRequestingToAttach;
  }

  /**
   * A ground disk of 400 mm radius and 50 mm height, in metres; it is never cleared, and it is
   * shown only through setObstaclesVisibleState.
   */
  private BranchGroup createObstaclesBranchGroup()
  {
    final BranchGroup bg = new BranchGroup();
    bg.setCapability(BranchGroup.ALLOW_DETACH);

    // ground obstacle
    final double radius = 0.400;
    final double height = 0.050;

    // Java 3D cylinders are centred on the Y axis; this matrix maps y to negative z and shifts
    // down by height/2, so y = -0.025 lands at z = 0 and y = 0.025 at z = -0.05, putting the top
    // face on the z = 0 plane.
    Matrix4d m = new Matrix4d(1.0, 0.0, 0.0, 0.0,
                  0.0, 0.0, 1.0, 0.0,
                  0.0, -1.0, 0.0, -(height / 2.0),
                  0.0, 0.0, 0.0, 1.0);

    Cylinder cyl = new Cylinder((float) radius,
                   (float) height,
                   Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS,
                   32,
                   1,
                   obstacleAppearance);

    TransformGroup tg = new TransformGroup(new Transform3D(m));
    tg.addChild(cyl);
    bg.addChild(tg);
    return bg;
  }

  /**
   * @return the geomBranchGroup
   */
  public BranchGroup getGeomBranchGroup()
  {
    return geomBranchGroup;
  }

  public void showTransformCoordinateSystemForFeature(final GeomFeature feature)
  {
    // Defaults to opaque axes with short arrows.
    showTransformCoordinateSystemForFeature(feature, false, false);
  }

  public void showTransformCoordinateSystemForFeature(final GeomFeature feature, boolean transparent,
      boolean longArrows)
  {
    // For a feature already shown only the transform is updated; the transparent and longArrows
    // arguments then have no effect.
    if (coordinateSystemsMap.containsKey(feature))
    {
      final TransformGroup tg = coordinateSystemsMap.get(feature);
      if (tg != null)
      {
        tg.setTransform(feature.getTransform());
      }
      else
      {
        Log.error("feature is in map, but transformgroup is null");
      }
    }
    else
    {
      // add new feature to render
      final TransformGroup tg = AxesVisualization.getElementNode(new Transform3D(feature.getTransform()),
          transparent, longArrows);
      final BranchGroup bg = new BranchGroup();
      bg.setCapability(BranchGroup.ALLOW_DETACH);
      bg.addChild(tg);

      coordinateSystemsBranchGroup.addChild(bg);
      // Makes sure the coordinate group is attached, since hiding it earlier discarded every axis.
      setCoordinateSystemsVisibleState(true);

      coordinateSystemsMap.put(feature, tg);
    }

  }

  /**
   * Replaces all point graphics, including the position spheres, with one group of small spheres
   * and makes the points visible.
   */
  public void drawPoints(Point3d[] points)
  {
    pointsBranchGroup.removeAllChildren();

    final BranchGroup bg = new BranchGroup();
    bg.setCapability(BranchGroup.ALLOW_DETACH);

    for (int i = 0; i < points.length; i++)
    {
      final Matrix3d m3d = new Matrix3d();
      m3d.setIdentity();
      final Transform3D t3d = new Transform3D(m3d, new Vector3d(points[i]), 1.0f); // scaled with factor 1.0f

      final TransformGroup tg = new TransformGroup(t3d);

      // Uses the Sphere default division count rather than SPHERE_DIVISIONS.
      final Sphere sphere = new Sphere(0.005f, specialPointsAppearance); // 5 mm radius
      tg.addChild(sphere);

      bg.addChild(tg);

    }

    pointsBranchGroup.addChild(bg);
    setPointsVisibleState(true);
  }

  /**
   * Unlike the other setters, hiding discards every axis and clears the feature map, so showing
   * again starts empty until features are added again.
   */
  public void setCoordinateSystemsVisibleState(boolean newCoordinateSystemsVisibleState)
  {
    if (newCoordinateSystemsVisibleState)
    {
      if (!isCoordinateSystemsAttached)
      {
        try
        {
          scene.addChild(coordinateSystemsBranchGroup);
        }
        catch (Exception e)
        {
          Log.error("Caught Exception when trying to add coordinate systems branchgroup: ", e);
        }
      }
    }
    else
    {
      if (isCoordinateSystemsAttached)
      {
        try
        {
          coordinateSystemsBranchGroup.removeAllChildren();
          coordinateSystemsBranchGroup.detach();
          coordinateSystemsMap.clear();
        }
        catch (Exception e)
        {
          Log.error("Caught Exception when trying to remove coordinate systems branchgroup: ", e);
        }
      }
    }
    // The flag takes the requested value even if attaching or detaching threw.
    isCoordinateSystemsAttached = newCoordinateSystemsVisibleState;

  }

  /**
   * Listener callback: axes are added or moved only for features that ask for axes and are
   * defined; for other features any axes already drawn stay as they were.
   */
  @Override
  public void transformHasChanged(GeomFeature geomFeature)
  {
    if (geomFeature.getShowAxes() && !geomFeature.isUndefined())
    {
      showTransformCoordinateSystemForFeature(geomFeature);
    }
  }
}
