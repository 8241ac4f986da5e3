/*
 * Feeds a view pager with dictionary pages in one of three modes taken from the current search
 * state: one page per root entry, one page per item of an index entry, or a single search-results
 * page. getItem, getCount and getPageTitle branch on the same mode, so setSelection and
 * setDictionary must be called before the pager asks for pages; each fragment built gets the
 * adapter's lexicon injected.
 */
package org.renvaren.app.android.dictionary.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.view.ViewGroup;

import org.renvaren.app.android.dictionary.model.SearchState;
import org.renvaren.app.android.dictionary.model.ViewMode;
import org.renvaren.app.android.dictionary.fragment.AbstractViewerFragment;
import org.renvaren.app.android.dictionary.fragment.BaseDictionaryFragment;
import org.renvaren.app.android.dictionary.fragment.EntryItemViewerFragment;
import org.renvaren.app.android.dictionary.fragment.EntryViewerFragment;
import org.renvaren.app.android.dictionary.fragment.SearchResultsFragment;
import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexManager;

public class EntryPagerAdapter extends FragmentStatePagerAdapter {

	private IndexManager dictionary;
	private WritingSystem source;
	private Context context;
	/**
	 * Changed only together with viewMode in setSelection, so the index-item and search-results
	 * branches always find a selection, while the starting single-entry mode needs none.
	 */
	private SearchState selection;

	private ViewMode viewMode; 
	private AbstractViewerFragment currentItem = null;
	/**
	 * Root entry count cached by setDictionary; it keeps its last value when a null lexicon is
	 * passed.
	 */
	private int entryCount = 0;

	public EntryPagerAdapter(FragmentManager fm, Context context, WritingSystem source ) {
		super(fm);
		viewMode = ViewMode.VIEWER_SINGLE_ENTRY;
		this.context = context;
		this.source = source;
	}

	@Override
	public int getItemPosition(Object fragment) {
		// Every page is recreated when the adapter is notified of a change
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		BaseDictionaryFragment result = null;

		switch (viewMode)
		{
		case VIEWER_SINGLE_ENTRY:
			// Without a lexicon no entry page is built and null is returned.
			if (dictionary != null)
				result = EntryViewerFragment.newInstance(position);
			break;
		case VIEWER_INDEX_ITEM:
			result = EntryItemViewerFragment.newInstance(selection.getIndexEntry().getNumber(), position);			
			break;
		case VIEWER_SEARCH_RESULTS:
			result = SearchResultsFragment.newInstance(selection.getResults(), selection.getSearchTerm());
			break;

		default:
			break;
		}
		
		// Every page built here shares the adapter's lexicon through setDictionary.
		if (result != null)
			result.setDictionary(dictionary);

		return result;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	public void setSelection(SearchState newSelection) {
		if (newSelection != null) {
			// A null selection is ignored, leaving the mode and the previous selection as they
			// were.
			viewMode = newSelection.getViewMode(); 
			this.selection = newSelection;
		}
	}

	public void setDictionary(IndexManager dictionary) {
		this.dictionary = dictionary;
		if (this.dictionary != null)
		{
			entryCount = this.dictionary.getRootEntries().size();
		}

	}

	@Override
	public int getCount() {
		int result = 0;
		// The page count must match what getItem(int) can build for the same mode: search results always
		// fit on one page.
		switch (viewMode)
		{
		case VIEWER_SINGLE_ENTRY:
			result = entryCount;
			break;
		case VIEWER_INDEX_ITEM:
			result = selection.getIndexEntry().getCount();			
			break;
		case VIEWER_SEARCH_RESULTS:
			result = 1;
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence result = null;

		switch (viewMode)
		{
		case VIEWER_SINGLE_ENTRY:
		{
			DictionaryEntry de = dictionary.getRootEntries().get(position);
			// Show the head word as the tab title
			String tabTitle = de.getForms().getValueFor(getSource());
			if (StringUtils.isEmpty(tabTitle))
				tabTitle = de.getHeadword();
			
			int headWordNumber = de.getHomographNumber();

			// If there is a homograph number, subscript it
			if (headWordNumber > 0)
			{
				// Build and define a subscript number
				String scriptNumber = Integer.toString(headWordNumber);
				SpannableStringBuilder sb = new SpannableStringBuilder(tabTitle + scriptNumber);
				// Example: title "bank" with homograph 2 gives "bank2"; both spans cover index 4
				// to 5, so only the "2" is lowered and shrunk to 60% size.
				sb.setSpan(new SubscriptSpan(), tabTitle.length(), tabTitle.length() + scriptNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(new RelativeSizeSpan(0.6f), tabTitle.length(), tabTitle.length() + scriptNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				result = sb;
			}
			else
			{
				result = new SpannableStringBuilder(tabTitle);
			}
			
			
			break;
		}
		case VIEWER_INDEX_ITEM:
			result = selection.getIndexEntry().getEntry(position).getText();		
			break;
		case VIEWER_SEARCH_RESULTS:
			// Title is the localized search-results label, a space and the searched term.
			result = context.getString(R.string.search_results_title) + " " + selection.getSearchTerm().getTerm();
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (currentItem != object) {
			// Remembers the page currently shown; the cast requires every primary page to be an
			// AbstractViewerFragment.
			currentItem = (AbstractViewerFragment)object;
		}
		super.setPrimaryItem(container, position, object);
	}

	public WritingSystem getSource() {
		return source;
	}


}
