package org.renvaren.app.android.common;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import org.renvaren.app.android.common.components.CustomTypefaceSpan;
import org.renvaren.app.lib.common.AppDefinition;
import org.renvaren.app.lib.common.AppLibrary;
import org.renvaren.app.lib.common.util.Localizer;

/**
 * Base activity: holds the app data, tracks whether the content is set up, and offers full
 * screen, messages, menu styling and the CSS for the app's pages.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Null until attachAppData is called; getBaseStyles checks for that.
     */
    private AppLibrary appData = null;
    private boolean initialized = false;
    private boolean ready = false;

    protected abstract SharedPreferences getAppPreferences();

    protected abstract AssetStorage getLexiconStorage();

    protected void attachAppData(AppLibrary data) {
        this.appData = data;
    }

    /**
     * The activity is initialized only when app data is attached.
     */
    protected void initialize() {
        // Call after attachAppData. If called before it, the activity stays uninitialized until
        // initialize runs again.
        this.initialized = (this.appData != null);
    }

    protected boolean isInitialized() {
        return initialized;
    }

    /**
     * Called once the content view is set: the activity is ready and the menu is styled again.
     */
    protected void onContentCreated() {
        this.ready = true;
        // Makes the framework rebuild the options menu, so items styled before the content existed
        // are styled again.
        invalidateOptionsMenu();
    }

    protected boolean isReady() {
        return ready;
    }

    protected void logEvent(String event) {
        Log.i(getClass().getSimpleName(), event);
    }

    protected void showMessage(String title, String message) {
        // The OK button has no listener; it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(Localizer.INSTANCE.getString("Button_OK"), null)
                .show();
    }

    /**
     * CSS for the page body from the app data's current styles: colours and text size.
     */
    protected String getBaseStyles() {
        if (this.appData == null) {
            // Empty CSS rather than null, so callers can append it to a page without a check.
            return "";
        }
        AppDefinition config = this.appData.getAppConfig();
        // Example: with font size 18 the rule ends "font-size: 18px; }". Both colours are inserted
        // exactly as the style data gives them.
        return "body { background-color: " + config.getStyleProperty("body", "background-color")
                + "; color: " + config.getStyleProperty("body", "color")
                + "; font-size: " + config.getFontSize() + "px; }";
    }

    /**
     * There is no source of custom CSS, so it is empty.
     */
    protected String getCustomStyles() {
        return "";
    }

    protected void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void exitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Titles the item with the localized text of the key, in the typeface if one is given.
     */
    protected void styleMenuItem(MenuItem item, String key, Typeface tf) {
        String title = Localizer.INSTANCE.getString(key);
        if (tf != null) {
            SpannableString text = new SpannableString(title);
            // The span covers the whole title, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps it
            // from growing over text inserted at either end.
            text.setSpan(new CustomTypefaceSpan(tf), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(text);
        } else {
            item.setTitle(title);
        }
    }
}
