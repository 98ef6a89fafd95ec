package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the ad service's interstitial ad: a() loads it with no network and reports later on
 * the main thread; c() shows it, which here only logs.
 */
public class k implements a_2 {
    private final String placement;
    private n listener;

    public k(Context context, String placement) {
        this.placement = placement;
    }

    public void a(n listener) {
        this.listener = listener;
    }

    /**
     * Every load reports through the one-argument callback here; the service's loads can also fail
     * with an error.
     */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }

    public void c() {
        Log.d("ads", "showing interstitial " + placement);
    }
}
