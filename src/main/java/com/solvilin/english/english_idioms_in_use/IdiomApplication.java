package com.solvilin.english.english_idioms_in_use;

import android.app.Application;

import com.chibatching.kotpref.Kotpref;

/**
 * Sets up Kotpref, which util.Preferences reads from.
 */
public class IdiomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Kotpref.INSTANCE.init(this);
    }
}
