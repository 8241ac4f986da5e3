/*
 * Holds the settings of one app definition and fills in its defaults when constructed. init runs
 * the parent setup, then adds the LIFT-format general styles, theme colours, feature settings,
 * text size and English UI strings, in that order. It then creates empty field displays, tags and
 * a separate styleSet. The built-in style rules go into getStyles(), not into styleSet.
 */
package org.renvaren.app.lib.index.format;

import java.util.HashSet;
import java.util.Set;

import org.renvaren.app.lib.common.AppDefinition;
import org.renvaren.app.lib.common.style.css.StyleList;

public class Project extends AppDefinition {

    private Set<String> tags;
    private FieldDisplayList fieldDisplays;
    private StyleList styleSet;
    private int textSize = 18;

    public Project() {
        super();
        init();
    }

    /**
     * Reads the background-color property of the ui.background rule that FormatUtil seeds.
     */
    public String getBackgroundColor() {
        return getStyleProperty("ui.background", "background-color");
    }

    /**
     * Looks up TextColor for the current colour theme and passes the result through resolveColor
     * for that same theme.
     */
    public String getTextColor() {
        return resolveColor(getColors().getColorValue("TextColor",getCurrentColorTheme()),getCurrentColorTheme());
    }

    public int getFontSizeLimit() {
        return 20;
    }

    public FieldDisplayList getFieldDisplays() {
        return fieldDisplays;
    }

    public Set<String> getTags() {
        return tags;
    }

    public StyleList getStyleSet() { return styleSet; }

    /**
     * Styles and colours are applied before UI strings and the field, tag and styleSet members are
     * created, so those members are fresh and empty after init.
     */
    @Override
    protected void init() {
        super.init();
        setProgramType("DAB");
        FormatUtil.addStyles(this, ExportFormat.LIFT);
        ThemeColors.applyTheme(this);
        SettingsDefaults.applySettings(this);
        setTextSize(textSize);
        UiStrings.applyUiStrings(this);
        this.fieldDisplays = new FieldDisplayList();
        this.tags = new HashSet<String>();
        this.styleSet = new StyleList();
    }

    @Override
    public int getMinTextSize() {
        return 10;
    }

    @Override
    public int getMaxTextSize() {
        return 60;
    }

}
