/*
 * Seeds a project's style list with built-in CSS style rules, choosing rows by export format. Each
 * table row holds format flags, category, name (or name prefix), prompt and CSS. addStyles copies
 * the general rows. addEntryStyles walks the writing systems and adds per-system rows, appending
 * each system's tag to the name and its font to the CSS. removeStyles drops general rows that the
 * format disables, and updateStyles runs removal and then addition. A rule that already exists is
 * never added twice; at most its prompt is refreshed.
 */
package org.renvaren.app.lib.index.format;

import org.renvaren.app.lib.common.appearance.styles.StyleRule;
import org.renvaren.app.lib.common.style.css.StyleList;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.common.writingsystems.WritingSystems;

public class FormatUtil {

    /**
     * Rows with an empty name are section headers and are matched by their prompt instead of their
     * name. The CSS refers to colour names such as TextColor, BackgroundColor and TextColor5,
     * which match row names in the ThemeColors colour table.
     */
    private static final String[][] mainStyles = {
            //Format flags (X: FLEx XHTML, L: other formats), Category, Name, Prompt, CSS
            {"LX", "ui", "ui.background", "Main Background Color", "background-color:BackgroundColor;"},
            {"LX", "ui", "ui.bar.action", "Action Bar", "color-top:ActionBarTopColor; color-bottom:ActionBarBottomColor;"},
            {"LX", "ui", "ui.dialog", "Dialog Box", "background-color: DialogBackgroundColor;"},
            {"LX", "ui", "ui.menu", "Menu", "font-family:font1;"},
            {"LX", "ui", "ui.tabs", "Tabs", "font-family:font1; color:TabTextColor; background-color:TabBackgroundColor;"},
            {"LX", "ui", "ui.search-title", "Search Title", "font-family:font1; font-size:16sp; font-weight:bold; background-color:TitleBackgroundColor;"},
            {"LX", "ui", "ui.button.about-close", "About Close Button", "font-family:font1; font-size:18sp; font-weight:normal;"},

            {"LX", "text", "body", "Body", "font-family:font1; direction:ltr; font-size:20px; font-weight:normal; color:TextColor; background-color:BackgroundColor;" +
                    " margin-top:15px; margin-left:4%; margin-right:4%;"},
            {"LX", "text", "body.about", "About Box", "margin-left:4%; margin-right:4%; color:TextColor; background-color:BackgroundColor;"},

            //PARAGRAPH STYLES
            {"L-", "text", "", "Paragraph Styles", ""},
            {"LX", "text", "div.entry-block-multiple", "Entry Block Multiple", "border-bottom:thin solid #BBB; padding-bottom:15px; margin-bottom:15px;"},
            {"LX", "text", "div.entry-block-single", "Entry Block Single", ""},
            {"L-", "text", "div.entry-name-line-main", "Entry Name Line", "padding-bottom:3px;"},
            {"L-", "text", "div.entry-name-line-alt", "Entry Name Line", "padding-bottom:3px; padding-left:10px;"},
            {"L-", "text", "div.sense-block-multiple", "Sense Block Multiple", "padding-top:5px;"},
            {"L-", "text", "div.gloss-block", "Gloss Block", "padding-top:10px; padding-left:5px;"},
            {"L-", "text", "div.gloss-block-indent", "Gloss Block Indent", "padding-left:10px;"},
            {"L-", "text", "div.gloss-block-indent-more", "Gloss Block Indent More", "padding-left:23px;"},
            {"L-", "text", "div.fields-block", "Fields Block", "padding-left:15px; }"},
            {"L-", "text", "div.fields-block-indent", "Fields Block Indent", "padding-left:28px;"},
            {"L-", "text", "div.example-block", "Example Block", "padding-top:10px;"},
            {"L-", "text", "div.example-translation-block", "Example Trans Block", "padding-left:5px;"},
            {"L-", "text", "div.image-block",  "Image Block", "padding-top:10px; padding-left:10px;"},
            {"L-", "text", "div.relation-block", "Relation Block", "padding-top:10px;"},
            {"L-", "text", "div.relation-line", "Relation Line", "padding-left:1em; text-indent:-1em;"},
            {"L-", "text", "div.note-block", "Note Block", "padding-top:10px;"},
            {"L-", "text", "div.note-line", "Note Line", "padding-left:1em; text-indent:-1em;"},
            {"L-", "text", "div.field-block", "Custom Field Block", "padding-top:10px;"},
            {"L-", "text", "div.field-line", "Custom Field Line", "padding-left:1em; text-indent:-1em;"},
            {"L-", "text", "div.subentry-block", "Subentry Block", "padding-top:20px;"},
            {"L-", "text", "div.pronunciation-block", "Pronunciation Block", "padding-top:4px; padding-bottom:8px;"},
            {"L-", "text", "div.top-padding", "Top Padding", "padding-top:10px;"},
            {"L-", "text", "div.bottom-padding", "Bottom Padding", "padding-bottom:6px;"},

            //CHARACTER STYLES
            {"L-", "text", "", "Character Styles", ""},
            {"L-", "text", "span.highlight", "Highlighting", "background-color:#9EF6F9;"},
            {"L-", "text", "span.part-of-speech", "Part of Speech", "font-style:italic; color:TextColor5;"},
            {"L-", "text", "span.sense-number", "Sense Number", "font-weight:bold;"},
            {"L-", "text", "span.bullet", "Bullet", "font-weight:bold;"},
            {"L-", "text", "span.label", "Label", "font-style:italic;"},
            {"L-", "text", "span.prononciation", "Pronunciation", "color:TextColor1;"},
            {"L-", "text", "span.entry-homonym-index", "Homonymn Index", "font-size:70%; font-weight:bold;"},
            {"L-", "text", "span.scientific-name", "Scientific Name", "font-style:italic; text-decoration:underline;"},

            {"L-", "text", "span.underline", "Underline", "text-decoration:underline;"},
            {"L-", "text", "span.bold", "Bold", "font-weight:bold;"},
            {"L-", "text", "span.italic", "Italic", "font-style:italic;"},
            {"L-", "text", "span.bold-underline", "Bold Underline", "font-weight:bold; text-decoration:underline;"},
            {"L-", "text", "span.italic-underline", "Italic Underline", "font-style:italic; text-decoration:underline;"},

            {"LX", "text", "img.audio", "Audio Icon", "height:1.4em; width:1.4em; vertical-align:middle; padding-left:3px;"},
    };

