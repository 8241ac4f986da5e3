/*
 * No-op base listener; subclasses override only the web view events they need.
 */
package org.renvaren.app.android.common.components;

public class WebViewListener {
    public void onPageLoaded() {
    }
    public void onUrlLoad(String url) {}
    public void onInvalidate() { }
    public void onScrolled() { }
}
