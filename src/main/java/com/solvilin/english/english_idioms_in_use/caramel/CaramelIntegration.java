/*
 * Starts the Caramel ads SDK for a given context and registers one listener that logs every SDK
 * and ad event through Timber. When the SDK reports ready, and again each time an ad is closed,
 * the listener asks the SDK to cache the next ad. The static showAds then shows an ad only if one
 * is already loaded. The listener reads the caramelContext field at callback time, so the context
 * set last is the one used for caching.
 */
package com.solvilin.english.english_idioms_in_use.caramel;

import android.app.Activity;
import android.content.Context;

import com.caramelads.sdk.CaramelAdListener;
import com.caramelads.sdk.CaramelAds;

import timber.log.Timber;

public class CaramelIntegration {

    private Context caramelContext;

    /**
     * Initialization runs here, so creating the object is enough to start the SDK and register its
     * listener.
     */
    public CaramelIntegration(Context context) {
        this.caramelContext = context;
        setupCaramel();

    }

    /**
     * Later ready and closed callbacks cache through this new context, because the listener reads
     * the field when it fires.
     */
    public void setCaramelContext(Context caramelContext) {
        this.caramelContext = caramelContext;
    }

    private void setupCaramel() {
        // Initialize the SDK
        CaramelAds.initialize(caramelContext);

        // Set a listener for callbacks from the Caramel SDK
        CaramelAds.setAdListener(new CaramelAdListener() {

            @Override
            public void sdkReady() {
                // The cast needs the context to be an Activity; any other Context type throws
                // ClassCastException here.
                CaramelAds.cache((Activity) caramelContext);
                Timber.i("SDK is ready");
            }

            @Override
            public void sdkFailed() {
                Timber.i("SDK is failed");
            }

            @Override
            public void adLoaded() {
                Timber.i("SDK is loaded");
            }

            @Override
            public void adOpened() {
                Timber.i("SDK is opened");
            }

            @Override
            public void adClicked() {
                Timber.i("SDK is clicked");
            }

            @Override
            public void adClosed() {

                CaramelAds.cache((Activity) caramelContext);
                Timber.i("SDK is closed");
            }

            @Override
            public void adFailed() {
                Timber.i("SDK is failed");
            }

        });

    }

    /**
     * If no ad has finished loading, the call does nothing and nothing is queued.
     */
    public static void showAds() {
        // Serve an advertisement if one is loaded


        if (CaramelAds.isLoaded()) {
            CaramelAds.show();
        }


    }

}
