/*
 * Checks that running an UpdateRobotGraphicsRunnable passes its joint vector to the canvas. The
 * robot is attached only when that vector is defined. RecordingCanvas runs the queued work at once
 * and keeps both values for reading back.
 */
package com.ur.polyscope.visualizer.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.RecordingCanvas;

import org.junit.Test;

public class UpdateRobotGraphicsRunnableTest {

    @Test
    public void setsTheJointsAndAttachesTheRobotUnlessTheVectorIsUndefined() {
        RecordingCanvas canvas = new RecordingCanvas();
        JointPositionVector joints = new JointPositionVector(0.0, -1.57, 0.0, -1.57, 0.0, 0.0);
        new UpdateRobotGraphicsRunnable(canvas, joints).run();
        assertEquals(Boolean.TRUE, canvas.attached);
        assertSame(joints, canvas.joints);

        // A vector built with no arguments counts as undefined, so the robot is detached, but the
        // vector is still handed on.
        JointPositionVector undefined = new JointPositionVector();
        new UpdateRobotGraphicsRunnable(canvas, undefined).run();
        assertEquals(Boolean.FALSE, canvas.attached);
        assertSame(undefined, canvas.joints);
    }
}
