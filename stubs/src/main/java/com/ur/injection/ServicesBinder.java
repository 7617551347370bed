// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.injection;

public interface ServicesBinder {

    void bind(Binder binder);

    void load(Builder builder);
}
