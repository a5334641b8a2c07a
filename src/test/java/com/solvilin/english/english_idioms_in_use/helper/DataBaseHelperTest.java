/*
 * Fills a Robolectric-backed DataBaseHelper with four idioms before each test, then checks prefix
 * search, group lookup by type key and the two list-clearing calls. Each Idiom takes an id, its
 * text, a type string of keys such as #1!, and a fav state string. Results are compared as
 * semicolon-joined names, so order matters.
 */
package com.solvilin.english.english_idioms_in_use.helper;

import static org.junit.Assert.assertEquals;

import com.solvilin.english.english_idioms_in_use.object.Idiom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    private DataBaseHelper db;

    @Before
    public void fill() {
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.addIdiom(new Idiom(0, "Break a leg", "#1!", "0"));
        db.addIdiom(new Idiom(1, "bite the bullet", "#12!#m!", "1"));
        db.addIdiom(new Idiom(2, "(as) busy as a bee", "#1!#not!", "2"));
        db.addIdiom(new Idiom(3, "at the drop of a hat", "#21!", "1"));
    }

    /**
     * Joins names in list order, each followed by ';', so an empty list gives an empty string and
     * a change in order fails the assert.
     */
    private static String names(ArrayList<Idiom> idioms) {
        StringBuilder names = new StringBuilder();
        for (Idiom idiom : idioms) {
            names.append(idiom.getIdiom()).append(';');
        }
        return names.toString();
    }

    @Test
    public void prefixIgnoresCaseAndANonLetterListsTheNotGroup() {
        assertEquals("Break a leg;bite the bullet;", names(db.getIdiomByPrefix("b")));
        // '#' is not a letter, so the search returns the idiom whose type holds #not! rather than
        // idioms starting with '#'.
        assertEquals("(as) busy as a bee;", names(db.getIdiomByPrefix("#")));
    }

    @Test
    public void groupMatchesTheWholeKeyAnywhereInTheType() {
        // #1! matches #1! and #1!#not! but not #12! or #21!, so the key is matched whole, not as
        // part of a longer number.
        assertEquals("Break a leg;(as) busy as a bee;", names(db.getGroup("#1!")));
        assertEquals("bite the bullet;", names(db.getGroup("#m!")));
    }

    @Test
    public void clearsMoveFavouritesToOpenedAndOpenedToNew() {
        assertEquals("bite the bullet;at the drop of a hat;", names(db.getFavoriteIdiom()));
        // Only id 2 had fav "2"; one row changes, and its fav drops to "0".
        assertEquals(1, db.clearLearnedList());
        assertEquals("0", db.getIdiom(2).getFav());
        // Ids 1 and 3 held fav "1"; both move to "2", so the count is 2 and the favourite list
        // empties.
        assertEquals(2, db.clearFavoriteList());
        assertEquals("", names(db.getFavoriteIdiom()));
        assertEquals("2", db.getIdiom(1).getFav());
        assertEquals("0", db.getIdiom(0).getFav());
    }
}
