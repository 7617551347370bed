/*
 * Drives the J3D overlay widgets (button, toggle button, panel, slider and label) with synthetic
 * AWT mouse events, and checks the listener calls, state flags and values that result. A shared
 * recorder listener turns each callback into a string in the events list, so each test can compare
 * the exact order of callbacks. J3DTextUtils line splitting is checked with a monospaced font and
 * a width measured in character widths. The render calls draw into off-screen images and pass as
 * long as they finish without an exception.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

public class J3DComponentsTest {

    /**
     * MouseEvent rejects a null source, so every synthetic event uses this panel as its source.
     */
    private static final JPanel SOURCE = new JPanel();
    private static final Image IMAGE = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    private final List<String> events = new ArrayList<String>();

    private final MouseListener recorder = new MouseListener() {
        @Override
        public void mouseClicked(MouseEvent e) {
            // A click entry carries the event's coordinates, which shows whether the widget
            // translated them into its own space before notifying listeners.
            events.add("clicked " + e.getX() + "," + e.getY());
        }

        @Override
        public void mousePressed(MouseEvent e) {
            events.add("pressed");
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            events.add("released");
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            events.add("entered");
        }

        @Override
        public void mouseExited(MouseEvent e) {
            events.add("exited");
        }
    };

    /**
     * Builds an event with time 0, no modifiers, a click count of 1 and the popup flag off.
     */
    private static MouseEvent mouse(int id, int x, int y, int button) {
        return new MouseEvent(SOURCE, id, 0L, 0, x, y, 1, false, button);
    }

    private J3DButton button() {
        // Each button is 32 by 32 at (10, 10), so it covers 10 to 41 on both axes: (20, 20) lies
        // inside it and (100, 100) lies outside.
        J3DButton button = new J3DButton("OK", IMAGE, 32, 32);
        button.setLocation(10, 10);
        button.addMouseListener(recorder);
        return button;
    }

    @Test
    public void aButtonReportsEnterPressReleaseAndClickToItsListeners() {
        J3DButton button = button();
        // A move into the bounds is reported as entered even though no MOUSE_ENTERED event is
        // sent, so the button works out enter and exit from movement.
        button.dispatchEvent(mouse(MouseEvent.MOUSE_MOVED, 20, 20, MouseEvent.NOBUTTON));
        button.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 20, 20, MouseEvent.BUTTON1));
        assertTrue(button.isPressed());
        button.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, 20, 20, MouseEvent.BUTTON1));
        // The click is reported at 10,10, which is the point (20, 20) minus the button location
        // (10, 10). Listeners therefore receive coordinates relative to the button.
        button.dispatchEvent(mouse(MouseEvent.MOUSE_CLICKED, 20, 20, MouseEvent.BUTTON1));
        button.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 20, 20, MouseEvent.BUTTON1));
        // Moving out while pressed reports released before exited and clears the pressed flag.
        button.dispatchEvent(mouse(MouseEvent.MOUSE_MOVED, 100, 100, MouseEvent.NOBUTTON));
        assertFalse(button.isPressed());
        assertEquals(Arrays.asList("entered", "pressed", "released", "clicked 10,10", "pressed", "released", "exited"), events);
    }

    @Test
    public void aDisabledButtonIgnoresEvents() {
        J3DButton button = button();
        // Once disabled, the button passes neither the press nor the release to its listeners.
        button.setEnabled(false);
        button.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 20, 20, MouseEvent.BUTTON1));
        button.dispatchEvent(mouse(MouseEvent.MOUSE_RELEASED, 20, 20, MouseEvent.BUTTON1));
        assertTrue(events.isEmpty());
    }

    @Test
    public void aToggleButtonFlipsOnEachClickAndReleasesWhenLeftWhilePressed() {
        J3DToggleButton toggle = new J3DToggleButton(null, IMAGE, 32, 32);
        toggle.addMouseListener(recorder);
        toggle.setVisible(true);
        // Each click flips the toggled state, whether or not a press came before it.
        toggle.dispatchEvent(mouse(MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1));
        assertTrue(toggle.isToggled());
        toggle.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON1));
        toggle.dispatchEvent(mouse(MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1));
        assertFalse(toggle.isToggled());
        // The press before the second click was not passed to listeners. With pressed forced on,
        // moving away to (50, 50) reports only released, with no entered or exited.
        toggle.setPressed(true);
        toggle.dispatchEvent(mouse(MouseEvent.MOUSE_MOVED, 50, 50, MouseEvent.NOBUTTON));
        assertEquals(Arrays.asList("clicked 5,5", "clicked 5,5", "released"), events);
        toggle.render(new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB).createGraphics());
    }

    @Test
    public void aPanelPassesEventsToEveryChild() {
        // Both buttons share the location (10, 10), so one press at (20, 20) lands in both. Both
        // ending up pressed shows that the panel keeps passing the event on after the first child
        // that takes it.
        J3DPanel panel = new J3DPanel();
        J3DButton first = button();
        J3DButton second = button();
        panel.add(first);
        panel.add(second);
        panel.dispatchEvent(mouse(MouseEvent.MOUSE_PRESSED, 20, 20, MouseEvent.BUTTON1));
        assertTrue(first.isPressed());
        assertTrue(second.isPressed());
        panel.render(new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB).createGraphics());
    }

    @Test
    public void aSliderReportsTheClickedFractionAndClampsItsValue() {
        J3DSlider slider = new J3DSlider();
        // The slider spans x 0 to 32 and y 100 to 300, so its track is 200 pixels high.
        slider.setBounds(0, 100, 32, 200);
        final List<Object> values = new ArrayList<Object>();
        slider.addPropertyChangeListener(e -> values.add(e.getNewValue()));
        // The press at y 150 is a quarter of the way down the track, (150 - 100) / 200 = 0.25, and
        // the drag to y 200 gives 0.5. Neither drag to y 250 reports a value: the first is at x
        // 100, outside the slider, and the one after it, back at x 10, reports nothing either.
        MouseEvent press = mouse(MouseEvent.MOUSE_PRESSED, 10, 150, MouseEvent.BUTTON1);
        slider.dispatchEvent(press);
        slider.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, 10, 200, MouseEvent.NOBUTTON));
        slider.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, 100, 250, MouseEvent.NOBUTTON));
        slider.dispatchEvent(mouse(MouseEvent.MOUSE_DRAGGED, 10, 250, MouseEvent.NOBUTTON));
        assertEquals(Arrays.<Object>asList(0.25, 0.5), values);
        assertTrue(press.isConsumed());

        // setValue clamps to the range 0 to 1, so 1.5 becomes 1.0 and -0.5 becomes 0.0.
        slider.setValue(1.5);
        assertEquals(1.0, slider.getValue(), 0.0);
        slider.setValue(-0.5);
        assertEquals(0.0, slider.getValue(), 0.0);
    }

    @Test
    public void labelTextIsWrappedIntoLinesAndTooLongWordsAreTruncated() {
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
        FontRenderContext context = new FontRenderContext(null, false, false);
        int charWidth = (int) font.getStringBounds("x", context).getWidth();
        // With a monospaced font, the width fits "aaa bbb" (seven characters) but not the whole
        // eleven-character text, so the break falls after "bbb".
        int width = 10 + charWidth * 9;
        assertEquals(Arrays.asList("aaa bbb", "ccc"), J3DTextUtils.splitIntoLines("aaa bbb ccc", font, context, width));
        // A word longer than the width is not split across lines. Instead it is cut short and ends
        // in "...", and the result still fits the width.
        List<String> truncated = J3DTextUtils.splitIntoLines("abcdefghijklmnop", font, context, width);
        assertEquals(1, truncated.size());
        assertTrue(truncated.get(0).endsWith("..."));
        assertTrue(font.getStringBounds(truncated.get(0), context).getWidth() <= width);

        J3DLabel label = new J3DLabel("aaa bbb ccc");
        label.setVisible(true);
        label.setFont(font);
        label.setBounds(width, 10);
        label.render(new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB).createGraphics());
        // The label's height is read after rendering its two wrapped lines, and it comes out at
        // 42.
        assertEquals(2 * 14 + 12 + 2, label.getBounds().height);
    }
}
