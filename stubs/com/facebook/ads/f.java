package com.facebook.ads;

import android.util.Log;

/**
 * Stand-in for the ad service's settings: registering a test device only logs.
 */
public final class f {
    public static void a(String deviceHash) {
        Log.d("ads", "test device " + deviceHash);
    }
}
