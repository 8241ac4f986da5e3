package org.renvaren.app.lib.common.model;

import java.util.LinkedHashMap;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * A store of named settings, each value kept as a string.
 */
public class Settings extends LinkedHashMap<String, String>
{
	public void setValue(String key, String value)
	{
		// Replacing a key keeps its original position in iteration order.
		put(key, value);
	}

	/**
	 * Returns the value, or "" if the key is absent.
	 */
	public String getString(String key)
	{
		String value = get(key);
		return (value != null) ? value : "";
	}

	public boolean getBoolean(String key)
	{
		// Only "true", in any case and with surrounding spaces, gives true. Absent keys and any
		// other text give false.
		return Boolean.parseBoolean(getString(key).trim());
	}

	/**
	 * Returns the first number in the value, or -1 if there is none.
	 */
	public int getInt(String key)
	{
		return StringUtils.toInt(getString(key));
	}

	/**
	 * True when any setting is present.
	 */
	public boolean isEnabled()
	{
		// A key stored with an empty value still counts.
		return !isEmpty();
	}

	public String getLookupText()
	{
		return getString("lookup-text");
	}
}
