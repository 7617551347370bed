/*
 * Checks how a viewable geometric feature handles its camera, its axes and its appearance, using
 * StandInCameraView and a ProgramVisualization. The first test follows a subscriber from
 * registration, through a queued camera update, to removal. The second switches the show-axes
 * choice on and off and checks that a published transform reaches the axes node in the scene. The
 * third reads the material, colouring and transparency of the feature's appearance.
 */
package com.ur.polyscope.visualizer.geomfeature;

import static com.ur.polyscope.visualizer.geomfeature.GeomFeatureTest.feature;
import static com.ur.polyscope.visualizer.geomfeature.GeomFeatureTest.transform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import org.junit.Test;

import host.StandInCameraView;

public class ViewableGeomFeatureTest {

    @Test
    public void theViewIsResetOnTheFirstCameraRequestAndTheSubscriberGetsAQueuedUpdate() {
        // A new view already has a reset state before any subscriber is set: the first view value
        // is 2.0 and the camera sits at y = -2.0.
        StandInCameraView view = new StandInCameraView();
        Vector3d cameraPosition = new Vector3d();
        view.getCameraTransform().get(cameraPosition);
        assertEquals(2.0, view.getView()[0], 0.0);
        assertEquals(new Vector3d(0.0, -2.0, 0.0), cameraPosition);

        final List<Runnable> queued = new ArrayList<Runnable>();
        final List<ViewableGeomFeature> updated = new ArrayList<ViewableGeomFeature>();
        ViewableGeomFeature.UpdateCamera subscriber = new ViewableGeomFeature.UpdateCamera() {
            @Override
            public void updateCamera(ViewableGeomFeature viewableGeomFeature) {
                updated.add(viewableGeomFeature);
            }

            @Override
            public void addQueue(Runnable updateCameraRunnable) {
                queued.add(updateCameraRunnable);
            }
        };
        // Setting the same subscriber twice queues only one runnable. Nothing is updated until
        // that runnable runs, so updates go through the subscriber's own queue rather than being
        // made directly.
        view.setViewSubscriber(subscriber);
        view.setViewSubscriber(subscriber);
        assertEquals(1, queued.size());
        assertTrue(updated.isEmpty());
        queued.get(0).run();
        assertEquals(Collections.singletonList(view), updated);

        // Once the reference is removed, publishing view changes queues nothing more, so the queue
        // still holds one runnable.
        view.removeThisReferenceToBeUpdated();
        view.publishViewChanges();
        assertEquals(1, queued.size());
    }

    @Test
    public void theShowAxesChoiceShowsAndHidesTheFeatureAxesInTheProgramVisualization() {
        ProgramVisualization visualization = new ProgramVisualization(true);
        BranchGroup scene = (BranchGroup) visualization.getElementNode();
        StandInCameraView feature = feature("Frame", 0.5);
        feature.setShowAxes(true);
        // With show-axes on, applying the choice adds one group to the scene root, and that group
        // holds one axes node.
        feature.applyShowAxesChoice(visualization);
        assertEquals(1, scene.numChildren());
        Group axes = (Group) scene.getChild(0);
        assertEquals(1, axes.numChildren());

        // The published transform must reach the TransformGroup nested two levels inside the axes
        // group; here its translation reads back as (0.7, 0, 0).
        feature.setNewTransform(transform(0.0, 0.7, 0.0, 0.0));
        feature.publishTransformChanges();
        Transform3D shown = new Transform3D();
        ((TransformGroup) ((Group) axes.getChild(0)).getChild(0)).getTransform(shown);
        Vector3d position = new Vector3d();
        shown.get(position);
        assertEquals(new Vector3d(0.7, 0.0, 0.0), position);

        // With show-axes off, applying the choice again removes the axes group and leaves the
        // scene root with no children.
        feature.setShowAxes(false);
        feature.applyShowAxesChoice(visualization);
        assertEquals(0, scene.numChildren());
    }

    @Test
    public void theFeatureAppearanceIsTranslucentGreenWithDefaultOrHighTransparency() {
        StandInCameraView feature = new StandInCameraView();
        Appearance appearance = feature.getGeomFeatureAppearance();
        Color3f diffuse = new Color3f();
        appearance.getMaterial().getDiffuseColor(diffuse);
        Color3f colour = new Color3f();
        appearance.getColoringAttributes().getColor(colour);
        // Green is the strongest part of the diffuse colour, and the colouring attribute holds the
        // same colour, so the feature looks the same with lighting on or off.
        assertTrue(diffuse.y > diffuse.x && diffuse.y > diffuse.z);
        assertEquals(diffuse, colour);
        assertTrue(appearance.getMaterial().getLightingEnable());
        assertEquals(0.4f, appearance.getTransparencyAttributes().getTransparency(), 0.0f);

        // High plane transparency is 0.7 and the default is 0.4. Each value is read back through
        // the getter after the switch, so the setting is undone by calling
        // setDefaultPlaneTransparency.
        feature.setHighPlaneTransparency();
        assertEquals(0.7f, feature.getGeomFeatureAppearance().getTransparencyAttributes().getTransparency(), 0.0f);
        feature.setDefaultPlaneTransparency();
        assertEquals(0.4f, feature.getGeomFeatureAppearance().getTransparencyAttributes().getTransparency(), 0.0f);
    }
}
