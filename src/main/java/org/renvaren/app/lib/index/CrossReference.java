/*
 * A Relation linking a source DictionaryEntry to a target DictionaryEntry, with an order number.
 * The key goes to Relation and the text starts empty. Source and target can be replaced after
 * construction, and hasTarget reports whether a target is set.
 */
package org.renvaren.app.lib.index;

public class CrossReference extends Relation {
	private DictionaryEntry target;
	private DictionaryEntry source;
	private int order;
	
	public CrossReference(String key, DictionaryEntry source, DictionaryEntry target, int order) {
		super(key, "");
		this.source = source;
		this.target = target;
		this.order = order;
	}

	public void setTarget(DictionaryEntry target) {
		this.target = target;
	}

	public void setSource(DictionaryEntry source) {
		this.source = source;
	}

	public boolean hasTarget() {
		return target != null;
	}

	public DictionaryEntry getTarget() {
		return target;
	}

	public DictionaryEntry getSource() {
		return source;
	}

	public int getOrder() {
		return order;
	}
}
