/*
 * Single callback that draws onto the Graphics2D it is given.
 */
package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.Graphics2D;

public interface PostRenderer {
    void render(Graphics2D g2d);
}
