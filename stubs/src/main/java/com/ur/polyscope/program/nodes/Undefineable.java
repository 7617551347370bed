// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.polyscope.program.nodes;

public interface Undefineable {

    boolean isUndefined();
}
