package org.renvaren.app.lib.common.style.color;

/**
 * A colour scheme: a palette name with the shades used for the action bar and for links.
 */
public class ColorScheme {
    private String name;
    /**
     * Shade names such as "500" from the ColorDefaults list, not colour values; look them up with
     * the scheme name as palette.
     */
    private String primaryShade;
    private String linkShade;

    public ColorScheme(String name, String primaryShade, String linkShade) {
        this.name = name;
        this.primaryShade = primaryShade;
        this.linkShade = linkShade;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryShade() {
        return primaryShade;
    }

    public String getLinkShade() {
        return linkShade;
    }
}
