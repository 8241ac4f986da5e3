package org.renvaren.app.lib.index;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;

public class Subsense extends EntryItem {
	private LexicalFormList senses;
	private FieldValueList fields;
	
	public Subsense() {
		this.senses = new LexicalFormList();
		this.fields = new FieldValueList();
	}

	public boolean hasSenses() {
		return !this.senses.isEmpty();
	}
	
	public LexicalFormList getSenses() {
		return senses;
	}

	public FieldValueList getFields() {
		return fields;
	}

	public boolean hasFieldValue() {
		return this.fields.hasNonEmptyValue();
	}
	
	/**
	 * Empty means it has senses but no non-empty, non-audio field value; without senses it is
	 * never empty.
	 */
	public boolean isEmptySense() {
		if (this.hasSenses()) {
			boolean empty = true;
			for (FieldValue value : this.getFields()) {
				WritingSystem ws = value.getGroup();
				if (ws != null && !ws.isAudio()) {
					if (StringUtils.isNotEmpty(value.getValue())) {
						empty = false;
						break;
					}
				}
			}
			return empty;
		}
		else
			return false;
	}

	public String getFirstText() {
		return hasSenses() ? this.getSenses().get(0).getText() : null;
	}
}
