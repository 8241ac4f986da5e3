package org.renvaren.app.lib.common.appearance.fonts;

import java.util.ArrayList;

/**
 * The fonts of a project.
 */
@SuppressWarnings("serial")
public class FontList extends ArrayList<FontInfo> {

    /**
     * Returns the first font of this family (ignoring case), or null. Style and weight are not
     * compared.
     */
    public FontInfo findFont(String family, String style, String weight) {
        for (FontInfo font : this) {
            // A null family matches nothing. The first match wins, so list order decides between
            // fonts of the same family.
            if (font.getFamily().equalsIgnoreCase(family)) {
                return font;
            }
        }
        return null;
    }
}
