package org.renvaren.app.lib.common.style.color;

/**
 * A colour theme of the project, such as "Normal", "Sepia" or "Dark".
 */
public class ColorTheme {
    private String name;

    public ColorTheme(String name) {
        // The name is set only here and cannot change.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
