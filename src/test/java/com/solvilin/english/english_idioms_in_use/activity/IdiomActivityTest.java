/*
 * Tests the idiom detail screen, IdiomActivity, and the group page, GraphicActivity, against the
 * imported sample data. Its static helpers are shared with MainActivityTest and AdsTest. openRow
 * taps a home row and builds the detail from the intent MainActivity started. back presses Back
 * there and delivers the result to MainActivity. page reads the HTML last loaded into the screen's
 * WebView. The tests read an idiom's state through DataBaseHelper, where "0" is untouched, "1" a
 * favourite and "2" opened or unmarked; the row badge colour follows from that state.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import static com.solvilin.english.english_idioms_in_use.activity.MainActivityTest.circle;
import static com.solvilin.english.english_idioms_in_use.activity.MainActivityTest.list;
import static com.solvilin.english.english_idioms_in_use.activity.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;
import com.solvilin.english.english_idioms_in_use.object.Idiom;
import com.solvilin.english.english_idioms_in_use.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IdiomActivityTest {
    /**
     * Used both as the home list position and as the id for getIdiom; the first test expects both
     * to name the same idiom.
     */
    private static final int BLUE_MOON = 17;

    @After
    public void clearPreferences() {
        Preferences.INSTANCE.clear();
    }

    static String page(Activity activity) {
        // Only the most recent load is kept, so after a More click this returns the whole rebuilt
        // page.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    static int count(String html, String part) {
        // split takes a regular expression; the parts passed here contain no special characters.
        // The limit of -1 keeps trailing empty strings, so a match at the very end still counts:
        // "a<li>b<li>" splits into three pieces, giving 2.
        return html.split(part, -1).length - 1;
    }

    static int icon(Activity activity, int id) {
        // Returns the resource id the drawable was created from, so tests can compare it with
        // R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps a home row and opens the IdiomActivity it starts.
     */
    static IdiomActivity openRow(MainActivity main, int position) {
        ListView listView = list(main);
        listView.getAdapter().getView(position, null, listView).performClick();
        // peek leaves the request queued, so back can later take it with
        // getNextStartedActivityForResult and route the result.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(IdiomActivity.class, intent).setup().get();
    }

    /**
     * Presses Back in the detail and hands its result to MainActivity.
     */
    static void back(MainActivity main, IdiomActivity detail) {
        // Back sets the detail's result code and intent, which are then handed to MainActivity as
        // if the system had returned them for the same request.
        detail.onBackPressed();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void detailShowsMeaningExampleAndImageAndFirstOpenTurnsRowGreen() {
        MainActivity main = startMain().get();
        IdiomActivity detail = openRow(main, BLUE_MOON);
        String html = page(detail);
        assertTrue(html.contains("<h1>once in a blue moon</h1>"));
        assertTrue(html.contains("<p class='meaning'>Very rarely.</p>"));
        assertTrue(html.contains("We only go to the cinema once in a blue moon."));
        assertTrue(html.contains("<img src='data:image/png;base64,iVBOR"));
        // Opening an idiom for the first time stores "2".
        assertEquals("2", new DataBaseHelper(main).getIdiom(BLUE_MOON).getFav());

        back(main, detail);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // UPDATE "1" tells MainActivity to refresh its list, which turns the row's badge green.
        assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("UPDATE"));
        assertEquals(R.drawable.bg_circle_mini_green, circle(list(main), BLUE_MOON));
    }

    @Test
    public void blankImageFieldShowsDefaultMarkupAlsoAfterRecreation() {
        IdiomActivity detail = openRow(startMain().get(), 0);
        // Row 0 has a blank image field, so the default image markup appears.
        assertTrue(page(detail).contains("<h4><img src='img/default.png' /></h4>"));
        ActivityController<IdiomActivity> controller = Robolectric.buildActivity(IdiomActivity.class, detail.getIntent()).setup();
        controller.recreate();
        // The recreated detail rebuilds its page with the style_s.css stylesheet and the same
        // default image.
        assertTrue(page(controller.get()).startsWith("<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/style_s.css\"/>"));
        assertTrue(page(controller.get()).contains("<h4><img src='img/default.png' /></h4>"));
    }

    @Test
    public void heartTogglesFavouriteAndListShowsItAfterBack() {
        MainActivity main = startMain().get();
        DataBaseHelper db = new DataBaseHelper(main);
        IdiomActivity detail = openRow(main, 3);
        assertEquals(R.drawable.heart, icon(detail, R.id.set_favorite));
        detail.findViewById(R.id.set_favorite).performClick();
        // The clicks flip the state 2 → 1 → 2 → 1. The third click leaves the idiom a favourite,
        // so its row turns red after Back.
        assertEquals(R.drawable.heart_red, icon(detail, R.id.set_favorite));
        assertEquals("1", db.getIdiom(3).getFav());
        detail.findViewById(R.id.set_favorite).performClick();
        assertEquals(R.drawable.heart, icon(detail, R.id.set_favorite));
        assertEquals("2", db.getIdiom(3).getFav());
        detail.findViewById(R.id.set_favorite).performClick();

        back(main, detail);
        assertEquals(R.drawable.bg_circle_mini_red, circle(list(main), 3));
        // Opening a favourite keeps it "1", so Back reports nothing to refresh.
        IdiomActivity again = openRow(main, 3);
        assertEquals(R.drawable.heart_red, icon(again, R.id.set_favorite));
        back(main, again);
        assertEquals("0", shadowOf(again).getResultIntent().getStringExtra("UPDATE"));
    }

    @Test
    public void speakButtonSpeaksTheIdiom() {
        IdiomActivity detail = openRow(startMain().get(), 4);
        detail.findViewById(R.id.pronunciation).performClick();
        // MainActivity keeps the TextToSpeech instance in a static field, and the spoken text is
        // read from its shadow.
        assertEquals("let the cat out of the bag", shadowOf(MainActivity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void topTenTitleOpensListModeWithTheIdiomsOfItsFile() {
        MainActivity main = startMain().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_top10, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Top 10", main.getSupportActionBar().getTitle());
        ListView listView = list(main);
        assertEquals(3, listView.getAdapter().getCount());
        listView.performItemClick(listView.getAdapter().getView(2, null, listView), 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        IdiomActivity top = Robolectric.buildActivity(IdiomActivity.class, intent).setup().get();
        String html = page(top);
        // A Top 10 entry opens a page of five items from its file, and the favourite button is
        // hidden for it.
        assertEquals(5, count(html, "<li class='li'>"));
        assertTrue(html.contains("<h1>money talks</h1>"));
        assertTrue(html.contains("To be very expensive."));
        assertEquals(View.GONE, top.findViewById(R.id.set_favorite).getVisibility());
    }

    @Test
    public void flashCardsShowElevenThenPagesOfTwentyAndHideAtTheEnd() {
        MainActivity main = startMain().get();
        DataBaseHelper db = new DataBaseHelper(main);
        // Marks every idiom as a favourite, so the flash cards cover all 35.
        for (Idiom idiom : db.getAllIdiom()) {
            idiom.setFav("1");
            db.updateIdiom(idiom);
        }
        // The first fab tap opens the favourites list. A second tap on that screen starts the
        // flash cards with startActivity, not for a result.
        main.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favorite Idioms", main.getSupportActionBar().getTitle());
        main.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<IdiomActivity> controller = Robolectric.buildActivity(IdiomActivity.class, intent).setup();
        IdiomActivity cards = controller.get();
        assertEquals(R.drawable.more, icon(cards, R.id.pronunciation));
        // Flash cards start with 11 items, and the pronunciation button shows the "more" icon.
        assertEquals(11, count(page(cards), "<li class='li'>"));
        cards.findViewById(R.id.pronunciation).performClick();
        // Recreation keeps the whole page and the pages already loaded.
        controller.recreate();
        cards = controller.get();
        View more = cards.findViewById(R.id.pronunciation);
        assertTrue(page(cards).startsWith("<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/style.css\"/>"));
        // 11 items plus the 20 loaded by the click before recreation gives 31.
        assertEquals(31, count(page(cards), "<li class='li'>"));
        assertTrue(page(cards).contains("<h1>a penny for your thoughts</h1>"));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Only 4 of the 35 remain, so this page is short and the button hides.
        assertEquals(35, count(page(cards), "<li class='li'>"));
        assertEquals(View.INVISIBLE, more.getVisibility());
    }

    @Test
    public void pagingReachesALastSingleEntryAndSkipsEntriesThatDoNotDecrypt() {
        MainActivity main = startMain().get();
        IdiomActivity.CURRENT_ARRAY.clear();
        // CURRENT_ARRAY is static and read by an IdiomActivity built with no intent. Here it holds
        // the first 12 idioms with an unknown id inserted at index 5, 13 entries in all.
        IdiomActivity.CURRENT_ARRAY.addAll(new DataBaseHelper(main).getAllIdiom().subList(0, 12));
        IdiomActivity.CURRENT_ARRAY.add(5, new Idiom(99, "no such idiom", "", "0"));
        IdiomActivity cards = Robolectric.buildActivity(IdiomActivity.class).setup().get();
        View more = cards.findViewById(R.id.pronunciation);
        // Eleven entries are asked for; the one without a data file is left out.
        assertEquals(10, count(page(cards), "<li class='li'>"));
        assertFalse(page(cards).contains("no such idiom"));
        more.performClick();
        // The two entries left after the first 11 bring the count to 12, which is the end of the
        // list.
        assertEquals(12, count(page(cards), "<li class='li'>"));
        assertEquals(View.INVISIBLE, more.getVisibility());

        // Removing indices 11 and 12 leaves exactly 11 entries, a single first page, so the button
        // starts hidden.
        IdiomActivity.CURRENT_ARRAY.subList(11, 13).clear();
        IdiomActivity few = Robolectric.buildActivity(IdiomActivity.class).setup().get();
        assertEquals(View.INVISIBLE, few.findViewById(R.id.pronunciation).getVisibility());
    }

    @Test
    public void groupPageListsTheFourFieldEntriesOfTheGroup() {
        // Runs only for the import, so the group data exists.
        startMain();
        GraphicActivity group = Robolectric.buildActivity(GraphicActivity.class,
                new Intent().putExtra("GROUP", "#m!")).setup().get();
        String html = page(group);
        // Ten entries in the group have four fields and are listed.
        assertEquals(10, count(html, "<li>"));
        assertTrue(html.contains("<h1>a piece of cake</h1><em>Something very easy to do.</em><p>The exam was a piece of cake.</p>"));
        // Its file has three fields, so it is left out.
        assertFalse(html.contains("call it a day"));
    }
}
