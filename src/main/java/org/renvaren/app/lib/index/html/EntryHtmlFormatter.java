/*
 * Turns dictionary entries into HTML pages, either one entry in detail or a list of entries or
 * search results. Each public format method sets the display mode, which empties the shared html
 * buffer. It then writes the head with styles and walks each entry in order: names, items before
 * senses, senses with their glosses, and items after senses. Items are sent to a writer chosen by
 * their runtime type. The display mode decides whether block divs are written and whether
 * punctuation and separators are added. setSettings must be called before any format method, and
 * setHighlight can add a pattern whose matches are marked in the text.
 */
package org.renvaren.app.lib.index.html;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.appearance.fonts.FontInfo;
import org.renvaren.app.lib.common.appearance.styles.StyleLayout;
import org.renvaren.app.lib.common.appearance.styles.StyleRule;
import org.renvaren.app.lib.common.appearance.styles.StyleRuleMerger;
import org.renvaren.app.lib.common.html.BaseHtmlBuilder;
import org.renvaren.app.lib.common.html.HtmlOutputType;
import org.renvaren.app.lib.common.style.color.ColorList;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.index.CrossReference;
import org.renvaren.app.lib.index.CustomField;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.EntryItem;
import org.renvaren.app.lib.index.ExampleSentence;
import org.renvaren.app.lib.index.FieldValue;
import org.renvaren.app.lib.index.FieldValueList;
import org.renvaren.app.lib.index.Illustration;
import org.renvaren.app.lib.index.IndexEntry;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.Note;
import org.renvaren.app.lib.index.PlainText;
import org.renvaren.app.lib.index.Property;
import org.renvaren.app.lib.index.Relation;
import org.renvaren.app.lib.index.Sense;
import org.renvaren.app.lib.index.SenseNumberStyle;
import org.renvaren.app.lib.index.Subsense;
import org.renvaren.app.lib.index.Variant;
import org.renvaren.app.lib.index.format.DisplayProperties;
import org.renvaren.app.lib.index.format.ExportFormat;
import org.renvaren.app.lib.index.format.FieldDisplay;
import org.renvaren.app.lib.index.format.FieldType;
import org.renvaren.app.lib.index.format.Project;

public class EntryHtmlFormatter extends BaseHtmlBuilder {
  /**
   * When true, entry and sense wrapper divs are written even in multiple-entry mode, where other
   * blocks give no markup.
   */
  private static boolean alwaysWrapBlocks = true;
  /**
   * Passed as the isSubentry argument of writeEntry, so a subentry's names use the subentry-name
   * class.
   */
  private static boolean subentryMode = true;
  private static boolean entryMode = false;
  /**
   * Set by setDisplayMode from each format method; openDiv, prefixSpace and ensureEnding read it.
   * formatAbout leaves it as the previous call set it.
   */
  private DisplayMode displayMode;
  private IndexManager settings;
  /**
   * Reset by writeEntry and set by writePartOfSpeech; writeSenses skips the first sense's part of
   * speech once this is true.
   */
  private boolean afterPartOfSpeech;
  private String highlightText;
  private Pattern highlightRegex;
  /**
   * Set after the entry names when there is more than one vernacular group, and cleared by the
   * first part-of-speech block that takes the top-padding class.
   */
  private boolean pendingTopPadding = false;
  /**
   * Targets for the four navigation buttons; a pair of buttons is drawn only when one of its two
   * links is non-empty.
   */
  private String firstEntryLink = "";
  private String previousEntryLink = "";
  private String nextEntryLink = "";
  private String lastEntryLink = "";
  /**
   * Chooses which language a field label is taken in.
   */
  private String languageTag;
    
  public EntryHtmlFormatter(String languageTag) {
    super(HtmlOutputType.APP);
    this.languageTag = languageTag;
  }
	
  /**
   * Replaces the tags only when both the opening and closing forms appear somewhere in the text.
   * For example, "a <highlight>b</highlight>" with tag "highlight" becomes "a <span
   * class='highlight'>b</span>"; text with only an opening tag is returned unchanged.
   */
  private String replaceWrapperTags(String text, String tag, String newBegin, String newEnd) {
    String beginTag = "<" + tag + ">";
    String endTag = "</" + tag + ">";
    String result = text;
    
    if (result.contains(beginTag) && result.contains(endTag)) {
      result = result.replace(beginTag, newBegin).replace(endTag, newEnd);
    }
    return result;
  }

  /**
   * The type is compared case-insensitively, so "Scientific-Name" also gets the fixed class; every
   * other note type gets a class per writing system.
   */
  private String noteClassName(String type, WritingSystem group) {
    if (type.equalsIgnoreCase("scientific-name")) {
      return "scientific-name";
    } else {
      return "note-" + group.getTag();    		
    }
  }

  /**
   * The content goes through highlightMatches, so highlight markers added earlier by
   * markHighlightTerms become spans here. A null group gives the bare style name as the class.
   */
  private String wrapSpan(String styleName, WritingSystem group, String content) {
    if (group != null) {
      return "<span class='" + styleName + "-" + group.getTag() + "'>" + highlightMatches(content) + "</span>";
    } else {
      return "<span class='" + styleName + "'>" + highlightMatches(content) + "</span>";
    }
  }

  /**
   * Gives markup only in single-entry mode or when forced. closeDiv follows the same rule, so the
   * two calls must get the same alwaysUse value to keep the divs balanced.
   */
  private String openDiv(String styleName, boolean alwaysUse) {
    if (isSingleEntry() || alwaysUse) {
      return "<div class='" + styleName + "'>";
    } else {
      return "";
    }
  }

  private String variantClassName(WritingSystem group) {
    return "variant-" + group.getTag();
  }

  /**
   * Returns an empty string when no linked audio value is found, because audioLink turns an empty
   * path into "".
   */
  private String audioLinkFor(WritingSystem audioGroup, FieldValueList fields) {
    String path = findLinkedValue(audioGroup, fields);
    
    return audioLink(path);
  }

  private String closeDiv(boolean alwaysUse) {
    if (isSingleEntry() || alwaysUse) {
      return "</div>";
    } else {
      return "";
    }
  }
  
  /**
   * Can return null when the project has no display for that type and name; callers check this
   * through isFieldShown.
   */
  private FieldDisplay lookupField(FieldType type, String name) {
    return getLexicon().getFieldDisplays().findField(type, name);
  }

  /**
   * A variant with a paradigm attribute uses the display named after that paradigm; otherwise the
   * display named "(Default)" is used.
   */
  private FieldDisplay lookupVariant(Variant variant) {
    String paradigm = variant.getAttributes().findValue("paradigm");
    if (StringUtils.isNotEmpty(paradigm)) {
      return lookupField(FieldType.VARIANT, paradigm);
    } else {
      return lookupField(FieldType.VARIANT, "(Default)");
    }
  }

  /**
   * Returns null for the last item; writeRelation and writeVariant use null to mean no following
   * neighbour.
   */
  private EntryItem nextItem(List<EntryItem> items, int index) {
    if (index == items.size() - 1) {
      return null;
    } else {
      return items.get(index + 1);
    }
  }

