/*
 * Holds one sense of a dictionary entry: glosses per writing system, lazily created definitions
 * and references, items such as examples, extras, notes, a number, a level and a category. Glosses
 * appended for the same group are joined with " ; ", which getValueFor later shows as ", ".
 * IndexManager.addIndexTerms reads the glosses, references and definitions to build index terms.
 */
package org.renvaren.app.lib.index;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;

public class Sense {
	private String id;
	/**
	 * Starts as "" so isEmpty can compare it without a null check.
	 */
	private String number = "";
	private PlainText categoryInfo = new PlainText();
	private int level;
	private DictionaryEntry entry;
	private FieldValueList senseValues;    // FieldValue with senseText for each group
	private FieldValueList definitions;
	private FieldValueList references;
	private EntryItemList items;
	private EntryItemList extras;
	private List<Property> notes;
	
	public Sense(DictionaryEntry entry) {
		this.entry = entry;
		this.senseValues = new FieldValueList();
		this.definitions = null;  // Create definitions list only when needed
		this.references = null;  // Create references list only when needed
	}

	public String getNumber() {
		return number;
	}
	
	/**
	 * Definitions win over glosses for the same group. Stored " ; " joins are shown as ", ",
	 * so "a ; b" becomes "a, b".
	 */
	public String getValueFor(WritingSystem group) {
		String value;
		if (this.hasDefinitions()) {
			value = this.definitions.getValueFor(group);
			if (StringUtils.isEmpty(value))
				value = this.senseValues.getValueFor(group);
		}
		else if (this.hasGlosses())
			value = this.senseValues.getValueFor(group);
		else
			value = "";
		return value.replace(" ; ", ", ");
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * The value is added to the definitions, not the glosses.
	 */
	public void addValue(WritingSystem group, String value) {
		this.getDefinitions().addValueFor(group, value);
	}

	public DictionaryEntry getEntry() {
		return entry;
	}
	
	/**
	 * A further gloss for a group that already has a non-empty one is joined with " ; ". For
	 * example, "dog" then "hound" gives "dog ; hound", which IndexManager splits back into two
	 * index terms.
	 */
	public void appendValue(WritingSystem group, String value) {
		if (this.senseValues.hasValueFor(group)) {    // if group already exists
			String field = this.senseValues.getValueFor(group);
			if (StringUtils.isNotEmpty(field))
				this.senseValues.setValueFor(group, field + " ; " + value);
			else
				this.senseValues.addValueFor(group, value);
		}
		else 
			this.senseValues.addValueFor(group, value);
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Examples go into the same item list as notes and relations, the list that IndexManager
	 * reorders around them.
	 */
	public ExampleSentence addExample() {
		ExampleSentence example = new ExampleSentence();
		this.getItems().add(example);
		return example;
	}

	public void setCategory(String category) {
		this.categoryInfo.setText(category);
	}

	/**
	 * The first value for a group is stored as given. A later "*" replaces the whole value with
	 * "*", and any other later value is joined with " ; ". IndexManager treats a reference of "*"
	 * as clearing the gloss.
	 */
	public void addReference(WritingSystem group, String value) {
		// Calling getReferences here creates the list, so the direct uses of the field below never
		// meet null.
		String field = this.getReferences().getValueFor(group);
		if (StringUtils.isNotEmpty(field))
			if (value.equals("*")) {
				this.references.setValueFor(group, "*");
			} else
				this.references.setValueFor(group, field + " ; " + value);
		else
			this.references.addValueFor(group, value);
	}
	    
	/**
	 * False both before the list is created and while it is empty.
	 */
	public boolean hasDefinitions() {
		return (this.definitions != null && this.definitions.size() > 0);
	}
	
	public boolean hasContent() {
		 return this.hasDefinitions() || this.hasGlosses();
	}
	
	public boolean hasGlosses() {
		return (this.senseValues != null) ? this.senseValues.hasNonEmptyValue() : false;
	}

	public boolean hasReferences() {
		return (this.references != null && this.references.size() > 0);
	}
	
	public boolean hasItems() {
		return (this.items != null && this.items.size() > 0);
	}

	public EntryItemList getItems() {
		if (this.items == null)
			this.items = new EntryItemList();
		return this.items;
	}
	
	public boolean hasExtras() {
		return (this.extras != null && this.extras.size() > 0);
	}

	public EntryItemList getExtras() {
		if (this.extras == null)
			this.extras = new EntryItemList();
		return this.extras;
	}
	
	public List<Property> getNotes() {
		if (this.notes == null)
			this.notes = new ArrayList<Property>(3);
		return this.notes;
	}
	
	public FieldValueList getSenseValues() {
		return senseValues;
	}

	public FieldValueList getReferences() {
		if (this.references == null)
			this.references = new FieldValueList();
		return this.references;
	}

	public FieldValueList getDefinitions() {
		if (this.definitions == null)
			this.definitions = new FieldValueList();
		return this.definitions;
	}

	public PlainText getCategoryInfo() {
		return categoryInfo;
	}

	/**
	 * True only with no glosses or definitions, no items and an empty number.
	 */
	public boolean isEmpty() {
		return !this.hasContent() && !this.hasItems() && this.number.equals("");
	}
}
