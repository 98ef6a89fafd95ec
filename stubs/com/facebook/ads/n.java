package com.facebook.ads;

/**
 * Stand-in for the ad service's interstitial listener.
 */
public interface n {
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
