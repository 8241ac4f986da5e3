/*
 * Shows one index entry, chosen by a group position and an item position stored in the fragment's
 * arguments, as formatted search results. onCreateView inflates the viewer layout, registers the
 * root view and builds the content view, and then onPrepare loads the entry's indexes, formats
 * them with EntryHtmlFormatter and loads the HTML into the web view.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.renvaren.app.android.common.components.WebViewControl;
import org.renvaren.app.android.dictionary.LexiconLoader;
import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.lib.index.IndexEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.html.EntryHtmlFormatter;

public class EntryItemViewerFragment extends AbstractViewerFragment {
	
	/**
	 * Positions are kept in the arguments under index-pos and index-item-pos; both read back as 0
	 * when absent.
	 */
	public static EntryItemViewerFragment newInstance(int indexPos, int indexItemPos) {
		EntryItemViewerFragment f = new EntryItemViewerFragment();
		
		Bundle args = new Bundle();
		args.putInt("index-pos", indexPos);
		args.putInt("index-item-pos", indexItemPos);
		f.setArguments(args);
		
		return f;
	}
		
	private void loadIndexEntry() {
		IndexEntry entry = getIndexEntry();

		if (entry != null) {

			LexiconLoader.INSTANCE.loadEntryIndexes(getIndexGroup(), entry);
			
			EntryHtmlFormatter formatter = new EntryHtmlFormatter(
					getLanguageCode());
			formatter.setSettings(dictionary);

			String entryHtml = formatter.formatSearchResults(entry);
			WebViewControl contentView = getContentView();
			contentView.loadHtml(entryHtml);
		}
	}

	public void showEntry() {
		loadIndexEntry();
	}

	public IndexGroup getIndexGroup() {
		return getDictionary().getGroupRefs().get(getIndexPos());
	}

	public IndexEntry getIndexEntry() {
		return getIndexGroup().getEntry(getIndexItemPos());
	}

	public int getIndexPos() {
		return getArguments().getInt("index-pos", 0);
	}
	
	public int getIndexItemPos() {
		return getArguments().getInt("index-item-pos", 0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onPrepare() {
		showEntry();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.viewer, container, false);
		setRootView(rootView);
		LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.viewerContainer);
		
		initContentView(parentLayout);

		// Must follow initContentView, because loadIndexEntry uses the content view without
		// checking it.
		onPrepare();
		
		return rootView;
	}
}
