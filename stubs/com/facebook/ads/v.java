package com.facebook.ads;

/**
 * Stand-in for the ad service's native ad view attributes: text, button, border and two accent
 * colours.
 */
public class v {
    int text;
    int button;
    int border;
    int accent;
    int background;

    public void a(int color) {
        text = color;
    }

    public void b(int color) {
        button = color;
    }

    public void c(int color) {
        border = color;
    }

    public void d(int color) {
        accent = color;
    }

    public void e(int color) {
        background = color;
    }
}
