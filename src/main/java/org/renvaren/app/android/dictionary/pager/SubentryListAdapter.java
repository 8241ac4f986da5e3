/*
 * Adapts a list of dictionary entries for a ListView with fast-scroll sections. Each row's title
 * is the entry's form in the adapter's writing system, with its homograph number as a subscript.
 * Its subtitle is the entry summary in the gloss language. Sections are built once in the
 * constructor by buildSections, which fills the inherited parallel lists used by the
 * SectionIndexer methods.
 */
package org.renvaren.app.android.dictionary.pager;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexManager;

public class SubentryListAdapter extends BaseListAdapter 
	implements SectionIndexer 
{	

	private LayoutInflater inflater;
	private List<DictionaryEntry> subentries;
	
	public SubentryListAdapter(Context context, IndexManager dictionary, WritingSystem language, 
								List<DictionaryEntry> entries, String searchText) 
	{
		super(dictionary, language, searchText);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subentries = entries;
		this.buildSections();
	}
	private boolean isHighlightEnabled() {
		// highlighting of the matched prefix is turned off
		return false;
	}
	public int getCount() {
		return (subentries != null ? subentries.size() : 0);
	}
	public Object getItem(int position) {
		return (subentries != null && position >= 0 && position < getCount()) ? subentries.get(position) : null;
	}
	public long getItemId(int position) {
		return position;
	}
	public int getPositionForSection(int sectionIndex) {
		int position = 0;		
		if (indices.size() > 0) {
			// A section index past the end clamps to the last section, and with no sections every
			// request gives position 0.
			position = sectionIndex < indices.size() ? indices.get(sectionIndex) : indices.get(indices.size() - 1 );
		}		
		return position;		
	}		
	public int getSectionForPosition(int position) {	    	
		// Picks the last section starting at or before the position; with indices [0, 5, 9],
		// position 7 gives 1.
		int index = 0;
		for (int i = 0; i < indices.size(); i++) {
			if (indices.get(i) <= position) {
				index = i;				
			}
		}
			
		return index;
	}
	public Object[] getSections() {
		return sectionLabels.toArray();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.item_title);            
            holder.subtitleView = (TextView)convertView.findViewById(R.id.item_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        if (this.getTitleTypeface() != null) {
	        holder.titleView.setTypeface(this.getTitleTypeface());
        }
        if (this.getSubtitleTypeface() != null) {
	        holder.subtitleView.setTypeface(this.getSubtitleTypeface());
        }
        holder.titleView.setTextColor(getTitleColor());
        holder.subtitleView.setTextColor(getSubtitleColor());
        DictionaryEntry subentry = subentries.get(position);
    	if (subentry != null) {
    		// The form for the adapter's writing system is preferred; the headword is used when
    		// that form is empty.
    		String entry = subentry.getForms().getValueFor(getLanguage());
    		if (StringUtils.isEmpty(entry)) {
    			entry = subentry.getHeadword();
    		}
    		String searchString = getSearchText();
    		boolean isFormatted = false;
    		if (isHighlightEnabled() && searchString.length() > 0) {
			    String highlighted = "<font color=\"#00FFFF\">" + entry.substring(0, searchString.length()) + "</font>";
			    if (searchString.length() < entry.length()) {
			    	highlighted += entry.substring(getSearchText().length(), entry.length());
			    }
			    entry = highlighted;
			    isFormatted = true;
    		}
    		// For example, "bank" with homograph number 2 becomes
    		// "bank<sub><small>2</small></sub>", which switches the title to HTML rendering.
    		if (subentry.hasHomographNumber()) {
    			entry += "<sub><small>" + Integer.toString(subentry.getHomographNumber()) + "</small></sub>";
    			isFormatted = true;
    		}
    		// Titles without markup are set as plain text, so characters in them are never parsed
    		// as HTML.
    		if (isFormatted) {
    			holder.titleView.setText(Html.fromHtml(entry), TextView.BufferType.SPANNABLE);
    		} else {
    			holder.titleView.setText(entry);
    		}
    		// The summary uses the gloss writing system's tag, and braces become italic tags:
    		// "{n.} a fish" renders "n." in italics.
    		entry = subentry.getSummary(getDictionary().getGroups().getGloss().getTag());
    		entry = entry.replaceAll("\\{", "<i>");
    		entry = entry.replaceAll("\\}", "</i>");
    		holder.subtitleView.setText(Html.fromHtml(entry), TextView.BufferType.SPANNABLE);
    	}
		return convertView;
	}
	
	public void buildSections() {
        indices.clear();
        sectionLabels.clear();
        // Add any sections you want to have separators for
        if (subentries.size() > 4) { // short lists get no sections
        	int prevIndex = 0;
        	// Same scan as in EntryListAdapter, but it matches stripped headwords: each word of
        	// the alphabet labels the first later entry that starts with the search text plus that
        	// word.
        	for (String section : getLanguage().getWords()) {
        		for (int i = prevIndex; i < subentries.size(); i++) {
	    			DictionaryEntry item = subentries.get(i);
	    			String entry = item.getHeadword();
	    			String currentEntry = getLanguage().stripExcluded(entry);
	    			if (currentEntry.startsWith(getSearchText() + section))
	    			{
	    				sectionLabels.add(getSearchText() + section);
	        			indices.add(i);
	        			prevIndex = i + 1;
	    				break;
	    			}
	    		}
        	}
        }
    }
}
