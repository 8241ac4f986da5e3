package org.renvaren.app.lib.index;

/**
 * Base of every item shown in an entry or a sense: text, notes, relations, pronunciations,
 * examples, variants, custom fields and illustrations.
 */
public abstract class EntryItem {
}
