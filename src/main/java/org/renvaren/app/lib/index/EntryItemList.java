package org.renvaren.app.lib.index;

import java.util.ArrayList;

/**
 * An ordered list of entry items, such as the items of a sense or those before or after the senses.
 */
public class EntryItemList extends ArrayList<EntryItem> {
	public EntryItemList() {
	}

	/**
	 * Items can be moved around the examples only when the list holds at least one example.
	 */
	public boolean allowsReordering() {
		for (EntryItem item : this) {
			// One example is enough; a list without examples never allows reordering.
			if (item instanceof ExampleSentence)
				return true;
		}
		return false;
	}
}
