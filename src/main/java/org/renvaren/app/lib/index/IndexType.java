package org.renvaren.app.lib.index;

/**
 * What the numbers in an index file's reference column point at: global sense numbers (LIFT) or
 * entry numbers (FLEx XHTML).
 */
public enum IndexType {
	/**
	 * The default type of a new IndexGroup.
	 */
	SENSE_INDEX,
	ENTRY_INDEX
}
