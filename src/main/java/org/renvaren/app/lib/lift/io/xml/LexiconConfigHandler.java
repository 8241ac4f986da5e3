/*
 * Loads lexicon configuration XML into an IndexManager through element start and text callbacks.
 * Start tags open the current writing system, field display or audio file and apply their
 * attributes, and nested tags such as trait, field-move, translation or filename act on whichever
 * is open, doing nothing when none is. The text callbacks for writing-system and field set that
 * current object back to null, so later children cannot attach to it. setLexicon must run before
 * parsing.
 */
package org.renvaren.app.lib.lift.io.xml;

import java.util.EnumSet;

import org.renvaren.app.lib.common.config.BaseConfigHandler;
import org.renvaren.app.lib.common.model.AudioFile;
import org.renvaren.app.lib.common.model.entry.EntryType;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.common.writingsystems.WritingSystemRole;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.format.ExportFormat;
import org.renvaren.app.lib.index.format.FieldDisplay;
import org.renvaren.app.lib.index.format.FieldMoveAction;
import org.renvaren.app.lib.index.format.FieldType;
import org.renvaren.app.lib.index.format.SensePosition;
import org.xml.sax.Attributes;

/**
 * Handler for the lexicon configuration XML.
 */
public class LexiconConfigHandler extends BaseConfigHandler
{
	/**
	 * Target of every setting; most branches use it without a null check, so it must be set
	 * through setLexicon first.
	 */
	private IndexManager lexicon;
	/**
	 * Field display opened by a field start tag carrying both name and type, and read by
	 * field-feature, field-move, label and translation tags.
	 */
	private FieldDisplay field;
	private WritingSystem writingSystem = null;
	/**
	 * Language from the latest form start tag, used when that form's text is stored; null if the
	 * attribute is absent.
	 */
	private String lang = "";
	/**
	 * Audio file from the latest audio start tag; nothing here clears it, so every later filename
	 * element goes to it.
	 */
	private AudioFile audioFile = null;


	@Override
	protected EntryType resolveEntryType(String name)
	{
		EntryType result = super.resolveEntryType(name);
		// Only "single-entry" overrides the base result, with the configured single entry type.
		if (name != null && name.equals("single-entry"))
			result = getLexicon().getConfig().getSingleEntryType();
		return result;
	}


	@Override
	protected void onElementText(String elementName, String text)
	{
		super.onElementText(elementName, text);

		if (elementName.equals("lexicon-db"))
		{
			lexicon.setMainTitle(text);
		}
		else if (elementName.equals("source"))
		{
			lexicon.setSubTitle(text);
		}
		else if (elementName.equals("writing-system"))
		{
			// Flush any open entity
			writingSystem = null;
		}
		else if (elementName.equals("form"))
		{
			// Form text is routed by parent: display-names forms go to the default keyboard,
			// abbrev forms to the keyboard, both under the form's lang; forms under other parents
			// are dropped.
			if (getParentElement().equalsIgnoreCase("display-names"))
			{
				if (writingSystem != null)
					writingSystem.getDefaultKeyboard().add(lang, text);
			}
			else if (getParentElement().equalsIgnoreCase("abbrev"))
			{
				if (writingSystem != null)
					writingSystem.getKeyboard().add(lang, text);
			}
		}
		else if (elementName.equals("filename"))
		{
			if (audioFile != null)
				audioFile.setFilename(text);
		}
		else if (elementName.equals("field"))
		{
			// Flush any open entity
			field = null;
		}
		else if (elementName.equals("font-family"))
		{
			if (writingSystem != null)
			{
				writingSystem.setFontName(text);
			}
		}
		else if (elementName.equals("alphabet"))
		{
			if (writingSystem != null)
			{
				writingSystem.setWords(text);
			}
		}
		else if (elementName.equals("input-buttons"))
		{
			if (writingSystem != null)
			{
				writingSystem.setIgnoredChars(text);
			}
		}
		else if (elementName.equals("ignore-chars"))
		{
			if (writingSystem != null)
			{
				writingSystem.setExcludedChars(text);
			}
		}
		else if (elementName.equals("reversal-filename"))
		{
			if (writingSystem != null)
				writingSystem.setSpellingPath(text);
		}
		else if (elementName.equals("sort-line"))
		{
			// Each sort-line appends one entry; the sort-lines start tag empties the list, so
			// lines collect per block.
			if (writingSystem != null)
				writingSystem.getCollation().getExtras().add(text);
		}
		else if (elementName.equals("rules"))
		{
			if (writingSystem != null)
				writingSystem.getCollation().setSortRules(text);
		}
		else if (elementName.equals("used-style"))
		{
			lexicon.getConfig().getUsedStyles().add(text);
		}
	}


