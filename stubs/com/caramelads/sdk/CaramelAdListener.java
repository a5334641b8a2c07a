/*
 * Stand-in for the Caramel ads SDK's listener, which no package registry serves: the callbacks
 * that CaramelAds below reports.
 */
package com.caramelads.sdk;

public interface CaramelAdListener {
    void sdkReady();

    void sdkFailed();

    void adLoaded();

    void adOpened();

    void adClicked();

    void adClosed();

    void adFailed();
}