  /**
   * Adds fixed CSS for the top navigation toolbar, the centered content column and the toolbar
   * buttons. writeStyles calls it only for HTML output, after the project's own rules.
   */
  private void appendStylesheet(StringBuilder sb) {
    this.appendLine(sb, "");

    // Top toolbar - starts with a toolbar for first/prev/next/last navigation
    this.appendLine(sb, "#toolbar-top {");
    this.appendLine(sb, "    background: #FAFAFA;");
    this.appendLine(sb, "    border-bottom: 1px solid #DDD;");
    this.appendLine(sb, "    -moz-box-shadow: 0 5px 5px -5px #CCC;");
    this.appendLine(sb, "    -webkit-box-shadow: 0 5px 5px -5px #CCC;");
    this.appendLine(sb, "    box-shadow: 0 5px 5px -5px #CCC;");
    this.appendLine(sb, "    top: 0px;");
    this.appendLine(sb, "    width: 100%;");
    this.appendLine(sb, "    position: fixed;");
    this.appendLine(sb, "    z-index: 2000;");
    this.appendLine(sb, "    text-align: center;");
    this.appendLine(sb, "}");
    this.appendLine(sb, "#content {");
    this.appendLine(sb, "    max-width: 800px;");
    this.appendLine(sb, "    height: auto;");
    this.appendLine(sb, "    padding-left: 5%;");
    this.appendLine(sb, "    padding-right: 5%;");
    this.appendLine(sb, "    margin: 80px auto 150px;");
    this.appendLine(sb, "}");
    this.appendLine(sb, ".navigation-top {");
    this.appendLine(sb, "    text-align: center;");
    this.appendLine(sb, "    padding-top: 16px;");
    this.appendLine(sb, "    padding-bottom: 10px;");
    this.appendLine(sb, "}");
    this.appendLine(sb, ".button {");
    this.appendLine(sb, "    -webkit-border-radius: 4px;");
    this.appendLine(sb, "    -moz-border-radius: 4px;");
    this.appendLine(sb, "    border-radius: 4px;");
    this.appendLine(sb, "    border: solid 1px #CCCCCC;");
    this.appendLine(sb, "    background: #F0F0F0;");
    this.appendLine(sb, "    padding: 2px;");
    this.appendLine(sb, "    margin-left: 2px;");
    this.appendLine(sb, "    margin-right: 2px;");
    this.appendLine(sb, "    text-decoration: none;");
    this.appendLine(sb, "    color: #808080;");
    this.appendLine(sb, "    font-family: Arial, Helvetica, sans-serif;");
    this.appendLine(sb, "    font-weight: bold;");
    this.appendLine(sb, "    cursor: pointer;");
    this.appendLine(sb, "}");
    this.appendLine(sb, ".button:hover {");
    this.appendLine(sb, "    background: #DDDDDD;");
    this.appendLine(sb, "}");
    this.appendLine(sb, ".button a:link, .button a:visited {");
    this.appendLine(sb, "    text-decoration: none;");
    this.appendLine(sb, "    color: #808080;");
    this.appendLine(sb, "\t font-weight: bold;");
    this.appendLine(sb, "}");
    this.appendLine(sb, ".selectable {");
    this.appendLine(sb, "    cursor: pointer;");
    this.appendLine(sb, "}");
  }

  /**
   * Wraps the list in one block and picks a writer by runtime type: subsenses go to
   * writePronunciation and cross references to writeSubentry. Items of any other type write
   * nothing. Relations and variants also get their neighbours, so a run of items with the same
   * label can share one block.
   */
  private void writeItems(List<EntryItem> items, String styleName) {
    appendLine(openBlock(styleName));
    for (int i = 0; i < items.size(); i++) {
      EntryItem item = items.get(i);
      
      if (item instanceof ExampleSentence) {
        ExampleSentence example = (ExampleSentence)item;
			
        writeExample(example);
      } else if (item instanceof Illustration) {
        Illustration illustration = (Illustration)item;
				
        writeIllustration(illustration);
      } else if (item instanceof Note) {
        Note note = (Note)item;
				
        writeNote(note);
      } else if (item instanceof CustomField) {
        CustomField customField = (CustomField)item;
				
        writeCustomField(customField);
      } else if (item instanceof CrossReference) {
        CrossReference subentry = (CrossReference)item;
				
        writeSubentry(subentry);
      } else if (item instanceof Subsense) {
        Subsense subsense = (Subsense)item;
				
        writePronunciation(subsense);
      } else if (item instanceof Relation) {
        Relation relation = (Relation)item;
        EntryItem previousItem = previousItem(items, i);
        EntryItem nextItem = nextItem(items, i);

        writeRelation(relation, previousItem, nextItem);
      } else if (item instanceof Variant) {
        Variant variant = (Variant)item;
        EntryItem previousItem = previousItem(items, i);
        EntryItem nextItem = nextItem(items, i);

        writeVariant(variant, previousItem, nextItem);
      } 
    }
    // The closing tag is added without a line break, while the opening tag above is added as a
    // line.
    html.append(closeBlock());
  }

