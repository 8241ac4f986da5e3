/*
 * Registers the English default text for each UI string key in the project's translation mappings.
 */
package org.renvaren.app.lib.index.format;

public class UiStrings {

    /**
     * Each row pairs a key with its English text. "Found: %,d" is a Java format pattern with
     * grouping, so 1234 gives "Found: 1,234".
     */
    private static final String[][] strings = {
            {"Menu_Search", "Search"},
            {"Menu_Settings", "Settings"},
            {"Menu_About", "About"},
            {"Menu_Share_App", "Share App"},
            {"Menu_Text_Size", "Text Size"},
            {"Menu_Edit", "Edit"},

            {"Button_OK", "OK"},
            {"Button_Yes", "Yes"},
            {"Button_No", "No"},
            {"Button_Close", "Close"},
            {"Button_Submit", "Submit"},

            {"Audio_Download_Title", "Audio Download"},
            {"Audio_Download_Confirm", "Download audio file?"},
            {"Audio_Download_Auto", "Download automatically from now on"},
            {"Audio_Download_Connect", "To download audio files, please connect to the internet."},
            {"Audio_Download_Error", "Download Error:"},
            {"Audio_Downloading", "Downloading audio..."},
            {"Audio_Check_Connection","Please check your internet connection."},
            {"Audio_File_Not_Found", "Audio file not found"},

            {"Search_Title", "Search"},
            {"Search_Button", "Search"},
            {"Search_Text_Hint", "Search"},
            {"Search_Match_Whole_Words", "Match whole words"},
            {"Search_Match_Accents", "Match accents and tones"},
            {"Search_Searching", "Searching..."},
            {"Search_Number_Found", "Found: %,d"},
            {"Search_No_Matches_Found", "No matches found"},

            {"Share_Apk_File", "Share App Installer File"},
            {"Share_Apk_File_Via", "Share App via"},
            {"Share_App_Link", "Share Link to App on Google Play"},
            {"Share_App_Link_Recommend", "I can recommend this app:"},
            {"Share_App_Link_Via", "Share Link via"},
    };

    /**
     * Adds one mapping per key and attaches the English text under language code "en".
     */
    public static void applyUiStrings(Project proj) {
        for (int i = 0; i < strings.length; i++) {
            proj.getTranslationMappings().add(strings[i][0]).add("en", strings[i][1]);
        }
    }
}
