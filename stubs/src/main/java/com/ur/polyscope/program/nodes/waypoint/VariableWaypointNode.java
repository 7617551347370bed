// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.polyscope.program.nodes.waypoint;

import com.ur.lang.naming.NamedEntity;
import com.ur.polyscope.program.variables.Variable;

public interface VariableWaypointNode extends NamedEntity {

    Variable getVariable();
}
