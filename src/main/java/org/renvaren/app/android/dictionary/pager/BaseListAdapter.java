/*
 * Holds the state shared by this package's list adapters: the writing system, search prefix,
 * colors, typefaces and index manager each row is rendered with. It also holds two parallel lists
 * that subclasses fill in buildSections, which back the section lookups.
 */
package org.renvaren.app.android.dictionary.pager;

import android.graphics.Typeface;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.index.IndexManager;

public abstract class BaseListAdapter extends BaseAdapter {	
	
	private WritingSystem language;
	private String searchText;
	private int titleColor;
	private int subtitleColor;
	private Typeface titleTypeface;
	private Typeface subtitleTypeface;
	private IndexManager dictionary;
	/**
	 * indices.get(i) is the list position where the section labelled sectionLabels.get(i) begins;
	 * subclasses add to both lists together, so they keep the same length.
	 */
	protected ArrayList<Integer> indices;
	protected ArrayList<String> sectionLabels;
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	protected class ViewHolder {
		public TextView titleView;
		public TextView subtitleView;
	}
	
	public BaseListAdapter(IndexManager dictionary, WritingSystem language, String searchText) {
		this.searchText = searchText;
		this.language = language;
		this.dictionary = dictionary;
		this.indices = new ArrayList<Integer>();
		this.sectionLabels = new ArrayList<String>();
	}
	
	/**
	 * Linear scan over the labels that returns the start position of the first equal label, or -1
	 * if none matches. For example, with labels [ka, ke] and indices [0, 7], "ke" gives 7.
	 */
	public int findSectionPosition(String section) {
		int pos = -1;		
		for (int i = 0; i < sectionLabels.size(); i++) {
			if (sectionLabels.get(i).equals(section)) {
				pos = indices.get(i);
				break;
			}			
		}
		return pos;
	}
	
	public Typeface getTitleTypeface() {
    	return titleTypeface;
    }
    public void setTitleColor(int titleColor) {    	
    	this.titleColor = titleColor;    	
    }
    public void setTitleTypeface(Typeface mTitleTypeface) {
    	this.titleTypeface = mTitleTypeface;
    }
    public Typeface getSubtitleTypeface() {
    	return subtitleTypeface;
    }
    public void setSubtitleColor(int subtitleColor) {
    	this.subtitleColor = subtitleColor;
    }
    public void setSubtitleTypeface(Typeface mSubtitleTypeface) {
    	this.subtitleTypeface = mSubtitleTypeface;
    }
	public WritingSystem getLanguage() {
		return language;	
	}
	public String getSearchText() {
		return searchText;
	}
	public int getTitleColor() {
		return titleColor;
	}
	public int getSubtitleColor() {
		return subtitleColor;
	}
	public IndexManager getDictionary() {
		return this.dictionary;
	}
}
