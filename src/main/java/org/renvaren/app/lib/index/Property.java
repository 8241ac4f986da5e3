package org.renvaren.app.lib.index;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * A named value, such as a trait, an attribute or a display property.
 */
public class Property {
	private String name;
	private String value;

	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * A property with an empty value is not shown.
	 */
	public boolean isVisible() {
		// Both null and "" count as empty; a value of only spaces is still visible.
		return StringUtils.isNotEmpty(this.value);
	}
}
