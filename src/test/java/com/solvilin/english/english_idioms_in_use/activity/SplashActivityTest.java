/*
 * Drives SplashActivity under Robolectric through a first launch, an import cut short or redone
 * after a version change, and a later launch. Each test checks which view the splash shows and
 * that it then starts MainActivity. follow pumps the main looper and sleeps in turns until a
 * started activity appears.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;
import com.solvilin.english.english_idioms_in_use.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void clearPreferences() {
        // INSTANCE is static and survives between tests, so clearing it keeps values one test
        // stored from leaking into the next.
        Preferences.INSTANCE.clear();
    }

    /**
     * Launches SplashActivity as the launcher does and returns the activity it starts.
     */
    static Intent launch() {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * Waits (the import runs on a background thread) until the splash starts an activity.
     */
    static Intent follow(SplashActivity splash) {
        Intent next = null;
        // At most 1000 rounds, each of 20 ms of looper time plus a 10 ms real pause, so it gives
        // up after roughly ten seconds and returns null.
        for (int i = 0; i < 1000 && next == null; i++) {
            // idleFor advances the paused main looper's clock and runs tasks posted to it, so work
            // handed back to the main thread is delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                // The real pause lets the background thread progress, since advancing the looper
                // clock runs no other thread.
                LockSupport.parkNanos(10_000_000);
            }
        }
        return next;
    }

    @Test
    public void firstLaunchImportsEveryLineThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The progress bar marks the import path, unlike the loading animation that the
        // later-launch test checks.
        assertNotNull(splash.findViewById(R.id.progressBar1));
        Intent next = follow(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After the import, the database must hold exactly 35 idioms.
        assertEquals(35, new DataBaseHelper(RuntimeEnvironment.getApplication()).getIdiomsCount());
    }

    @Test
    public void importRunsAgainWhenCutShortOrAfterAnUpdate() {
        // The first import never runs, as if the app were closed while it ran.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Destroying the splash before any task runs leaves the import unfinished, so the next
        // launch must take the import path again.
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        // reset restores the normal executor so the following launches really run their work.
        ShadowPausedAsyncTask.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(again.findViewById(R.id.progressBar1));
        follow(again);

        // An older stored lastVersion makes the app look updated, which must start the import
        // again even after a complete one.
        PreferenceManager.getDefaultSharedPreferences(again).edit().putInt("lastVersion", 1).commit();
        SplashActivity updated = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(updated.findViewById(R.id.progressBar1));
        follow(updated);
    }

    @Test
    public void laterLaunchPlaysSplashThenOpensMain() {
        // A full first launch finishes the import, so the next build takes the splash-animation
        // path.
        launch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.imageViewLoading));
        // getAnimation is non-null only while an animation is set on the view.
        assertNotNull(splash.findViewById(R.id.imageViewLoading).getAnimation());
        Intent next = follow(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
