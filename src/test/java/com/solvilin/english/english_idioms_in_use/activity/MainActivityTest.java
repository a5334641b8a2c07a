/*
 * Tests MainActivity's screens after the sample import: the home list and its search, and the
 * topic, A-to-Z, most-useful, Top 10 and favourites lists. It also covers the menu actions, the
 * intents behind send, share and rate, Back across screens, and recreation. The static helpers at
 * the top are also used by IdiomActivityTest and AdsTest. Each helper that changes the screen then
 * idles the main looper, so fragment transactions and posted work finish before titles or adapters
 * are read. Expected counts follow from the sample data, such as 35 idioms and 36 topics.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;
import com.solvilin.english.english_idioms_in_use.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void clearPreferences() {
        // Clears stored settings so that one test's state does not reach the next.
        Preferences.INSTANCE.clear();
    }

    /**
     * Imports the sample through SplashActivity, then opens the MainActivity it starts.
     */
    static ActivityController<MainActivity> startMain() {
        // The intent comes from SplashActivityTest.launch, so MainActivity gets what Splash would
        // pass to it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.launch()).setup();
        // Idling after setup runs posted work, so the first screen is filled before tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.listView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int circle(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        // Returns the resource id behind the number badge's background; the tests use it to tell
        // plain, green and red rows apart.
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
            // Shown numbers count from 1, while positions count from 0.
            assertEquals(String.valueOf(i + 1), text(adapter.getView(i, null, listView), R.id.numberItem));
        }
        assertEquals("(as) busy as a bee", text(adapter.getView(0, null, listView), R.id.textItem));
        assertEquals(R.drawable.bg_circle_mini, circle(listView, 0));

        EditText search = main.findViewById(R.id.search);
        search.setText("AS");
        assertEquals(4, adapter.getCount());
        // An empty query restores the full 35 rows, so filtering does not lose the unfiltered
        // list.
        search.setText("");
        assertEquals(35, adapter.getCount());
    }

    static void drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(AdapterView<?> view, int position) {
        // The row view is built fresh, and the id passed equals the position, which is what the
        // click listeners read.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CharSequence title(MainActivity main) {
        return main.getSupportActionBar().getTitle();
    }

    static void back(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topicsFilterAndOpenTheTappedTopicsGroupThenBackReturns() {
        MainActivity main = startMain().get();
        drawer(main, R.id.nav_topic);
        assertEquals("Idioms By ItemList", title(main));
        ListView topics = list(main);
        assertEquals(36, topics.getAdapter().getCount());
        ((EditText) main.findViewById(R.id.search)).setText("money");
        assertEquals(1, topics.getAdapter().getCount());
        tap(topics, 0);
        // Position 0 of the filtered list still opens Money, because TopicFragment takes the topic
        // number from the full list.
        assertEquals("Money (111)", title(main));
        ListAdapter money = list(main).getAdapter();
        assertEquals(6, money.getCount());
        assertEquals("cost an arm and a leg", text(money.getView(0, null, null), R.id.textItem));
        back(main);
        assertEquals("Idioms By ItemList", title(main));
        // The count is 36 again because TopicFragment clears the shared adapter's filter when it
        // rebuilds its view.
        assertEquals(36, list(main).getAdapter().getCount());
    }

    @Test
    public void atoZListsALettersIdiomsAndTheNonLetterCellTheNotGroup() {
        MainActivity main = startMain().get();
        drawer(main, R.id.nav_atoz);
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(27, grid.getAdapter().getCount());
        // Position 1 is "B", giving the title "B - Idioms".
        tap(grid, 1);
        assertEquals("B - Idioms", title(main));
        assertEquals(3, list(main).getAdapter().getCount());
        back(main);
        // The grid is fetched again because Back rebuilt the fragment's view.
        grid = main.findViewById(R.id.gridView);
        // Position 26 is the "#" cell, and "(as) busy as a bee" is the only idiom that starts with
        // a non-letter.
        tap(grid, 26);
        ListAdapter notLetter = list(main).getAdapter();
        assertEquals(1, notLetter.getCount());
        assertEquals("(as) busy as a bee", text(notLetter.getView(0, null, null), R.id.textItem));
    }

    @Test
    public void mostUsefulListsTheGroupM() {
        MainActivity main = startMain().get();
        drawer(main, R.id.nav_useful);
        assertEquals("Most Useful Idioms", title(main));
        assertEquals(11, list(main).getAdapter().getCount());
    }

    @Test
    public void favouritesListsFavOneAndClearTurnsThemTwo() {
        MainActivity main = startMain().get();
        DataBaseHelper db = new DataBaseHelper(main);
        IdiomActivity detail = IdiomActivityTest.openRow(main, 7);
        // Opening the idiom sets "2", and one heart click makes it a favourite, "1".
        detail.findViewById(R.id.set_favorite).performClick();
        IdiomActivityTest.back(main, detail);
        main.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favorite Idioms", title(main));
        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals(R.drawable.bg_circle_mini_red, circle(list(main), 0));
        shadowOf(main).clickMenuItem(R.id.action_clear_favorite);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing favourites leaves the idiom marked "2" rather than "0", and empties the
        // favourites list.
        assertEquals("2", db.getIdiom(7).getFav());
        assertEquals(0, list(main).getAdapter().getCount());
    }

    @Test
    public void clearLearnedListReloadsHomeAndExitFinishes() {
        MainActivity main = startMain().get();
        DataBaseHelper db = new DataBaseHelper(main);
        IdiomActivityTest.back(main, IdiomActivityTest.openRow(main, 2));
        assertEquals(R.drawable.bg_circle_mini_green, circle(list(main), 2));
        shadowOf(main).clickMenuItem(R.id.action_clear);
        shadowOf(Looper.getMainLooper()).idle();
        // action_clear resets opened idioms to "0" and reloads home, so the badge turns plain
        // again.
        assertEquals("0", db.getIdiom(2).getFav());
        assertEquals(R.drawable.bg_circle_mini, circle(list(main), 2));
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertTrue(main.isFinishing());
    }

    static Intent chosen(MainActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Send and share go through a chooser, so the intent to check is the one it wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendShareAndRateOpenTheirIntents() {
        MainActivity main = startMain().get();
        drawer(main, R.id.nav_send);
        Intent mail = chosen(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        drawer(main, R.id.nav_share);
        Intent share = chosen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.solvilin.english.english_idioms_in_use"));

        String[] market = {"market://details?id=com.solvilin.english.english_idioms_in_use", main.getString(R.string.link_more_app)};
        String[] web = {"https://play.google.com/store/apps/details?id=com.solvilin.english.english_idioms_in_use",
                main.getString(R.string.link_more_app_web)};
        // With activity checking off, any intent starts, and the market links are expected.
        assertRateDialogOpens(main, market);
        // Without an app store only the web pages resolve.
        shadowOf(main.getApplication()).checkActivities(true);
        // checkActivities(true) lets only intents with a registered ResolveInfo start, so a
        // browser entry is registered for each web link.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        for (String link : web) {
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        }
        assertRateDialogOpens(main, web);
    }

    private static void assertRateDialogOpens(MainActivity main, String[] links) {
        // Each button is reached through its own dialog, since clicking one is expected to dismiss
        // the dialog.
        for (String button : new String[]{"Rate App", "More App"}) {
            drawer(main, R.id.nav_moreapp);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The dialog's view is a LinearLayout of TextView buttons, and the one whose text
            // matches is clicked.
            LinearLayout buttons = (LinearLayout) shadowOf(dialog).getView();
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (((TextView) buttons.getChildAt(i)).getText().equals(button)) {
                    buttons.getChildAt(i).performClick();
                }
            }
            assertFalse(dialog.isShowing());
        }
        // The newest started activity comes first.
        assertEquals(links[1], shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(links[0], shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backFollowsEachTagsPreIndex() {
        MainActivity main = startMain().get();
        // Back returns to each screen's parent: Top 10 to home, a topic to the topic list, and
        // favourites to the letter list it was opened from. The A-to-Z grid goes back to home, and
        // Back on home finishes the activity.
        drawer(main, R.id.nav_top10);
        back(main);
        assertEquals("English Idioms", title(main));
        drawer(main, R.id.nav_topic);
        tap(list(main), 6);
        assertEquals("Colours (77)", title(main));
        back(main);
        assertEquals("Idioms By ItemList", title(main));
        back(main);
        assertEquals("English Idioms", title(main));
        drawer(main, R.id.nav_atoz);
        tap((GridView) main.findViewById(R.id.gridView), 1);
        main.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favorite Idioms", title(main));
        back(main);
        assertEquals("B - Idioms", title(main));
        // The letter list is restored with its 3 idioms, not just its title.
        assertEquals(3, list(main).getAdapter().getCount());
        back(main);
        assertEquals("Idioms A To Z", title(main));
        back(main);
        assertEquals("English Idioms", title(main));
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreationShowsTheSameScreen() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // Each entry opens one screen, and titles and rows hold that screen's expected title and
        // row count at the same index.
        Runnable[] screens = {
                () -> drawer(controller.get(), R.id.nav_home),
                () -> drawer(controller.get(), R.id.nav_topic),
                () -> drawer(controller.get(), R.id.nav_atoz),
                () -> drawer(controller.get(), R.id.nav_useful),
                () -> drawer(controller.get(), R.id.nav_top10),
                () -> controller.get().openTopic(17, "Money (111)"),
                () -> controller.get().sendPrefix("B"),
                () -> controller.get().findViewById(R.id.fab).performClick()};
        String[] titles = {"English Idioms", "Idioms By ItemList", "Idioms A To Z", "Most Useful Idioms",
                "Top 10", "Money (111)", "B - Idioms", "Favorite Idioms"};
        // -1 marks the A-to-Z screen, which shows a grid of 27 cells instead of a list.
        int[] rows = {35, 36, -1, 11, 3, 6, 3, 0};
        for (int i = 0; i < screens.length; i++) {
            screens[i].run();
            shadowOf(Looper.getMainLooper()).idle();
            // Recreating after each screen checks that the title and content are restored, not
            // reset to home.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            main = controller.get();
            assertEquals(titles[i], title(main));
            if (rows[i] >= 0) {
                assertEquals(rows[i], list(main).getAdapter().getCount());
            } else {
                assertEquals(27, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
            }
        }
        // After recreation on the favourites screen, its menu with the clear item is still shown.
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_clear_favorite));
    }
}
