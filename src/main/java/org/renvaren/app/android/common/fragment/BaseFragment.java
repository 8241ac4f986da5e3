/*
 * Gives subclasses shared helpers that all go through getActivity(), so they work only while the
 * fragment is attached. Strings come from the Localizer singleton, and styles come from the
 * application's loaded AppLibrary. Preferences come from BaseApplication, and the static download
 * queue is a single list for the whole process.
 */
package org.renvaren.app.android.common.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.common.components.CustomTypefaceSpan;
import org.renvaren.app.android.common.components.WebViewControl;
import org.renvaren.app.android.common.components.ZoomableWebView;
import org.renvaren.app.android.common.graphics.ColorUtils;
import org.renvaren.app.lib.common.AppLibrary;
import org.renvaren.app.lib.common.util.Localizer;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Base fragment: localized strings, messages, dialog styling, network and download helpers.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * URLs of the downloads started by the app, shared by all fragments.
     */
    private static List<String> downloadQueue = new ArrayList<String>();

    /**
     * Converts using the screen density and rounds to the nearest pixel; for example, 10 dp at
     * density 1.5 gives 15 px, and at 2.625 gives 26.25, which rounds to 26.
     */
    protected int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    protected String localize(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    protected void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message in the typeface of the lexicon's style, if it has one.
     */
    protected void showMessage(AppLibrary lexicon, String message, String styleName) {
        // The typeface is null when the style has no font-family or its font is not found, and the
        // toast then uses its default font.
        Typeface tf = ViewStyler.INSTANCE.getTypeface(getActivity(), lexicon, styleName);
        SpannableString text = new SpannableString(message);
        if (tf != null) {
            // The span covers the whole message, and for an empty message it covers nothing.
            text.setSpan(new CustomTypefaceSpan(tf), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs under the subclass's simple name, then shows the same text as a short toast.
     */
    protected void reportError(String message) {
        Log.e(getClass().getSimpleName(), message);
        showMessage(message);
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // makes that case count as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Gives the dialog the background colour of the "ui.dialog" style.
     */
    protected void applyDialogStyle(AlertDialog dialog) {
        // Before the app data is loaded, getAppData returns null and the dialog keeps its default
        // background.
        AppLibrary appData = ((BaseApplication) getActivity().getApplication()).getAppData();
        if (appData != null) {
            String color = appData.getAppConfig().getStyleProperty("ui.dialog", "background-color");
            if (StringUtils.isNotEmpty(color)) {
                // A colour that cannot be parsed turns the background white rather than leaving
                // the default one.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ColorUtils.parseColor(color, Color.WHITE)));
            }
        }
    }

    protected List<String> getDownloadQueue() {
        // Returns the static list itself, so anything added through it is seen by every fragment.
        return downloadQueue;
    }

    protected DownloadManager getDownloadManager() {
        return (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    protected SharedPreferences getPreferences() {
        // This is the same app-wide store that BaseApplication hands out, not a per-fragment one.
        return ((BaseApplication) getActivity().getApplication()).getAppPreferences();
    }

    protected WebViewControl createContentView() {
        // Builds a new view on each call, and BaseHtmlFragment casts the result to View, so
        // overrides must also return a View.
        return new ZoomableWebView(getActivity());
    }

    /**
     * Called after the content is prepared; nothing to update by default.
     */
    protected void updateContent() {
    }
}