  /**
   * Writes one wrapper div per sense. Inside it come an optional part-of-speech block, any extras,
   * a gloss block with one line per writing system that has text, and then the sense's items.
   * itemStyle can change during the gloss loop, so items written after the glosses may use the
   * indented style.
   */
  private void writeSenses(List<Sense> senses, DictionaryEntry entry) {
    String itemStyle = "fields-block";
    SenseNumberStyle senseStyle = entry.getSenseNumberStyle();
    
    for (int i = 0; i < senses.size(); i++) {
      Sense sense = senses.get(i);
      if (isMultipleEntry()) {
        appendLine(openDiv("sense-block-multiple", alwaysWrapBlocks));
      } else {
        appendLine(openDiv("sense-block-single", alwaysWrapBlocks));
      }
      String senseNumber = "";
      String bullet = "";
      String partOfSpeech = "";
      // A sense number is shown only when the entry has more than one sense.
      if (senses.size() > 1) {
        senseNumber = sense.getNumber();
      }
      // For these two numbering styles the part of speech gets its own block before the glosses.
      // This happens only when the sense number is empty or "1". For two senses numbered "1" and
      // "2", the first may write it and the second skips this step.
      if ((senseStyle == SenseNumberStyle.NO_SENSE_NUMBER ||
           senseStyle == SenseNumberStyle.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS) &&
          (senseNumber.equals("") || senseNumber.equals("1"))) {
        // The first sense writes it unless the entry already has one. A later sense writes it only
        // when its category text is present and differs from the previous sense's.
        if (i == 0) {
          if (! afterPartOfSpeech) {
            writePartOfSpeech(sense.getCategoryInfo(), entry);
          }
        } else {
          Sense previousSense = senses.get(i - 1);
          
          if (sense.getCategoryInfo().hasText() && !sense.getCategoryInfo().getText().equals(previousSense.getCategoryInfo().getText())) {
            writePartOfSpeech(sense.getCategoryInfo(), entry);
          }
        }
      }
      // For number "2" the prefix is the sense-number span, a non-breaking space, a bullet span
      // and another space. Without a number only the bullet is used.
      if (! senseNumber.equals("")) {
        bullet = makeSpan("sense-number", senseNumber) + "&nbsp;" + makeSpan("bullet", "&bull;") + "&nbsp;";    			
      } else {
        bullet = makeSpan("bullet", "&bull;") + "&nbsp;";
      }
      // With one part of speech per sense, it goes inline before the first gloss. For example, "n"
      // becomes "n." inside a part-of-speech span.
      if (senseStyle == SenseNumberStyle.PART_OF_SPEECH_PER_SENSE_NUMBER &&
          sense.getCategoryInfo().hasText()) {
        partOfSpeech = sense.getCategoryInfo().getText();
        if (! partOfSpeech.endsWith(".")) {
          partOfSpeech = partOfSpeech + ".";
        }
        partOfSpeech = makeSpan("part-of-speech", partOfSpeech + "&nbsp;");
      }
      if (sense.hasExtras()) {
        writeItems(sense.getExtras(), itemStyle);
      }
      appendLine(openBlock("gloss-block"));
      WritingSystem priorGroup = null;
      int extraGlossCount = 0;
      String parts = "";
      
      // Audio groups are skipped. Each text group's gloss is run through the highlight pattern
      // before it is placed.
      for (WritingSystem group : settings.getGroups()) {
        if (group.isEnabled() && (! group.isAudio())) {
          String text = markHighlightTerms(sense.getValueFor(group));
          
          if (StringUtils.isNotEmpty(text)) {
            if (StringUtils.isNotEmpty(parts)) {
              // In list mode a gloss after the first is set off by a ";" span and a leading space.
              // No ";" is added when the previous gloss already ends with ".", "?" or "!" before
              // its closing span. For example, "dog" then "hound" gives "dog;" and then " hound".
              if (isMultipleEntry()) {
                if (! (parts.endsWith(".</span>") || parts.endsWith("?</span>") || parts.endsWith("!</span>"))) {
                  parts = parts + wrapSpan("gloss", priorGroup, ";");
                }
                text = " " + text;
              }
              // From the second gloss on, the extra glosses go inside a single indented block.
              // That block is opened before the first extra gloss, and extraGlossCount records whether
              // it has to be closed.
              if (extraGlossCount == 0) {
                if (senseStyle == SenseNumberStyle.NO_SENSE_NUMBER) {
                  parts = parts + openBlock("gloss-block-indent");
                } else {
                  parts = parts + openBlock("gloss-block-indent-more");
                  // From here on, this sense's items use the indented fields style to line up with
                  // the indented glosses.
                  itemStyle = "fields-block-indent";
                }
              }
              ++extraGlossCount;
            }
            parts = parts + openFieldDiv("gloss-line", group);
            parts = parts + bullet + partOfSpeech + wrapSpan("gloss", group, text);
            // The bullet and inline part of speech are cleared so they appear only before the
            // first gloss.
            bullet = "";
            partOfSpeech = "";            		
            parts = parts + closeBlock();
            priorGroup = group;
          }
        }
      }
      // In list mode the glosses end with a period unless the last one already ends with sentence
      // punctuation. If there were no glosses, priorGroup is null and the period span gets the
      // plain gloss class.
      if (isMultipleEntry() && ! (parts.endsWith(".</span>") || parts.endsWith("?</span>") || parts.endsWith("!</span>"))) {
        parts = parts + wrapSpan("gloss", priorGroup, ".");
      }
      html.append(parts);
      // Closes the indented block opened before the second gloss.
      if (extraGlossCount > 0) {
        html.append(closeBlock());
      }
      appendLine(closeBlock());
      if (sense.hasItems()) {
        writeItems(sense.getItems(), itemStyle);
      }
      appendLine(closeDiv(alwaysWrapBlocks));
    }
  }

  /**
   * The display is found by the field's name, and the field is skipped when it has no display or
   * the display is hidden. A label set above goes on its own line. A label set beside goes in
   * front of the first value only, because labelOkay is then cleared. Each value is wrapped in the
   * display's before-item and after-item texts.
   */
  private void writeCustomField(CustomField customField) {
    FieldDisplay fieldDisplay = lookupField(FieldType.CUSTOM_FIELD, customField.getName());

    if (isFieldShown(fieldDisplay)) {
      String label = fieldDisplay.getLabel(languageTag);
      boolean labelOkay = StringUtils.isNotEmpty(label);
      boolean labelBeside = fieldDisplay.isLabelBeside();
      
      appendLine(openBlock("field-block"));

      if (labelOkay && ! labelBeside) {
        label = prefixSpace(label);
        html.append(openBlock("label-line") + makeSpan("label", label) + closeBlock());
        labelOkay = false;
      }

      for (WritingSystem group : settings.getGroups()) {
        if (group.isEnabled() && customField.getFields().hasValueFor(group) && (! group.isAudio())) {

          html.append(openBlock("field-line"));

          if (labelOkay && labelBeside) {
            label = label + " ";
            html.append(makeSpan("label", label));
            labelOkay = false;
          }
        
          String content = customField.getFields().getValueFor(group);
          
          content = markHighlightTerms(content);
          content = prefixSpace(content);
          String fieldText = fieldDisplay.getLabelProperties().findValue("before-item") + content + fieldDisplay.getLabelProperties().findValue("after-item");
          // ensureEnding adds the period only in multiple-entry mode.
          fieldText = ensureEnding(fieldText, ".");
          html.append(makeSpan(fieldClassName(customField.getName(), group), fieldText));
          html.append(closeBlock());
        }
      }
      appendLine(closeBlock());
    } 
  }

