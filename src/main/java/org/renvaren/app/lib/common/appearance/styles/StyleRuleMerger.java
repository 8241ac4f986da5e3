package org.renvaren.app.lib.common.appearance.styles;

/**
 * Merges a front rule over a base rule.
 */
public class StyleRuleMerger {

    /**
     * Returns a new rule with the base rule's name and properties, where the front rule's
     * properties replace those of the same name. Neither argument is changed.
     */
    public static StyleRule merge(StyleRule base, StyleRule front) {
        // The result has a null category and systemDefined false. The empty css gives it no
        // properties to start with.
        StyleRule rule = new StyleRule(base.getName(), base.getPrompt(), "", null);
        rule.getProperties().putAll(base.getProperties());
        // Front goes second so its values win. A key only front has is added after the base's
        // keys.
        rule.getProperties().putAll(front.getProperties());
        return rule;
    }
}
