/*
 * Stand-in for the Caramel ads SDK, which no package registry serves. It uses no network and shows
 * no real ad: initialize makes the SDK ready, setAdListener reports sdkReady (or sdkFailed before
 * initialize), cache keeps one pretend ad and reports adLoaded, and show uses that ad up, reporting
 * adOpened then adClosed.
 */
package com.caramelads.sdk;

import android.app.Activity;
import android.content.Context;

public class CaramelAds {
    private static boolean initialized;
    private static boolean loaded;
    private static CaramelAdListener listener;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setAdListener(CaramelAdListener adListener) {
        listener = adListener;
        if (initialized) {
            listener.sdkReady();
        } else {
            listener.sdkFailed();
        }
    }

    public static void cache(Activity activity) {
        loaded = true;
        listener.adLoaded();
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void show() {
        if (!loaded) {
            listener.adFailed();
            return;
        }
        loaded = false;
        listener.adOpened();
        listener.adClosed();
    }
}
