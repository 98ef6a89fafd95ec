package com.facebook.ads;

/**
 * Stand-in for the ad service's native ad listener.
 */
public interface u {
    void a(a_2 ad, c error);

    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);
}
