/*
 * Delivers events to handlers registered per event class, running each handler on the executor it
 * was registered with. Until a() is called, published events are held in queue b rather than
 * delivered. a() swaps that queue for null under the lock and replays each held event through the
 * normal publish path. Registration and lookup share map a under the object lock. Dispatch itself
 * runs outside the lock, so handlers never run while it is held.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class o implements com.google.firebase.b.c, com.google.firebase.b.d {
    /**
     * Maps each event class to its handlers and their executors. The inner maps are
     * ConcurrentHashMap, so the entry set returned by b(event) can be iterated outside the lock
     * while registrations continue.
     */
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.b.b<Object>, Executor>> a = new HashMap<>();

    private final Executor c;

    // Events published before a() is called are queued here; null once delivery has started.
    @GuardedBy("this")
    private Queue<com.google.firebase.b.a_2<?>> b = new ArrayDeque<>();

    o(Executor defaultExecutor) {
        this.c = defaultExecutor;
    }

    public void a(com.google.firebase.b.a_2<?> event) {
        com.google.android.gms.common.internal.o.a(event);
        synchronized (this) {
            // Once the queue has been nulled by a(), this branch is skipped and the event is
            // dispatched at once, one execute call per registered handler.
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }
        for (Map.Entry<com.google.firebase.b.b<Object>, Executor> entry : b(event)) {
            entry.getValue().execute(() -> ((com.google.firebase.b.b) entry.getKey()).a(event));
        }
    }

    /**
     * Returns an empty set when no handler was ever registered for the class given by event.a().
     */
    private synchronized Set<Map.Entry<com.google.firebase.b.b<Object>, Executor>> b(com.google.firebase.b.a_2<?> event) {
        Map map = this.a.get(event.a());
        if (map == null) {
            return Collections.emptySet();
        }
        return map.entrySet();
    }

    @Override
    public synchronized <T> void a(Class<T> type, Executor executor, com.google.firebase.b.b<? super T> handler) {
        com.google.android.gms.common.internal.o.a(type);
        com.google.android.gms.common.internal.o.a(handler);
        com.google.android.gms.common.internal.o.a(executor);
        // The inner map is created on the first registration for a type. Registering the same
        // handler again only replaces its executor.
        if (!this.a.containsKey(type)) {
            this.a.put(type, new ConcurrentHashMap<>());
        }

        ((ConcurrentHashMap) this.a.get(type)).put(handler, executor);
    }

    @Override
    public <T> void a(Class<T> type, com.google.firebase.b.b<? super T> handler) {
        // Falls back to the executor given to the constructor.
        a(type, this.c, handler);
    }

    final void a() {
        Queue<com.google.firebase.b.a_2<?>> localQueue = null;
        // Taking the queue and nulling it in one locked step means any event published after this
        // point skips the queue. A second call finds null and does nothing.
        synchronized (this) {
            if (this.b != null) {
                localQueue =  this.b;
                this.b = null;
            }
        }
        if (localQueue != null) {
            Iterator localIterator = localQueue.iterator();
            while (localIterator.hasNext()) {
                com.google.firebase.b.a_2 event = (com.google.firebase.b.a_2)localIterator.next();
                // Each queued event goes back through a(event), which now sees a null queue and
                // dispatches it in its original order.
                a(event);

            }
        }
    }
}
