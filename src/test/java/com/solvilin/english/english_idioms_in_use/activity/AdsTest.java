/*
 * Checks the two triggers for an ad, counted through Timber log lines: 150 seconds of time in the
 * app summed across screens, and every fifth return from the detail page. Before each test a
 * Timber tree is planted that records every message, and each "SDK is opened" line counts as one
 * ad shown. After each test the trees and stored preferences are cleared, so counts and time in
 * the app do not carry over. Navigation helpers come from MainActivityTest and IdiomActivityTest.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import static com.solvilin.english.english_idioms_in_use.activity.IdiomActivityTest.back;
import static com.solvilin.english.english_idioms_in_use.activity.IdiomActivityTest.openRow;
import static com.solvilin.english.english_idioms_in_use.activity.MainActivityTest.list;
import static com.solvilin.english.english_idioms_in_use.activity.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.solvilin.english.english_idioms_in_use.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Synchronized because the ads timer runs in real time, and messages may be logged from
     * threads other than the test's.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void recordLog() {
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        });
    }

    @After
    public void clear() {
        Timber.uprootAll();
        // Stored time in the app would otherwise carry into the next test and shift when the ad
        // fires.
        Preferences.INSTANCE.clear();
    }

    private int adsShown() {
        return Collections.frequency(log, "SDK is opened");
    }

    /**
     * Lets the ads timer tick in real time, 50 ms a step, until the condition holds.
     */
    private void waitFor(int steps, BooleanSupplier condition) {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            // Real time passes first, then queued main-looper work runs. The wait lasts at most
            // steps × 50 ms; for example, 30 steps is about 1.5 s.
            LockSupport.parkNanos(50_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void adShowsAfter150SecondsSummedAcrossScreensAndTheCountRestarts() {
        ActivityController<MainActivity> main = startMain();
        assertTrue(log.contains("SDK is ready") && log.contains("SDK is loaded"));
        ListView listView = list(main.get());
        listView.getAdapter().getView(0, null, listView).performClick();
        main.pause();
        // The earlier screens used up 148 s; the detail page adds the next seconds.
        Preferences.INSTANCE.setTimeInApp(148_000);
        // The detail page is built from the intent that MainActivity started for the tapped row.
        ActivityController<IdiomActivity> detail = Robolectric.buildActivity(IdiomActivity.class,
                shadowOf(main.get()).getNextStartedActivityForResult().intent).setup();
        // The condition is never true, so all 30 steps run and about 1.5 s of real time passes on
        // the detail screen.
        waitFor(30, () -> false);
        detail.pause();
        // 148 000 ms plus at least one second on the detail page is still short of 150 s, so no ad
        // has shown yet.
        assertTrue(Preferences.INSTANCE.getTimeInApp() >= 149_000);
        assertEquals(0, adsShown());

        main.resume();
        waitFor(100, () -> adsShown() > 0);
        assertEquals(1, adsShown());
        main.pause();
        // After the ad the total is below 149 000 again, showing that the count restarted rather
        // than kept growing.
        assertTrue(Preferences.INSTANCE.getTimeInApp() < 149_000);
    }

    @Test
    public void everyFifthDetailExitShowsAnAd() {
        MainActivity main = startMain().get();
        for (int exit = 1; exit <= 5; exit++) {
            // Each pass opens a different row and presses Back, so the ad count runs 0, 0, 0, 0,
            // then 1 on the fifth exit.
            back(main, openRow(main, exit));
            assertEquals(exit == 5 ? 1 : 0, adsShown());
        }
    }
}
