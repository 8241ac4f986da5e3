package org.renvaren.app.lib.common.model;

import java.util.UUID;

/**
 * A generated unique id.
 */
public class UniqueId
{
	/**
	 * Empty until generate is called; each call replaces the value with a new one.
	 */
	private String value = "";

	/**
	 * Sets the value to a new random UUID.
	 */
	public void generate()
	{
		this.value = UUID.randomUUID().toString();
	}

	public String getValue()
	{
		return value;
	}
}
