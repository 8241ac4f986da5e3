package org.renvaren.app.lib.common.style.css;

import java.util.ArrayList;

import org.renvaren.app.lib.common.appearance.styles.StyleRule;

/**
 * The style rules of a project in display order. Header rows have an empty name and are found by
 * their prompt.
 */
@SuppressWarnings("serial")
public class StyleList extends ArrayList<StyleRule> {

    /**
     * Returns the rule with exactly this name, or null.
     */
    public StyleRule findStyle(String name) {
        for (StyleRule rule : this) {
            // Header rows have an empty name, so findStyle("") returns the first header.
            if (rule.getName().equals(name)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Returns the header row with this prompt, or null.
     */
    public StyleRule findStyleByPrompt(String prompt) {
        for (StyleRule rule : this) {
            // Only header rows are searched, so a named rule with the same prompt is never
            // returned.
            if (rule.getName().isEmpty() && rule.getPrompt().equals(prompt)) {
                return rule;
            }
        }
        return null;
    }

    public boolean containsStyle(String name) {
        return findStyle(name) != null;
    }

    /**
     * Appends without checking the name; call containsStyle first when names must stay unique.
     */
    public StyleRule addStyle(String name, String prompt, String css, String category) {
        StyleRule rule = new StyleRule(name, prompt, css, category);
        add(rule);
        return rule;
    }

    public StyleRule addHeader(String prompt) {
        // The empty name marks the row as a header, with no css or category.
        return addStyle("", prompt, "", "");
    }
}
