package com.google.firebase.b;

import java.util.concurrent.Executor;

/**
 * Subscribes handlers by event type, on a given executor or the default one.
 */
public interface c {
    <T> void a(Class<T> type, Executor executor, b<? super T> handler);

    <T> void a(Class<T> type, b<? super T> handler);
}
