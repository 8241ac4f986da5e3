/*
 * Maps the key strings "lift" and "flex-xhtml" to export formats, through a lookup table filled
 * from every constant once when the enum is loaded.
 */
package org.renvaren.app.lib.index.format;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ExportFormat
{
	/** LIFT (XML). */
	LIFT("lift"),
	/** XHTML exported from FLEx. */
	FLEX_XHTML("flex-xhtml");

	private static final Map<String, ExportFormat> keyLookup
	  = new HashMap<String, ExportFormat>();
	static
	{
		for (ExportFormat s : EnumSet.allOf(ExportFormat.class))
			keyLookup.put(s.getKey(), s);
	}

	private String key;

	private ExportFormat(String key) {
		this.key = key;
	}

	public static ExportFormat fromKey(String key)
	{
		// A null key, or one matching no constant, gives null; matching is case-sensitive, so
		// "LIFT" misses.
		return (key != null) ? keyLookup.get(key) : null;
	}

	public String getKey()
	{
		return key;
	}
}
