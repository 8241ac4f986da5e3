/*
 * Displays a search's result entries as one HTML page, highlighting the query's word pattern.
 * Entries and query come either from newInstance or, when the fragment has no query at view
 * creation, from the repository's saved search state. showResults formats them and loads the HTML
 * into the content view set up in onCreateView.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.SearchTerm;
import org.renvaren.app.lib.index.html.EntryHtmlFormatter;

public class SearchResultsFragment extends AbstractViewerFragment {
	private List<DictionaryEntry> entries;
	private SearchTerm query;
	public static SearchResultsFragment newInstance(List<DictionaryEntry> entries, SearchTerm query) {
		SearchResultsFragment fragment = new SearchResultsFragment();
		fragment.setEntries(entries);
		fragment.setQuery(query);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewer, container, false);
        setRootView(view);
        LinearLayout parentLayout = (LinearLayout)view.findViewById(R.id.viewerContainer);
        initContentView(parentLayout);
        // A missing query means the fields were not set through newInstance, as after the system
        // recreates the fragment, so both are read back from the saved search state.
        if (getDictionaryRepository() != null && query == null) {
	        query = getDictionaryRepository().getSearchState().getSearchTerm();
	        entries = getDictionaryRepository().getSearchState().getResults();
        }
        showResults();
        return view;
	}
	public void setEntries(List<DictionaryEntry> value) {
		entries = value;
	}
	public void setQuery(SearchTerm query) {
		this.query = query;
	}
	public void showResults() {
		String html;
        // Nothing is loaded without a dictionary or query. When a query is present, entries must
        // be non-null.
        if (hasDictionary() && query != null) {
        	// Show view
        	EntryHtmlFormatter formatter = new EntryHtmlFormatter(getLanguageCode());
            formatter.setSettings(getDictionary());
            formatter.setHighlight(query.getWordPattern(), query.getFlags());
            int numEntries = entries.size();
            // An empty result list shows a blank line followed by the localized "none" message
            // instead of formatted entries.
            if (numEntries > 0)
            	html = formatter.formatEntries(entries);
            else
            	html = "<div>&nbsp;</div><div>" + getString(R.string.search_none) + "</div>";
            getContentView().loadHtml(html);
        }
	}
}
