package org.renvaren.app.android.dictionary.model;

/**
 * What the main screen shows: the lexicon or index lists, or a viewer of a single entry, an
 * index item or search results.
 */
public enum ViewMode {
    LIST_LEXICON_ITEMS,
    LIST_INDEX_ITEMS,
    VIEWER_SINGLE_ENTRY,
    VIEWER_INDEX_ITEM,
    VIEWER_SEARCH_RESULTS;

    /**
     * The name the mode travels under in fragment arguments.
     */
    public String getEventName() {
        // Renaming a constant changes this name, so arguments written under the old name no longer
        // parse.
        return this.name();
    }

    /**
     * Inverse of getEventName. An unknown name throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static ViewMode fromEventName(String eventName) {
        return ViewMode.valueOf(eventName);
    }
}
