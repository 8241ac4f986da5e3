/*
 * An entry item with a list of media forms and a list of field values per writing system. Both
 * lists exist from construction, so the checks here never meet null.
 */
package org.renvaren.app.lib.index;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;

public class Subsense extends EntryItem {
	private LexicalFormList media;
	private FieldValueList fields;
	
	public Subsense() {
		this.media = new LexicalFormList();
		this.fields = new FieldValueList();
	}

	public boolean hasMedia() {
		return !this.media.isEmpty();
	}
	
	public LexicalFormList getMedia() {
		return media;
	}

	public FieldValueList getFields() {
		return fields;
	}

	public boolean hasFieldValue() {
		return this.fields.hasNonEmptyValue();
	}
	
	/**
	 * Empty means it has media but no non-empty, non-audio field value; without media it is
	 * never empty.
	 */
	public boolean isEmptySense() {
		if (this.hasMedia()) {
			boolean empty = true;
			for (FieldValue value : this.getFields()) {
				WritingSystem ws = value.getGroup();
				// Values with no group, and audio values, do not count as content.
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

	/**
	 * Text of the first media form, or null when there is no media.
	 */
	public String getFirstText() {
		return hasMedia() ? this.getMedia().get(0).getText() : null;
	}
}
