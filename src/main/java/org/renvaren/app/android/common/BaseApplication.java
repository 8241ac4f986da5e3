package org.renvaren.app.android.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.renvaren.app.lib.common.AppLibrary;

/**
 * Base application that holds the app data (the loaded library) and the common manager.
 */
public abstract class BaseApplication extends Application {
    /**
     * Null until setAppData is called, so callers of getAppData must handle null.
     */
    private AppLibrary appData = null;

    public abstract CommonManager getCommon();

    protected void setAppData(AppLibrary data) {
        this.appData = data;
    }

    /**
     * The app data stored by setAppData, or null before it is loaded.
     */
    public AppLibrary getAppData() {
        return appData;
    }

    /**
     * App-wide preferences, shared by all activities and fragments.
     */
    public SharedPreferences getAppPreferences() {
        // Each call returns the package's default preferences, so all callers read and write the
        // same values.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
