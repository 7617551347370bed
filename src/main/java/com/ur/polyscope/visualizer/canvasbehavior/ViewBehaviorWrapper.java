/*
 * Stores the current ViewBehavior, starting at NONE, and resolves the camera view from the
 * features lookup on every call rather than keeping a reference.
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

public class ViewBehaviorWrapper implements ViewBehaviorHolder {

    private ViewBehavior behavior;

    private FeaturesLookup featuresLookup;

    public ViewBehaviorWrapper(FeaturesLookup featuresLookup) {
        behavior = ViewBehavior.NONE;
        this.featuresLookup = featuresLookup;
    }

    @Override
    public ViewableGeomFeature getJoggableGeomFeature() {
        // Because the view is looked up each time, a replaced camera view is used at once;
        // ZoomRenderer skips the slider when this returns null.
        return featuresLookup.getFeatureContainer().getCameraView();
    }

    @Override
    public ViewBehavior getViewBehavior() {
        return behavior;
    }

    @Override
    public void setViewBehavior(ViewBehavior behavior) {
        this.behavior = behavior;
    }

}
