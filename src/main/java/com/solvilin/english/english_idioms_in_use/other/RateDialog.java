/*
 * Builds and shows an AlertDialog whose custom row holds two clickable text views, "Rate App" and
 * "More App", under the title and message. Each click sends a VIEW intent, falls back to a web
 * link when no activity handles the first one, and then cancels the dialog kept in the alertDialog
 * field. showRateAppDialogIfNeeded has to run before any click, because it stores the dialog the
 * listeners cancel. openAppInPlayStore is static and can also be called on its own with any
 * Context.
 */
package com.solvilin.english.english_idioms_in_use.other;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilin.english.english_idioms_in_use.R;

public class RateDialog {

    /**
     * Holds the most recently shown dialog. Each call to showRateAppDialogIfNeeded replaces it,
     * and both click listeners cancel whatever it holds at click time.
     */
    AlertDialog alertDialog;

    /**
     * Checks no condition. Every call builds and shows a new dialog, with the app_name resource as
     * title and rate_app_message as message.
     */
    public void showRateAppDialogIfNeeded(Context context) {

        alertDialog = createAppRateDialog(context, context.getString(R.string.app_name), context.getString(R.string.rate_app_message));
        alertDialog.show();
    }

    private AlertDialog createWaitingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        return new AlertDialog.Builder(context).setTitle("Load Data").setMessage("Loading...").setView(layout).create();

    }

    /**
     * The row reads left to right as rate button, blank spacer, more-app button, then a short
     * trailing spacer. The builder places the message text above this row.
     */
    private AlertDialog createAppRateDialog(Context context, String title, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        TextView btnRate = new TextView(context);
        btnRate.setTextColor(Color.rgb(0, 153, 153));

        btnRate.setTextSize(20);
        btnRate.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        btnRate.setClickable(true);
        btnRate.setText("Rate App");
        layout.addView(btnRate);
        // Opens this app's store page first and then cancels the dialog, so the dialog closes
        // after the intent has started.
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateDialog.openAppInPlayStore(v.getContext());
                RateDialog.this.alertDialog.cancel();
            }
        });
        // A text view of blanks at the same text size keeps the two buttons apart.
        TextView tvSpace = new TextView(context);
        tvSpace.setTextSize(20);
        tvSpace.setText("       ");
        layout.addView(tvSpace);
        TextView btnMoreApp = new TextView(context);
        btnMoreApp.setTextColor(Color.rgb(0, 153, 153));
        btnMoreApp.setTextSize(20);
        btnMoreApp.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        btnMoreApp.setClickable(true);
        btnMoreApp.setText("More App");
        layout.addView(btnMoreApp);
        btnMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link comes from a string resource. Without an app store to handle it, the
                // same search opens on the web.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getResources().getString(R.string.link_more_app)));
                try {
                    v.getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.getResources().getString(R.string.link_more_app_web))));
                }
                RateDialog.this.alertDialog.cancel();

            }
        });
        TextView tvSpace2 = new TextView(context);
        tvSpace2.setTextSize(20);
        tvSpace2.setText("  ");
        layout.addView(tvSpace2);

        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(layout).create();
    }

    /**
     * Uses the calling context's package name, so the link always points to the app that runs this
     * code.
     */
    public static void openAppInPlayStore(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        // Without an app store to handle the market link, the store page opens on the web.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
