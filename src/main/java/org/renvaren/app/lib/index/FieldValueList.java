/*
 * A list of FieldValue items looked up by WritingSystem group, where matching uses object identity
 * and the first match wins.
 */
package org.renvaren.app.lib.index;

import java.util.ArrayList;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;

public class FieldValueList extends ArrayList<FieldValue> {
	public FieldValueList() {
	}

	/**
	 * Skips null and empty values, so ["", "cat"] gives "cat"; an empty list or all-empty values
	 * give "".
	 */
	public String getFirstValue() {
		for (FieldValue field : this) {
			if (StringUtils.isNotEmpty(field.getValue()))
				return field.getValue();
		}
		return "";
	}
	
	/**
	 * Returns "" when no item has this exact group object; a matching item whose value is null
	 * returns null.
	 */
	public String getValueFor(WritingSystem group) {
		for (FieldValue field : this) {
			if (field.getGroup() == group)
				return field.getValue();
		}
		return "";
	}
	
	public void addValue(String text, String value) {
		this.add(new FieldValue(text, value));
	}
	
	public void addValueFor(WritingSystem group, String value) {
		this.add(new FieldValue(group, value));
	}
	
	/**
	 * Items with no group are skipped.
	 */
	public boolean hasAudioValue() {
		for (FieldValue field : this) {
			WritingSystem ws = field.getGroup();
			if (ws != null && ws.isAudio())
				return true;
		}
		return false;
	}
	
	public boolean hasValueFor(WritingSystem group) {
		for (FieldValue field : this) {
			if (field.getGroup() == group)
				return true;
		}
		return false;
	}
	
	/**
	 * Changes only the first matching item and adds nothing when the group is absent; addValueFor
	 * is what adds a new group.
	 */
	public void setValueFor(WritingSystem group, String value) {
		for (FieldValue field : this) {
			if (field.getGroup() == group) {
				field.setValue(value);
				break;
			}
		}
	}
	
	public boolean hasNonEmptyValue() {
		for (FieldValue field : this) {
			String value = field.getValue();
			if (StringUtils.isNotEmpty(value))
				return true;
		}
		return false;
	}
}
