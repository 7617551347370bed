/*
 * Callback receiving the feature whose transform has changed.
 */
package com.ur.polyscope.visualizer.geomfeature;

import java.util.EventListener;

public interface GeomFeatureChangedListener extends EventListener {

	public void transformHasChanged(GeomFeature geomFeature);

}
