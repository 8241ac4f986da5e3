package org.renvaren.app.lib.common.html;

import org.renvaren.app.lib.common.appearance.fonts.FontInfo;
import org.renvaren.app.lib.common.appearance.fonts.FontList;
import org.renvaren.app.lib.common.display.FontSettings;
import org.renvaren.app.lib.common.util.Localizer;

/**
 * Base of the HTML builders: an output buffer and the helpers that append lines, spans and the
 * page frame to it.
 */
public abstract class BaseHtmlBuilder {

    /**
     * Whether a page shows one entry or a list of entries.
     */
    public enum DisplayMode {
        SINGLE_ENTRY,
        MULTIPLE_ENTRY
    }

    /**
     * One buffer per builder, so a builder builds one page at a time.
     */
    protected StringBuilder html;
    protected HtmlOutputType outputType;
    protected String newLine = "\n";

    public BaseHtmlBuilder(HtmlOutputType outputType) {
        this.outputType = outputType;
        this.html = new StringBuilder();
    }

    public HtmlOutputType getOutputType() {
        return outputType;
    }

    protected void appendLine(String text) {
        appendLine(html, text);
    }

    protected void appendLine(StringBuilder sb, String text) {
        // Every line ends with newLine, which subclasses may change.
        sb.append(text).append(newLine);
    }

    protected String makeSpan(String cls, String content) {
        // Example: makeSpan("hw", "abc") gives <span class='hw'>abc</span>.
        return "<span class='" + cls + "'>" + content + "</span>";
    }

    protected void appendWithClass(StringBuilder sb, String cls, String content) {
        sb.append(makeSpan(cls, content));
    }

    protected void beginHtml() {
        appendLine("<html>");
    }

    protected void endHtml() {
        appendLine("</html>");
    }

    protected void beginBody() {
        appendLine("<body>");
    }

    protected void endBody() {
        appendLine("</body>");
    }

    /**
     * Styles are written into the page itself rather than linked from a stylesheet file.
     */
    protected boolean useInlineStyles() {
        return true;
    }

    /**
     * The folder prefix of the font files in @font-face rules.
     */
    protected String getFontFolder() {
        return "fonts/";
    }

    /**
     * Appends one @font-face rule per font. The font settings are not used.
     */
    protected void appendFontFaces(FontList fonts, String folder, FontSettings settings, StringBuilder sb) {
        for (FontInfo font : fonts) {
            // Example: family Main in main.ttf with folder "fonts/" gives @font-face {font-family:
            // Main; src: url(fonts/main.ttf);}. Names are written unquoted.
            appendLine(sb, "@font-face {font-family: " + font.getFamily() + "; src: url(" + folder + font.getFilename() + ");}");
        }
    }

    protected int getCssOptions() {
        return 0;
    }

    /**
     * Closes the content div opened after the navigation bar.
     */
    protected String getContentEnd() {
        return "</div>";
    }

    protected String translate(String key) {
        return Localizer.INSTANCE.getString(key);
    }

    protected String expandText(String text) {
        return text;
    }

    /**
     * Returns a page that shows the text alone.
     */
    public String formatHeader(String text) {
        // Clears the buffer first, so anything built before in this builder is discarded.
        html.setLength(0);
        beginHtml();
        beginBody();
        appendLine("<div>" + text + "</div>");
        endBody();
        endHtml();
        return html.toString();
    }
}