  /**
   * Consecutive variants that resolve to the same display object share one field block and one
   * label. reuseLabel means the previous variant already opened the block. reuseLabelBeside means
   * the next one continues it, so this call leaves the block open.
   */
  private void writeVariant(Variant variant, EntryItem previousItem, EntryItem nextItem) {
    FieldDisplay fieldDisplay = lookupVariant(variant);

    if (isFieldShown(fieldDisplay)) {
    	
      boolean reuseLabel = previousItem != null && previousItem instanceof Variant && fieldDisplay == lookupVariant((Variant)previousItem);
      boolean reuseLabelBeside = nextItem != null && nextItem instanceof Variant && fieldDisplay == lookupVariant((Variant)nextItem);
      String label = reuseLabel ? "" : fieldDisplay.getLabel(languageTag);
      boolean labelOkay = StringUtils.isNotEmpty(label);
      boolean labelBeside = fieldDisplay.isLabelBeside();
      
      if (! reuseLabel) {
        appendLine(openBlock("field-block"));
        if (labelOkay && ! labelBeside) {
          label = prefixSpace(label);
          html.append(openBlock("label-line") + makeSpan("label", label) + closeBlock());
          labelOkay = false;
        }
      }

      // Values of attributes named "dialect" or "dialects" are joined with ", ". For example,
      // North and Coast give "(North, Coast)", which is shown only after the first form written.
      String whichDialect = "";
      
      for (Property attribute : variant.getAttributes()) {
        if (attribute.getName().equalsIgnoreCase("dialect") || attribute.getName().equalsIgnoreCase("dialects")) {
          if (whichDialect.length() > 0) {
            whichDialect = whichDialect + ", ";
          }
          whichDialect = whichDialect + attribute.getValue();
        }
      }

      for (WritingSystem group : settings.getGroups()) {
        if (group.isEnabled() && variant.getForms().hasValueFor(group) && (! group.isAudio())) {
          // When the label is beside and continued from the previous variant, the form joins the
          // open line after a comma instead of starting a new line.
          if (reuseLabel && labelBeside) {
            html.append(", ");
          } else {
            html.append(openBlock("field-line"));
          }

          if (labelOkay && labelBeside) {
            label = label + " ";
            html.append(makeSpan("label", label));
            labelOkay = false;
          }
        
          String content = variant.getForms().getValueFor(group);
          
          content = markHighlightTerms(content);
          content = prefixSpace(content);
          String fieldText = fieldDisplay.getLabelProperties().findValue("before-item") + content + fieldDisplay.getLabelProperties().findValue("after-item");
          fieldText = ensureEnding(fieldText, ".");
          html.append(makeSpan(variantClassName(group), fieldText));
          if (StringUtils.isNotEmpty(whichDialect)) {
            html.append(" (" + whichDialect + ")");
            whichDialect = "";
          }

          // With a beside label and a following variant of the same display, the line stays open
          // for the next variant's ", " and form.
          if (reuseLabelBeside && labelBeside) {
            // add nothing more
          } else {
            html.append(closeBlock());
          }
        }
      }
      // Only the last variant of a run ends it: with a period in list mode, or by closing the
      // block in single-entry mode.
      if (! reuseLabelBeside) {
        if (isMultipleEntry()) {
          html.append(".");
        } else {
          html.append(closeBlock());
        }
      }
    } 
  }

  /**
   * Entries with raw HTML are written as they are, apart from their audio tags. Structured entries
   * call resolveEntry only after their names are written and before any items or senses are read.
   * Each call resets afterPartOfSpeech, and this includes subentries written from inside another
   * entry's items.
   */
  private void writeEntry(DictionaryEntry entry, boolean isSubentry, String subentryLabel) {
    this.afterPartOfSpeech = false;
    if (isMultipleEntry()) {
      appendLine(openDiv("entry-block-multiple", alwaysWrapBlocks));
    } else {
      appendLine(openDiv("entry-block-single", alwaysWrapBlocks));
    }
    if (entry.hasRawHtml()) {
      writeRawEntry(entry);
    } else {
      writeEntryNames(entry, isSubentry, subentryLabel);  // first names, alternate variant forms, homograph numbers
      settings.resolveEntry(entry);
      if (entry.hasItemsBeforeSenses()) {
        writeItems(entry.getItemsBeforeSenses(), "fields-block");
      }
      if (entry.hasSenses()) {
        writeSenses(entry.getSenses(), entry);
      }
      if (entry.hasItemsAfterSenses()) {
        writeItems(entry.getItemsAfterSenses(), "fields-block");
      }
    }
    appendLine(closeDiv(alwaysWrapBlocks));
  } 

  /**
   * Clearing the buffer here means each format call returns only its own page.
   */
  private void setDisplayMode(DisplayMode mode) {
    this.displayMode = mode;
    html.setLength(0);   	
  }

  /**
   * Example text is taken only from enabled, non-audio vernacular groups, while translations come
   * from any enabled non-audio group. The example's first media file takes precedence over an
   * audio value linked to the writing system. When there is audio, text and icon are placed in a
   * one-row table so they sit side by side.
   */
  private void writeExample(ExampleSentence example) {
    appendLine(openBlock("example-block"));
    for (WritingSystem group : settings.getGroups()) {
      if (group.isEnabled() && group.hasVernacular() && (! group.isAudio())) {
        String content = example.getFields().getValueFor(group);
        
        if (StringUtils.isNotEmpty(content)) {
          html.append(openBlock("example-text"));
          content = markHighlightTerms(content);
          content = prefixSpace(content);
          content = ensureEnding(content, ".");
          String audioLink = null;
          if (example.hasMedia()) {
            audioLink = audioLink(example.getMedia().get(0).getText());
          } else {
            audioLink = audioLinkFor(group, example.getFields());
          }
          if (StringUtils.isNotEmpty(audioLink)) {
            // There is an audio link for the example
            html.append("<table style=\"font-size:100%\">");
            html.append("<tr>");
            html.append("<td style=\"padding:0; margin:0;\">");
            html.append(wrapSpan("example-text", group, content));
            html.append("</td>");
            html.append("<td style=\"padding:0; margin:0;\">");
            html.append(makeSpan("audio", audioLink));
            html.append("</td>");
            html.append("</tr>");
            html.append("</table>");
          } else {
            // There is no audio link
            html.append(wrapSpan("example-text", group, content));
          }
          html.append(closeBlock());
        }
      }
    }
    appendLine(openBlock("example-translation-block"));
    for (WritingSystem group : settings.getGroups()) {
      if (group.isEnabled() && example.getTranslations().hasValueFor(group) && (! group.isAudio())) {
        html.append(openFieldDiv("example-translation-line", group));
        String content = example.getTranslations().getValueFor(group);
        
        content = markHighlightTerms(content);        
        content = prefixSpace(content);
        content = ensureEnding(content, ".");
        html.append(wrapSpan("example-translation", group, content));
        html.append(closeBlock());
      }
    }	
    // The first close ends the translation block and the second ends the example block.
    appendLine(closeBlock());
    appendLine(closeBlock());
  }

  private void writeIllustration(Illustration illustration) {
    // Controlled by the project's show-illustrations feature; in list mode nothing is written even
    // when the feature is on.
    boolean showIllustrations = this.getLexicon().getFeatures().getBoolean("show-illustrations");
  	
    if (showIllustrations) {
      String path = illustration.getPath();
	  
      // Illustrations are only shown in single entry mode.
      if (isSingleEntry()) {
        html.append(openBlock("image-block"));
        html.append("<img src='" + path + "' width='200px' />");
        html.append(closeBlock());
      }
    }
  }

