/*
 * An entry item with a text, which IndexManager uses to find its note display settings, and a list
 * of field values per writing system added through addField.
 */
package org.renvaren.app.lib.index;

import org.renvaren.app.lib.common.writingsystems.WritingSystem;

public class Note extends EntryItem {
	private String text;
	private FieldValueList fields;

	public Note(String text) {
		this.text = text;
		this.fields = new FieldValueList();
	}

	public String getText() {
		return text;
	}

	public void addField(WritingSystem group, String value) {
		this.fields.addValueFor(group, value);
	}

	public FieldValueList getFields() {
		return fields;
	}
}
