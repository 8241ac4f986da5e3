/*
 * A single form holding a text string, with an empty FieldValueList created alongside it.
 */
package org.renvaren.app.lib.index;

public class LexicalForm {
	private String text;
	private FieldValueList values;
	public LexicalForm() {
		this.values = new FieldValueList();
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
