/*
 * Combines an injected set of element visualizers into one, forwarding each call to every member
 * in the set's iteration order. All four methods do nothing when the factory is missing or reports
 * no actual canvas, and in that case getElementNode returns null.
 */
package com.ur.polyscope.visualizer.panel;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;

import java.util.Set;

import javax.inject.Inject;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;

public class ElementsVisualizerAggregator implements ElementsVisualizer {

  private final Set<ElementsVisualizer> visualizers;
  private final RobotCanvas3DFactory factory;

  @Inject
  public ElementsVisualizerAggregator(Set<ElementsVisualizer> visualizers, RobotCanvas3DFactory factory) {
    this.visualizers = visualizers;
    this.factory = factory;
  }

  @Override
  public Node getElementNode() {
    if (factory == null || !factory.hasActualCanvas()) {
      return null;
    }
    // A new BranchGroup is built on every call, holding the node each member returns, so callers
    // get a fresh parent each time.
    BranchGroup result = new BranchGroup();
    for (ElementsVisualizer each : visualizers) {
      result.addChild(each.getElementNode());
    }
    return result;
  }

  @Override
  public void initialize() {
    if (factory == null || !factory.hasActualCanvas()) {
      return;
    }
    for (ElementsVisualizer each : visualizers) {
      each.initialize();
    }
  }

  @Override
  public void clearVisualization() {
    if (factory == null || !factory.hasActualCanvas()) {
      return;
    }
    for (ElementsVisualizer each : visualizers) {
      each.clearVisualization();
    }
  }

  @Override
  public void displayProximity(Pose6d tcpPose) {
    if (factory == null || !factory.hasActualCanvas()) {
      return;
    }
    for (ElementsVisualizer each : visualizers) {
      each.displayProximity(tcpPose);
    }
  }

}