	@Override
	protected void onElementStart(String elementName, Attributes atts)
	{
		super.onElementStart(elementName, atts);

		if (elementName.equals("audio"))
		{
			// Created with an empty name; a following filename element supplies source and name.
			audioFile = lexicon.addAudioFile("");
		}
		else if (elementName.equals("filename"))
		{
			if (audioFile != null)
			{
				String value = atts.getValue("src");
				if (StringUtils.isNotEmpty(value))
					audioFile.setSource(value);
				// Passed even when the attribute is absent, so the call may receive null.
				value = atts.getValue("obf");
				audioFile.setObfuscation(value, true);
			}
		}
		else if (elementName.equals("field"))
		{
			String fieldName = atts.getValue("name");
			String fieldType = atts.getValue("type");
			String display = atts.getValue("show");
			// Without both name and type, field is left as it was.
			if (fieldName != null && fieldType != null)
			{
				// Repeated field elements with the same type and a name differing only in case
				// update one setting; an unknown type key gives a null type.
				field = lexicon.getConfig().getFieldDisplays().getOrCreate(
					FieldType.fromKey(fieldType), fieldName);

				// Only a non-empty show attribute changes the flag: "true" in any case sets it,
				// any other text clears it.
				if (StringUtils.isNotEmpty(display))
					field.setShown(Boolean.parseBoolean(display));
			}
		}
		else if (elementName.equals("field-feature"))
		{
			if (field != null)
			{
				String tag = atts.getValue("name");
				String value = atts.getValue("value");
				if (tag != null && value != null)
					field.getLabelProperties().add(tag, value);
			}
		}
		else if (elementName.equals("field-move"))
		{
			// The default rules are to leave the field in place, unless otherwise specified.
			if (field != null)
			{
				// setAction replaces the action of an existing rule for the same origin instead of
				// adding a second; unmatched keys become null.
				String position = atts.getValue("origin");
				String action = atts.getValue("action");
				if (position != null && action != null)
					field.getMoveRules().setAction(SensePosition.fromKey(position), FieldMoveAction.fromKey(action));
			}
		}
		else if (elementName.equals("label"))
		{
			if (field != null)
			{
				// Visibility decides whether getLabel returns the label or an empty string.
				String display = atts.getValue("show");
				if (StringUtils.isNotEmpty(display))
					field.setVisible(Boolean.parseBoolean(display));
			}
		}
		else if (elementName.equals("lexicon-db"))
		{
			String type = atts.getValue("type");
			if (StringUtils.isNotEmpty(type))
				lexicon.setFormat(ExportFormat.fromKey(type));
		}
		else if (elementName.equals("writing-system"))
		{
			String wsCode = atts.getValue("code");
			if (wsCode != null)
			{
				// Roles are found by substring, so a type containing both role keys gets both
				// roles, and one containing neither gets an empty set.
				EnumSet<WritingSystemRole> roles = EnumSet.noneOf(WritingSystemRole.class);
				String value = atts.getValue("type");
				if (value != null)
				{
					if (value.contains(WritingSystemRole.VERNACULAR.getKey()))
						roles.add(WritingSystemRole.VERNACULAR);
					if (value.contains(WritingSystemRole.GLOSS.getKey()))
						roles.add(WritingSystemRole.GLOSS);
				}

				writingSystem = lexicon.getOrCreateGroup(
					wsCode, roles);
				// The value is trimmed before Boolean.valueOf, so " true " enables and any other
				// text disables.
				value = atts.getValue("enabled");
				if (value != null)
					writingSystem.setEnabled(Boolean.valueOf(value.trim()));
			}
		}
		else if (elementName.equals("trait"))
		{
			if (writingSystem != null)
			{
				String tag = atts.getValue("name");
				String value = atts.getValue("value");
				if (tag != null && value != null)
				{
					if (tag.equalsIgnoreCase("indexed"))
						writingSystem.setValid(Boolean.valueOf(value.trim()));
					else if (tag.equalsIgnoreCase("sort-needed"))
					{
						// Only the primary writing system controls sorting, and "sort-needed" true
						// turns sorting on.
						if (writingSystem == lexicon.getPrimaryGroup())
							lexicon.setSortEnabled(Boolean.valueOf(value.trim()));
					}
				}
			}
		}
		else if (elementName.equals("translation"))
		{
			if (field != null)
			{
				// Finds or adds the label translation for this language with an empty writing
				// system code, for the element's text to fill.
				String langCode = atts.getValue("lang");
				if (langCode != null)
					currentTranslation = field.getTranslation(langCode, "");
			}
		}
		else if (elementName.equals("form"))
		{
			lang = atts.getValue("lang");
		}
		else if (elementName.equals("sort-method"))
		{
			String value = atts.getValue("type");
			if (value != null && writingSystem != null)
			{
				writingSystem.getCollation().setCollationType(
					org.renvaren.app.lib.common.writingsystems.CollationType.fromKey(value));
			}
		}
		else if (elementName.equals("sort-lines"))
		{
			// Clear the list when the start of the collation rules are found.
			if (writingSystem != null)
			{
				writingSystem.getCollation().getExtras().clear();
			}
		}
		else if (elementName.equals("same-as"))
		{
			if (writingSystem != null)
			{
				String langCode = atts.getValue("lang");
				if (langCode != null)
				{
					writingSystem.getCollation().setSameAs(langCode);
				}
			}
		}
	}


	/**
	 * @param lexicon - the lexicon to set
	 */
	public void setLexicon(IndexManager lexicon)
	{
		this.lexicon = lexicon;
		// The base handler also receives the lexicon as its source.
		setSourceDb(lexicon);
	}


	/**
	 * @return the lexicon
	 */
	public IndexManager getLexicon()
	{
		return lexicon;
	}
}
