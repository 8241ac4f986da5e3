/*
 * Supplies the pages of the main list pager. Page 0 is a lexicon list, and each later page is an
 * entry list for one visible index group. Every page is given the current IndexManager. Fragments
 * are created on first request and kept for reuse, and the page count is computed once and then
 * reused. Only the two list view modes produce pages; viewer modes yield a count of 0 and no
 * fragment.
 */
package org.renvaren.app.android.dictionary.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import org.renvaren.app.android.dictionary.fragment.BaseDictionaryFragment;
import org.renvaren.app.android.dictionary.fragment.EntryListFragment;
import org.renvaren.app.android.dictionary.fragment.LexiconListFragment;
import org.renvaren.app.android.dictionary.model.ViewMode;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.index.IndexManager;

public class ContentPagerAdapter extends FragmentStatePagerAdapter 
{
	private IndexManager dictionary;
	/**
	 * Created on the first request for page 0 and returned for every later request.
	 */
	private LexiconListFragment headerFragment = null;
	private ViewMode viewMode = ViewMode.LIST_LEXICON_ITEMS;
	/**
	 * Keyed by group index, which is the page position minus one.
	 */
	private SparseArray<EntryListFragment> itemFragments;
	/**
	 * -1 means the count has not been computed yet.
	 */
	private int cachedCount = -1;

	public ContentPagerAdapter(FragmentManager fm) {
		super(fm);
		itemFragments = new SparseArray<EntryListFragment>();
	}
	
	/**
	 * The keyboard name is preferred; the writing system's display name is used when that name is
	 * empty.
	 */
	private String titleOf(WritingSystem ws) {
	    String keyboard = ws.getKeyboard().getName();
	    return (StringUtils.isEmpty(keyboard) ? ws.getDisplayName() : keyboard);                
	}
	
	@Override
    public int getItemPosition(Object object)
    {
        // Returning POSITION_NONE makes the pager recreate every page whenever the data set
        // changes.
        return POSITION_NONE;
    }
	
	@Override
	public Fragment getItem(int i) {
		BaseDictionaryFragment fragment = null;
		switch (this.viewMode)
		{
			case LIST_LEXICON_ITEMS:
			case LIST_INDEX_ITEMS:
				if (i == 0) {
				    if (headerFragment == null) {
				        headerFragment = LexiconListFragment.newInstance(dictionary);
				    }
		            fragment = headerFragment;
		        } else {
		        	fragment = itemFragments.get(i - 1);
		        	if (fragment == null) {
		        		fragment = EntryListFragment.newInstance(i - 1);
		        		itemFragments.put(i - 1, (EntryListFragment) fragment);
		        	}
		        }
			case VIEWER_SEARCH_RESULTS:
			case VIEWER_SINGLE_ENTRY:
			case VIEWER_INDEX_ITEM:
				break;
		}
		if (fragment != null) {
		    // The manager is set on every request, so cached fragments also receive the current
		    // one.
		    fragment.setDictionary(dictionary);
		}
		return fragment;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	public void setDictionary(IndexManager dictionary) {
	    this.dictionary = dictionary;
	}
	@Override
	public int getCount() {
	    // For example, 3 visible groups give 4 pages: the lexicon page plus one per group.
	    if (cachedCount < 0) {
			switch (this.viewMode)
	    	{
		    	case LIST_LEXICON_ITEMS:
		    	case LIST_INDEX_ITEMS:
	    		    // one page per visible index plus one for the lexicon
	    		    cachedCount = dictionary.countVisibleGroups() + 1;    
	    		    break;
	    		default:
	    		    cachedCount = 0;
	    	    break;
	    	}
	    }
		return cachedCount;
	}
    @Override
	public CharSequence getPageTitle(int position) {
    	String title = "--";
    	switch (this.viewMode)
    	{
	    	case LIST_LEXICON_ITEMS:
	    	case LIST_INDEX_ITEMS:
	    	    if (position == 0) {
	    	        title = titleOf(dictionary.getPrimaryGroup());
	    	    } else {
                    // Uses the same offset as getItem, so each page's title names the group that
                    // page shows.
                    title = titleOf(dictionary.findGroupByIndex(position - 1).getWritingSystem());
                }    			break;
		    	default:
		    	break;
    	}
    	return title;
    }
}
