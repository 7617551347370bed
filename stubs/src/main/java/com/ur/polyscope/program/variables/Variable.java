// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.polyscope.program.variables;

import com.ur.lang.naming.NamedEntity;

public interface Variable extends NamedEntity {
}