    /**
     * The name column is a prefix that gets the writing-system tag appended, and "font-family:<ws
     * font>; " is prepended to the CSS. These rows are applied only to writing systems that
     * validate spelling or have a gloss.
     */
    private static final String[][] viewerTitleStyles = {
            //Format flags, Category, Name prefix, Prompt, CSS
            {"LX", "ui", "ui.viewer-title-", "Viewer Title", "font-size:16sp; font-weight:bold; background-color:TitleBackgroundColor;"},
            {"LX", "ui", "ui.alphabet-button-", "Alphabet Button", "font-size:15sp; font-weight:bold;"},
            {"LX", "ui", "ui.list-item-title-", "List Item Title", "font-size:15sp; font-weight:bold;"},
            {"LX", "ui", "ui.list-item-subtitle-", "List Item Subtitle", "font-size:13sp;"},
    };

    /**
     * Used for vernacular writing systems that validate spelling. Compared with
     * entryNameAltStyles, it has larger entry and subentry sizes and an extra Custom Field row.
     */
    private static final String[][] entryNameStyles = {
            {"L-", "text", "span.entry-name-", "Entry Name", "font-size:130%; font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.entry-name- a:link", "Entry Name Link", "font-size:100%; font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.subentry-name-", "Sub Entry Name", "font-size:110%; font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.example-text-", "Example Text", "font-size:95%; font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.relation-text-", "Relation Text", "font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.variant-", "Variant", "font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.field-", "Custom Field", "font-weight:bold; font-size:95%; color:TextColor;"},
    };

    /**
     * Used for vernacular writing systems that do not validate spelling.
     */
    private static final String[][] entryNameAltStyles = {
            {"L-", "text", "span.entry-name-", "Entry Name", "font-size:100%; font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.entry-name- a:link", "Entry Name Link", "font-size:100%; font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.subentry-name-", "Sub Entry Name", "font-size:100%; font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.example-text-", "Example Text", "font-size:95%; font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.relation-text-", "Relation Text", "font-weight:bold; color:TextColor; }"},
            {"L-", "text", "span.variant-", "Variant", "font-weight:bold; color:TextColor; }"},
    };

    /**
     * Every "TextColor" in these CSS strings is later renumbered per gloss writing system by
     * addSenseStyles.
     */
    private static final String[][] glossStyles = {
            {"L-", "text", "span.gloss-", "Gloss", "color:TextColor;"},
            {"L-", "text", "span.example-translation-", "Example Translation", "font-size:95%; color:TextColor;"},
            {"L-", "text", "span.note-", "Note", "font-size:90%; color:TextColor;"},
            {"L-", "text", "span.field-", "Custom Field", "font-size:95%; color:TextColor;"},
    };

