/*
 * Exercises ZoomRenderer and UpdateZoomInCanvas on an 800 by 700 canvas. The view behaviour is
 * held in a ViewBehaviorWrapper whose feature tree holds just the camera view under test. build
 * has to run first: it picks the view, resets it, creates the wrapper and renderer and renders one
 * frame before any click is sent. Clicks go to the renderer's dispatchEvent, and each
 * UpdateZoomInCanvas.run is one step of the current behaviour. The tests cover holding + and -,
 * stepped panning, the slider range for a plain and a tool view, and ImageResource's icon cache.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ur.polyscope.geomfeature.ToolSpatialFeature;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.ISetupFeatureContainerNode;
import com.ur.polyscope.visualizer.resources.ImageResource;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;

import org.junit.Test;

import host.StandInCameraView;
import host.StandInCanvas;
import host.StandInFeatureTree;

public class ZoomControlsTest {

    /**
     * The only difference from a plain view is the ToolSpatialFeature marker, and that alone
     * changes the slider's distance range in the last slider test.
     */
    private static class ToolCameraView extends StandInCameraView implements ToolSpatialFeature {
    }

    private final StandInCanvas canvas = new StandInCanvas();
    private StandInCameraView view;
    private ViewBehaviorWrapper wrapper;
    private ZoomRenderer zoom;

    private void build(final StandInCameraView cameraView) {
        view = cameraView;
        view.resetView();
        canvas.setSize(800, 700);
        // Every call to getFeatureContainer returns a new tree holding the chosen view, so the
        // wrapper always reaches the same camera view.
        wrapper = new ViewBehaviorWrapper(new FeaturesLookup.Template() {
            @Override
            public ISetupFeatureContainerNode getFeatureContainer() {
                return new StandInFeatureTree(cameraView);
            }
        });
        zoom = new ZoomRenderer(canvas, wrapper);
        // Placed at x 748: + at y 92 to 142, the slider from y 124 to 524, - at y 524.
        render();
    }

    private void render() {
        zoom.render(new BufferedImage(800, 700, BufferedImage.TYPE_INT_ARGB).createGraphics());
    }

    private void click(int id, int x, int y) {
        // No modifier flags are set, and the event goes to the renderer instead of being
        // dispatched on the canvas.
        zoom.dispatchEvent(new MouseEvent(canvas, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void holdingPlusZoomsInUntilReleaseAndMinusZoomsOut() {
        build(new StandInCameraView());
        UpdateZoomInCanvas step = new UpdateZoomInCanvas(wrapper);
        click(MouseEvent.MOUSE_PRESSED, 760, 100);
        // While + is held each step moves slot 0 by 0.05, so two steps bring it to 1.9.
        step.run();
        step.run();
        assertEquals(1.9, view.getView()[0], 1e-9);
        click(MouseEvent.MOUSE_RELEASED, 760, 100);
        // After release a step leaves 1.9 unchanged, so stepping acts only while a button is held.
        step.run();
        assertEquals(1.9, view.getView()[0], 1e-9);

        // y 530 is on the - button, and one step moves back out by 0.05 to 1.95.
        click(MouseEvent.MOUSE_PRESSED, 760, 530);
        step.run();
        assertEquals(1.95, view.getView()[0], 1e-9);
    }

    @Test
    public void pansStepSidewaysAndUpAndDown() {
        build(new StandInCameraView());
        UpdateZoomInCanvas step = new UpdateZoomInCanvas(wrapper);
        // One right step adds 0.05 to slot 1 and one up step adds 0.025 to slot 2. The left and
        // down steps below bring both back to 0.
        wrapper.setViewBehavior(ViewBehavior.PANNING_RIGHT);
        step.run();
        wrapper.setViewBehavior(ViewBehavior.PANNING_UP);
        step.run();
        assertEquals(0.05, view.getView()[1], 1e-9);
        assertEquals(0.025, view.getView()[2], 1e-9);
        wrapper.setViewBehavior(ViewBehavior.PANNING_LEFT);
        step.run();
        wrapper.setViewBehavior(ViewBehavior.PANNING_DOWN);
        step.run();
        assertEquals(0.0, view.getView()[1], 1e-9);
        assertEquals(0.0, view.getView()[2], 1e-9);
    }

    @Test
    public void theSliderSetsTheDistanceBetweenItsLimitsForABaseView() {
        build(new StandInCameraView());
        // The slider top gives 0.3. y 324 is 200 of its 400 pixels and gives 2.65, and after a
        // render getDistanceFromCamera reports 0.5 for that midpoint.
        click(MouseEvent.MOUSE_PRESSED, 760, 124);
        assertEquals(0.3, view.getView()[0], 1e-9);
        click(MouseEvent.MOUSE_PRESSED, 760, 324);
        assertEquals(2.65, view.getView()[0], 1e-9);
        render();
        assertEquals(0.5, zoom.getDistanceFromCamera(), 1e-9);
    }

    @Test
    public void theSliderSetsTheDistanceBetweenItsLimitsForAToolView() {
        build(new ToolCameraView());
        // For a tool view the same two clicks give 1.0 at the top and 2.0 at the midpoint.
        click(MouseEvent.MOUSE_PRESSED, 760, 124);
        assertEquals(1.0, view.getView()[0], 1e-9);
        click(MouseEvent.MOUSE_PRESSED, 760, 324);
        assertEquals(2.0, view.getView()[0], 1e-9);
        render();
        assertEquals(0.5, zoom.getDistanceFromCamera(), 1e-9);
    }

    @Test
    public void anIconThatCannotBeLoadedIsCachedWithoutAnImage() throws Exception {
        // tryGetImage is private and static, so it is reached by reflection. A missing file yields
        // an icon whose image is null, and a second lookup of the same name returns that same icon
        // object.
        Method tryGetImage = ImageResource.class.getDeclaredMethod("tryGetImage", String.class);
        tryGetImage.setAccessible(true);
        ImageIcon icon = (ImageIcon) tryGetImage.invoke(null, "no-such-icon.png");
        assertNull(icon.getImage());
        assertSame(icon, tryGetImage.invoke(null, "no-such-icon.png"));
    }
}
