package org.renvaren.app.lib.index;

/**
 * A variant form of an entry, with its forms per writing system and its attributes (traits).
 */
public class Variant extends EntryItem {
	private FieldValueList forms;
	private PropertyList attributes;

	public Variant() {
		// Both lists start empty, so the getters never return null.
		this.forms = new FieldValueList();
		this.attributes = new PropertyList();
	}

	public FieldValueList getForms() {
		return forms;
	}

	public PropertyList getAttributes() {
		return attributes;
	}
}