    /**
     * Every row is flagged "-X", so isStyleEnabled accepts these rows only for FLEX_XHTML.
     */
    private static final String flexXhtmlStyles[][] = {
            {"-X", "text", ".mainheadword", "Main Headword", "display: block; font-size: 120%;"},
            {"-X", "text", ".minorentrycomplex> .headword> span", "Minor Headword", "display: block; font-size: 120%;"},
            {"-X", "text", ".minorentryvariant> .headword> span", "Minor Headword", "display: block; font-size: 120%;"},
            {"-X", "text", ".examplescontent", "Examples Content", "display: block; padding-top: 0.5em;"},
            {"-X", "text", ".lexsensereference", "Lexical Reference", "display: block; padding-top: 0.5em;"},
            {"-X", "text", ".pronunciations", "Pronunciations", "display: block; padding-top: 0.5em;"},
            {"-X", "text", ".senses", "Senses", "display: block;"},
            {"-X", "text", ".sensecontent", "Sense Content", "display: block; padding-top: 0.5em;"},
            {"-X", "text", ".entry> .senses > .sensecontent + .sensecontent", "Between Sense Contents", "text-indent:-2em;  margin-left:4em; display: block; padding-top: 0.5em;"},
            {"-X", "text", ".entry> .senses > .sensecontent > .sense> .lexsensereferences> span+ span:before", "Before Next Lexical Reference", "content: ''"},
            {"-X", "text", ".entry> .senses > .sensecontent > .sense> .lexsensereferences:after", "After Lexical References", "content: ''"},
    };



    /**
     * Adds every enabled mainStyles row in table order, skipping rows whose style (or header, by
     * its prompt) already exists.
     */
    public static void addStyles(Project proj, ExportFormat format) {
        StyleList gs = proj.getStyles();
        for (int i = 0; i < mainStyles.length; i++) {
            // Because of the existence check, calling this again adds nothing new. A rule that is
            // already present keeps its current CSS, even if the table row differs.
            if (isStyleEnabled(format, mainStyles[i][0]) && findMainStyle(gs, i) == null)
                addStyle(gs, i);
        }
    }

    private static StyleRule findMainStyle(StyleList gs, int i) {
        // A header row has no name, so it can only be found by its prompt; a style row is found by
        // its name.
        return StringUtils.isNotEmpty(mainStyles[i][2]) ? gs.findStyle(mainStyles[i][2]) : gs.findStyleByPrompt(mainStyles[i][3]);
    }

    /**
     * gloss_ws_num counts only the gloss writing systems, starting at 1. So the first gloss
     * system's colours become TextColor1, the second's TextColor2, and so on, skipping non-gloss
     * systems.
     */
    public static void addEntryStyles(Project proj, WritingSystems wss, ExportFormat format) {
        StyleList gs = proj.getStyles();
        int gloss_ws_num = 1;
        for (WritingSystem ws : wss) {
            // found checks whether this system's first tagged entry or gloss rule already exists,
            // using the same table that will be applied later. If it exists, the headers are
            // assumed present, which stops a rerun from adding duplicate headers. found is
            // computed before the enabled check, so it is evaluated for every system.
            boolean found = ws.isValidateSpelling() ? gs.containsStyle(entryNameStyles[0][2] + ws.getTag()) :
                    ws.hasVernacular() ? gs.containsStyle(entryNameAltStyles[0][2] + ws.getTag()) :
                            gs.containsStyle(glossStyles[0][2] + ws.getTag());
            // Disabled and audio writing systems get no headers and no styles.
            if (ws.isEnabled() && !ws.isAudio()) {
                // Only spelling-validated or gloss systems get a "ui" header and viewer title
                // styles; a plain vernacular system skips this block.
                if (ws.isValidateSpelling() || ws.hasGloss()) {
                    if (!found)
                        gs.addHeader(ws.getDisplayName()).setCategory("ui");
                    for (int i = 0; i < viewerTitleStyles.length; i++) {
                        if (isStyleEnabled(format, viewerTitleStyles[i][0])) {
                            String type = viewerTitleStyles[i][1];
                            String name = viewerTitleStyles[i][2] + ws.getTag();
                            // The prompt combines the row label with the default keyboard name,
                            // for example "Alphabet Button (<keyboard name>)".
                            String prompt = viewerTitleStyles[i][3] + " (" + ws.getDefaultKeyboard().getName() + ")";
                            String css = "font-family:" + ws.getFontName() + "; " + viewerTitleStyles[i][4];
                            StyleRule style = gs.findStyle(name);
                            // A new rule is marked system-defined. An existing rule keeps its CSS
                            // and only has its prompt refreshed to the current keyboard name.
                            if (style == null) {
                                style = gs.addStyle(name, prompt, css, type);
                                style.setSystemDefined(true);
                            }
                            else
                                style.setPrompt(prompt);
                        }
                    }
                }

                // Every enabled non-audio system gets a "text" header the first time through, even
                // when neither the vernacular nor the gloss branch below adds rules under it.
                if (!found)
                    gs.addHeader(ws.getDisplayName()).setCategory("text");
                if (ws.hasVernacular()) {
                    // Spelling validation picks the full entry-name table; other vernacular
                    // systems get the alternative table.
                    addStylesFrom(ws, gs, ws.isValidateSpelling() ? entryNameStyles : entryNameAltStyles, format);
                }
                if (ws.hasGloss()) {
                    addSenseStyles(ws, gs, gloss_ws_num, format);
                    // The counter advances only after a gloss system has used it, so numbers stay
                    // consecutive across gloss systems.
                    gloss_ws_num ++;
                }
            }
        }
    }

