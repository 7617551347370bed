/*
 * Each run applies one fixed camera step for the holder's current ViewBehavior. The behavior stays
 * set between a button press and release, so repeated runs keep moving the view until it returns
 * to NONE.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import com.ur.util.logging.Log;

public class UpdateZoomInCanvas implements Runnable {

    private final ViewBehaviorHolder wrapper;

    public UpdateZoomInCanvas(final ViewBehaviorHolder wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        switch (wrapper.getViewBehavior()) {
        case NONE:
            break;
        // Zoom changes only the first moveView argument by 0.05 per run, and ZOOMING_IN subtracts.
        case ZOOMING_IN:
            wrapper.getJoggableGeomFeature().moveView(-0.05, 0, 0);
            break;
        case ZOOMING_OUT:
            wrapper.getJoggableGeomFeature().moveView(0.05, 0, 0);
            break;
        case PANNING_LEFT:
            wrapper.getJoggableGeomFeature().moveView(0, -0.05, 0);
            break;
        case PANNING_RIGHT:
            wrapper.getJoggableGeomFeature().moveView(0, 0.05, 0);
            break;
        // Vertical pans use half the horizontal step, 0.025, on the third argument.
        case PANNING_UP:
            wrapper.getJoggableGeomFeature().moveView(0, 0.0, 0.025);
            break;
        case PANNING_DOWN:
            wrapper.getJoggableGeomFeature().moveView(0, 0.0, -0.025);
            break;
        // Reached only by a constant not handled above; it logs a warning and leaves the view
        // unchanged.
        default:
            Log.warning("Value of viewBehavior = " + wrapper.getViewBehavior() + " not supported");
            break;
        }
    }
}
