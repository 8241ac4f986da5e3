package org.renvaren.app.lib.index;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.renvaren.app.lib.common.writingsystems.WritingSystem;

/**
 * The reversal index of one gloss writing system: its terms in file order, either read from the
 * index file or built from sense glosses.
 */
public class IndexGroup {
	private WritingSystem writingSystem;
	private int number;
	/**
	 * Sense references until setType says otherwise.
	 */
	private IndexType indexType = IndexType.SENSE_INDEX;
	private List<IndexEntry> entries = new ArrayList<IndexEntry>();
	private boolean loaded;
	
	public IndexGroup(WritingSystem ws, int number) {
		this.writingSystem = ws;
		this.number = number;
	}

	public WritingSystem getWritingSystem() {
		return writingSystem;
	}

	/**
	 * The group's position in IndexManager.getGroupRefs().
	 */
	public int getNumber() {
		return number;
	}

	public IndexType getIndexType() {
		return indexType;
	}

	public void setType(IndexType indexType) {
		this.indexType = indexType;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Adds one index-file row: the term and its reference column.
	 */
	public void add(String text, String indexText) {
		// Appends without checking for the same text, unlike addTerm.
		this.entries.add(new IndexEntry(text, indexText));
	}

	/**
	 * Attaches the sense to the term with this text, creating the term if it is missing.
	 */
	public void addTerm(String term, Sense sense) {
		IndexEntry found = null;
		// Exact, case-sensitive match; when terms repeat, only the first one gets the sense.
		for (IndexEntry entry : this.entries) {
			if (entry.getText().equals(term)) {
				found = entry;
				break;
			}
		}
		if (found == null) {
			// Terms made here have null reference text, so hasIndexText is false for them.
			found = new IndexEntry(term, null);
			this.entries.add(found);
		}
		// contains uses equals, so calling addTerm again with the same sense does not attach it
		// twice.
		if (!found.getSenses().contains(sense))
			found.getSenses().add(sense);
	}

	public List<IndexEntry> getEntries() {
		return entries;
	}

	public IndexEntry getEntry(int pos) {
		// An out-of-range position gives null instead of throwing.
		return (pos >= 0 && pos < this.entries.size()) ? this.entries.get(pos) : null;
	}

	public int getCount() {
		return this.entries.size();
	}

	/**
	 * Each lower-cased initial letter of the terms, once, in no defined order.
	 */
	public List<String> getInitialLetters() {
		Set<String> letters = new HashSet<String>();
		for (IndexEntry entry : this.entries) {
			String text = entry.getText();
			// Empty terms and terms starting with a digit or punctuation give no letter.
			if (!text.isEmpty() && Character.isLetter(text.charAt(0)))
				letters.add(text.substring(0, 1).toLowerCase());
		}
		// Order comes from the HashSet; callers that need alphabetical order must sort.
		return new LinkedList<String>(letters);
	}
}
