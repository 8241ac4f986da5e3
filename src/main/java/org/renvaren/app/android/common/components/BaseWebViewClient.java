package org.renvaren.app.android.common.components;

import android.webkit.WebViewClient;

/**
 * Base web view client for the app's web views.
 */
public class BaseWebViewClient extends WebViewClient {
}
