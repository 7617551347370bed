/*
 * Declares the contract for a Java 3D robot canvas, covering scene graph nodes, camera updates
 * through a ViewableGeomFeature, joint angles for a robot and a shadow robot, queued runnables,
 * J3D overlay components, picking, a centre-of-gravity marker and element visibility. It extends
 * ViewableGeomFeature.UpdateCamera, so code that only needs camera updates and queuing can be
 * handed a canvas. Behaviour code in this package relies on getComponent, getViewableGeomFeature
 * and isActualCanvas. UpdateRobotGraphicsRunnable calls setRobotAttached and then
 * setJointAngleVector.
 */
package com.ur.polyscope.visualizer.canvas;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.media.j3d.Node;
import javax.media.j3d.PickInfo;

import org.osgi.annotation.versioning.ProviderType;

@ProviderType
public interface RobotCanvas3D extends ViewableGeomFeature.UpdateCamera {

    /**
     * Add scene graph node to universe
     *
     * @param node node to add
     */
    void addNodeToScene(Node node);

    void init();

    /**
     * URCanvas3DFingerDragViewShifter calls moveView on the result for every drag, so a feature
     * must be set before the user drags.
     */
    ViewableGeomFeature getViewableGeomFeature();

    void setViewableGeomFeature(ViewableGeomFeature viewableGeomFeature);

    void setTransitionEnabled(boolean expositionBehaviourEnabled);

    void unsetViewableGeomFeature(ViewableGeomFeature viewGeomFeature);

    void setTransitionTime(float time);

    void setJointAngleVector(final JointPositionVector jaVector);

    void setShadowRobotJointAngleVector(final JointPositionVector jaVector);

    void setShadowRobotAttached(boolean attached);

    void setRobotAttached(boolean attached);

    @Override
    void updateCamera(ViewableGeomFeature viewableGeomFeature);

    @Override
    void addQueue(Runnable runnable);

    void alwaysRun(Runnable runnable);

    void clearAlwaysRun();

    boolean hasRunnablesQueued();

    void setVisible(boolean visible);

    /**
     * Set the visibility for the provided {@link ViewableGeomFeature}.
     *
     * @param viewableGeomFeature viewableGeomFeature
     * @param visible whether to make it visible or invisible
     */
    void setVisible(ViewableGeomFeature viewableGeomFeature, boolean visible);

    void addJ3DComponent(J3DComponent j3DComponent);

    Iterable<J3DComponent> getJ3DComponents();

    PickInfo pickClosest(MouseEvent mouseEvent);

    /**
     * The drag shifter divides by this component's width and height to scale drag distances.
     */
    Component getComponent();

    /**
     * Mouse listeners for drag-to-shift are attached only when this returns true.
     */
    boolean isActualCanvas();

    void setDebugName(String debugName);

    String getDebugInfo();

    void updateCoG(Pose6d cogPose);

    void updateCoGDimensions(Length totalLengthX, Length totalLengthY, Length totalLengthZ);

    void setShowCoG(boolean newShow);

    void showStaticElements(Collection<VisualizerElementType> staticElements);

    void showDynamicElements(Collection<VisualizerElement> allElements);

    void showElements(Collection<VisualizerElementType> staticElements, Collection<VisualizerElement> allElements);

    void enter();

    void exit();

}
