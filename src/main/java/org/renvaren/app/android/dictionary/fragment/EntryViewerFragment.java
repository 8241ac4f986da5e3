/*
 * Shows one dictionary entry, picked by the root index in the fragment's arguments, as formatted
 * HTML. onCreateView reads the index, builds the view hierarchy and content view, then onPrepare
 * finds the root entry, loads its data, formats it with EntryHtmlFormatter and loads it into the
 * web view.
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
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.html.EntryHtmlFormatter;

public class EntryViewerFragment extends AbstractViewerFragment {

	private DictionaryEntry entry;
	/**
	 * Holds -1 until onCreateView reads the entry-index argument.
	 */
	private int entryIndex = -1;
	
	public static EntryViewerFragment newInstance(int index) {
		EntryViewerFragment f = new EntryViewerFragment();
		
		Bundle args = new Bundle();
		args.putInt("entry-index", index);
		f.setArguments(args);
		
		return f;
	}

	public void showEntry() {
		loadCurrentEntry();
	}

	public int getEntryPosition() {
		return entryIndex;
	}

	private void loadCurrentEntry() {
		entry = findEntry();

		if (entry != null) {
			LexiconLoader.INSTANCE.loadEntry(entry);
			
			EntryHtmlFormatter formatter = new EntryHtmlFormatter(
					getLanguageCode());
			formatter.setSettings(getDictionary());

			String entryHtml = formatter.formatEntry(entry);
			
			if (hasContentView()) {
				WebViewControl contentView = getContentView();
				contentView.loadHtml(entryHtml);
			}
		}
	}

	/**
	 * Null when no dictionary is set, which makes loadCurrentEntry do nothing.
	 */
	private DictionaryEntry findEntry() {
		return hasDictionary() ? getDictionary().getRootEntryAt(getEntryPosition()) : null;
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
		// Read before onPrepare, since findEntry uses it; a missing argument gives 0.
		entryIndex = getArguments().getInt("entry-index", 0);
		
		View rootView = inflater.inflate(R.layout.viewer, container, false);
		setRootView(rootView);
		
		LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.viewerContainer);
		
		initContentView(parentLayout);
		
		onPrepare();
		
		return rootView;
	}
	
}
