/*
 * Pairs a show-ads flag with a time value; both are set once in the constructor and only read
 * afterwards.
 */
package com.solvilin.english.english_idioms_in_use.bus;

public class AdsTimerBus {

    private boolean showAds;
    private long time;

    public AdsTimerBus(boolean showAds, long time) {
        this.showAds = showAds;
        this.time = time;
    }


    public boolean isShowAds() {
        return showAds;
    }


    public long getTime() {
        return time;
    }
}
