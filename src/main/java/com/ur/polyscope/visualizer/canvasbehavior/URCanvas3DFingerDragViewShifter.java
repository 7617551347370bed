/*
 * Turns mouse drags on a robot canvas into camera moves. A press records the screen point. Each
 * drag passes the movement since the previous event to the canvas's ViewableGeomFeature.moveView
 * and then stores the new point as the next anchor.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class URCanvas3DFingerDragViewShifter extends MouseAdapter {
    private final RobotCanvas3D robotCanvas3d;
    private Point oldDragPoint = null;

    public URCanvas3DFingerDragViewShifter(RobotCanvas3D robotCanvas3d) {
        this.robotCanvas3d = robotCanvas3d;
        // Listeners are registered only on an actual canvas; otherwise this object never receives
        // events.
        if (robotCanvas3d.isActualCanvas()) {
            robotCanvas3d.getComponent().addMouseListener(this);
            robotCanvas3d.getComponent().addMouseMotionListener(this);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (e.isConsumed()) {
            return;
        }

        // With no recorded anchor, such as after a consumed press, the current point is used, so
        // that first drag moves nothing.
        if (oldDragPoint == null) {
            oldDragPoint = e.getLocationOnScreen();
        }

        int deltaX = oldDragPoint.x - e.getLocationOnScreen().x;
        int deltaY = oldDragPoint.y - e.getLocationOnScreen().y;
        // A drag across the full width yields 3.14 in the second argument, and one across the full
        // height yields 1.0 in the third, with the sign flipped; e.g. width 800 and a drag 400 px
        // left give deltaX 400 and 1.57.
        robotCanvas3d.getViewableGeomFeature().moveView(0, deltaX * 3.14 / robotCanvas3d.getComponent().getWidth(), -deltaY * 1.0 / robotCanvas3d.getComponent().getHeight());
        oldDragPoint = e.getLocationOnScreen();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isConsumed()) {
            // A consumed press clears the anchor so that a later drag restarts from its own first
            // point.
            oldDragPoint = null;
            return;
        }
        oldDragPoint = e.getLocationOnScreen();
    }

}
