package org.renvaren.app.lib.index;

import java.util.ArrayList;

import org.renvaren.app.lib.common.writingsystems.WritingSystem;

/**
 * The reversal indexes of a lexicon, in creation order (a group's number is its position here).
 */
public class IndexGroupList extends ArrayList<IndexGroup> {

	public IndexGroup findByWritingSystem(WritingSystem ws) {
		for (IndexGroup group : this) {
			// Compares by identity, so a separate WritingSystem object with the same code is not
			// found.
			if (group.getWritingSystem() == ws)
				return group;
		}
		return null;
	}
}
