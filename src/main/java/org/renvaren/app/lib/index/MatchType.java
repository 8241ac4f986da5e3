/*
 * Lists six kinds of match, from none through lexical name, gloss, example, notes and other.
 */
package org.renvaren.app.lib.index;

public enum MatchType {
	MATCHED_NONE,
	MATCHED_LEXICAL_NAME,
	MATCHED_GLOSS,
	MATCHED_EXAMPLE,
	MATCHED_NOTES,
	MATCHED_OTHER
}
