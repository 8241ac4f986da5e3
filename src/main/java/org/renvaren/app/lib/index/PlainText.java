/*
 * An entry item holding optional text; hasText is false while the text is null or empty.
 */
package org.renvaren.app.lib.index;

import org.renvaren.app.lib.common.util.StringUtils;

public class PlainText extends EntryItem {
	private String text = null;

	public PlainText() {
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		this.text = value;
	}
	
	public boolean hasText() {
		return StringUtils.isNotEmpty(this.text);
	}
}
