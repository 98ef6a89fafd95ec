/*
 * Has one abstract method, so a lambda or method reference can implement it.
 */
package com.google.firebase.b;

/**
 * Publishes events to the handlers subscribed for their type.
 */
public interface d {
    void a(a_2<?> event);
}
