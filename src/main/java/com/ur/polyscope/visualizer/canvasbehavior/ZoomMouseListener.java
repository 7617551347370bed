/*
 * Holds a ViewBehavior on the shared holder while the mouse button is down on a control: a press
 * sets the configured behavior and a release resets it to NONE.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ZoomMouseListener extends MouseAdapter {
    private final ViewBehavior behavior;

    private final ViewBehaviorHolder viewBehaviorHolder;

    public ZoomMouseListener(ViewBehaviorHolder viewBehaviorHolder, ViewBehavior behavior) {
        this.viewBehaviorHolder = viewBehaviorHolder;
        this.behavior = behavior;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        viewBehaviorHolder.setViewBehavior(behavior);
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        // A release always resets to NONE, even if another control changed the behavior in the
        // meantime.
        viewBehaviorHolder.setViewBehavior(ViewBehavior.NONE);
    }
}
