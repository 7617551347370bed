package com.ur.polyscope.visualizer.canvasbehavior;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ZoomMouseListener extends MouseAdapter {
    private final ViewBehavior behavior;

    private final ViewBehaviorHolder robotModel;

    public ZoomMouseListener(ViewBehaviorHolder robotModel, ViewBehavior behavior) {
        this.robotModel = robotModel;
        this.behavior = behavior;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // The behaviour holds from press until release. While it holds, UpdateZoomInCanvas keeps
        // applying its step.
        robotModel.setViewBehavior(behavior);
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        robotModel.setViewBehavior(ViewBehavior.NONE);
    }
}
