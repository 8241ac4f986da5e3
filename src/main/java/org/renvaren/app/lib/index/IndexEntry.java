package org.renvaren.app.lib.index;

import java.util.ArrayList;
import java.util.List;

/**
 * One term of a reversal index: its text, the raw reference column of the index file, and the
 * senses or entries those references resolve to.
 */
public class IndexEntry {
	private String text;
	private String indexText;
	private boolean resolved;
	/**
	 * Both lists start empty and are never null.
	 */
	private List<Sense> senses = new ArrayList<Sense>();
	private List<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();
	
	public IndexEntry(String text, String indexText) {
		this.text = text;
		this.indexText = indexText;
	}

	public String getText() {
		return text;
	}

	/**
	 * False once the references are resolved, so a second resolve adds nothing twice.
	 */
	public boolean hasIndexText() {
		// Null or empty reference text counts as none; terms made by IndexGroup.addTerm pass null.
		return !this.resolved && this.indexText != null && !this.indexText.isEmpty();
	}

	public String getIndexText() {
		return indexText;
	}

	public void markResolved() {
		// One-way; nothing clears the flag, so hasIndexText stays false afterwards.
		this.resolved = true;
	}

	public List<Sense> getSenses() {
		return senses;
	}

	public boolean hasSenses() {
		return !this.senses.isEmpty();
	}

	public List<DictionaryEntry> getEntries() {
		return entries;
	}

	public boolean hasEntries() {
		return !this.entries.isEmpty();
	}
}
