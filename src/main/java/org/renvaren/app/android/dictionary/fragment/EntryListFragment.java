/*
 * Lists the entries of one index group and filters them by a prefix typed in the search box.
 * onPrepare loads the group on a background task if needed, and both paths end in finishSearch,
 * which rebuilds the alphabet buttons and runs the filter. onLookupTextChanged fills
 * filteredEntries and stores the group's full list in allEntries, and the item click handler uses
 * both to turn a visible position into a position in the full list, which it reports to the host
 * activity.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.dictionary.LexiconLoader;
import org.renvaren.app.android.dictionary.LoadingDialog;
import org.renvaren.app.android.dictionary.MainActivity;
import org.renvaren.app.android.dictionary.pager.EntryListAdapter;
import org.renvaren.app.lib.index.IndexEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;

public class EntryListFragment extends BaseListFragment {
	
	public interface IndexSelectedListener {
		public void onIndexItemSelected(IndexGroup entryList, int index);
	}
	
	private IndexSelectedListener indexSelectedListener;
	
	private LoadingDialog loadingDialog;
	
	private List<IndexEntry> filteredEntries;
	private List<IndexEntry> allEntries;
	

	/**
	 * Loads the group's entries off the main thread after pointing the shared loader at this
	 * fragment's dictionary.
	 */
	private class EntryListLoadTask extends AsyncTask<IndexGroup, Integer, Void> {

		@Override
		protected Void doInBackground(IndexGroup... entryIndexes) {
			IndexGroup entryList = entryIndexes[0];
			LexiconLoader loader = LexiconLoader.INSTANCE;
			loader.setLexicon(getDictionary());
			loader.loadEntryIndex(entryList);
			return null;
		}
		
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// A fragment that was left meanwhile builds its list when it starts again.
			if (isAdded()) {
				finishSearch();
			}
		}
		
	}
	
	/**
	 * Builds a new adapter for the given entries on each call, with the title and subtitle
	 * typefaces for this list, and resets the item click listener.
	 */
	@SuppressLint("NewApi")
	private void showEntries(List<IndexEntry> entries, String lookupText) {
		MainActivity activity = (MainActivity) getActivity();
		EntryListAdapter adapter = new EntryListAdapter(activity, getDictionary(),
				getCurrentEntryList(), entries, lookupText);
		
		setEntryAdapter (adapter);
			
		Typeface titleFF = ViewStyler.INSTANCE.getTypeface(getActivity(), getDictionary(), getTitleStyleKey());
		Typeface subtitleFF = ViewStyler.INSTANCE.getTypeface(getActivity(), getDictionary(), getSubtitleStyleKey());
			
		adapter.setTitleTypeface(titleFF);
		adapter.setSubtitleTypeface(subtitleFF);
		
		applyBarColors();

		listView.setFastScrollEnabled(false);
		listView.setAdapter(adapter);

		listView.setFastScrollEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			listView.setFastScrollAlwaysVisible(true);
		}

		setItemClickListener();
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The filter is run with an empty argument, but onLookupTextChanged reads the search box when
	 * it exists, so typed text is applied again.
	 */
	private void finishSearch() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		populateButtons();
		
		onLookupTextChanged("");
	}
	
	private void setItemClickListener() {
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long l) {
	
					hideKeyboard();
	
					IndexGroup entryList = 
							dictionary.findGroupByIndex(getIndexPosition());
	
					if (entryList != null) {
						int entryIndex = position;
						// With a filter active, the tapped position is mapped to the full list:
						// filtered entries c, d out of a, b, c, d and a tap at position 1 give
						// index 3. Without one, filteredEntries is empty and the position is used
						// as is.
						if (filteredEntries.size() > 0) {
							IndexEntry searchedEntry = filteredEntries.get(position);
							entryIndex = allEntries.indexOf(searchedEntry);
						}
	
						indexSelectedListener.onIndexItemSelected(entryList, entryIndex);
					}
				}
	
			});
		}
	}
	
	/**
	 * Null when no dictionary is set.
	 */
	private IndexGroup getCurrentEntryList() {
		return dictionary != null ? dictionary.findGroupByIndex(getIndexPosition()) : null;
	}

	public static EntryListFragment newInstance(int indexPos) {
		EntryListFragment f = new EntryListFragment();
		
		Bundle args = new Bundle();
		args.putInt("index-position", indexPos);
		f.setArguments(args);
		
		return f;
	}
	
	public int getIndexPosition() {
		return getArguments().getInt("index-position", 0);
	}
	
	/**
	 * filteredEntries is recreated on each prepare; no loading dialog is shown during the
	 * background load, so finishSearch finds it null.
	 */
	@Override
	public void onPrepare() {
		filteredEntries = new ArrayList<IndexEntry>();
		if (hasDictionary()) {
			refreshButtons();

			IndexGroup entryList = getCurrentEntryList();

			if (!entryList.isLoaded()) {
				loadingDialog = null;
				new EntryListLoadTask().execute(entryList);
			} else {
				finishSearch();
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
	  super.onAttach(activity);
  
	  try {
		  indexSelectedListener = (IndexSelectedListener) activity;
	  } catch (ClassCastException e) {
		  throw new ClassCastException(activity.toString()
				  + " must implement IndexSelectedListener");
	  }
	}
	
	@Override
	protected String getFontName() {
		return "ui.alphabet-button-"
				+ getWordSource().getTag();
	}

	@Override
	protected String getTitleStyleKey() {
		return "ui.list-item-title-" + getWordSource().getTag();
	}
	
	/**
	 * The subtitle style uses the primary group's tag, not the current list's.
	 */
	@Override
	protected String getSubtitleStyleKey() {
		return "ui.list-item-subtitle-" + getDictionary().getPrimaryGroup().getTag();
	}
	
	@Override
	protected WritingSystem getWordSource() {
		IndexGroup entryList = getCurrentEntryList();
		return entryList.getWritingSystem();
	}
	
	@Override
	protected String getKeySuffix() {
		// Index position 2 gives index2.
		return "index" + Integer.toString(getIndexPosition()); 
	}
	
	/**
	 * Prefix match: excluded characters are stripped from each entry's text, then its first
	 * characters are compared with the lookup ignoring case, so ab matches Abc, while entries
	 * shorter than the lookup never match. An empty lookup shows the whole list.
	 */
	@Override
	protected void onLookupTextChanged(String lookup) {
		if (searchEdit != null) {
			lookup = searchEdit.getText().toString();
		}
		if (lookup != null) {
			int len = lookup.length();
			
			IndexGroup entryList = getCurrentEntryList();
			List<IndexEntry> entryItems;
			
			filteredEntries.clear();
			allEntries = entryList.getEntries();
			
			if (len == 0) {
				entryItems = allEntries;
				showEntries (entryItems, "");
			} else {
				for (IndexEntry entryItem : allEntries) {
					String filterText = entryItem.getText();
	
					filterText = entryList.getWritingSystem().stripExcluded(filterText);
					if (len <= filterText.length() &&
							lookup.equalsIgnoreCase((String)filterText.subSequence(0, len))) {
						filteredEntries.add(entryItem);
					}
				}
				
				showEntries (filteredEntries, lookup);
			}
			// Apply a pending list position, then clear it
	        if (listPosition >= 0) {
	        	listView.setSelection(listPosition);
	        	listPosition = ListView.INVALID_POSITION;
	        }
		}
	}
			
}
