package com.facebook.ads;

/**
 * Stand-in for the ad service's error; b() is its message.
 */
public class c {
    private final String a;

    public c(String message) {
        this.a = message;
    }

    public String b() {
        return a;
    }
}
