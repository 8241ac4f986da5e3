/*
 * Names where a field sits relative to an entry's senses, keyed by strings such as "in-senses";
 * move rules are matched on these constants by identity.
 */
package org.renvaren.app.lib.index.format;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SensePosition
{
	/** Before all sense(s). */
	BEFORE_SENSES("before-senses"),
	/** In the senses. */
	IN_SENSES("in-senses"),
	/** After all sense(s). */
	AFTER_SENSES("after-senses");

	private static final Map<String, SensePosition> keyLookup
	  = new HashMap<String, SensePosition>();
	static
	{
		for (SensePosition s : EnumSet.allOf(SensePosition.class))
			keyLookup.put(s.getKey(), s);
	}

	private String key;

	private SensePosition(String key) {
		this.key = key;
	}

	public static SensePosition fromKey(String key)
	{
		// Returns null for a null key or one matching no constant, such as "before-examples",
		// which is a move action key only.
		return (key != null) ? keyLookup.get(key) : null;
	}

	public String getKey()
	{
		return key;
	}
}
