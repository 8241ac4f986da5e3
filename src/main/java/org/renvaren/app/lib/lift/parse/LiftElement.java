/*
 * Lists the element kinds the LIFT parser switches on, each with a full tag and a short tag, and
 * turns a tag string back into its kind. A static block puts every constant's full tag into one
 * lookup map, and also its short tag when that differs, so fromTag accepts either spelling. A null
 * or unregistered name yields NONE rather than null, so callers can switch on the result without a
 * null check.
 */
package org.renvaren.app.lib.lift.parse;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LiftElement {
	/**
	 * Fallback kind for unknown or null tags; its own tag "0" is registered like any other.
	 */
	NONE("0"),
	CITATION("citation", "c"),
	DEFINITION("definition", "d"),
	ENTRY("entry", "e"),
	EXAMPLE("example", "x"),
	ETYMOLOGY("etymology", "y"),
	FIELD("field", "z"),
	FORM("form", "f"),
	GLOSS("gloss", "g"),
	GRAMMATICAL_INFO("grammatical-info", "h"),
	ILLUSTRATION("illustration", "i"),
	LEXICAL_UNIT("lexical-unit", "l"),
	/**
	 * Constants built with one argument reuse the full tag as the short tag.
	 */
	LABEL("label"),
	LIFT("lift"),
	MAIN_ENTRY("main-entry", "m"),
	MEDIA("media", "md"),
	NOTE("note", "n"),
	PRONUNCIATION("pronunciation", "p"),
	RELATION("relation", "r"),
	REVERSAL("reversal", "q"),
	SENSE("sense", "s"),
	SPAN("span"),
	TEXT("text", "t"),
	TRAIT("trait", "tr"),
	TRANSLATION("translation", "a"),
	VARIANT("variant", "v");

	private static final Map<String, LiftElement> byTag = new HashMap<>();

	public static String ATTR_LANG = "lang";
	public static String ATTR_LANG_SHORT = "l";
	static {
		for (LiftElement e : EnumSet.allOf(LiftElement.class)) {
			byTag.put(e.getTag(), e);
			// Skips a second put of the same key; no two constants share a short tag, so no entry
			// is overwritten.
			if (!e.getTag().equals(e.getShortTag())) {
				byTag.put(e.getShortTag(), e);
			}
		}
	}

	public static LiftElement fromTag(String tag) {
		LiftElement element;

		element = tag != null ? byTag.get(tag) : null;
		
		return element == null ? LiftElement.NONE : element;
	}
	
	private String tag;
	
	private String shortTag;
	
	LiftElement(String tag) {
		this.tag = tag;
		this.shortTag = tag;
	}
	
	LiftElement(String tag, String shortTag) {
		this.tag = tag;
		this.shortTag = shortTag;
	}
	
	public String getTag() {
		return this.tag;
	}

	public String getShortTag() {
		return this.shortTag;
	}
}