  /**
   * The display is found by the note's text, which also picks the class: scientific-name notes get
   * a fixed class, and the rest get a class per writing system.
   */
  private void writeNote(Note note) {
    FieldDisplay fieldDisplay = lookupField(FieldType.NOTE, note.getText());

    if (isFieldShown(fieldDisplay)) {
      String label = fieldDisplay.getLabel(languageTag);
      boolean labelOkay = StringUtils.isNotEmpty(label);
      boolean labelBeside = fieldDisplay.isLabelBeside();
      
      appendLine(openBlock("note-block"));

      if (labelOkay && ! labelBeside) {
        label = prefixSpace(label);
        html.append(openBlock("label-line") + makeSpan("label", label) + closeBlock());
      }

      for (WritingSystem group : settings.getGroups()) {
        if (group.isEnabled() && note.getFields().hasValueFor(group) && (! group.isAudio())) {

          html.append(openBlock("note-line"));

          if (labelOkay && labelBeside) {
            label = label + " ";
            html.append(makeSpan("label", label));
            labelOkay = false;
          }
        
          String content = note.getFields().getValueFor(group);
          
          content = markHighlightTerms(content);
          content = prefixSpace(content);
          String fieldText = fieldDisplay.getLabelProperties().findValue("before-item") + content + fieldDisplay.getLabelProperties().findValue("after-item");
          fieldText = ensureEnding(fieldText, ".");
          html.append(makeSpan(noteClassName(note.getText(), group), fieldText));
          html.append(closeBlock());
        }
      }
      appendLine(closeBlock());
    }
  }

  /**
   * Adds top padding when items come before the senses or when several vernacular name lines were
   * just written, then clears the pending flag. afterPartOfSpeech is set even when there is no
   * text to show.
   */
  private void writePartOfSpeech(PlainText partOfSpeech, DictionaryEntry entry) {
    if (partOfSpeech.hasText()) {
      String blockClass = "part-of-speech-block";
      
      if (entry.hasItemsBeforeSenses() || pendingTopPadding) {
        blockClass += " top-padding";
        pendingTopPadding = false;
      }
      appendLine(openBlock(blockClass));
      String text = prefixSpace(partOfSpeech.getText());
      text = ensureEnding(text, ".");
      html.append(makeSpan("part-of-speech", text));
      appendLine(closeBlock());
    }
    this.afterPartOfSpeech = true;
  }

  private void writePronunciation(Subsense subsense) {
    // An audio link is searched for only when the subsense has media or some audio value. The
    // first media file comes before any audio-group field.
    boolean searchAudio = subsense.hasMedia() || subsense.getFields().hasAudioValue();
    String allText = "";
    String audioLink = null;
    // Nothing is written for a subsense without field values, even if it has media.
    boolean fieldsMode = subsense.hasFieldValue();
    
    if (fieldsMode) {
      appendLine(openBlock("pronunciation-block"));
      if (searchAudio) {
        if (subsense.hasMedia()) {
          audioLink = audioLink(subsense.getMedia().get(0).getText());
        } else {
          for (FieldValue field : subsense.getFields()) {
            WritingSystem group = field.getGroup();
            if (group != null && group.isAudio()) {
              audioLink = audioLink(field.getValue());
              break;
            }
          }
        }
      }
      // Each non-audio value is bracketed. In list mode the whole string so far gets two more
      // non-breaking spaces each time. Fields "a" and "b" give four spaces followed by "[a][b]".
      if (fieldsMode) {
        for (FieldValue field : subsense.getFields()) {
          if (! field.getGroup().isAudio()) {
            allText += "[" + field.getValue() + "]";
            if (isMultipleEntry()) {
              allText = "&nbsp;&nbsp;" + allText;
            }
          }
        }
      }
      if (StringUtils.isNotEmpty(audioLink)) {
        // There is an audio link for the pronunciation
        html.append("<table style=\"font-size:100%\">");
        html.append("<tr>");
        html.append("<td style=\"padding:0; margin:0;\">");
        html.append(makeSpan("prononciation", allText));
        html.append("</td>");
        html.append("<td style=\"padding:0; margin:0;\">");
        html.append(makeSpan("audio", audioLink));
        html.append("</td>");
        html.append("</tr>");
        html.append("</table>");
      } else {
        // There is no audio link
        html.append(makeSpan("prononciation", allText));
      }
      appendLine(closeBlock());
    }
  }

  /**
   * Relations without data write nothing. The data may be an entry or a sense, and a sense links
   * to its owning entry. The shown text is that entry's primary-group form, or its headword when
   * that is empty. The link target is "E-" followed by the entry index.
   */
  private void writeRelation(Relation relation, EntryItem previousItem, EntryItem nextItem) {
    Object data = relation.getData();
    
    if (data != null) {
      FieldDisplay fieldDisplay = lookupField(FieldType.RELATION, relation.getText());
 
      if (isFieldShown(fieldDisplay)) {
        DictionaryEntry linkEntry = null;
        String label = fieldDisplay.getLabel(languageTag);
        boolean labelOkay = StringUtils.isNotEmpty(label);
        boolean labelBeside = fieldDisplay.isLabelBeside();
      
        String targetText = "";
        int entryId = -1;

        if (data instanceof DictionaryEntry) {
          linkEntry = (DictionaryEntry)data;
        } else if (data instanceof Sense) {
          Sense linkSense = (Sense)data;
          linkEntry = linkSense.getEntry();
        }
        if (linkEntry != null) {
          targetText = linkEntry.getForms().getValueFor(settings.getPrimaryGroup());
          if (StringUtils.isEmpty(targetText)) {
            targetText = linkEntry.getHeadword();
          }
          entryId = linkEntry.getIndex();
        }
        
        boolean reuseLabel = previousItem != null && previousItem instanceof Relation && ((Relation)previousItem).getText().equals(relation.getText()) && ((Relation)previousItem).hasData();
        // Like reuseLabel, a following relation counts only if it has data, because one without
        // data would not close this block.
        boolean reuseLabelBeside = nextItem != null && nextItem instanceof Relation && ((Relation)nextItem).getText().equals(relation.getText()) && ((Relation)nextItem).hasData();

        // Only the first relation of a run opens the block and writes a label set above.
        if (! reuseLabel) {
          html.append(openBlock("relation-block"));
          if (labelOkay && ! labelBeside) {
            label = prefixSpace(label);
            html.append(openBlock("label-line") + makeSpan("label", label) + closeBlock());
            labelOkay = false;
          }
        }

        // In list mode a continuing relation is joined with ", " and the first one with a space.
        // In single-entry mode a comma is added only when the label is beside and the line is
        // shared.
        if (isMultipleEntry()) {
          if (reuseLabel) {
            html.append(", ");
          } else {
            html.append(" ");
          }
        } else {
          if (reuseLabel && labelBeside) {
            html.append(", ");
          }
        }
        // A new line is opened for the first relation, and for every relation when the label is
        // above, so each one then sits on its own line.
        if (! reuseLabel || (! labelBeside)) {
          html.append(openBlock("relation-line"));
        }

        if (! reuseLabel && labelOkay && labelBeside) {
          label = label + " ";
          html.append(makeSpan("label", label));
          labelOkay = false;
        }        
        if (entryId >= 0) {
          html.append("<a href='E-" + Integer.toString(entryId) + "'>");
        }
        html.append(wrapSpan("relation-text", settings.getPrimaryGroup(), targetText));
        if (entryId >= 0) {
          html.append("</a>");
        }
        // When the next relation continues the run, only a line under a label above is closed; a
        // beside line stays open. The last relation ends with a period in list mode, or closes
        // both line and block in single-entry mode.
        if (reuseLabelBeside) {
          if (! labelBeside) {
            html.append(closeBlock());
          }
        } else {
          if (isMultipleEntry()) {
            html.append(".");
          } else {
            html.append(closeBlock());
            html.append(closeBlock());
          }
        }
      }	
    }
  }

