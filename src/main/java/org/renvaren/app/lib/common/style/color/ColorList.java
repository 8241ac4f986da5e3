package org.renvaren.app.lib.common.style.color;

import java.util.ArrayList;

/**
 * The named colours of a project.
 */
@SuppressWarnings("serial")
public class ColorList extends ArrayList<ColorDefinition> {

    /**
     * Returns the colour with this name, or null.
     */
    public ColorDefinition getColor(String name) {
        for (ColorDefinition color : this) {
            // Exact, case-sensitive match; when names repeat, the first colour wins.
            if (color.getName().equals(name)) {
                return color;
            }
        }
        return null;
    }

    /**
     * Appends without checking the name, so a second call makes a duplicate that getColor never
     * finds; setColor in ColorDefaults checks first.
     */
    public ColorDefinition addColor(String name) {
        ColorDefinition color = new ColorDefinition(name);
        add(color);
        return color;
    }

    /**
     * Returns the value of the named colour for the theme, or null if the name is unknown.
     */
    public String getColorValue(String name, String theme) {
        ColorDefinition color = getColor(name);
        // Null both for an unknown name and for a known colour with no value for the theme.
        return (color != null) ? color.getValue(theme) : null;
    }
}
