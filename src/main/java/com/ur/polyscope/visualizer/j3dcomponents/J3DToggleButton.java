/*
 * Renders an image button that flips a toggled state on each left click inside its bounds and
 * reports the click to the inherited mouse listeners. dispatchEvent ignores mouse events while the
 * button is hidden. When the pointer leaves the bounds while the button is pressed, it fires a
 * synthetic release, and it passes in-bounds left-button events to handleMouseEvent. render paints
 * a darker fill while toggled, centers the image and outlines the bounds.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

import com.ur.swing.g5.G5LookAndFeel;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class J3DToggleButton extends J3DButton {
    private Color borderColor = G5LookAndFeel.UNIVERSAL_ROBOTS_DARK_BLUE;
    private boolean isToggled;

    public J3DToggleButton(String text, Image image, int width, int height) {
        super(text, image);
        setBounds(width, height);
        // A text height of zero lets render center the image over the full bounds height.
        setTextHeight(0);
        this.isToggled = false;
    }

    /**
     * The synthetic release copies the source's component, time, modifiers, click count and
     * button. It places both its position and its screen position at the bounds' top-left corner
     * and sets no popup trigger.
     */
    private MouseEvent createNewMouseReleaseEvent(MouseEvent mouseEvent) {
        return new MouseEvent(mouseEvent.getComponent(), 
                              MouseEvent.MOUSE_RELEASED, 
                              mouseEvent.getWhen(), 
                              mouseEvent.getModifiers(), 
                              getBounds().x, 
                              getBounds().y,
                              getBounds().x, 
                              getBounds().y, 
                              mouseEvent.getClickCount(), 
                              false, 
                              mouseEvent.getButton());
    }

    private void handleMouseEvent(MouseEvent mouseEvent) {
        // Only a click changes state; presses and releases inside the bounds are ignored here.
        if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED) {
            setPressed(false);
            if (isToggled) {
                setToggled(false);
            } else {
                setToggled(true);                
            }

            // Listeners are notified after the flip, so isToggled already returns the new state
            // inside mouseClicked.
            mouseListeners.fireMouseClicked(mouseEvent);
        }
    }

    @Override
    public void dispatchEvent(AWTEvent event) {
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;

            if (isVisible()) {
                if (!getBounds().contains(mouseEvent.getX(), mouseEvent.getY())) {
                    if (isPressed()) {
                        setPressed(false);
                        mouseListeners.fireMouseReleased(createNewMouseReleaseEvent(mouseEvent));
                    }
                }

                if (getBounds().contains(mouseEvent.getX(), mouseEvent.getY()) && mouseEvent.getButton() == MouseEvent.BUTTON1) {
                    handleMouseEvent(mouseEvent);
                }
            }
        } else {
            throw new RuntimeException(String.format("Unsupported class type '%s':\n\t%s", event.getClass(), event.toString()));
        }
    }

    public boolean isToggled() {
        return isToggled;
    }

    public void setToggled(boolean isToggled) {
        this.isToggled = isToggled;
    }

    @Override
    public void render(Graphics2D g2d) {
        Stroke initStroke = g2d.getStroke();

        g2d.setColor(isToggled ? getBackground().darker() : getBackground());
        g2d.fillRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);

        int widthSpacing, hightSpacing;

        g2d.setStroke(new BasicStroke(3.0F));
        g2d.setColor(Color.BLACK);
        // An image wider or taller than the bounds is pinned to the top-left edge instead of
        // getting a negative offset. Otherwise the offset is half the leftover space, so a width
        // of 80 and an image 48 wide give 16.
        widthSpacing = getBounds().width - getImage().getWidth(null);
        if (widthSpacing < 0) {
            widthSpacing = 0;
        } else {
            widthSpacing /= 2;
        }

        hightSpacing = getBounds().height - (getImage().getHeight(null) + getTextHeight());
        if (hightSpacing < 0) {
            hightSpacing = 0;
        } else {
            hightSpacing /= 2;
        }

        g2d.drawImage(getImage(), getBounds().x + widthSpacing, getBounds().y + hightSpacing, getImage().getWidth(null), getImage().getHeight(null), null, null);

        g2d.setColor(borderColor);
        g2d.drawRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);

        // Restores the stroke saved at the start so the 3-pixel border width does not leak into
        // later drawing.
        g2d.setStroke(initStroke);
    }
}
