/*
 * Adapts a list of index entries from one index group for a ListView with fast-scroll sections.
 * Each row's title is the entry text. Its subtitle is a comma-joined list of the headwords the
 * entry points to, read after the index manager resolves its references. Sections are built once
 * in the constructor by buildSections, which fills the inherited parallel lists that the
 * SectionIndexer methods read.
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
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.Sense;

public class EntryListAdapter extends BaseListAdapter 
	implements SectionIndexer 
{	
	private LayoutInflater inflater;
	private IndexGroup sourceIndex;
	private List<IndexEntry> entries;
	
	public EntryListAdapter(Context context, IndexManager dictionary, IndexGroup sourceIndex, List<IndexEntry> entries, String searchText) {
		// The writing system comes from the source index, so the sections follow that index's
		// alphabet.
		super(dictionary, sourceIndex.getWritingSystem(), searchText);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sourceIndex = sourceIndex;
		this.entries = entries;
		this.buildSections();
	}
	private boolean isHighlightEnabled() {
		// highlighting of the matched prefix is turned off
		return false;
	}
	public int getCount() {
		// A null list counts as empty.
		return (entries != null ? entries.size() : 0);
	}
	public Object getItem(int position) {
		return (entries != null && position >= 0 && position < getCount()) ? entries.get(position) : null;
	}
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getPositionForSection(int sectionIndex) {
		int position = 0;		
		if (indices.size() > 0) {
			// A section index past the end clamps to the last section, and with no sections every
			// request maps to position 0.
			position = sectionIndex < indices.size() ? indices.get(sectionIndex) : indices.get(indices.size() - 1);
		}		
		return position;		
	}
	@Override
	public int getSectionForPosition(int position) {
    	// Picks the last section that starts at or before the position. For example, with
    	// indices [0, 5, 9], position 4 gives 0 and position 5 gives 1.
    	int index = 0;
		for (int i = 0; i < indices.size(); i++) {
			if (indices.get(i) <= position) {
				index = i;				
			}
		}
			
		return index;	
	}
	@Override
	public Object[] getSections() {
		return sectionLabels.toArray();
	}
	@Override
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
        if (entries != null && holder.titleView != null) {
        	IndexEntry item = entries.get(position);
	    	if (item != null) {
	    		String entry = item.getText();
	    		String searchString = getSearchText();
	    		if (isHighlightEnabled() && searchString.length() > 0) {
				    String highlighted = "<font color=\"#00FFFF\">" + entry.substring(0, searchString.length()) + "</font>";
				    if (searchString.length() < entry.length()) {
				    	highlighted += entry.substring(searchString.length(), entry.length());
				    }
				    
	    			holder.titleView.setText(Html.fromHtml(highlighted), TextView.BufferType.SPANNABLE);
	    		} else {
	    			holder.titleView.setText(entry);
	    		}
	    		
	    		// References are resolved before the senses or entries below are read, since the
	    		// subtitle is built from them.
	    		getDictionary().resolveReferences(this.sourceIndex, item);
	    		StringBuilder sbSenses = new StringBuilder();
	    		// Senses take priority, using each sense's entry headword; the direct entries are
	    		// used only when there are no senses. Two senses give a subtitle such as "run,
	    		// race".
	    		if (item.hasSenses()) {
	    			for (int i = 0; i < item.getSenses().size(); i++) {
	    				Sense sense = item.getSenses().get(i);
	    				DictionaryEntry senseEntry = sense.getEntry();
	    				if (i > 0) {
	    					sbSenses.append(", ");
	    				}
	    				sbSenses.append(senseEntry.getHeadword());
	    			}
	    		} else if (item.hasEntries()) {
					for (int i = 0; i < item.getEntries().size(); i++) {
						DictionaryEntry senseEntry = item.getEntries().get(i);
						
						if (i > 0) {
	    					sbSenses.append(", ");
	    				}
	    				sbSenses.append(senseEntry.getHeadword());
					}
	    		}
        		holder.subtitleView.setText(sbSenses.toString());
	    	}
        }
		return convertView;
	}
	public void buildSections() {
        WritingSystem language = getLanguage();
        
        // Use to label sections
        String searchString = getSearchText();
        indices.clear();
        sectionLabels.clear();
        // Add any sections you want to have separators for
        if (entries.size() > 4) { // short lists get no sections
        	int prevIndex = 0;
        	// Words are tried in alphabet order, and each scan starts after the previous match, so
        	// positions only increase; a word with no match is skipped. For example, with prefix
        	// "ka", words [a, e, i] and entries kaa, kab, kae, kai, kao, the labels are kaa, kae,
        	// kai at positions 0, 2, 3.
        	for (String section : language.getWords()) {
        		for (int i = prevIndex; i < entries.size(); i++) {
	    			IndexEntry item = entries.get(i);
	    			String entry = item.getText();
	    			// Excluded characters are stripped first so that they do not hide a match at
	    			// the start of the entry.
	    			String currentEntry = language.stripExcluded(entry);
	    			if (currentEntry.startsWith(searchString + section))
	    			{
	    				sectionLabels.add(searchString + section);
	        			indices.add(i);
	        			prevIndex = i + 1;
	    				break;
	    			}
	    		}
        	}
        }
    }
}
