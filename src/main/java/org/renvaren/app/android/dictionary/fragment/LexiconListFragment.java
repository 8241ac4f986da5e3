/*
 * Shows the dictionary's root entries as a list filtered by a typed prefix, and reports a tapped
 * row to the host activity as a root-entry index. onPrepare creates the match list, builds the
 * buttons and adds the text watcher, then runs the filter once with empty text. Each text change
 * rebuilds matches by comparing the typed text, ignoring case, with the start of each headword
 * after stripExcluded. showEntries then installs a fresh adapter with the title and subtitle fonts
 * and fast scroll. The host activity must implement EntrySelectedListener, which onAttach checks.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.dictionary.MainActivity;
import org.renvaren.app.android.dictionary.pager.SubentryListAdapter;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexManager;

public class LexiconListFragment extends BaseListFragment {
	private EntrySelectedListener listener;
	/**
	 * Entries whose stripped headword starts with the lookup text. When it is empty, a clicked
	 * list position is passed to the listener unchanged.
	 */
	private List<DictionaryEntry> matches;
	@SuppressLint("NewApi")
	private void showEntries(List<DictionaryEntry> entries, String lookupText) {
		MainActivity activity = (MainActivity)getActivity();
		SubentryListAdapter adapter = new SubentryListAdapter(activity,
				getDictionary(), getDictionary().getPrimaryGroup(), entries, lookupText);
		setEntryAdapter(adapter);
		// Apply font for writing system
		Typeface titleFont = ViewStyler.INSTANCE.getTypeface(getActivity(), getDictionary(), getTitleStyleKey());
		Typeface subtitleFont = ViewStyler.INSTANCE.getTypeface(getActivity(), getDictionary(), getSubtitleStyleKey());
		adapter.setTitleTypeface(titleFont);
		adapter.setSubtitleTypeface(subtitleFont);
		applyBarColors();
		// Fast scroll is switched off while the new adapter is set and on again afterwards, so it
		// is re-enabled against the adapter just installed.
		listView.setFastScrollEnabled(false);
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
		// setFastScrollAlwaysVisible exists only from API 16 (Jelly Bean), hence the version check
		// and the NewApi suppression on this method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			listView.setFastScrollAlwaysVisible(true);
		}
		attachItemClickListener();
		adapter.notifyDataSetChanged();
	}
	private void attachItemClickListener() {
        if (listView != null) {
        	listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                		hideKeyboard();
                		if (getActivity() != null) {
                			int internalPosition;
                			// Maps the clicked row back to its root entry. Example: after typing
                			// "ka" with matches at roots 4 and 9, tapping row 1 sends 9; with no
                			// text typed, tapping row 7 sends 7.
                			if (LexiconListFragment.this.matches.size() > 0)
                				internalPosition = LexiconListFragment.this.matches.get(position).getRootIndex();
                			else
                				internalPosition = position;
                			listener.selectEntry(internalPosition);
                		}
                }
        	});
        }
	}
	public static interface EntrySelectedListener {
		public void selectEntry(int position);
	}
	/**
	 * Creates an instance bound to the given dictionary.
	 */
	public static LexiconListFragment newInstance(IndexManager dictionary) {
		LexiconListFragment fragment = new LexiconListFragment();
		fragment.setDictionary(dictionary);
		return fragment;
	}
	@Override
	public void onPrepare() {
		if (hasDictionary()) {
			matches = new ArrayList<DictionaryEntry>();
			// List can now be built
			populateButtons();
			// The empty text only takes effect when searchEdit is null, since onLookupTextChanged
			// reads the search box whenever it exists.
			onLookupTextChanged("");
			addTextWatcher();
		}
	}
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, with a message naming the
            // activity.
            listener = (EntrySelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement EntrySelectedListener");
        }
    }
	@Override
	protected String getFontName() {
		// Style keys join a fixed prefix with a writing-system tag, so each writing system can
		// carry its own button and list fonts.
		return "ui.alphabet-button-" + getWordSource().getTag();
	}
	@Override
	protected String getTitleStyleKey() {
		return "ui.list-item-title-" + getWordSource().getTag();
	}
	@Override
	protected String getSubtitleStyleKey() {
		// The subtitle style follows the gloss writing system, while the title and buttons follow
		// the primary group.
		return "ui.list-item-subtitle-" + getDictionary().getGroups().getGloss().getTag();
	}
	@Override
	protected WritingSystem getWordSource() {
		return getDictionary().getPrimaryGroup();
	}
	@Override
	protected String getKeySuffix() {
		return "lexicon";
	}
	@Override
	protected void onLookupTextChanged(String lookupText) {
		// Whenever the search box exists, its text replaces the argument.
		if (searchEdit != null)
			lookupText = searchEdit.getText().toString();
		if (lookupText != null) {
			int length = lookupText.length();
			List<DictionaryEntry> entries = getDictionary().getRootEntries();
			matches.clear();
			if (length == 0)
				showEntries(entries, "");
			else {
				for (DictionaryEntry entry : entries) {
					String line = entry.getHeadword();
					String key = getDictionary().getPrimaryGroup().stripExcluded(line);
					// The length check keeps subSequence from throwing on keys shorter than the
					// typed text. Only the prefix is compared, ignoring case: "Ab" matches the key
					// "abba" but not "a".
					if ((length <= key.length())
							&&
							lookupText.equalsIgnoreCase((String)key.subSequence(0, length))) {
						matches.add(entry);
					}
				}
				showEntries(matches, lookupText);
			}
			// A saved list position is applied once, then reset to INVALID_POSITION (-1) so later
			// filtering does not jump back to it.
			if (listPosition >= 0) {
				listView.setSelection(listPosition);
				listPosition = ListView.INVALID_POSITION;
			}
		}
	}
}
