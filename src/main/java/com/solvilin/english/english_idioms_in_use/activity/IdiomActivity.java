/*
 * Shows idioms in a WebView in one of two modes. With an "IDIOM_ID" extra it shows one idiom, with
 * buttons to speak it, mark it as a favourite and go back. The favourite flag is a string: "0" is
 * first seen, "1" is favourite and "2" is anything else. Without the extra it lists the static
 * CURRENT_ARRAY, 11 entries at first and then 20 more per tap on the repurposed speak button. Each
 * entry is decrypted from an asset into three "@"-separated fields: meaning, example and a base64
 * PNG. Leaving through finishDetailPage updates a shared counter, and in single mode it returns a
 * result saying whether the flag changed and whether to show an ad.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.helper.AESHelper;
import com.solvilin.english.english_idioms_in_use.helper.AssetsHelper;
import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;
import com.solvilin.english.english_idioms_in_use.object.Idiom;
import com.solvilin.english.english_idioms_in_use.util.Preferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Extends BaseActivity, so time on this screen counts toward the ad threshold.
 */
public class IdiomActivity extends BaseActivity {
    FloatingActionButton fab_favorite;
    Context context;
    TextToSpeech textToSpeech;
    Idiom idiom;
    /**
     * The flag as read from the database when the screen opened; back compares the current flag
     * against it to report a change.
     */
    String idiomFav = "0";
    /**
     * Static list that list mode reads; the caller must fill it before starting this activity
     * without "IDIOM_ID".
     */
    public static ArrayList<Idiom> CURRENT_ARRAY = new ArrayList<>();
    WebView webView;
    /**
     * How many 20-entry pages have been added after the first 11 entries.
     */
    int pageCount = 0;
    Boolean graphic = false;
    /**
     * In single mode this is a whole HTML document; in list mode it holds only the li items, which
     * showLoadedListIdioms wraps.
     */
    String htmltext = "";
    String defaultImage = "";
    int pageSIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_show);

        webView = findViewById(R.id.webView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);

        FloatingActionButton fab_pronunciation = findViewById(R.id.pronunciation);
        FloatingActionButton fab_back = findViewById(R.id.back_to_main);
        fab_favorite = findViewById(R.id.set_favorite);

        context = this;

        AssetsHelper assetsHelper = new AssetsHelper(this);
        // The first line of img/default.txt is used as the image markup when a record has no
        // picture; the file must have at least one line.
        defaultImage = assetsHelper.readLineFromTxtFile("img/default.txt").get(0);

        Intent intent = getIntent();
        String idiomId = intent.getStringExtra("IDIOM_ID");

        if (idiomId != null) {
            graphic = false;
            DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
            // The id must parse as an int; a non-numeric extra throws here.
            idiom = dataBaseHelper.getIdiom(Integer.parseInt(idiomId));
            idiomFav = idiom.getFav();
            // Rebuilds the Idiom with the id from the extra and the flag read above; later calls
            // to updateIdiom receive this object.
            idiom = new Idiom(Integer.parseInt(idiomId), idiom.getIdiom(), idiom.getType(), idiomFav);
            // Shares the speech engine owned by MainActivity, which must be set up before
            // pronunciation is tapped.
            textToSpeech = MainActivity.textToSpeech;

            fab_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishDetailPage();
                }
            });

            fab_pronunciation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The four-argument speak needs API 21; QUEUE_FLUSH cuts off any speech still
                    // playing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textToSpeech.speak(idiom.getIdiom(), TextToSpeech.QUEUE_FLUSH, null, null);
                    } else {
                        textToSpeech.speak(idiom.getIdiom(), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            });

            fab_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between favourite "1" and "2". Any other value, including "0",
                    // becomes "1", and the change is saved at once.
                    if (idiom.getFav().equals("1")) {
                        SetFavoriteColor(R.drawable.heart);
                        idiom.setFav("2");
                    } else {
                        SetFavoriteColor(R.drawable.heart_red);
                        idiom.setFav("1");
                    }
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                    dataBaseHelper.updateIdiom(idiom);
                }
            });

            // Opening an unseen idiom saves it as "2". idiomFav keeps "0", so back then reports
            // UPDATE "1" even without a favourite tap.
            if (idiomFav.equals("0")) {
                idiom.setFav("2");
                dataBaseHelper.updateIdiom(idiom);
            }

            if (idiom.getFav().equals("1")) {
                SetFavoriteColor(R.drawable.heart_red);
            } else {
                SetFavoriteColor(R.drawable.heart);
            }
            showIdiomData();
            // After recreation, the saved markup replaces what showIdiomData just built.
            if (savedInstanceState != null) {
                htmltext = savedInstanceState.getString("message");
                webView.loadDataWithBaseURL("file:///android_asset/", htmltext, "text/html", "UTF-8", null);
            }
        } else {
            //from graphic
            graphic = true;
            pageCount = 0;
            fab_pronunciation.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // In list mode the speak button becomes a "more" button that loads the next page.
                fab_pronunciation.setImageDrawable(getResources().getDrawable(R.drawable.more, context.getTheme()));
            } else {
                fab_pronunciation.setImageDrawable(getResources().getDrawable(R.drawable.more));
            }

            // With at most 11 entries the first page shows them all, so the button is hidden.
            if (CURRENT_ARRAY.size() <= 11) {
                fab_pronunciation.setVisibility(View.INVISIBLE);
            }
            fab_favorite.setVisibility(View.GONE);
            fab_pronunciation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageCount++;
                    // Pages follow the first 11 entries: pageCount 1 gives from 11 and to 30;
                    // pageCount 2 gives 31 to 50.
                    int from = pageSIZE * (pageCount - 1) + 11;
                    int to = from + pageSIZE - 1;
                    // Loads only while from is within the list. To is clamped to the last index
                    // and the button hides at the end, e.g. with 30 entries page 1 covers 11 to
                    // 29.
                    if (from < CURRENT_ARRAY.size()) {
                        if (to >= CURRENT_ARRAY.size() - 1) {
                            to = CURRENT_ARRAY.size() - 1;
                            view.setVisibility(View.INVISIBLE);
                        }
                        String text = loadListIdioms(from, to);
                        // New items are appended to the earlier ones, and the whole page is
                        // reloaded.
                        htmltext += text;
                        showLoadedListIdioms();
                    }
                }
            });
            // The first page is indices 0 to 10; loadListIdioms trims this when the list is
            // shorter, e.g. to 0 to 4 with 5 entries.
            htmltext = loadListIdioms(0, 10);
            showLoadedListIdioms();
            fab_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IdiomActivity.this.finish();
                }
            });
            // On recreation the saved items and page count replace the first page, so the next
            // "more" tap continues from the saved pageCount.
            if (savedInstanceState != null) {
                htmltext = savedInstanceState.getString("message");
                pageCount = savedInstanceState.getInt("pageCount");
                showLoadedListIdioms();
            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the rendered markup, and in list mode the pages loaded, so recreation can reuse
        // them without decrypting again.
        savedInstanceState.putString("message", htmltext);
        savedInstanceState.putInt("pageCount", pageCount);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The back key also goes through finishDetailPage, so it advances the detail counter in
        // both modes. In list mode the back button calls finish directly.
        finishDetailPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the single-idiom page from fields 0, 1 and 2, turning newlines into br tags. Any
     * failure, such as a missing asset or fewer than three fields, is swallowed, and the WebView
     * and htmltext are left unchanged.
     */
    private void showIdiomData() {
        try {
            String text = idiom.getIdiom();
            String name = "data/" + text;
            // The name has no extension; readBytes retries with ".txt" when this name fails.
            byte[] bytes = readBytes(name, context);
            String decontent = AESHelper.Decryptfile(bytes);
            String arr[] = decontent.split("@");
            String img;
            if (!arr[2].trim().equals("")) {
                img = "<img src='data:image/png;base64," + arr[2].trim() + "' />";
            } else {
                img = defaultImage;
            }

            htmltext = "<html>" +
                    "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/style_s.css\"/></head>" +
                    "<body>" +
                    "<div class='text_block'>" +
                    "<h1>" + idiom.getIdiom() + "</h1><hr>" +
                    "<p class='meaning'>" + arr[0].trim().replace("\n", "<br>") + "</p><hr>" +
                    "<p class='example'>" + arr[1].trim().replace("\n", "<br>") + "</p>" +
                    "</div>" +
                    "<div class='imgcontain'><h4>" + img + "</h4></div>" +
                    "</body></html>";
            webView.loadDataWithBaseURL("file:///android_asset/", htmltext, "text/html", "UTF-8", null);

        } catch (Exception e) {
        }
    }

    /**
     * Builds li items for the inclusive range from to to, with to clamped to the last index. If
     * from is past the end, the loop doesn't run and the result is empty. Entries whose asset or
     * fields fail are skipped without a gap.
     */
    private String loadListIdioms(int from, int to) {
        if (to > CURRENT_ARRAY.size() - 1) {
            to = CURRENT_ARRAY.size() - 1;
        }
        String idiom;
        String html = "";
        for (int i = from; i <= to; i++) {
            idiom = CURRENT_ARRAY.get(i).getIdiom();
            try {
                String name = "data/" + idiom;
                byte[] bytes = readBytes(name, context);
                String decontent = AESHelper.Decryptfile(bytes);
                String arr[] = decontent.split("@");
                String img;
                if (!arr[2].trim().equals("")) {
                    img = "<img src='data:image/png;base64," + arr[2].trim() + "' />";
                } else {
                    img = defaultImage;
                }
                html += "<li class='li'>" +
                        "<div class='text_block'><h1>" + idiom + "</h1>" +
                        "<p class='meaning'>" + arr[0].trim().replace("\n", "<br>") + "</em>" +
                        "<p class='example'>" + arr[1].trim().replace("\n", "<br>") + "</p>" +
                        "</div>" +
                        "<div class='imgcontain'><h4>" + img + "</h4></div>" +
                        "</li>";
            } catch (Exception e) {
            }
        }
        return html;
    }

    /**
     * Wraps the stored items in a full document with css/style.css and reloads the WebView.
     */
    private void showLoadedListIdioms() {
        String html = "<html>" +
                "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/style.css\"/></head>" +
                "<body><ul>" + htmltext + "</ul></body></html>";
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    /**
     * Renders all of CURRENT_ARRAY at once as a full document in htmltext, without paging.
     */
    private void showListIdioms() {
        String idiom;
        String html = "";
        for (int i = 0; i < CURRENT_ARRAY.size(); i++) {
            idiom = CURRENT_ARRAY.get(i).getIdiom();
            try {
                String name = "data/" + idiom;
                byte[] bytes = readBytes(name, context);
                String decontent = AESHelper.Decryptfile(bytes);
                String arr[] = decontent.split("@");
                String img;
                if (!arr[2].trim().equals("")) {
                    img = "<img src='data:image/png;base64," + arr[2].trim() + "' />";
                } else {
                    img = defaultImage;
                }
                html += "<li class='li'>" +
                        "<div class='text_block'><h1>" + idiom + "</h1>" +
                        "<p class='meaning'>" + arr[0].trim().replace("\n", "<br>") + "</em>" +
                        "<p class='example'>" + arr[1].trim().replace("\n", "<br>") + "</p>" +
                        "</div>" +
                        "<div class='imgcontain'><h4>" + img + "</h4></div>" +
                        "</li>";
            } catch (Exception e) {
            }
        }
        htmltext = "<html>" +
                "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/style.css\"/></head>" +
                "<body><ul>" + html + "</ul></body>" +
                "</html>";

        webView.loadDataWithBaseURL("file:///android_asset/", htmltext, "text/html", "UTF-8", null);
    }

    /**
     * getDrawable with a theme needs API 21; older devices use the unthemed overload.
     */
    private void SetFavoriteColor(int drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab_favorite.setImageDrawable(getResources().getDrawable(drawable, context.getTheme()));
        } else {
            fab_favorite.setImageDrawable(getResources().getDrawable(drawable));
        }
    }

    /**
     * Reads an asset whole in 100 KB chunks. If opening or reading fails, it tries once more with
     * ".txt" added. The endsWith check stops it after that one retry, and null is returned if both
     * names fail.
     */
    private static byte[] readBytes(String filename, Context context) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[100 * 1024];
        try {
            InputStream instream = context.getAssets().open(filename);
            while ((nRead = instream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            instream.close();
            buffer.flush();
        } catch (IOException e) {
            // Retry with the ".txt" extension before giving up
            if (!filename.endsWith(".txt")) {
                return readBytes(filename + ".txt", context);
            }
            e.printStackTrace();
            return null;
        }
        return buffer.toByteArray();
    }

    /**
     * Counts closes in Preferences. With a stored count of 0, the first four closes raise it to 4,
     * and the fifth resets it and asks for an ad.
     */
    private void finishDetailPage() {
        if (Preferences.INSTANCE.getDetailCount() >= 4) {
            Preferences.INSTANCE.setDetailCount(0);
            back(true);
        } else {
            Preferences.INSTANCE.setDetailCount(Preferences.INSTANCE.getDetailCount() + 1);
            back(false);
        }
    }

    private void back(Boolean showAds) {
        if (!graphic) {
            Intent intent = new Intent();
            // UPDATE is "1" when the flag differs from the one read at open, e.g. "0" to "2"; no
            // result is set in list mode.
            intent.putExtra("UPDATE", idiomFav.equals(idiom.getFav()) ? "0" : "1");
            intent.putExtra("SHOW_ADS", showAds);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
