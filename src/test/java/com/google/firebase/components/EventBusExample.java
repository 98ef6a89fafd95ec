/*
 * Builds an o whose constructor executor runs each task on the calling thread and subscribes one
 * printing handler per type. It then publishes two events, which wait in a queue, and calls a() to
 * replay them in order. A later event is printed straight away.
 */
package com.google.firebase.components;

import com.google.firebase.b.a_2;

/**
 * The event bus in short: handlers for two event types, events published before and after a().
 */
public class EventBusExample {
    public static void main(String[] args) {
        o bus = new o(Runnable::run);
        bus.a(String.class, event -> System.out.println("String handler got " + event.a().getSimpleName()));
        bus.a(Integer.class, event -> System.out.println("Integer handler got " + event.a().getSimpleName()));

        System.out.println("publishing before a(): queued");
        bus.a(new a_2<>(String.class));
        bus.a(new a_2<>(Integer.class));
        System.out.println("a(): replaying the queue in order");
        bus.a();
        System.out.println("publishing after a(): delivered at once");
        bus.a(new a_2<>(Integer.class));
    }
}
