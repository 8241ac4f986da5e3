package org.renvaren.app.android.common.graphics;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Colour helpers for views: parsing colour strings and building gradients.
 */
public class ColorUtils {

    /**
     * A top-to-bottom gradient between the two colours.
     */
    public static Drawable createGradient(String top, String bottom) {
        // Unlike parseColor, an unparsable colour here throws IllegalArgumentException instead of
        // falling back.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.parseColor(top), Color.parseColor(bottom) });
    }

    /**
     * The parsed colour, or the fallback when the colour is missing or cannot be parsed.
     */
    public static int parseColor(String color, int fallback) {
        // Checked first, because only IllegalArgumentException is caught below.
        if (color == null) {
            return fallback;
        }
        try {
            // Example: "#80FF0000" is half-transparent red; names such as "red" are accepted too.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
