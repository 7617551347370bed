/*
 * Creates a canvas as a plain AWT Component and then drives it through that Component. The
 * operations show the robot at given joint positions, toggle zoom controls, set a debug name,
 * update the centre-of-gravity pose and size, and show static element types. Every method except
 * createCanvas takes the target Component as its first argument.
 */
package com.ur.polyscope.visualizer.canvas;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.visualizer.element.VisualizerElementType;

import java.awt.Component;

import org.osgi.annotation.versioning.ProviderType;

@ProviderType
public interface VisualizerFactory {

    Component createCanvas();

    void showRobot(Component component, JointPositionVector jointPositionVector);

    void showZoomControls(Component component, boolean showZoomControls);

    void setDebugName(Component component, String debugName);

    void showCoG(Component component, boolean show);

    void updateCoG(Component component, Pose6d cogPose);

    void updateCoGDimensions(Component component, Length totalLengthX, Length totalLengthY, Length totalLengthZ);

    void showStaticElements(Component component, VisualizerElementType... elementTypes);

}