  private void writeSubentry(CrossReference subentry) {
    // Only cross references with order 1 and a target are expanded, and only in single-entry mode.
    // The target entry is then written in full inside a subentry block.
    boolean isMinor = isSingleEntry() && subentry.getOrder() == 1 && subentry.hasTarget();
    if (isMinor) {
      String typeValue = subentry.getSub().findValue("complex-form-type");
      FieldDisplay fieldDisplay;
      
      // The display is found by complex-form-type, or else by variant-type. With neither, the
      // subentry is shown with no label.
      if (StringUtils.isNotEmpty(typeValue)) {
        fieldDisplay = lookupField(FieldType.COMPLEX, typeValue);
      } else {
        typeValue = subentry.getSub().findValue("variant-type");
        if (StringUtils.isNotEmpty(typeValue)) {
          fieldDisplay = lookupField(FieldType.VARIANT, typeValue);
        } else {
          fieldDisplay = null;
        }
      }
      if ((fieldDisplay != null) ? fieldDisplay.isShown() : true) {
        html.append(openBlock("subentry-block"));

        String label = null;
        
        if (fieldDisplay != null) {
          label = fieldDisplay.getLabel(languageTag);
          // A label set above goes on its own line and is then cleared. Any other label is passed
          // to writeEntry, which places it before the first name.
          if (fieldDisplay.isLabelAbove() && StringUtils.isNotEmpty(label)) {
            String text = prefixSpace(label);
            html.append(openBlock("label-line") + makeSpan("label", text) + closeBlock());
            label = null;
          }
        }

        writeEntry(subentry.getTarget(), subentryMode, label);
        html.append(closeBlock());
      }
    }
  }

  private boolean isFieldShown(FieldDisplay fieldDisplay) {
    return fieldDisplay != null && fieldDisplay.isShown();
  }

  /**
   * Changes text only in list mode. "run" becomes "run.", while "run?" or text ending in
   * "!</span>" is left as it is. In single-entry mode the text is never changed.
   */
  private String ensureEnding(String text, String ending) {
    if (isMultipleEntry() && ! (text.endsWith(".") || text.endsWith("!") || text.endsWith("?") ||
                                text.endsWith(".</span>") || text.endsWith("!</span>") || text.endsWith("?</span>"))) {
      return text + ending;
    } else {
      return text;
    }
  }

  private String fieldClassName(String type, WritingSystem group) {
    return "field-" + group.getTag();
  }

  /**
   * Audio groups are matched to the target by tag prefix on its language code. The first enabled
   * match in settings order wins even if its value is null, and no further groups are tried.
   */
  private String findLinkedValue(WritingSystem targetGroup, FieldValueList formValues) {
    // get the value in the first audio available for the target group.
    for (WritingSystem group : settings.getGroups()) {
      if (group.isEnabled() && group.isAudio() && group.getTag().startsWith(targetGroup.getLanguageCode())) {
        return formValues.getValueFor(group);
      }
    }
    return null;
  }

  private EntryItem previousItem(List<EntryItem> items, int index) {
    if (index == 0) {
      return null;
    } else {
      return items.get(index - 1);
    }
  }

  /**
   * For each enabled vernacular group, the alternate form is shown when present, otherwise the
   * main form. A label given for a subentry goes before the first name only.
   */
  private void writeEntryNames(DictionaryEntry entry, boolean isSubentry, String label) {
    boolean labelOkay = true;
    
    for (WritingSystem group : settings.getGroups()) {
      if (group.isEnabled() && group.hasVernacular() && (! group.isAudio())) {
        String form = entry.getForms().getValueFor(group);
        String variant = entry.hasAlternateForms() ? entry.getAlternateForms().getValueFor(group) : null;
        String name = StringUtils.isNotEmpty(variant) ? variant : form;
        String audioLink = null;
        
        if (StringUtils.isNotEmpty(name)) {
          String text = markHighlightTerms(name);
          // In list mode the name links to its entry; for a subentry that has a main entry, it
          // links to the main entry's index.
          if (isMultipleEntry()) {
            text = "<a href='E-" + Integer.toString(entry.isSubentry() ? (entry.getMainEntry() != null ? entry.getMainEntry().getIndex() : entry.getIndex()) : entry.getIndex()) + "'>" + text + "</a>";
          } else {
            // In single-entry mode the audio comes from the form list that supplied the name. It
            // falls back to the main subsense's first text when that subsense is an empty sense.
            audioLink = audioLinkFor(group, StringUtils.isNotEmpty(variant) ? entry.getAlternateForms() : entry.getForms());
            if (StringUtils.isEmpty(audioLink)) {
              Subsense mainSubsense = entry.getMainSubsense();
              if (mainSubsense != null && mainSubsense.isEmptySense()) {
                audioLink = audioLink(mainSubsense.getFirstText());
              }
            }
          }
          appendLine(openBlock(group.hasVernacular() ? "entry-name-line-main" : "entry-name-line-alt"));
          String styleName = isSubentry ? "subentry-name" : "entry-name";
          if (StringUtils.isNotEmpty(audioLink)) {
            // There is an audio link for the entry
            html.append("<table style=\"font-size:100%\">");
            html.append("<tr>");
            html.append("<td style=\"padding:0; margin:0;\">");
            if (StringUtils.isNotEmpty(label) && labelOkay) {
              html.append(makeSpan("label", label)).append(" ");
              labelOkay = false;
            }
            html.append(wrapSpan(styleName, group, text));
            html.append("</td>");
            html.append("<td style=\"padding:0; margin:0;\">");
            html.append(makeSpan("audio", audioLink));
            html.append("</td>");
            html.append("</tr>");
            html.append("</table>");
          } else {
            // There is no audio link
            if (StringUtils.isNotEmpty(label) && labelOkay) {
              html.append(makeSpan("label", label)).append(" ");
              labelOkay = false;
            }
            html.append(wrapSpan(styleName, group, text));
            // The homograph number is shown as a subscript only when there is no audio table; a
            // number of 0 or less is not shown.
            if (group.hasVernacular() && entry.getHomographNumber() > 0) {
              html.append(makeSpan("entry-homonym-index", "<sub>" + Integer.toString(entry.getHomographNumber()) + "</sub>"));
            }
          }
          appendLine(closeBlock());
        }
      }
    }
    // Read by the next writePartOfSpeech call to add top padding after several vernacular name
    // lines.
    pendingTopPadding = settings.hasMultipleVernacular();
  }

  /**
   * In list mode this gives nothing; the matching closeBlock also gives nothing there, so the
   * markup stays balanced.
   */
  private String openFieldDiv(String styleName, WritingSystem group) {
    if (isSingleEntry()) {
      return "<div class='" + styleName + "-" + group.getTag() + "'>";
    } else {
      return "";
    }
  }