    /**
     * The row is added as a header in its category when its name is empty, otherwise as a
     * system-defined style rule.
     */
    private static void addStyle(StyleList gs, int i) {
        if (StringUtils.isEmpty(mainStyles[i][2])) {
            gs.addHeader(mainStyles[i][3]).setCategory(mainStyles[i][1]); //header
        }
        else {
            gs.addStyle(mainStyles[i][2], mainStyles[i][3], mainStyles[i][4], mainStyles[i][1]).setSystemDefined(true);
        }
    }

    /**
     * Removes only the general rows that the format disables; enabled rows and all
     * per-writing-system rules are left untouched. A header row is found by its prompt, so a user
     * header with the same prompt would also be removed.
     */
    public static void removeStyles(StyleList gs, ExportFormat format) {
        for (int i = 0; i < mainStyles.length; i++) {
            boolean isEnabled = isStyleEnabled(format, mainStyles[i][0]);
            if (!isEnabled) {
                StyleRule style = findMainStyle(gs, i);
                if (style != null) {
                    gs.remove(style);
                }
            }
        }
    }

    /**
     * Adds the gloss table for one writing system, with glossNum choosing the numbered sense
     * colour. As elsewhere, an existing rule keeps its CSS and gets only a new prompt.
     */
    private static void addSenseStyles(WritingSystem ws, StyleList gs, int glossNum, ExportFormat format) {
        for (int j = 0; j < glossStyles.length; j++) {
            if (isStyleEnabled(format, glossStyles[j][0])) {
                String type = glossStyles[j][1];
                String name = glossStyles[j][2] + ws.getTag();
                String prompt = glossStyles[j][3] + " (" + ws.getDefaultKeyboard().getName() + ")";
                // Every occurrence of TextColor becomes the numbered sense colour. For example,
                // glossNum = 2 turns "color:TextColor;" into "color:TextColor2;".
                String css = ("font-family:" + ws.getFontName() + "; " + glossStyles[j][4]).replace("TextColor", "TextColor" + Integer.toString(glossNum));
                StyleRule style = gs.findStyle(name);
                if (style == null) {
                    style = gs.addStyle(name, prompt, css, type);
                    style.setSystemDefined(true);
                } else
                    style.setPrompt(prompt);
            }
        }
    }

    /**
     * Adds one of the entry-name tables for a vernacular system. Names are made unique per system
     * by inserting the tag, and CSS gets the system's font.
     */
    private static void addStylesFrom(WritingSystem ws, StyleList gs, String[][] src, ExportFormat format) {
        for (int i = 0; i < src.length; i++) {
            if (isStyleEnabled(format, src[i][0])) {
                String type = src[i][1];
                String name = src[i][2];
                // For a link selector, the tag goes before " a:link" rather than at the end. With
                // tag "abc", "span.entry-name- a:link" becomes "span.entry-name-abc a:link"; a
                // plain row such as "span.variant-" becomes "span.variant-abc".
                if (name.endsWith("a:link"))
                    name = name.replace(" a:link",ws.getTag() + " a:link");
                else
                    name = name + ws.getTag();
                String prompt = src[i][3] + " (" + ws.getDefaultKeyboard().getName() + ")";
                String css = "font-family:" + ws.getFontName() + "; " + src[i][4];
                StyleRule style = gs.findStyle(name);
                if (style == null) {
                    style = gs.addStyle(name, prompt, css, type);
                    style.setSystemDefined(true);
                } else
                    style.setPrompt(prompt);
            }
        }
    }

    /**
     * FLEX_XHTML accepts rows whose flags contain "X"; every other format accepts rows containing
     * "L". For example, "L-" is rejected for FLEX_XHTML, and "-X" is rejected for LIFT.
     */
    private static boolean isStyleEnabled (ExportFormat format, String styleEnabledValues) {
        switch(format) {
            case FLEX_XHTML:
                return styleEnabledValues.contains("X");
            default:
                return styleEnabledValues.contains("L");
        }
    }

    /**
     * Removal runs first, so switching formats drops rows the new format disables before adding
     * the ones it enables. Rows enabled for both formats stay as they are.
     */
    public static void updateStyles(Project proj, ExportFormat format) {
        removeStyles(proj.getStyles(), format);
        addStyles(proj, format);
    }
}
