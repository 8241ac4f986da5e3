package org.renvaren.app.lib.common.appearance.styles;

import java.util.LinkedHashMap;
import java.util.Map;

import org.renvaren.app.lib.common.style.color.ColorList;

/**
 * A CSS rule: a selector name, a prompt, a category and its properties in the order given. A rule
 * with an empty name is a section header.
 */
public class StyleRule {
    private String name;
    private String prompt;
    private String category;
    private boolean systemDefined;
    private Map<String, String> properties = new LinkedHashMap<String, String>();

    /**
     * Parses css of the form "p:v; p:v;". Stray braces are dropped and names and values trimmed.
     */
    public StyleRule(String name, String prompt, String css, String category) {
        this.name = name;
        this.prompt = prompt;
        this.category = category;
        // Only "}" is removed. A piece with no colon, or with the colon first, is skipped. A value
        // may contain colons, since only the first one splits.
        for (String item : css.replace("}", "").split(";")) {
            int colon = item.indexOf(':');
            if (colon > 0) {
                // Example: " color : red ; margin:0" gives color=red and margin=0. A repeated name
                // replaces the earlier value but keeps its first position.
                this.properties.put(item.substring(0, colon).trim(), item.substring(colon + 1).trim());
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSystemDefined(boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

    /**
     * Returns the live map, so changes made through it change the rule; StyleRuleMerger relies on
     * this.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Returns "" when the rule has no such property.
     */
    public String getPropertyValue(String property) {
        String value = properties.get(property);
        return (value != null) ? value : "";
    }

    public void setProperty(String property, String value) {
        properties.put(property, value);
    }

    public boolean hasProperty(String property) {
        return properties.containsKey(property);
    }

    /**
     * Writes the rule as CSS. A value that names a colour in colors is replaced by that colour's
     * value for the theme.
     */
    public String toCss(ColorList colors, String themeName, StyleLayout layout, int cssOptions) {
        String separator = (layout == StyleLayout.MULTI_LINE) ? "\n    " : " ";
        // Example, single line: "p { color: red; margin: 0; }".
        StringBuilder sb = new StringBuilder(name).append(" {");
        for (Map.Entry<String, String> property : properties.entrySet()) {
            String value = property.getValue();
            // Values are looked up untrimmed, unlike AppDefinition.resolveColor.
            String color = colors.getColorValue(value, themeName);
            if (color != null) {
                value = color;
            }
            sb.append(separator).append(property.getKey()).append(": ").append(value).append(";");
        }
        sb.append((layout == StyleLayout.MULTI_LINE) ? "\n}" : " }");
        return sb.toString();
    }
}
