package org.renvaren.app.lib.common.appearance.fonts;

/**
 * A font file of the project: its family name, its file name and its writing direction.
 */
public class FontInfo {
    private String family;
    private String filename;
    private boolean rightToLeft;

    /**
     * Nothing is checked here. A null family makes FontList.findFont throw when it reaches this
     * font.
     */
    public FontInfo(String family, String filename, boolean rightToLeft) {
        this.family = family;
        this.filename = filename;
        this.rightToLeft = rightToLeft;
    }

    public String getFamily() {
        return family;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }
}
