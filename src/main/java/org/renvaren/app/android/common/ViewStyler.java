package org.renvaren.app.android.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.renvaren.app.android.common.graphics.ColorUtils;
import org.renvaren.app.lib.common.AppDefinition;
import org.renvaren.app.lib.common.AppLibrary;
import org.renvaren.app.lib.common.appearance.fonts.FontInfo;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Applies the library's named UI styles (font, size, colour) to views.
 */
public enum ViewStyler {
    /**
     * A single instance, so the typeface cache is shared by all callers for the life of the
     * process.
     */
    INSTANCE;

    private Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * The typeface of the style's font family, loaded from the assets' fonts folder and cached by
     * family. Null when the style names no font of the library.
     */
    public Typeface getTypeface(Context ctx, AppLibrary lex, String styleName) {
        AppDefinition config = lex.getAppConfig();
        String family = config.getStyleProperty(styleName, "font-family");
        // A null or empty font-family gives no typeface, and callers keep the view's own font.
        if (StringUtils.isEmpty(family)) {
            return null;
        }
        Typeface tf = typefaces.get(family);
        // Only fonts that are found get cached, so a family with no FontInfo is looked up again on
        // every call.
        if (tf == null) {
            FontInfo font = config.getFonts().findFont(family, "", "");
            if (font != null) {
                // Example: a FontInfo filename "x.ttf" is loaded from the asset "fonts/x.ttf".
                tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + font.getFilename());
                typefaces.put(family, tf);
            }
        }
        return tf;
    }

    /**
     * Sets the typeface, if any, and the style's font size in sp.
     */
    public void applyFont(AppLibrary lex, TextView v, String styleName, Typeface tf) {
        if (tf != null) {
            v.setTypeface(tf);
        }
        String size = lex.getAppConfig().getStyleProperty(styleName, "font-size");
        if (StringUtils.isNotEmpty(size)) {
            // The size is applied in sp, so it follows the user's system font scale.
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtils.toInt(size));
        }
    }

    /**
     * Applies the font and the style's text colour.
     */
    public void applyStyle(AppLibrary lex, TextView v, String styleName, Typeface tf) {
        applyFont(lex, v, styleName, tf);
        String color = lex.getAppConfig().getStyleProperty(styleName, "color");
        if (StringUtils.isNotEmpty(color)) {
            // The fallback is the current text colour, so an unparsable colour leaves the view
            // unchanged.
            v.setTextColor(ColorUtils.parseColor(color, v.getCurrentTextColor()));
        }
    }

    public void applyStyle(AppLibrary lex, TextView v, String styleName, Context ctx) {
        applyStyle(lex, v, styleName, getTypeface(ctx, lex, styleName));
    }
}