  private void writeEntryBlock(DictionaryEntry entry) {
    writeEntry(entry, entryMode, null);
  }

  /**
   * Each audio-link element is replaced by the same link markup that audioLink builds. The lazy
   * group ends the source at the first quote followed by "/>". quoteReplacement keeps "$" and "\"
   * in the link from being read as group references.
   */
  private void writeRawEntry(DictionaryEntry entry) {
    String rawData = entry.getRawHtml();
    
    if (rawData.contains("audio-link")) {
      Pattern pattern = Pattern.compile("<audio-link src=\"(.*?)\"/>");
      Matcher matcher = pattern.matcher(rawData);
      
      StringBuffer builder = new StringBuffer(rawData.length());
      while (matcher.find()) {
        String audioSource = matcher.group(1); 
        String audioLink = audioLink(audioSource);
        matcher.appendReplacement(builder, Matcher.quoteReplacement(audioLink));
      }
      matcher.appendTail(builder);
      rawData = builder.toString();
    }
    appendLine(rawData);
  }

  /**
   * An empty or null path gives "". The icon depends on the colour theme: "Dark" uses the white
   * icon, "Sepia" the sepia one, and any other theme the black one. A leading non-breaking space
   * is added except for the FLEX XHTML format. The path is URL-encoded after the "A-" prefix.
   */
  private String audioLink(String path) {
    String result = "";
    
    if (StringUtils.isNotEmpty(path)) {
      String themeName = getLexicon().getCurrentColorTheme();
      String filename = themeName.equals("Dark") ? "audio_white_72x72.png" : 
                        themeName.equals("Sepia") ? "audio_sepia_72x72.png" : "audio_black_72x72.png";
      if (settings.getFormat() != ExportFormat.FLEX_XHTML) {
        result = result + "&nbsp;";
      }
      result = result + "<a href='A-" + StringUtils.encodeUrl(path) + "'>" + "<img src=\"" + filename + "\" class=\"audio\" />" + "</a>";
    }
    return result;
  }

  private String openBlock(String styleName) {
    return openDiv(styleName, false);
  }

  /**
   * A non-breaking space before "?" or "!" keeps the mark on the same line as the word before it.
   * Highlight markers then become spans.
   */
  private String highlightMatches(String text) {
    text = text.replace(" ?", "&nbsp;?");
    text = text.replace(" !", "&nbsp;!");
    
    String result = replaceWrapperTags(text, "highlight", "<span class='highlight'>", "</span>");
    
    // A leading hyphen is kept with its word by a nowrap span. "-ing" with no space and no tag is
    // wrapped whole.
    if (result.startsWith("-")) {
      int spacePosn = result.indexOf(" ");
      int beginTagPosn = result.indexOf("<");
      if (spacePosn < 0 && beginTagPosn < 0) {
        result = "<span style=\"white-space: nowrap;\">" + result + "</span>";
      } else {
        // Only one of the two positions may be present, and the missing one is -1, so max picks
        // the one that exists. When both exist, the earlier one is used, so a split never falls
        // inside a tag. For "-ab <x" that is 3, so "-ab" stays together.
        int splitPosn = (spacePosn < 0 || beginTagPosn < 0) ? Math.max(spacePosn, beginTagPosn) : Math.min(spacePosn, beginTagPosn);
        result = "<span style=\"white-space: nowrap;\">" + result.substring(0, splitPosn) + "</span>" + result.substring(splitPosn);
      }
    }      	
    return result;
  }

  /**
   * Each match of the highlight pattern is wrapped in highlight tags. A leading or trailing space
   * in the match stays outside the tags, and a trailing comma, period or closing parenthesis is
   * moved outside. For example, " dog," becomes " <highlight>dog</highlight>,".
   */
  private String markHighlightTerms(String text) {
    String result = text;
    
    if (StringUtils.isNotEmpty(text) && highlightRegex != null) {
      Matcher matcher = highlightRegex.matcher(text);
      StringBuffer builder = new StringBuffer(text.length());
      while (matcher.find()) {
        String found = matcher.group(0);
        String insertBegin = found.startsWith(" ") ? " " : "";        
        String insertEnd = found.endsWith(" ") ? " " : "";

        if (found.endsWith(",")) {
          insertEnd = ",";
          found = StringUtils.left(found, found.length() - 1);
        } else if (found.endsWith(".")) {
          insertEnd = ".";
          found = StringUtils.left(found, found.length() - 1);
        } else if (found.endsWith(")")) {
          insertEnd = ")";
          found = StringUtils.left(found, found.length() - 1);
        }
        String replacement = insertBegin + "<highlight>" + found.trim() + "</highlight>" + insertEnd;
        matcher.appendReplacement(builder, Matcher.quoteReplacement(replacement));
      }
      matcher.appendTail(builder);
      result = builder.toString();
    }
    return result;
  }	

  private Project getLexicon() {
    return settings.getConfig();
  }
 
  /**
   * In list mode blocks give no markup, so a leading space keeps the inline pieces apart.
   */
  private String prefixSpace(String text) {
    if (isMultipleEntry()) {
      return " " + text;
    } else {
      return text;
    }
  }
	
  /**
   * Styles are put inline or linked from css/stylesheet.css, depending on what useInlineStyles
   * returns.
   */
  private void writeHead() {
    appendLine("<head>");
    appendLine("<meta charset=\"utf-8\" />");
    if (useInlineStyles()) {
      this.writeStyle();
    } else {
      appendLine("<link rel=\"stylesheet\" href=\"css/stylesheet.css\" type=\"text/css\" />");
    }
    appendLine("</head>");
  }
  
  private void writeStyle() {
    appendLine("<style type=\"text/css\">");
    writeStyles();
    appendLine("</style>");
  }
		
  private void writeStyles() {
    Project lexicon = getLexicon();
    // Font faces come first so that the rules written after them can refer to those fonts.
    appendFontFaces(lexicon.getFonts(), getFontFolder(), getLexicon().getFontSettings(), html);
    StyleRule bodyRule = lexicon.getStyles().findStyle("body");
    // The body rule gets the project font size in pixels. It also gets a direction of rtl or ltr
    // when its font family is found among the project fonts. This is set before any rule is
    // written.
    if (bodyRule != null) {
      bodyRule.setProperty("font-size", lexicon.getFontSize() + "px"); 
      String fontFamily = bodyRule.getPropertyValue("font-family");
      FontInfo fontInfo = lexicon.getFonts().findFont(fontFamily, "", "");
      if (fontInfo != null) {
        String direction = fontInfo.isRightToLeft() ? "rtl" : "ltr";
        bodyRule.setProperty("direction", direction);
      }
    }
    ColorList colors = lexicon.getColors();
    String themeName = lexicon.getCurrentColorTheme();
    // HTML output gets multi-line CSS; other output types get one rule per line.
    StyleLayout layout = (outputType == HtmlOutputType.HTML) ? StyleLayout.MULTI_LINE : StyleLayout.SINGLE_LINE;
    boolean modifySingle = settings.isFlexXhtml() && lexicon.getFeatures().getBoolean("modify-single-entry-styles");
    for (StyleRule rule: lexicon.getStyles()) {
      if (! DisplayProperties.isInternalStyle(rule.getName())) {
        if (StringUtils.isNotEmpty(rule.getName())) {
          // For FLEX XHTML projects with the modify-single-entry-styles feature, single-entry
          // pages merge any matching single-entry rule into the base rule.
          if (modifySingle && isSingleEntry()) {
            StyleRule singleEntryRule = lexicon.getSingleEntryStyles().findStyle(rule.getName());
            if (singleEntryRule != null) {
              rule = StyleRuleMerger.merge(rule, singleEntryRule);
            }
          }
          this.appendLine(rule.toCss(colors, themeName, layout, this.getCssOptions()));
        }
      }
    }
    if (getOutputType() == HtmlOutputType.HTML) {
      appendStylesheet(html);
    }
  }

