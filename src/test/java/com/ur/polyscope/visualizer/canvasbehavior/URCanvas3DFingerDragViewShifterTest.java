/*
 * Drives URCanvas3DFingerDragViewShifter with left-button mouse events on a 314 by 100 canvas and
 * reads back the six-value view of the camera feature set on the canvas. Before each test one
 * press, drag and release sweeps across the canvas. The tests then check two things: a consumed
 * event leaves the view unchanged, and a drag after a consumed press moves only by its own
 * distance.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Test;

import host.StandInCameraView;
import host.StandInCanvas;

public class URCanvas3DFingerDragViewShifterTest {

    private final StandInCanvas canvas = new StandInCanvas();
    private final StandInCameraView view = new StandInCameraView();

    /**
     * Component and screen coordinates are the same, with one click and button 1 both pressed and
     * reported.
     */
    private static MouseEvent mouse(Component component, int id, int x, int y) {
        return new MouseEvent(component, id, 0L, MouseEvent.BUTTON1_DOWN_MASK, x, y, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Before
    public void dragOnceAcrossHalfTheCanvas() {
        canvas.setSize(314, 100);
        canvas.setViewableGeomFeature(view);
        // The shifter is not stored; the test relies on its constructor connecting it to the
        // canvas so the dispatched events reach it.
        new URCanvas3DFingerDragViewShifter(canvas);

        // Press at 200,50 and drag to 43,0 is a move of -157 by -50 pixels, half the width and
        // half the height.
        canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_PRESSED, 200, 50));
        canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_DRAGGED, 43, 0));
        canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_RELEASED, 43, 0));
    }

    @Test
    public void aDragMovesTheCameraViewBySkippingConsumedEvents() {
        // That half-canvas drag produced 1.57 in slot 1 and -0.5 in slot 2, so one pixel moves the
        // view by 0.01 here.
        assertArrayEquals(new double[] { 0.0, 1.57, -0.5, 0.0, 0.0, 0.0 }, view.getView(), 1e-9);

        MouseEvent consumed = mouse(canvas, MouseEvent.MOUSE_DRAGGED, 0, 100);
        consumed.consume();
        canvas.dispatchEvent(consumed);
        assertArrayEquals(new double[] { 0.0, 1.57, -0.5, 0.0, 0.0, 0.0 }, view.getView(), 1e-9);
    }

    @Test
    public void aDragAfterAConsumedPressStartsWhereItIsWithoutAJump() {
        MouseEvent consumed = mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 50);
        consumed.consume();
        canvas.dispatchEvent(consumed);
        // This first drag only sets the starting point, so there is no jump from the earlier
        // release at 43,0. The next drag, 30 pixels left, adds 0.30 and takes slot 1 from 1.57 to
        // 1.87.
        canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_DRAGGED, 99, 50));
        canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_DRAGGED, 69, 50));
        assertArrayEquals(new double[] { 0.0, 1.87, -0.5, 0.0, 0.0, 0.0 }, view.getView(), 1e-9);
    }
}
