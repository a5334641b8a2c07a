/*
 * Shows every idiom of the group named in the "GROUP" extra as one HTML list in a WebView.
 * onCreate tints the status bar and hands the group to showDataToWebview. That method gets the
 * group's idioms from the database and has createListIdiom build the markup. For each idiom,
 * createListIdiom reads an encrypted asset with readBytes, decrypts it with AESHelper and splits
 * the text on "@" into fields. The page is loaded with the asset folder as its base URL.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.helper.AESHelper;
import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;
import com.solvilin.english.english_idioms_in_use.object.Idiom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GraphicActivity extends Activity {
    Context context;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_show);
        webView = findViewById(R.id.webView);
        context = this;

        Window window = this.getWindow();
        // Status bar colouring needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        Intent intent = getIntent();
        String group = intent.getStringExtra("GROUP");
        showDataToWebview(group);
    }

    /**
     * Reads a whole asset into memory in 100 KB chunks. It returns null if the asset can't be
     * opened or read, with no retry under another name.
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
            e.printStackTrace();
            return null;
        }
        return buffer.toByteArray();
    }

    private void showDataToWebview(String group) {
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);

        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        ArrayList<Idiom> arrayList = dataBaseHelper.getGroup(group);
        String html = createListIdiom(arrayList);
        // The asset base URL lets relative references in the page resolve against the app's
        // bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    private String createListIdiom(ArrayList<Idiom> arrayList) {
        String html = "";
        for (int i = 0; i < arrayList.size(); i++) {
            String idiom = arrayList.get(i).getIdiom();
            // The asset name is the idiom text with ".txt" added, so an idiom "break a leg" is
            // read from "data/break a leg.txt".
            String name = "data/" + idiom + ".txt";
            try {
                byte[] bytes = readBytes(name, context);
                // Any exception here, such as from null bytes or a failed decrypt, is swallowed by
                // the empty catch, and the idiom is left out of the list.
                String decontent = AESHelper.Decryptfile(bytes);
                String arr[] = decontent.split("@");
                // Only records with exactly four "@" fields are shown, as heading, emphasised
                // line, paragraph and image block; records with any other count are dropped
                // silently.
                if (arr.length == 4) {
                    html += "<li><div class='text_block'><h1>" + arr[0] + "</h1><em>" + arr[1] + "</em><p>" + arr[2] + "</p></div><div class='imgcontain'><h4>" + arr[3] + "</h4></div></li>";
                }
            } catch (Exception e) {
            }
        }
        // The list items are wrapped in one ul that is styled by css/style.css from the assets.
        return "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/style.css\"/></head><body><ul>" + html + "</ul></body></html>";
    }
}
