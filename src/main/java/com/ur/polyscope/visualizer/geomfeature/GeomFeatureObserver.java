package com.ur.polyscope.visualizer.geomfeature;

import com.ur.lang.naming.NamedEntityObserver;

public interface GeomFeatureObserver extends NamedEntityObserver<GeomFeature> {

    /**
     * Sent when a feature's variable flag changes.
     */
    public void typeChanged(GeomFeature geomFeature);

    /**
     * Added features are delivered together in one iterable.
     */
    public void added(Iterable<GeomFeature> featuresToAdd);

    /**
     * Sent when a set of geom features are removed. The installation modified trigger
     * pattern requires that all the removes be aggregated and notified via one call of
     * this call.
     * @param featuresToRemove - iterable
     */
    public void removed(Iterable<GeomFeature> featuresToRemove);

}
