/*
 * An entry item that points at other data by key. The key stays fixed, while the resolved target
 * is stored later through setData, as IndexManager.resolveLink does. getSub creates its property
 * list on first use, so it never returns null.
 */
package org.renvaren.app.lib.index;

public class Relation extends EntryItem {
	private String key;
	private String text;
	private PropertyList sub;
	private Object data;
	
	public Relation(String key, String text) {
		this.sub = null;
		this.data = null;
		this.key = key;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSub(PropertyList sub) {
		this.sub = sub;
	}

	public String getKey() {
		return key;
	}

	public PropertyList getSub() {
		if (this.sub == null)
			this.sub = new PropertyList();
		return this.sub;
	}

	public Object getData() {
		return data;
	}

	public boolean hasData() {
		return (this.data != null);
	}
}
