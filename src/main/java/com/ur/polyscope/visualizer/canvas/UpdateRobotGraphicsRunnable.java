/*
 * Pushes one joint position vector, captured when the runnable is built, onto a robot canvas when
 * it runs.
 */
package com.ur.polyscope.visualizer.canvas;

import com.ur.monitor.model.JointPositionVector;

public class UpdateRobotGraphicsRunnable implements Runnable {

    private RobotCanvas3D robotCanvas3D;
    private JointPositionVector actualJointPositionVector;

    public UpdateRobotGraphicsRunnable(RobotCanvas3D robotCanvas3D, JointPositionVector actualJointPositionVector) {
        this.robotCanvas3D = robotCanvas3D;
        this.actualJointPositionVector = actualJointPositionVector;
    }

    @Override
    public void run() {
        // Attachment is set before the angles, so an undefined vector marks the robot detached,
        // yet the vector is still passed on.
        robotCanvas3D.setRobotAttached(!actualJointPositionVector.isUndefined());
        robotCanvas3D.setJointAngleVector(actualJointPositionVector);
    }
}
