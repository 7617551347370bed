package com.ur.polyscope.visualizer;

import com.ur.monitor.model.JointPositionVector;

import host.StandInCanvas;

/**
 * The stand-in canvas, running its queue at once and keeping what the robot model was given.
 */
public class RecordingCanvas extends StandInCanvas {

    /**
     * Boxed public fields, so a test sees null when the robot model was never given anything.
     */
    public JointPositionVector joints;
    public Boolean attached;

    /**
     * Running at once lets a test assert right after the call, with no render thread involved.
     */
    @Override
    public void addQueue(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void setJointAngleVector(JointPositionVector jaVector) {
        joints = jaVector;
    }

    @Override
    public void setRobotAttached(boolean attached) {
        this.attached = attached;
    }
}
