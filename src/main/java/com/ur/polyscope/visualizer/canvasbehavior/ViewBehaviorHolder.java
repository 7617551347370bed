/*
 * Shared holder that pairs the current ViewBehavior with the camera view it should act on.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

public interface ViewBehaviorHolder {

    ViewableGeomFeature getJoggableGeomFeature();

    ViewBehavior getViewBehavior();

    void setViewBehavior(ViewBehavior behavior);
}
