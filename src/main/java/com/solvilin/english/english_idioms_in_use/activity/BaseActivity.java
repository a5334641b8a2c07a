/*
 * Counts how long the app's activities stay in the foreground, in one-second steps, and calls an
 * ad hook once the count reaches Constant.TIME_TO_SHOW_ADS. onResume starts a Timer that is seeded
 * with the total saved in Preferences. onPause stops it and writes the total back, so the count
 * carries over from one activity to the next. Each tick posts to a Handler made when the activity
 * is built, so the counter and the hook run on that thread rather than on the Timer thread.
 * restartAdsTimer saves zero instead.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.solvilin.english.english_idioms_in_use.Constant;
import com.solvilin.english.english_idioms_in_use.util.Preferences;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {
    private static final long NOTIFY_INTERVAL = 1000; // 1 second
    Timer timer;
    private Handler handler = new Handler();
    private long totalTime;

    @Override
    protected void onResume() {
        super.onResume();
        startAdsTimer();
    }

    @Override
    protected void onPause() {
        stopAdsTimer(false);
        super.onPause();
    }

    public void startAdsTimer() {
        // Keeps a second Timer from starting when onResume and an explicit start both run.
        if (timer != null) return;

        totalTime = Preferences.INSTANCE.getTimeInApp();
        Timber.i("Start timer in [" + getClass().getSimpleName() + "] with time: " + totalTime);
        timer = new Timer();
        timer.scheduleAtFixedRate(new AdsTimerTask(), 5, NOTIFY_INTERVAL);
    }

    public void stopAdsTimer(boolean isReset) {
        Timber.i("Stop timer in [" + getClass().getSimpleName() + "] with time: " + totalTime);
        Preferences.INSTANCE.setTimeInApp(isReset ? 0 : totalTime);
        // Needs a running timer; every stop here follows a start.
        timer.cancel();
        timer = null;
    }

    public void restartAdsTimer() {
        stopAdsTimer(true);
        startAdsTimer();
    }

    class AdsTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    totalTime += NOTIFY_INTERVAL;
                    // Once reached, the hook fires on every later tick until restartAdsTimer
                    // zeroes the count. For example, a saved 149000 becomes 150000 on the next
                    // tick, and the hook fires then and each second after.
                    if (totalTime >= Constant.TIME_TO_SHOW_ADS) {
                        showAdsIfAvailable();
                    }
                    Timber.i("Total time in [" + BaseActivity.this.getClass().getSimpleName() + "]: " + totalTime);
                }
            });
        }
    }

    /**
     * Empty hook; subclasses override it to show an ad.
     */
    public void showAdsIfAvailable() {
    }
}
