/*
 * Draws a zoom overlay on a 3D canvas, with a zoom-in button at the top, a zoom-out button at the
 * bottom and a vertical slider between them showing the camera distance. The buttons register
 * ZoomMouseListeners that set the shared ViewBehavior while pressed. The slider's property-change
 * listener turns a new slider value back into a distance and moves the view by the difference.
 * Layout is recomputed from the host component's size on every render, and AWT events are
 * forwarded to all three controls.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import com.ur.polyscope.geomfeature.ToolSpatialFeature;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.polyscope.visualizer.j3dcomponents.J3DButton;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;
import com.ur.polyscope.visualizer.j3dcomponents.J3DSlider;
import com.ur.polyscope.visualizer.resources.ImageResource;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ZoomRenderer implements J3DComponent {

    private final Component component;

    private final ViewBehaviorHolder viewBehaviorHolder;

    private final J3DButton zoomIn;
    private final J3DButton zoomOut;
    private final J3DSlider slider;

    /**
     * Side length in pixels of both buttons, also used as the slider's width.
     */
    private final int ICON_SIZE = 32;

    public ZoomRenderer(final Component component, final ViewBehaviorHolder viewBehaviorHolder) {
        this.component = component;
        this.viewBehaviorHolder = viewBehaviorHolder;

        // The cast to ImageIcon throws ClassCastException if the resource returns any other Icon
        // type.
        this.zoomIn = new J3DButton(null, ((ImageIcon) getZoomInIcon()).getImage(), ICON_SIZE, ICON_SIZE);
        this.zoomIn.setBackground(Color.WHITE);
        this.zoomIn.setBorderColor(Color.BLACK);
        this.zoomIn.addMouseListener(new ZoomMouseListener(viewBehaviorHolder, ViewBehavior.ZOOMING_IN));

        this.zoomOut = new J3DButton(null, ((ImageIcon) getZoomOutIcon()).getImage(), ICON_SIZE, ICON_SIZE);
        this.zoomOut.setBackground(Color.WHITE);
        this.zoomOut.setBorderColor(Color.BLACK);
        this.zoomOut.addMouseListener(new ZoomMouseListener(viewBehaviorHolder, ViewBehavior.ZOOMING_OUT));

        this.slider = new J3DSlider();
        this.slider.setBackground(Color.WHITE);
        this.slider.setShowTicks(false);
        this.slider.addPropertyChangeListener(new AdjustZoomChangeListener(viewBehaviorHolder));
    }

    private Icon getZoomInIcon() {
        return ImageResource.gtkAdd();
    }

    private Icon getZoomOutIcon() {
        return ImageResource.gtkRemove();
    }

    /**
     * Every event is passed to all three controls in turn, whichever one it concerns.
     */
    @Override
    public void dispatchEvent(AWTEvent e) {
        zoomIn.dispatchEvent(e);
        zoomOut.dispatchEvent(e);
        slider.dispatchEvent(e);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void render(Graphics2D g2d) {
        Dimension dimensions = component.getSize();
        // Controls sit 20 px in from the right edge around the vertical centre; e.g. an 800x600
        // component gives startX 748, startY 274 and heightRange 171, so zoom-in sits at y 71, the
        // slider spans 103 to 445 and zoom-out sits at 445.
        int startX = (int) (dimensions.getWidth() - ICON_SIZE - 20);
        int startY = (int) ((dimensions.getHeight() - ICON_SIZE - 20) / 2.0);
        int heightRange = (int) (dimensions.getHeight() / 3.5);
        int totalHeight = heightRange * 2;

        zoomIn.setLocation(startX, startY - heightRange - ICON_SIZE);
        zoomIn.render(g2d);
        zoomOut.setLocation(startX, startY + heightRange);
        zoomOut.render(g2d);
        ViewableGeomFeature joggableGeomFeature = viewBehaviorHolder.getJoggableGeomFeature();
        // Without a camera view the slider is neither updated nor drawn, but the buttons still
        // are.
        if (joggableGeomFeature != null) {
            // view[0] is read as camera distance; tool views map 1..3 and other views 0.3..5.0
            // onto 0..1, e.g. 2.65 in a non-tool view gives (2.65 - 0.3) / 4.7 = 0.5.
            double view0 = joggableGeomFeature.getView()[0];

            // Scale those values between 0 and 1
            double distanceFromCamera = joggableGeomFeature instanceof ToolSpatialFeature
                    ? ((view0 - 1.0) / 2.0)
                    : ((view0 - 0.3) / 4.7);

            this.slider.setValue(distanceFromCamera);
            this.slider.setBounds(startX, startY - heightRange, ICON_SIZE, totalHeight);
            this.slider.render(g2d);
        }
    }

    /**
     * Package-private read of the slider's current 0..1 value.
     */
    double getDistanceFromCamera() {
        return slider.getValue();
    }

    /**
     * Reverses the mapping in render, turning the slider's 0..1 value back into a distance and
     * moving the view along the first axis only.
     */
    private static class AdjustZoomChangeListener implements PropertyChangeListener {

        private final ViewBehaviorHolder viewBehaviorHolder;

        public AdjustZoomChangeListener(ViewBehaviorHolder viewBehaviorHolder) {
            this.viewBehaviorHolder = viewBehaviorHolder;
        }

        @Override
        public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
            // Expects a Double; a null new value throws NullPointerException on unboxing.
            double newdistancefromcamera = (Double) propertyChangeEvent.getNewValue();
            double deltaDistanceValue = 0.0;
            double[] view = viewBehaviorHolder.getJoggableGeomFeature().getView();
            if (viewBehaviorHolder.getJoggableGeomFeature() instanceof ToolSpatialFeature) {
                deltaDistanceValue = view[0] - (newdistancefromcamera * 2.0 + 1); // Range between 1 and 3
            } else {
                deltaDistanceValue = view[0] - (newdistancefromcamera * 4.7 + 0.3); // Range between 0.3 and 5.0
            }
            // Passes the negated gap between current and target distance; e.g. view[0] 3.0 and
            // slider 0.5 in a non-tool view give target 2.65, delta 0.35 and moveView(-0.35, 0,
            // 0).
            viewBehaviorHolder.getJoggableGeomFeature().moveView(-deltaDistanceValue, 0, 0);
        }
    }

}
