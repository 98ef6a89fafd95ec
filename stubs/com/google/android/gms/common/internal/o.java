package com.google.android.gms.common.internal;

/**
 * Stand-in for the outside library's null check, which can't be had here.
 */
public final class o {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
