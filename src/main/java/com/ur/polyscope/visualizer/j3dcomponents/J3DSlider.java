/*
 * Draws a vertical slider on a Graphics2D and turns left-button mouse input inside its bounds into
 * "value" property change events. A press or click inside the bounds fires a value at once, and a
 * press also arms dragging; a release, a click or any mouse event outside the bounds disarms it.
 * Fired values are not stored in the value field, so the knob that render draws moves only when
 * setValue is called.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

import com.ur.lang.PrimitiveUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.UIManager;

public class J3DSlider implements J3DComponent {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private Color background = Color.WHITE;
    private Rectangle bounds = new Rectangle();

    private double value;
    private boolean showTicks;
    /**
     * While true, drag events fire new values; only a left press inside the bounds sets it.
     */
    private boolean isPressed;

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    private void handleInBoundsMouseEvent(MouseEvent mouseEvent) {
        switch (mouseEvent.getID()) {
        case MouseEvent.MOUSE_CLICKED:
            isPressed = false;
            notifyValueChange(mouseEvent);
            break;
        case MouseEvent.MOUSE_PRESSED:
            isPressed = true;
            notifyValueChange(mouseEvent);
            break;
        case MouseEvent.MOUSE_RELEASED:
            isPressed = false;
            break;
        default:
            break;
        }
    }

    @Override
    public void dispatchEvent(AWTEvent event) {
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            // Leaving the bounds ends a drag, so dragging back in fires nothing until a new press.
            if (!bounds.contains(mouseEvent.getX(), mouseEvent.getY())) {
                if (isPressed) {
                    isPressed = false;
                }
            }

            if (bounds.contains(mouseEvent.getX(), mouseEvent.getY()) && mouseEvent.getButton() == MouseEvent.BUTTON1) {
                handleInBoundsMouseEvent(mouseEvent);
            }
            if (isPressed && mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
                notifyValueChange(mouseEvent);
            }
        } else {
            throw new RuntimeException(String.format("Unsupported class type '%s':\n\t%s", event.getClass(), event.toString()));
        }
    }

    private void notifyValueChange(MouseEvent mouseEvent) {
        // The offset from the top edge divided by the height gives 0 at the top and rises
        // downward; with bounds y 100 and height 200, a mouse y of 150 gives 50 / 200 = 0.25.
        // Calls reach here only from inside the bounds, so an empty rectangle with zero height
        // never gets this far.
        double yValue = -(this.bounds.getY() - mouseEvent.getY());
        double newValue = yValue / bounds.getHeight();
        // A null old value makes PropertyChangeSupport fire even when the new value repeats the
        // last one.
        PropertyChangeEvent event = new PropertyChangeEvent(this, "value", null, newValue);
        propertyChangeSupport.firePropertyChange(event);
        mouseEvent.consume();
    }

    public void setValue(double value) {
        this.value = PrimitiveUtils.between(value, 0.0, 1.0);
    }

    public double getValue() {
        return value;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.bounds = new Rectangle(x, y, width, height);
    }

    public void setShowTicks(boolean showTicks) {
        this.showTicks = showTicks;
    }

    @Override
    public void render(Graphics2D g2d) {
        if (background != null) {
            g2d.setColor(new Color(background.getRed(), background.getGreen(), background.getBlue(), 160));
            g2d.fillRect(bounds.x, bounds.y + 1, bounds.width + 1, bounds.height - 1);
        }

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Later drawing uses slider-relative coordinates, and the closing translate restores the
        // shared origin.
        g2d.translate(bounds.x, bounds.y);
        g2d.setColor(Color.GRAY);

        if (showTicks) {
            g2d.fillRect(10, 0, 12, 2);
            // Ticks sit at integer sixths of the height, with long ones at 1/6, 1/2 and 5/6;
            // height 200 puts them at 0, 33, 66, 100, 132, 165 and 198.
            g2d.fillRect(8, (bounds.height / 6) * 1, 16, 2);
            g2d.fillRect(10, (bounds.height / 6) * 2, 12, 2);
        }
        g2d.fillRect(8, (bounds.height / 2), 16, 2);
        if (showTicks) {
            g2d.fillRect(10, (bounds.height / 6) * 4, 12, 2);
            g2d.fillRect(8, (bounds.height / 6) * 5, 16, 2);
            g2d.fillRect(10, bounds.height - 2, 12, 2);
        }

        g2d.fillRect(15, 2, 2, bounds.height - 4);

        g2d.setColor(UIManager.getColor("Slider.trackColor"));
        // The knob top runs from 0 at value 0 to height - 9 at value 1; height 200 and value 0.5
        // give (int) 95.5 = 95.
        g2d.fillOval(8, (int) ((bounds.height - 9) * value), 16, 16);

        g2d.translate(-bounds.x, -bounds.y);
    }
}
