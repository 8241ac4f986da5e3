/*
 * Shows a splash screen while the lexicon loads in the background, then opens the main screen.
 * onCreate chooses an image layout or a title layout from a resource flag and starts
 * SplashLoadTask. The task loads through LexiconLoader off the UI thread, hands the result to the
 * application, and on the UI thread waits out any remaining minimum splash time. It then starts
 * the main activity or shows the loader's error message, and finishes the splash screen in either
 * case.
 */
package org.renvaren.app.android.dictionary;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.renvaren.app.lib.index.IndexManager;

public class SplashActivity extends BaseDictionaryActivity {

    /**
     * The flag and error text are written in the background step and read in the completion step.
     */
    private class SplashLoadTask extends AsyncTask<Void, Integer, Void> {
        private boolean loadSucceeded = true;
        private String errorMessage = "";
        /**
         * Stays zero unless a positive splash duration is configured, and is only read under the
         * same condition.
         */
        private long startTime = 0;

        @Override
        protected Void doInBackground(Void... params) {
            return loadLexicon(params);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            onProgressValues(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishSplash(result);
        }

        /**
         * This method will be executed on the UI thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // if we've read a positive splash duration, get the start time so we can
            // make sure the splash duration shows for at least the specified amount
            // of time
            if (getSplashDuration() > 0) {
                Time timeNow = new Time();
                timeNow.setToNow();
                startTime = timeNow.toMillis(false);
            }
        }

        protected void onProgressValues(Integer... values) {
        }

        protected long getSplashDuration()
        {
            return getResources().getInteger(R.integer.splash_duration);
        }

        /**
         * Runs on the background thread, so the only results passed back are the shared fields and
         * the application's lexicon.
         */
        protected Void loadLexicon(Void... params)
        {
            LexiconLoader loader = LexiconLoader.INSTANCE;
            loadedLexicon = loader.loadLexicon(lexiconName);
            if (loadedLexicon != null) {
                // The application title becomes the lexicon's footer before the lexicon is shared
                // through the application.
                loadedLexicon.setFooter(appName);
                ((DictionaryApplication)getApplicationContext()).setLexicon(loadedLexicon);
            } else {
                loadSucceeded = false;
                errorMessage = loader.getMessage();
            }

            return null;
        }

        /**
         * Runs on the UI thread after loading, so any remaining splash time is spent sleeping
         * here.
         */
        protected void finishSplash(Void result) {
            super.onPostExecute(result);

            if (loadSucceeded) {
                // make sure enough time has elapsed (if enabled)
                if (getSplashDuration() > 0) {
                    try {
                        Time timeNow = new Time();
                        timeNow.setToNow();
                        long now = timeNow.toMillis(false);

                        // With a 2000 ms duration and a 1500 ms load, this waits 500 ms; with a
                        // 2500 ms load the result is negative and there is no wait.
                        long waitTime = getSplashDuration() - (now - startTime);
                        if (waitTime > 0) {
                            Thread.sleep(waitTime);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // everything's loaded. Move to the next screen
                Intent main = new Intent(SplashActivity.this, getMainActivityClass());
                SplashActivity.this.startActivity(main);
            }
            else
            {
                // On failure the error is shown instead of opening the main screen, and the
                // activity still finishes afterwards.
                showMessage("Lexicon", errorMessage);
            }

            // close this activity
            finish();
        }
    }

    private String appName;
    private String lexiconName;
    private IndexManager loadedLexicon = null;

    /**
     * The fixed name "lexicon" makes the loader read "lexicon-main.idx" when the data is unpacked.
     */
    protected void loadStrings() {
        // Read resource strings
        lexiconName = "lexicon";
        appName =getResources().getString(R.string.app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadStrings();

        // set the layout associated with the SplashActivity
        if(getResources().getBoolean(R.bool.splash_image)) {
            setContentView(R.layout.activity_splash_image);
        } else {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.activity_splash_title, null);
            TextView tv = (TextView) layout.findViewById(R.id.txtIntroTitle);
            setContentView(layout);
            // The title view is set only if the inflated layout contains it.
            if (tv != null) {
                tv.setText(appName);
            }
        }

        // The task is started once the layout is set, so the splash screen shows while loading
        // runs.
        new SplashLoadTask().execute();
    }
}
