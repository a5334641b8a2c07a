/*
 * Drives the app's first two launches under Robolectric and prints what each launch shows. Each
 * run builds SplashActivity and reports which layout it chose. It then advances the main looper
 * until Splash starts its next activity, builds MainActivity from that intent, and prints its
 * toolbar title and numbered rows. Both runs share the same test process, so the second launch
 * sees whatever the first one stored.
 */
package com.solvilin.english.english_idioms_in_use;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilin.english.english_idioms_in_use.activity.MainActivity;
import com.solvilin.english.english_idioms_in_use.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

/**
 * The README's start: launches SplashActivity as the launcher does, twice (the import, then the
 * splash), follows the activity it starts and prints what MainActivity shows. Robolectric plays
 * the device. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        for (int run = 1; run <= 2; run++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The presence of progressBar1 is taken as the sign of the import layout, and it
            // decides which line is printed.
            boolean importing = splash.findViewById(R.id.progressBar1) != null;
            System.out.println("Launch " + run + ": SplashActivity shows "
                    + (importing ? "first_launch, importing idiom_collection.txt" : "splashscreenmaker, zoom then fade_out"));
            Intent next = null;
            // Polls until Splash starts something. Each step advances the main looper by 20 ms of
            // clock time, then parks the thread for 5 ms of real time so that work on other
            // threads, such as the import, can progress.
            while (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                next = shadowOf(splash).getNextStartedActivity();
                LockSupport.parkNanos(5_000_000);
            }
            System.out.println("SplashActivity starts " + next.getComponent().getShortClassName());
            // The intent Splash started is passed on, so MainActivity receives the same extras it
            // would get on a device.
            print(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        }
    }

    private static void print(MainActivity main) {
        // Runs posted work first, so the toolbar title and list adapter are in place before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MainActivity toolbar: " + main.getSupportActionBar().getTitle());
        ListAdapter rows = ((ListView) main.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // A fresh row view is built for each position, with no recycled view or parent, which
            // is enough to read its two text fields.
            View row = rows.getView(i, null, null);
            System.out.println("  " + ((TextView) row.findViewById(R.id.numberItem)).getText()
                    + ". " + ((TextView) row.findViewById(R.id.textItem)).getText());
        }
    }
}
