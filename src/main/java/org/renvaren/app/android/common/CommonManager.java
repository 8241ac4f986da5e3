package org.renvaren.app.android.common;

import org.renvaren.app.lib.common.model.Settings;

/**
 * Manages data common to Android apps: the application and the app-wide features.
 */
public class CommonManager {
    private BaseApplication application;
    private Settings features = null;

    public CommonManager(BaseApplication application) {
        this.application = application;
    }

    /**
     * Keeps the features read from the configuration for the given application.
     */
    public void setupFeatures(Settings features, BaseApplication application) {
        this.features = features;
        // Replaces the application given to the constructor, so the one passed here is the one
        // kept.
        this.application = application;
    }
}
