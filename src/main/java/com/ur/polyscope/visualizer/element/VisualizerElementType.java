/*
 * The four kinds of element the visualizer can show.
 */
package com.ur.polyscope.visualizer.element;

public enum VisualizerElementType {
    CONSTRAINED_FREE_DRIVE,
    SAFETY_SPHERES,
    PAYLOAD_COG,
    TCP;
}
