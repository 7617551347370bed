package com.ur.polyscope.visualizer.geomfeature;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.util.Predicate;

import java.util.UUID;

/**
 * Please note that this class is used to derefence features to support relative pose based
 * on geom features
 */
public interface FeaturesLookup {

    public ISetupFeatureContainerNode getFeatureContainer();

    /**
     * Traverse geom features and return all that match the predicate
     * @param predicate - predicate to check against, non null
     */
    public Iterable<SpatialFeature> getFeaturesBy(final Predicate<SpatialFeature> predicate);

    /**
     * @param feature
     * @return the geom feature by its guid, if not found null
     */
    public GeomFeature getFeatureByUUID(final UUID feature);


    /**
     * Resolves a feature through the named top-level feature; null when nothing matches.
     */
    public GeomFeature dereferenceByTopLevelFeature(final String entityName);

    /**
     * No-op implementation: every lookup returns null, so callers get "not found" for any feature
     * or container.
     */
    public class Template implements FeaturesLookup {
        @Override
        public ISetupFeatureContainerNode getFeatureContainer() {
            return null;
        }

        @Override
        public Iterable<SpatialFeature> getFeaturesBy(Predicate<SpatialFeature> predicate) {
            return null;
        }

        @Override
        public GeomFeature getFeatureByUUID(UUID feature) {
            return null;
        }

        @Override
        public GeomFeature dereferenceByTopLevelFeature(final String entityName) {
            return null;
        }
    }
}
