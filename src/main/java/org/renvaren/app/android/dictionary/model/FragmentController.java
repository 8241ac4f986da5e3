package org.renvaren.app.android.dictionary.model;

import java.util.List;

import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.SearchTerm;

/**
 * Keeps the application's current search state, which the main activity positions and the
 * viewers read.
 */
public class FragmentController {
    /**
     * Never null. reset replaces this object rather than clearing it, so later calls do not change
     * a state that was already handed out.
     */
    private SearchState searchState = new SearchState();

    /**
     * Returns the live object, not a copy, so the set methods change what a holder sees until
     * reset runs.
     */
    public SearchState getSearchState() {
        return this.searchState;
    }

    /**
     * Starts a new state; viewers already handed the old one keep it.
     */
    public void reset() {
        this.searchState = new SearchState();
    }

    public void setPosition(ViewMode mode, int position) {
        this.searchState.viewMode = mode;
        this.searchState.position = position;
    }

    public void setResults(ViewMode mode, List<DictionaryEntry> results, SearchTerm term) {
        this.searchState.viewMode = mode;
        this.searchState.results = results;
        this.searchState.searchTerm = term;
        // New results always open at their first page. The index entry is left as it was.
        this.searchState.position = 0;
    }

    public void setIndexItem(ViewMode mode, IndexGroup index, int position) {
        this.searchState.viewMode = mode;
        this.searchState.indexEntry = index;
        this.searchState.position = position;
    }
}
