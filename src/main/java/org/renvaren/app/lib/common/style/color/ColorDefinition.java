package org.renvaren.app.lib.common.style.color;

import java.util.HashMap;
import java.util.Map;

/**
 * A named colour with one value per colour theme.
 */
public class ColorDefinition {
    private String name;
    /**
     * Keyed by theme name; a theme with no entry reads as null.
     */
    private Map<String, String> values = new HashMap<String, String>();
    private boolean systemDefined;

    public ColorDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the value for the theme, or null if it has none.
     */
    public String getValue(String theme) {
        return values.get(theme);
    }

    public void setValue(String theme, String value) {
        // Replaces any value already stored for the theme.
        values.put(theme, value);
    }

    public void setSystemDefined(boolean systemDefined) {
        this.systemDefined = systemDefined;
    }
}
