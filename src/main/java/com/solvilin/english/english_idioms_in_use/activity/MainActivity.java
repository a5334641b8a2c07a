/*
 * Hosts the idiom browser: a navigation drawer and toolbar around one fragment slot, where each
 * screen is an entry in TAGS found by CURRENT_INDEX. The Load methods, openTopic and sendPrefix
 * set CURRENT_INDEX first. For list screens they fill the static CURRENT_ARRAY from
 * DataBaseHelper, then either swap data into the shown ListFragment or pass a new fragment to
 * commitFragment. Each Tag's previous index drives onBackPressed. The index, kind, parameter and
 * title are saved across recreation and dispatched again in onCreate. The floating button opens
 * favorites, except on screens 5 and 7, where it opens flash cards.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.adapter.Top10Adapter;
import com.solvilin.english.english_idioms_in_use.adapter.TopicAdapter;
import com.solvilin.english.english_idioms_in_use.caramel.CaramelIntegration;
import com.solvilin.english.english_idioms_in_use.fragment.GridFragment;
import com.solvilin.english.english_idioms_in_use.fragment.ListFragment;
import com.solvilin.english.english_idioms_in_use.fragment.Top10Fragment;
import com.solvilin.english.english_idioms_in_use.fragment.TopicFragment;
import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;
import com.solvilin.english.english_idioms_in_use.object.Idiom;
import com.solvilin.english.english_idioms_in_use.object.Tag;
import com.solvilin.english.english_idioms_in_use.other.RateDialog;
import com.caramelads.sdk.CaramelAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements GridFragment.OnFragmentInteractionListener, TopicFragment.OnFragmentInteractionListener {

    /**
     * Public and static: each onCreate replaces the shared engine with a new one bound to the
     * application context.
     */
    public static TextToSpeech textToSpeech;

    /**
     * Idioms of the list screen shown now; every list load replaces it as a whole, and
     * ShowFlashCards copies it into IdiomActivity.
     */
    public static ArrayList<Idiom> CURRENT_ARRAY = new ArrayList<>();

    private DataBaseHelper db;

    /**
     * One entry per screen, found by position: 0 home, 1 topics, 2 A to Z, 3 most useful, 4 top
     * 10, 5 one topic, 6 one prefix, 7 favorites. Entries 5 to 7 get their previous index,
     * parameter or title rewritten as the user moves.
     */
    private final ArrayList<Tag> TAGS = new ArrayList<>();
    /**
     * Kinds of fragment on screen; CURRENT_TAG holds one of these, and LoadListFragment compares
     * it with LIST_TAG to decide whether the shown list can be reused.
     */
    private final String LIST_TAG = "List";
    private final String GRID_TAG = "Grid";
    private final String TOPIC_TAG = "ItemList";
    private final String TOP10_TAG = "Top10";

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private FloatingActionButton fab;
    private Menu mOptionsMenu;

    /**
     * Position in TAGS of the screen shown; every path sets a value from 0 to 7. commitFragment
     * and setToolbarTitle read it, so callers must set it before calling them.
     */
    private int CURRENT_INDEX = 0;
    private String CURRENT_TAG = "List";

    private Handler mHandler;

    private Context context;

    /**
     * Does nothing, not even restarting the ads timer, while CaramelAds reports no loaded ad.
     */
    @Override
    public void showAdsIfAvailable() {
        Timber.i("Received event show ads");
        if (CaramelAds.isLoaded()) {
            restartAdsTimer();
            CaramelIntegration.showAds();
        }
    }

    /**
     * Builds the screen table, views, speech engine and drawer, then shows home; on recreation it
     * reopens the screen saved under the bundle keys written by onSaveInstanceState.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        // The order must match the indexes used everywhere below and the first five positions of
        // the drawer menu, which the Load methods check by the same number.
        TAGS.clear();
        TAGS.add(new Tag("English Idioms", 0, ""));
        TAGS.add(new Tag("Idioms By ItemList", 0, ""));
        TAGS.add(new Tag("Idioms A To Z", 0, ""));
        TAGS.add(new Tag("Most Useful Idioms", 0, ""));
        TAGS.add(new Tag("Top 10", 0, ""));
        TAGS.add(new Tag("Idioms By ItemList", 1, ""));
        TAGS.add(new Tag("Idioms A To Z", 2, ""));
        TAGS.add(new Tag("Favorite Idioms", 0, ""));

        db = new DataBaseHelper(context);
        new CaramelIntegration(this);

        /*set up toolbar*/
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mHandler = new Handler();

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        fab = findViewById(R.id.fab);
        // The button's role follows isGraphic, which setToolbarTitle sets: favorites from the
        // ordinary screens, flash cards from a topic list or favorites.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isGraphic) {
                    LoadFavorite();
                } else {
                    ShowFlashCards();
                }
            }
        });

        // The init callback reads the static field at the time it runs, and sets US English only
        // when setup did not report ERROR.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });
        // On recreation this shows home and sets CURRENT_TAG to the list kind before the saved
        // screen below replaces it.
        LoadHomeFragment();
        setUpNavigationView();

        if (savedInstanceState == null) {
            LoadHomeFragment();
        } else {
            CURRENT_INDEX = savedInstanceState.getInt("tag_id", 0);
            final String parameter = savedInstanceState.getString("pra", "");
            final String title = savedInstanceState.getString("title", "");
            // Read back after LoadHomeFragment has set the list kind, so LoadListFragment in cases
            // 3, 5, 6 and 7 decides by the kind that was saved.
            CURRENT_TAG = savedInstanceState.getString("tag", LIST_TAG);
            switch (CURRENT_INDEX) {
                case 0:
                    LoadHomeFragment();
                    break;
                case 1:
                    LoadTopicFragment();
                    break;
                case 2:
                    LoadGridFragment();
                    break;
                case 3:
                    LoadMostUsefulIdioms();
                    break;
                case 4:
                    LoadTop10Fragment();
                    break;
                case 5:
                    // Index 5 saves its parameter in the "#N!" form built by openTopic: N stands
                    // between the first and the last character.
                    openTopic(Integer.parseInt(parameter.substring(1, parameter.length() - 1)), title);
                    break;
                case 6:
                    // The saved parameter is the raw prefix, so sendPrefix rebuilds the same list
                    // and title.
                    sendPrefix(parameter);
                    break;
                case 7:
                    LoadFavorite();
                    break;
                default:
                    LoadHomeFragment();
                    break;

            }
        }

    }

    /**
     * True on screens 5 and 7, where setToolbarTitle shows the cards icon; the button's click
     * handler reads it.
     */
    private Boolean isGraphic = false;

    /**
     * Takes a drawable resource id; from Lollipop on it resolves the drawable against the activity
     * theme, and uses the older call only below that level.
     */
    @SuppressWarnings("ConstantConditions")
    private void SetFavoriteColor(int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setImageDrawable(getResources().getDrawable(color, context.getTheme()));
        } else {
            fab.setImageDrawable(getResources().getDrawable(color));
        }
    }

    /**
     * Besides the index and kind, keeps the current Tag's parameter and title, which screens 5 and
     * 6 need to rebuild; for topic 3 that is "#3!" and the topic's name.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        /*save current state*/
        outState.putInt("tag_id", CURRENT_INDEX);
        outState.putString("tag", CURRENT_TAG);
        outState.putString("pra", TAGS.get(CURRENT_INDEX).getParameter());
        outState.putString("title", TAGS.get(CURRENT_INDEX).getTitle());
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the title and button from CURRENT_INDEX at once, but the replace runs later as a
     * message posted to mHandler, after the drawer has been told to close and the menu has been
     * invalidated. The fragment tag reads CURRENT_INDEX when the message runs.
     * commitAllowingStateLoss keeps the commit from throwing if state has already been saved.
     */
    private void commitFragment(final Fragment fragment) {
        setToolbarTitle();
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // replace fragment
                fragmentTransaction.replace(R.id.frame, fragment, "Tag" + CURRENT_INDEX);
                // commit fragment
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        mHandler.post(mPendingRunnable);
        // close drawer
        drawer.closeDrawers();
        // re-draw menu
        invalidateOptionsMenu();

    }

    /**
     * On request code 1 with RESULT_OK, an UPDATE of "1" reloads CURRENT_ARRAY from the database
     * for the shown screen; screen 3 and any other index not listed fall to the "#m!" group that
     * LoadMostUsefulIdioms uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("UPDATE");
                // The detail page asks for an ad on every fifth exit.
                if (data.getBooleanExtra("SHOW_ADS", false)) {
                    CaramelIntegration.showAds();
                }

                if (result.equals("1")) {
                    switch (CURRENT_INDEX) {
                        case 0:
                            CURRENT_ARRAY = db.getAllIdiom();
                            break;
                        case 6:
                            CURRENT_ARRAY = db.getIdiomByPrefix(TAGS.get(6).getParameter());
                            break;
                        case 5:
                            CURRENT_ARRAY = db.getGroup(TAGS.get(5).getParameter());
                            break;
                        case 7:
                            CURRENT_ARRAY = db.getFavoriteIdiom();
                            break;
                        default:
                            CURRENT_ARRAY = db.getGroup("#m!");
                            break;
                    }
                    listFragment.changeData(CURRENT_ARRAY);
                    if (CURRENT_INDEX != 7) {
                        fab.show();
                    } else {
                        fab.hide();
                    }
                }

            }
        }
        // Runs for every result, including non-OK ones, so the shown list is refreshed from
        // CURRENT_ARRAY as it stands and the button is hidden only on favorites.
        listFragment.changeData(CURRENT_ARRAY);
        if (CURRENT_INDEX != 7) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    /**
     * Title comes from the current Tag; screens 5 and 7 switch the button to the cards icon and
     * flash-card mode, and every other screen to the heart and favorites.
     */
    private void setToolbarTitle() {
        getSupportActionBar().setTitle(TAGS.get(CURRENT_INDEX).getTitle());
        if (CURRENT_INDEX != 5 && CURRENT_INDEX != 7) {
            SetFavoriteColor(R.drawable.heart_red);
            isGraphic = false;
        } else {
            SetFavoriteColor(R.drawable.cards);
            isGraphic = true;
        }
    }

    private void setUpNavigationView() {
        // Load slide menu items
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // If the item is already checked, just close the drawer
                if (menuItem.isChecked()) {
                    drawer.closeDrawers();
                    return true;
                }

                // switch to current item
                switch (menuItem.getItemId()) {

                    case R.id.nav_home:
                        LoadHomeFragment();
                        break;
                    case R.id.nav_topic:
                        LoadTopicFragment();
                        break;
                    case R.id.nav_atoz:
                        LoadGridFragment();
                        break;
                    case R.id.nav_useful:
                        LoadMostUsefulIdioms();
                        break;
                    case R.id.nav_top10:
                        LoadTop10Fragment();
                        break;
                    // Mail, share and rate keep the current screen, so only the drawer is closed
                    // here; screen loads close it through commitFragment or LoadListFragment.
                    case R.id.nav_send:
                        sendMail();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_share:
                        shareApp();
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_moreapp:
                        RateDialog rateDialog = new RateDialog();
                        rateDialog.showRateAppDialogIfNeeded(context);
                        drawer.closeDrawers();
                        break;
                    default:
                        LoadHomeFragment();
                        break;

                }

                return true;
            }
        });

        //Setting up actionBar toggle
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        //Adding actionBar toggle to drawer
        drawer.addDrawerListener(actionBarDrawerToggle);
        // Synchronizing the state of actionBar toggle
        actionBarDrawerToggle.syncState();

    }


    /**
     * Walks back by the previous index stored in TAGS. From home the user opens A to Z (2), then
     * prefix "B" (6, previous 2); back reopens the grid, back again goes home, and a further back
     * falls to super and leaves. A screen whose previous index equals itself goes straight home;
     * LoadFavorite records this when favorites are reloaded from favorites.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        } else if (CURRENT_INDEX != 0 && TAGS.get(CURRENT_INDEX).getPreviousIndex() == CURRENT_INDEX) {
            LoadHomeFragment();
            return;
        } else if (CURRENT_INDEX != 0) {
            int previous = TAGS.get(CURRENT_INDEX).getPreviousIndex();
            switch (previous) {
                case 0:
                    LoadHomeFragment();
                    break;
                case 1:
                    LoadTopicFragment();
                    break;
                case 2:
                    LoadGridFragment();
                    break;
                case 4:
                    LoadTop10Fragment();
                    break;
                case 3:
                    LoadMostUsefulIdioms();

                    break;
                // Topic and prefix lists are rebuilt from their stored parameter without going
                // through openTopic or sendPrefix, so their previous index and title stay as last
                // set.
                case 5:
                    CURRENT_ARRAY = db.getGroup(TAGS.get(5).getParameter());
                    CURRENT_INDEX = 5;
                    LoadListFragment();
                    break;
                case 6:
                    CURRENT_ARRAY = db.getIdiomByPrefix(TAGS.get(6).getParameter());
                    CURRENT_INDEX = 6;
                    LoadListFragment();
                    break;
            }
            return;
        }
        super.onBackPressed();

    }

    /**
     * Fills slot 6 from a prefix chosen in the grid: prefix "B" gives the title "B - Idioms" and
     * the list from getIdiomByPrefix("B"), and back leads to the grid.
     */
    @Override
    public void sendPrefix(String prefix) {
        CURRENT_INDEX = 6;
        TAGS.get(CURRENT_INDEX).setPreviousIndex(2);
        TAGS.get(CURRENT_INDEX).setParameter(prefix);
        TAGS.get(CURRENT_INDEX).setTitle(prefix + " - Idioms");
        CURRENT_ARRAY = db.getIdiomByPrefix(prefix);
        LoadListFragment();
    }

    /**
     * Wraps the topic number as "#N!", so topic 3 asks getGroup for "#3!". The same string is kept
     * as the parameter for restore and back navigation, and back leads to the topic list.
     */
    @Override
    public void openTopic(int topicNumber, String topicName) {
        CURRENT_INDEX = 5;
        TAGS.get(CURRENT_INDEX).setPreviousIndex(1);
        TAGS.get(CURRENT_INDEX).setParameter("#" + topicNumber + "!");
        TAGS.get(CURRENT_INDEX).setTitle(topicName);
        CURRENT_ARRAY = db.getGroup("#" + topicNumber + "!");
        LoadListFragment();
    }

    /**
     * Records the screen being left as favorites' previous index and copies its parameter, so back
     * returns there through onBackPressed.
     */
    private void LoadFavorite() {
        TAGS.get(7).setPreviousIndex(CURRENT_INDEX);
        TAGS.get(7).setParameter(TAGS.get(CURRENT_INDEX).getParameter());
        CURRENT_INDEX = 7;
        CURRENT_ARRAY = db.getFavoriteIdiom();
        LoadListFragment();
        // onCreateOptionsMenu adds the favorites menu, also when the activity is recreated.
        invalidateOptionsMenu();
    }

    /**
     * Unlike LoadListFragment, always builds a new ListFragment; it sets the list kind and index 0
     * before commitFragment reads them.
     */
    private void LoadHomeFragment() {
        navigationView.getMenu().getItem(0).setChecked(true);
        CURRENT_TAG = LIST_TAG;
        CURRENT_INDEX = 0;
        listFragment = new ListFragment();
        CURRENT_ARRAY = db.getAllIdiom();
        listFragment.setArray(CURRENT_ARRAY);
        commitFragment(listFragment);
    }

    /**
     * The list fragment built last; LoadListFragment and onActivityResult push new data into it,
     * so it must be the one on screen whenever CURRENT_TAG is the list kind.
     */
    ListFragment listFragment = new ListFragment();

    /**
     * When a list is already shown, only the title, button and data change and no transaction
     * runs; from a grid, topic or top-10 screen, a new ListFragment replaces it. Callers set
     * CURRENT_INDEX and CURRENT_ARRAY first.
     */
    private void LoadListFragment() {

        if (CURRENT_TAG == LIST_TAG) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();
            }

            // Load Fragment with fast mode
            setToolbarTitle();
            listFragment.changeData(CURRENT_ARRAY);
        } else {
            listFragment = new ListFragment();
            listFragment.setArray(CURRENT_ARRAY);
            commitFragment(listFragment);
            CURRENT_TAG = LIST_TAG;
        }
    }

    /**
     * Leaves CURRENT_TAG as it is, so LoadListFragment chooses reuse or replacement by the screen
     * being left.
     */
    private void LoadMostUsefulIdioms() {
        CURRENT_INDEX = 3;
        navigationView.getMenu().getItem(3).setChecked(true);
        CURRENT_ARRAY = db.getGroup("#m!");
        LoadListFragment();
    }

    /**
     * Grid, top-10 and topic screens hold no list, so CURRENT_ARRAY keeps its last contents.
     */
    private void LoadGridFragment() {
        CURRENT_INDEX = 2;
        CURRENT_TAG = GRID_TAG;
        navigationView.getMenu().getItem(2).setChecked(true);
        GridFragment gridFragment = new GridFragment();
        commitFragment(gridFragment);
    }

    private void LoadTop10Fragment() {
        CURRENT_INDEX = 4;
        CURRENT_TAG = TOP10_TAG;
        navigationView.getMenu().getItem(4).setChecked(true);
        Top10Fragment top10Fragment = new Top10Fragment();
        commitFragment(top10Fragment);
    }

    private void LoadTopicFragment() {
        CURRENT_INDEX = 1;
        CURRENT_TAG = TOPIC_TAG;
        navigationView.getMenu().getItem(1).setChecked(true);
        TopicFragment topicFragment = new TopicFragment();

        commitFragment(topicFragment);
    }

    /**
     * Built during construction, before onCreate runs, and handed this activity.
     */
    public final TopicAdapter topicAdapter = new TopicAdapter(this);
    public final Top10Adapter top10Adapter = new Top10Adapter(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        mOptionsMenu = menu;
        // The main menu is added only on the home screen and the favorites menu on favorites.
        // Other screens keep whatever the menu already holds.
        if (CURRENT_INDEX == 0) {
            mOptionsMenu.clear();
            getMenuInflater().inflate(R.menu.main, mOptionsMenu);
        } else if (CURRENT_INDEX == 7) {
            mOptionsMenu.clear();
            getMenuInflater().inflate(R.menu.favorite_action, mOptionsMenu);
        }
        return true;
    }

    /**
     * Clearing learned items reloads home and clearing favorites reloads favorites, so the shown
     * list matches the database; both still pass the item on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_logout) {
            finish();
            return true;
        }
        if (id == R.id.action_clear) {
            db.clearLearnedList();
            LoadHomeFragment();
        } else {
            if (id == R.id.action_clear_favorite) {
                db.clearFavoriteList();
                LoadFavorite();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine bound in onCreate; a recreated activity binds a new one.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Clears IdiomActivity's static list and copies the current entries in, so replacing
     * CURRENT_ARRAY later does not change the cards. The activity is started without a request
     * code, so no result comes back here.
     */
    private void ShowFlashCards() {
        Intent intent = new Intent(context, IdiomActivity.class);

        IdiomActivity.CURRENT_ARRAY.clear();

        IdiomActivity.CURRENT_ARRAY.addAll(CURRENT_ARRAY);

        startActivity(intent);

    }

    /**
     * Sends plain text holding a store listing link built from getPackageName(); an exception
     * while starting the chooser is caught and nothing else happens.
     */
    private void shareApp() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "English Idioms In Use");
            i.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                    + "https://play.google.com/store/apps/details?id="
                    + getPackageName() + "\n\n");
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI offers the chooser only apps that handle mail addresses.
     */
    private void sendMail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "About English Idioms In Use");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }
}
