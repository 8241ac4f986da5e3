/*
 * Text span that draws and measures its text with a fixed typeface and subpixel text positioning.
 */
package org.renvaren.app.android.common.components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    /**
     * Static LRU cache sized for 12 typefaces keyed by string, shared by every instance.
     */
    private static android.support.v4.util.LruCache<String, Typeface> typefaceCache = new android.support.v4.util.LruCache<String, Typeface>(12);

    private Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    /**
     * Applying the same paint changes when measuring as when drawing keeps the laid-out width
     * consistent with the drawn glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint p) {
        apply(p);
    }
}
