package org.renvaren.app.lib.common.appearance.styles;

/**
 * How StyleRule.toCss lays out a rule: all on one line, or one property per line.
 */
public enum StyleLayout {
    /**
     * The rule and its properties sit on one line, separated by spaces.
     */
    SINGLE_LINE,
    /**
     * Each property goes on its own line, indented four spaces, and the closing brace on a line of
     * its own.
     */
    MULTI_LINE
}
