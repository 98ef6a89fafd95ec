/*
 * Checks o's delivery rules with a handler that records every event it gets in got. Events
 * published before a() are held, then replayed once and in order. After a(), events go straight to
 * handlers of their exact type, on each handler's executor. Subscribing the same handler again for
 * a type replaces its executor, and null arguments throw NullPointerException. JUnit builds a new
 * instance per test method, so each test starts with a fresh bus and empty lists.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.b.a_2;
import com.google.firebase.b.b;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class OTest {
    private final List<a_2<?>> got = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Runs nothing itself: each task waits in pending until the test runs it, which shows that
     * delivery went through this executor rather than inline.
     */
    private final Executor later = pending::add;
    /**
     * Runnable::run makes the constructor's executor deliver on the calling thread, so asserts
     * right after publishing already see the result.
     */
    private final o bus = new o(Runnable::run);
    private final b<Object> handler = got::add;

    @Test
    public void handlerOnTheDefaultExecutorGetsItsTypeOnly() {
        bus.a();
        bus.a(String.class, handler);
        a_2<String> event = new a_2<>(String.class);
        bus.a(event);
        bus.a(new a_2<>(Integer.class));
        assertEquals(Arrays.asList(event), got);
    }

    @Test
    public void queuedEventsAreReplayedInOrderOnce() {
        bus.a(String.class, handler);
        bus.a(Integer.class, handler);
        List<a_2<?>> events = Arrays.asList(
                new a_2<>(String.class), new a_2<>(Integer.class), new a_2<>(String.class));
        events.forEach(bus::a);
        assertTrue("queued until a()", got.isEmpty());
        bus.a();
        assertEquals(events, got);
        bus.a();
        assertEquals(events, got);
    }

    @Test
    public void eventsRunOnTheHandlersExecutorAndResubscribingReplacesIt() {
        bus.a();
        bus.a(String.class, later, handler);
        bus.a(new a_2<>(String.class));
        assertTrue(got.isEmpty());
        assertEquals(1, pending.size());
        pending.get(0).run();
        assertEquals(1, got.size());
        bus.a(String.class, handler);
        bus.a(new a_2<>(String.class));
        assertEquals(2, got.size());
        assertEquals(1, pending.size());
    }

    @Test
    public void nullsAreRefused() {
        assertThrows(NullPointerException.class, () -> bus.a(null, handler));
        assertThrows(NullPointerException.class, () -> bus.a(String.class, null));
        assertThrows(NullPointerException.class, () -> bus.a(String.class, null, handler));
        assertThrows(NullPointerException.class, () -> bus.a(null));
    }
}
