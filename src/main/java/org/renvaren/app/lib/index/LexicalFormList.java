/*
 * A list of LexicalForm items; addForm creates one with the given text, appends it and returns it.
 */
package org.renvaren.app.lib.index;

import java.util.ArrayList;

public class LexicalFormList extends ArrayList<LexicalForm> {
	public LexicalFormList() {

	}
	
	public LexicalForm addForm(String text) {
		LexicalForm form = new LexicalForm();
		form.setText(text);
		this.add(form);
		return form;
	}
}
