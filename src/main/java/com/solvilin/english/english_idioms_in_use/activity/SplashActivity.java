/*
 * Decides at launch between importing the idiom collection and a short animated splash, then opens
 * MainActivity. A versionCode higher than the stored one wipes all default preferences, the import
 * flag included, and stores the new version. With the flag unset, lines read from an asset text
 * file go to LoadingTask with a progress bar and the database helper, and its onTaskFinished
 * callback sets the flag and moves on. With the flag set, a zoom on the logo and text, then a
 * fade-out on the logo, leads to MainActivity.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.helper.AssetsHelper;
import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;

import java.util.ArrayList;

public class SplashActivity extends Activity implements LoadingTask.LoadingTaskFinishedListener {


    private String welcomeScreenShownPref;
    private SharedPreferences mPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Stays 0 if the package lookup fails; on a first launch lastVersion is still -1, so any
        // non-negative version passes the check below.
        int version = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        int lastVersion = mPrefs.getInt("lastVersion", -1);

        if (version > lastVersion) {
            // Clearing everything also drops the import flag, so an update runs the import again;
            // both commits write synchronously, the clear first.
            mPrefs.edit().clear().commit();
            //update version pref
            mPrefs.edit().putInt("lastVersion", version).commit();
        }

        // The import runs in LoadingTask, which calls onTaskFinished when done. The flag is
        // written there, so an import cut short runs again; rows already imported are kept.
        if (!mPrefs.getBoolean(welcomeScreenShownPref, false)) {
            setContentView(R.layout.first_launch);
            ProgressBar progressBar = findViewById(R.id.progressBar1);
            // Start parser from txt to list

            ArrayList<String> data;
            AssetsHelper assetsHelper = new AssetsHelper(this);
            data = assetsHelper.readLineFromTxtFile("idiom_collection.txt");

            DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
            LoadingTask loadingTask = new LoadingTask(progressBar, this, data, dataBaseHelper);
            loadingTask.execute("");
        } else {
            setContentView(R.layout.splashscreenmaker);
            final ImageView splash = findViewById(R.id.imageViewLoading);
            final TextView txt=findViewById(R.id.txt);
            final Animation animationFadeOut = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);

            final Animation animationZoom = AnimationUtils.loadAnimation(getBaseContext(), R.anim.zoom);
            splash.startAnimation(animationZoom);
            txt.startAnimation(animationZoom);

            // Only the logo gets the fade-out, and only the end of that fade-out opens
            // MainActivity.
            animationZoom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    splash.startAnimation(animationFadeOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LoadMainActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    @Override
    public void onTaskFinished() {
        // The flag is written with commit before leaving, so it is stored before MainActivity
        // starts.
        mPrefs.edit().putBoolean(welcomeScreenShownPref, true).commit();
        LoadMainActivity();
    }

    /**
     * Finishing before starting MainActivity keeps the splash off the back stack, so back from the
     * main screen does not return here.
     */
    public void LoadMainActivity() {
        this.finish();
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
    }
}
