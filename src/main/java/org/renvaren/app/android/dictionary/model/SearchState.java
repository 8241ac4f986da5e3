package org.renvaren.app.android.dictionary.model;

import java.util.List;

import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.SearchTerm;

/**
 * What a viewer shows: the view mode, the page to open, and the index or search results it pages
 * through. The fields are set by FragmentController.
 */
public class SearchState {
    /**
     * The defaults describe the lexicon list at page 0. The getters return null for the index,
     * results and term until FragmentController sets them.
     */
    ViewMode viewMode = ViewMode.LIST_LEXICON_ITEMS;
    int position = 0;
    IndexGroup indexEntry = null;
    List<DictionaryEntry> results = null;
    SearchTerm searchTerm = null;

    public ViewMode getViewMode() {
        return this.viewMode;
    }

    public int getPosition() {
        return this.position;
    }

    public IndexGroup getIndexEntry() {
        return this.indexEntry;
    }

    public List<DictionaryEntry> getResults() {
        return this.results;
    }

    public SearchTerm getSearchTerm() {
        return this.searchTerm;
    }
}
