/*
 * Builds metal-robot and position-robot canvases, and reports whether an actual canvas exists.
 */
package com.ur.polyscope.visualizer.canvas;

public interface RobotCanvas3DFactory {

    RobotCanvas3D buildMetalRobot();

    RobotCanvas3D buildPositionRobot();

    boolean hasActualCanvas();

}
