/*
 * The event holds only the Class given at construction, and a() returns that same reference.
 */
package com.google.firebase.b;

/**
 * An event on the bus; a() is its type, by which the bus picks the handlers.
 */
public class a_2<T> {
    private final Class<T> a;

    public a_2(Class<T> type) {
        this.a = type;
    }

    public Class<T> a() {
        return a;
    }
}