  private String closeBlock() {
    return closeDiv(false);
  }

  private boolean isSingleEntry() {
    return displayMode == DisplayMode.SINGLE_ENTRY;
  }

  private boolean isMultipleEntry() {
    return displayMode == DisplayMode.MULTIPLE_ENTRY;
  }

  /**
   * Writes every entry in list mode in the given order. Unlike formatSearchResults, an entry that
   * appears twice is written twice.
   */
  public String formatEntries(List<DictionaryEntry> entries) {
    this.setDisplayMode(DisplayMode.MULTIPLE_ENTRY);
    beginHtml();
    writeHead();
    beginBody();
    for (DictionaryEntry entry : entries) {
      writeEntryBlock(entry);
    }
    endBody();
    endHtml();
    return html.toString();
  }		

  /**
   * The navigation toolbar and content wrapper are written only when the output type is HTML.
   */
  public String formatEntry(DictionaryEntry entry) {
    this.setDisplayMode(DisplayMode.SINGLE_ENTRY);
    beginHtml();
    writeHead();
    beginBody();
    if (getOutputType() == HtmlOutputType.HTML) {
      writeNavigation(entry);
      appendLine("<div id=\"content\">");
    }
    writeEntryBlock(entry);
    if (getOutputType() == HtmlOutputType.HTML) {
      appendLine(getContentEnd());
    }
    endBody();
    endHtml();
    return html.toString();
  }

  /**
   * Senses take precedence over entries. Three senses from one entry give list mode, because the
   * count is 3, but only one entry block is written. The set drops repeated entries according to
   * the entries' equality.
   */
  public String formatSearchResults(IndexEntry results) {
    // single entry unless more than one result was found.
    boolean multiple;    
    
    if (results.hasSenses()) {
      multiple = results.getSenses().size() > 1;
    } else if (results.hasEntries()) {
      multiple = results.getEntries().size() > 1;
    } else {
      multiple = false;
    }
    this.setDisplayMode(multiple ? DisplayMode.MULTIPLE_ENTRY : DisplayMode.SINGLE_ENTRY);
    beginHtml();
    writeHead();
    beginBody();
    Set<DictionaryEntry> alreadyDoneEntries = new HashSet<DictionaryEntry>();
    if (results.hasSenses()) {
      for (Sense sense : results.getSenses()) {
        DictionaryEntry entry = sense.getEntry();
        if (! alreadyDoneEntries.contains(entry)) {
          writeEntryBlock(entry);
          alreadyDoneEntries.add(entry);
        }
      }
    } else if (results.hasEntries()) {
      for (DictionaryEntry entry : results.getEntries()) {
        if (! alreadyDoneEntries.contains(entry)) {
          writeEntryBlock(entry);
          alreadyDoneEntries.add(entry);
        }
      }
    }    
    endBody();
    endHtml();
    return html.toString();
  }

  /**
   * The text is compiled as a regular expression with the given Pattern flags, so its special
   * characters keep their regex meaning and invalid syntax makes Pattern.compile throw. Empty or
   * null text turns highlighting off.
   */
  public void setHighlight(String highlightText, int flags) {
    this.highlightText = highlightText;
    if (StringUtils.isNotEmpty(this.highlightText)) {
      this.highlightRegex = Pattern.compile(this.highlightText, flags);
    } else {
      this.highlightRegex = null;
    }		
  }

  /**
   * Needed before any format call, since groups, the project and resolveEntry all come from these
   * settings.
   */
  public void setSettings(IndexManager settings) {
    this.settings = settings; 
  }

  public void writeNavigation(DictionaryEntry entry) {
    // The first/last pair is shown when either of its links is set, and the previous/next pair
    // likewise. The headword sits between the two pairs.
    boolean showFirstLast = StringUtils.isNotEmpty(firstEntryLink) || StringUtils.isNotEmpty(lastEntryLink);
    boolean showPreviousNext = StringUtils.isNotEmpty(previousEntryLink) || StringUtils.isNotEmpty(nextEntryLink);
    appendLine("<div id=\"toolbar-top\">");
    appendLine("<div class=\"navigation-top\">");
    if (showFirstLast) {
      html.append("  ");
      appendWithClass(html, "button", "<a href='" + firstEntryLink + "' title='" + translate("Navigation_First_Entry") + "'>&nbsp;&lt;&lt;&nbsp;</a>");
      html.append(newLine);
    }
    if (showPreviousNext) {
      html.append("  ");
      appendWithClass(html, "button", "<a href='" + previousEntryLink + "' title='" + translate("Navigation_Previous_Entry") + "'>&nbsp;&nbsp;&lt;&nbsp;&nbsp;</a>");
      html.append(newLine);
    }
    html.append("  ");
    appendLine("<span id=\"title\">" + entry.getHeadword() + "</span>");
    if (showPreviousNext) {
      html.append("  ");
      appendWithClass(html, "button", "<a href='" + nextEntryLink + "' title='" + translate("Navigation_Next_Entry") + "'>&nbsp;&nbsp;&gt;&nbsp;&nbsp;</a>");
      html.append(newLine);
    }
    if (showFirstLast) {
      html.append("  ");
      appendWithClass(html, "button", "<a href='" + lastEntryLink + "' title='" + translate("Navigation_Last_Entry") + "'>&nbsp;&gt;&gt;&nbsp;</a>");
      html.append(newLine);
    }
    appendLine("</div>");
    appendLine("</div>");
  }  

  /**
   * Does not set a display mode, so it clears the buffer itself. Lines split on a newline with any
   * carriage returns before it. Blank lines become a half-height spacer div, and each other line
   * becomes its own div.
   */
  public String formatAbout(String message) {
    message = expandText(message);
    String[] lines = message.split("[\r]*\n");
    
    html.setLength(0);
    beginHtml();
    writeHead();
    appendLine("<body class=\"about\">");
    for (String line : lines) {
      if (StringUtils.isEmpty(line)) {
        appendLine("<div style='line-height:50%'>&nbsp;</div>");
      } else {
        appendLine("<div>" + line + "</div>");
      }
    }
    endBody();
    endHtml();
    return html.toString();
  }

}
