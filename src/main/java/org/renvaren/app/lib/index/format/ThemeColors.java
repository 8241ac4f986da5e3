/*
 * Fills a project's colour list with per-theme defaults and then lets the selected colour scheme
 * adjust some of them. Each colorTable row gives one named colour's value for the Normal, Sepia
 * and Dark themes. applyTheme first writes the whole table, then, when a scheme with the project's
 * scheme name exists, overrides the action bar, status bar, title, tab and link colours from that
 * scheme's palette.
 */
package org.renvaren.app.lib.index.format;

import org.renvaren.app.lib.common.style.color.ColorDefaults;
import org.renvaren.app.lib.common.style.color.ColorDefinition;
import org.renvaren.app.lib.common.style.color.ColorList;
import org.renvaren.app.lib.common.style.color.ColorScheme;
import org.renvaren.app.lib.common.style.color.ColorTheme;
import org.renvaren.app.lib.common.util.StringUtils;

public class ThemeColors extends ColorDefaults {
    //Each row has 4 columns: Color name, Normal, Sepia, Dark.
    private static final String[][] colorTable = {{"ActionBarTopColor", "#000040","#4E342E", "#181818"},
                                                  {"ActionBarBottomColor","#000028", "#4E342E", "#181818"},
                                                  {"StatusBarColor","#000000", "#3E2723", "#121212"},

            {"TextColor", "#000000", "#5a4129", "#e0e0e0"},
            {"BackgroundColor", "#f0f0f0", "#e9d8ba", "#000000"},
            {"TitleBackgroundColor", "#c5cae9", "#e9d8ba", "#303030"},
            {"TabBackgroundColor", "#c5cae9", "#e9d8ba", "#303030"},
            {"TabTextColor", "#000000", "#5a4129", "#e0e0e0"},
            {"DialogBackgroundColor", "#f0f0f0", "#e9d8ba", "#202020"},
            {"PopupBackgroundColor", "#e6e6e6", "#e9d8ba", "#101010"},
            {"TextHighlightColor", "#d9d9d9", "", "#404040"},

            {"LinkColor", "#000080", "#513a24", "cyan"},

            //Sense Colors
            {"TextColor1", "#000080", "#000080", "#00FFFF"},
            {"TextColor2", "#800000", "#800000", "#800000"},
            {"TextColor3", "#008000", "#008000", "#008000"},
            {"TextColor4", "#800080", "#800080", "#800080"},
            {"TextColor5", "#0000FF", "#0000FF", "#FFFFFF"},
            {"TextColor6", "#FF0000", "#FF0000", "#FFFFFF"},
            {"TextColor7", "#0000FF", "#0000FF", "#FFFFFF"},
            {"TextColor8", "#0000FF", "#0000FF", "#FFFFFF"},

            //Search Colors
            {"SearchTextColor", "#000000", "#000000", "#e0e0e0"},
            {"SearchButtonColor", "#505050", "#505050", "#505050"},
            {"SearchButtonTextColor", "#FFFFFF", "#FFFFFF", "#FFFFFF"},
            {"SearchProgressButtonColor", "#a0a0a0", "#a0a0a0", "#a0a0a0"},
            {"SearchProgressButtonTextColor", "#FFFFFF", "#FFFFFF", "#FFFFFF"}
    };

    /**
     * Maps a theme name to its colorTable column; any name other than Sepia or Dark uses the
     * Normal column (1).
     */
    private static int modeIndex(String mode) {
        switch(mode) {
            case "Normal": return 1;
            case "Sepia": return 2;
            case "Dark": return 3;
            default: return 1;
        }
    }

    /**
     * Runs initColors before the table is written, so the table values are applied on top of
     * whatever initColors set.
     */
    public static void applyTheme(Project proj) {
        initColors(proj);
        ColorList colors = proj.getColors();

        applyColors(proj, colorTable);

        ColorScheme scheme = getColorSchemes().find(proj.getColorSchemeName());
        // Without a matching scheme, only the table values remain.
        if (scheme != null) {
            String paletteName = scheme.getName();
            String topBackgroundColor = getPaletteColor(paletteName, scheme.getPrimaryShade(), "#000000");
            int weightNum = StringUtils.toInt(scheme.getPrimaryShade());
            // The status bar uses a darker palette weight than the primary shade. For example,
            // primary shade "700" gives 900, while "1000" gives 1100, since weights of 1000 and
            // above only add 100.
            int darkWeightNum = (weightNum < 1000) ? weightNum + 200 : weightNum + 100;
            String linkColor = getPaletteColor(paletteName, scheme.getLinkShade(), "#000000");
            String darkTopBackgroundColor = getPaletteColor(paletteName, Integer.toString(darkWeightNum), "#000000");
            // Each palette lookup is given a default colour ("#000000", or "#e0e0e0" for shade
            // 100).
            String lightestShadeColor = getPaletteColor(paletteName, "100", "#e0e0e0");

            //Normal mode
            setColor(colors, "ActionBarTopColor", "Normal", topBackgroundColor);
            // Both action bar colours get the same primary shade, so the Normal-theme bar has no
            // gradient.
            setColor(colors, "ActionBarBottomColor", "Normal", topBackgroundColor);
            setColor(colors, "StatusBarColor", "Normal", darkTopBackgroundColor);
            setColor(colors, "TitleBackgroundColor", "Normal", lightestShadeColor);
            setColor(colors, "TabBackgroundColor", "Normal", lightestShadeColor);
            setColor(colors, "LinkColor", "Normal", linkColor);

            //Dark mode
            setColor(colors,"LinkColor", "Dark", lightestShadeColor);
        }

    }

    /**
     * Creates any colour not yet in the list. For every theme of the project, it writes the value
     * from that theme's column, overwriting earlier values, then marks the colour system-defined.
     */
    private static void applyColors(Project proj, String[][] rows) {
        for (int i = 0; i < rows.length; i ++) {
            String name = rows[i][0];
            ColorDefinition color = proj.getColors().getColor(name);
            if (color == null)
                color = proj.getColors().addColor(name);
            for (ColorTheme theme : proj.getColorThemes()) {
                int j = modeIndex(theme.getName());
                color.setValue(theme.getName(), rows[i][j]);
            }
            color.setSystemDefined(true);
        }
    }
}
