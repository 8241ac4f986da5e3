package org.renvaren.app.android.common.settings.style;

/**
 * Told when the text size or the style data changes.
 */
public interface IStyleSettings {
    /**
     * newSize is the absolute text size, not an offset along the slider.
     */
    void onTextSizeChanged(int newSize);

    void onDataChanged();
}
