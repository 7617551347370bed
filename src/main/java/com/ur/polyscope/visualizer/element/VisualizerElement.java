/*
 * Contract for a visualizer element: its kind, its Java 3D scene node, and a refresh hook.
 */
package com.ur.polyscope.visualizer.element;

import javax.media.j3d.Node;

public interface VisualizerElement {
    public VisualizerElementType getElementType();

    public Node getElementNode();

    public void update();
    
}
