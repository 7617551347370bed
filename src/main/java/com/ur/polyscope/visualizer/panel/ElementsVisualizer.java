package com.ur.polyscope.visualizer.panel;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.Node;

/**
 * Visualizes a set of elements in the 3D view
 */
public interface ElementsVisualizer {
  
  /**
   * Retrieves the Node that holds all the Nodes
   * of a particular set of elements
   * 
   * @return Node with the Elements
   */
  Node getElementNode();

  /**
   * Initializes the elements
   */
  void initialize();

  /**
   * Removes the element from the 3D Canvas
   */
  void clearVisualization();
  
  /**
   * Updates the element according to the current TCP pose
   * 
   * @param tcpPose the current TCP pose
   */
  void displayProximity(Pose6d tcpPose);
}
