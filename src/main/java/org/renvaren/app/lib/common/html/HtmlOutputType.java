package org.renvaren.app.lib.common.html;

/**
 * Where built HTML goes: the app's own web view, or a stand-alone HTML page.
 */
public enum HtmlOutputType {
    APP,
    HTML
}
