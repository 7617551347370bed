// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.lang.naming;

public interface NamedEntity {

    String getName();

    boolean sameAs(NamedEntity entity);
}
