package org.renvaren.app.lib.index;

/**
 * A custom field: its name selects the display field, with values per writing system.
 */
public class CustomField extends EntryItem {
	private String name;
	private FieldValueList fields;

	public CustomField(String name) {
		// The field list starts empty and is filled per writing system after construction.
		this.name = name;
		this.fields = new FieldValueList();
	}

	public String getName() {
		return name;
	}

	public FieldValueList getFields() {
		return fields;
	}
}
