package com.solvilin.english.english_idioms_in_use.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void clearPreferences() {
        Preferences.INSTANCE.clear();
    }

    /**
     * Imports the sample through SplashActivity, then opens the MainActivity it starts.
     */
    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.launch()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.listView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int circle(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        return shadowOf(row.findViewById(R.id.numberItem).getBackground()).getCreatedFromResId();
    }

    @Test
    public void homeListsEveryIdiomNumberedFromOneAndSearchFilters() {
        MainActivity main = startMain().get();
        assertEquals("English Idioms", main.getSupportActionBar().getTitle());
        ListView listView = list(main);
        ListAdapter adapter = listView.getAdapter();
        assertEquals(35, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(String.valueOf(i + 1), text(adapter.getView(i, null, listView), R.id.numberItem));
        }
        assertEquals("(as) busy as a bee", text(adapter.getView(0, null, listView), R.id.textItem));
        assertEquals(R.drawable.bg_circle_mini, circle(listView, 0));

        EditText search = (EditText) main.findViewById(R.id.search);
        search.setText("AS");
        assertEquals(4, adapter.getCount());
        search.setText("");
        assertEquals(35, adapter.getCount());
    }
}
