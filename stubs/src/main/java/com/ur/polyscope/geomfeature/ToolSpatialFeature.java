// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.polyscope.geomfeature;

/**
 * Marks the tool feature; a camera view of this kind is a tool view.
 */
public interface ToolSpatialFeature extends SpatialFeature {
}
