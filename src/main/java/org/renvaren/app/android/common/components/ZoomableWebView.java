/*
 * WebView implementing WebViewControl, with zoom configured per platform level and page events
 * forwarded to a WebViewListener. On Honeycomb and later, the constructor enables pinch zoom with
 * hidden on-screen buttons. On older versions, it fetches the zoom buttons controller by
 * reflection so touch handling can hide it. setListener stores the listener and installs the inner
 * client, which reports page loads and intercepts link navigation; scroll and invalidate events go
 * to the same listener.
 */
package org.renvaren.app.android.common.components;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

public class ZoomableWebView extends WebView implements WebViewControl {
    private ZoomButtonsController zoomButtons = null;
    private WebViewListener listener = null;

    public ZoomableWebView(Context context) {
        super(context);

        configureZoom();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void configureZoom () {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
        } else {
            getControls();
        }
    }

    private void getControls() {
        try {
            // Reflection reaches the zoom button controller getter. Any failure is printed and
            // leaves zoomButtons null, so touches skip hiding it.
            Class webview = Class.forName("android.webkit.WebView");
            Method method = webview.getMethod("getZoomButtonsController");
            zoomButtons = (ZoomButtonsController)method.invoke(this, (Object[])null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void enableJavaScript() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void loadHtml(String html) {
        // HTML is loaded with the app's asset folder as base URL, so relative paths in the markup
        // resolve to bundled assets.
        this.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    @Override
    public void setListener(WebViewListener listener) {
        this.listener = listener;
        // Each call replaces the client, and a page that finished loading before this call is not
        // reported to the listener.
        this.setWebViewClient(new CustomWebViewClient());
    }

    @Override
    public void disableZoom() {
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
    }

    @Override
    public void runScript(String script) {
        // Scripts run by loading a javascript: URL, so they execute in the current page.
        loadUrl("javascript:" + script);
    }

    @Override
    public void disableOverScroll() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int getContentHeight() {
        return super.getContentHeight();
    }

    public int getScrollYPosition() {
        return super.getScrollY();
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // The listener is told only once content has a height, so invalidations before the page
        // has laid out are not reported.
        if (getContentHeight() > 0 && listener != null)
            listener.onInvalidate();
    }

    @Override
    protected void onScrollChanged(int x, int y, int ox, int oy) {
        super.onScrollChanged(x, y, ox, oy);

        if (listener != null)
            listener.onScrolled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event is always consumed by returning true, and on older versions the zoom buttons
        // are hidden after every touch.
        super.onTouchEvent(ev);

        if (zoomButtons != null)
            zoomButtons.setVisible(false);

        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void setLayerType(int layerType, Paint paint) {
        // Below Honeycomb the request is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            super.setLayerType(layerType, paint);
    }

    private class CustomWebViewClient extends BaseWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null)
                listener.onPageLoaded();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (listener != null)
                listener.onUrlLoad(url);

            // Returning true stops the WebView from navigating itself; the listener decides what
            // to do with the URL.
            return true;
        }
    }
}
