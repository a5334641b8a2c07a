/*
 * Fills the idiom database on a background thread from strings of the form "text@second field".
 * Each string becomes an Idiom with its list index as id, and progress is sent as a percentage to
 * a ProgressBar. When every entry is added, onPostExecute tells the listener on the UI thread.
 */
package com.solvilin.english.english_idioms_in_use.activity;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;
import com.solvilin.english.english_idioms_in_use.object.Idiom;

import java.util.ArrayList;

public class LoadingTask extends AsyncTask<String, Integer, Integer> {

    private final ProgressBar progressBar;
    private final LoadingTaskFinishedListener finishedListener;
    private ArrayList<String> arrayList;
    private DataBaseHelper dataBaseHelper;

    public LoadingTask(ProgressBar progressBar, LoadingTaskFinishedListener finishedListener, ArrayList<String> arrayList, DataBaseHelper dataBaseHelper) {
        this.progressBar = progressBar;
        this.finishedListener = finishedListener;
        this.arrayList = arrayList;
        this.dataBaseHelper = dataBaseHelper;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        for (int i = 0; i < arrayList.size(); i++) {
            String strArray[] = arrayList.get(i).split("@");
            String fav = strArray[1];
            // Entries whose text starts with a non-letter get "#not!" added to the second field.
            // For example, "'tis@x" stores "x#not!". An empty first field would throw here.
            if (!Character.isLetter(strArray[0].toCharArray()[0])) {
                fav = strArray[1] + "#not!";
            }
            // The second field goes in the position IdiomActivity fills from getType(), and "0" in
            // the one it passes the favourite flag.
            Idiom idiom = new Idiom(i, strArray[0], fav, "0");
            dataBaseHelper.addIdiom(idiom);
            // Progress is taken before counting the current entry, so 100 entries report 0 to 99
            // and never 100. The float cast keeps the division from truncating to 0.
            publishProgress(((int) ((i / (float) arrayList.size()) * 100)));
        }
        return 1234;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        finishedListener.onTaskFinished(); // Tell whoever was listening we have finished
    }

    /**
     * Callback run once the task finishes.
     */
    public interface LoadingTaskFinishedListener {
        void onTaskFinished();
    }
}
