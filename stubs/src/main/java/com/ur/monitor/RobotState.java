// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.monitor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

public class RobotState {

    public JointPositionVector jointPosition;
    public Pose6d tool;
    public boolean hasReceivedPositionData;
    public boolean programRunning;
    private String currentProgramName;

    public String getCurrentProgramName() {
        return currentProgramName;
    }

    public void setCurrentProgramName(String currentProgramName) {
        this.currentProgramName = currentProgramName;
    }
}
