// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.swing.g5;

import java.awt.Color;

public final class G5LookAndFeel {

    public static final Color UNIVERSAL_ROBOTS_DARK_BLUE = new Color(0, 40, 85);

    private G5LookAndFeel() {
    }
}
