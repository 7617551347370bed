/*
 * Camera motions that a held zoom or pan control can request; NONE means the view is left alone.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

public enum ViewBehavior {
    NONE, ZOOMING_IN, ZOOMING_OUT, PANNING_LEFT, PANNING_RIGHT, PANNING_UP, PANNING_DOWN;
}
