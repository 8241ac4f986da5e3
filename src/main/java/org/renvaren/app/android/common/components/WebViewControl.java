/*
 * Abstracts the web view operations callers need: loading HTML, running scripts, attaching a
 * WebViewListener, and adjusting zoom, scrolling and layout without depending on the concrete view
 * class.
 */
package org.renvaren.app.android.common.components;

import android.view.View;
import android.view.ViewGroup;

public interface WebViewControl {
    void enableJavaScript();

    void loadHtml(String html);

    void setListener(WebViewListener listener);

    void disableZoom();

    void runScript(String script);

    void disableOverScroll();

    void setBackgroundColor(int color);

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setOnTouchListener(View.OnTouchListener touchListener);

    void setScrollbarFadingEnabled(boolean scrollbarFadingEnabled);
}
