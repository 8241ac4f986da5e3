package org.renvaren.app.lib.common.util;

/**
 * Holds the logging mode read from the configuration.
 */
public enum Logger
{
	INSTANCE;

	private String mode = "";

	public void setMode(String mode)
	{
		// The value is stored as given; this class only holds it.
		this.mode = mode;
	}
}
