/*
 * With one abstract method, a handler can be a lambda or method reference.
 */
package com.google.firebase.b;

/**
 * Handles the events of one type.
 */
public interface b<T> {
    void a(a_2<T> event);
}
