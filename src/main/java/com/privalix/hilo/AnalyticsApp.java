/*
 * Declares an Application subclass that adds no behavior of its own.
 */
package com.privalix.hilo;

import android.app.Application;

public class AnalyticsApp extends Application {
}
