/*
 * Holds one string value labelled either by free text or by a WritingSystem group. Each
 * constructor sets one label and leaves the other null, and only the value can change later.
 */
package org.renvaren.app.lib.index;

import org.renvaren.app.lib.common.writingsystems.WritingSystem;

public class FieldValue {
	private WritingSystem group;
	private String text;
	private String value;
	
	public FieldValue(String text, String value) {
		this.text = text;
		this.value = value;
		this.group = null;
	}
	
	public FieldValue(WritingSystem group, String value) {
		this.group = group;
		this.text = null;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public WritingSystem getGroup() {
		return group;
	}
}
