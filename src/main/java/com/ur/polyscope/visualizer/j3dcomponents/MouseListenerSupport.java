/*
 * Keeps an ordered list of mouse listeners and forwards each fired event to every registered
 * listener in the order they were added.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

public class MouseListenerSupport {
    /**
     * Duplicates are kept, so a listener added twice is called twice, and removeMouseListener
     * removes only one occurrence.
     */
    private List<MouseListener> mouseListeners = new ArrayList<>();

    public void addMouseListener(MouseListener mouseListener) {
        mouseListeners.add(mouseListener);
    }

    public void removeMouseListener(MouseListener mouseListener) {
        mouseListeners.remove(mouseListener);
    }

    public void fireMouseClicked(MouseEvent mouseEvent) {
        // A listener must not add or remove listeners from inside a callback, because the
        // ArrayList iterator would then throw ConcurrentModificationException.
        for (MouseListener each : mouseListeners) {
            each.mouseClicked(mouseEvent);
        }
    }

    public void fireMousePressed(MouseEvent mouseEvent) {
        for (MouseListener each : mouseListeners) {
            each.mousePressed(mouseEvent);
        }
    }

    public void fireMouseReleased(MouseEvent mouseEvent) {
        for (MouseListener each : mouseListeners) {
            each.mouseReleased(mouseEvent);
        }
    }

    public void fireMouseEntered(MouseEvent mouseEvent) {
        for (MouseListener each : mouseListeners) {
            each.mouseEntered(mouseEvent);
        }
    }

    public void fireMouseExited(MouseEvent mouseEvent) {
        for (MouseListener each : mouseListeners) {
            each.mouseExited(mouseEvent);
        }
    }
}
