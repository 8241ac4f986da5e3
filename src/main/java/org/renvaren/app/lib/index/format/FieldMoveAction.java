package org.renvaren.app.lib.index.format;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The keys are the values of the "action" attribute in a field-move element.
 */
public enum FieldMoveAction
{
	/** No move. */
	NONE("none"),
	/* The following constants also identify the move position. */
	/** Move the field before all sense(s). */
	MOVE_BEFORE_SENSES("before-senses"),
	/** Move the field before all example(s). */
	MOVE_BEFORE_EXAMPLES("before-examples"),
	/** Move the field after all example(s). */
	MOVE_AFTER_EXAMPLES("after-examples"),
	/** Move the field after all sense(s). */
	MOVE_AFTER_SENSES("after-senses");

	private static final Map<String, FieldMoveAction> keyLookup
	  = new HashMap<String, FieldMoveAction>();
	static
	{
		for (FieldMoveAction s : EnumSet.allOf(FieldMoveAction.class))
			keyLookup.put(s.getKey(), s);
	}

	/** The key string matching the value of <code>action</code> in a
	 * <code>field-move</code> tag (e.g. "none"). */
	private String key;

	private FieldMoveAction(String key) {
		this.key = key;
	}

	public static FieldMoveAction fromKey(String key)
	{
		// Returns null for an unknown or null key, so a caller can store a null action.
		return (key != null) ? keyLookup.get(key) : null;
	}

	/** The key name. */
	public String getKey()
	{
		return key;
	}
}
