package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's native ad: h() loads it with no network and reports later on the
 * main thread; an ad destroyed by i() before that reports an error instead.
 */
public class w implements a_2 {
    private final String placement;
    private u listener;
    private boolean loaded;
    private boolean destroyed;

    public w(Context context, String placement) {
        this.placement = placement;
    }

    public void a(u listener) {
        this.listener = listener;
    }

    /**
     * Unless destroyed first, every load succeeds here, whereas the service's loads can also fail
     * and report an error.
     */
    public void h() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                listener.a(this, new c("native ad " + placement + " was destroyed"));
            } else {
                loaded = true;
                listener.a(this);
            }
        });
    }

    public void i() {
        destroyed = true;
        loaded = false;
    }

    public boolean j() {
        return loaded;
    }
}
