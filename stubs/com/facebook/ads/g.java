package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service, which can't be had here: starting it only logs.
 */
public final class g {
    public static void a(Context context) {
        Log.d("ads", "ad service started for " + context.getPackageName());
    }
}
