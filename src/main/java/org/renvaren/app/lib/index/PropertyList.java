package org.renvaren.app.lib.index;

import java.util.ArrayList;

public class PropertyList extends ArrayList<Property> {

    public void add(String name, String value) {
        add(new Property(name, value));
    }

    // Returns the value of the last property whose name matches (ignoring case), or "" if none does.
    public String findValue(String name) {
        String result = "";
        // There is no early exit, so every entry is scanned even after a match. A null name never
        // matches, because equalsIgnoreCase returns false for null.
        for (Property p : this) {
            result = p.getName().equalsIgnoreCase(name) ? p.getValue() : result;
        }
        return result;
    }

}
