/*
 * Names the kinds of field a display setting can belong to, each with a key string such as "field"
 * for CUSTOM_FIELD, looked up through a table built once at class load.
 */
package org.renvaren.app.lib.index.format;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FieldType
{
	/** No field type. */
	NONE("none"),
	EXAMPLE("example"),
	CUSTOM_FIELD("field"),
	NOTE("note"),
	RELATION("relation"),
	COMPLEX("complex"),
	VARIANT("variant");

	private static final Map<String, FieldType> keyLookup
	  = new HashMap<String, FieldType>();
	static
	{
		for (FieldType s : EnumSet.allOf(FieldType.class))
			keyLookup.put(s.getKey(), s);
	}

	private String key;

	private FieldType(String key) {
		this.key = key;
	}

	public static FieldType fromKey(String key)
	{
		// A null key or one matching no constant returns null; matching is case-sensitive.
		return (key != null) ? keyLookup.get(key) : null;
	}

	public String getKey()
	{
		return key;
	}
}
