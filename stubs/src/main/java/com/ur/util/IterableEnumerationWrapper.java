// Stands in for the host platform's class of the same name; only the members this bundle calls.
package com.ur.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IterableEnumerationWrapper<T> implements Iterable<T> {

    private final Enumeration<T> enumeration;

    public IterableEnumerationWrapper(Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            @Override
            public T next() {
                return enumeration.nextElement();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
