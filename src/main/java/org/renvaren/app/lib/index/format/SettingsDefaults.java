/*
 * Writes a fixed list of default feature values into a project. Each name–value pair is stored as
 * text, so booleans and numbers stay strings such as "true" or "30".
 */
package org.renvaren.app.lib.index.format;

public class SettingsDefaults {
    /**
     * Several switches have a companion row holding their parameter. For example,
     * "omit-index-items-longer-than" is paired with "omit-index-items-longer-than-number" = "30",
     * and "omit-index-items-starting-with" with a space-separated list of characters.
     */
    private static final String[][] settings = {{"search", "true"},
                                                    {"replace-underscore-space", "true"},
                                                    {"omit-index-items-starting-with", "true"},
                                                    {"omit-index-items-starting-with-chars", "? ( ) [ ] \" , ; * @ # | { }"},
                                                    {"omit-index-items-starting-with-digit", "true"},
                                                    {"omit-index-items-longer-than", "true"},
                                                    {"omit-index-items-longer-than-number", "30"},
                                                    {"modify-single-entry-styles", "true"},
                                                    {"audio-search-all", "true"},
                                                    {"splash-screen", "false"},
                                                    {"splash-screen-duration", "800"},
                                                    {"splash-screen-ios", "false"},
                                                    {"splash-screen-duration-ios", "800"},
                                                    {"show-illustrations", "false"},
                                                    {"resize-illustrations", "true"},
                                                    {"resize-illustrations-width", "480"},
                                                    {"share-app-link", "false"},
                                                    {"share-apk-file", "true"},
                                                    {"settings-interface-language", "true"},
                                                    {"settings-audio-download-mode", "true"},
                };


    /**
     * Writes the pairs into the project's features in table order, one setValue call per row.
     */
    public static void applySettings(Project proj) {
        for (int i = 0; i < settings.length; i++) {
            proj.getFeatures().setValue(settings[i][0], settings[i][1]);
        }
    }
}
