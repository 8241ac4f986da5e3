package org.renvaren.app.lib.common.model;

import java.util.ArrayList;

/**
 * The translations of one text, one per language and writing system.
 */
public class TranslationList extends ArrayList<Translation>
{
	/**
	 * Sets the text for the language, adding a translation if there is none.
	 */
	public void add(String lang, String text)
	{
		// Matches on the language with an empty writing system, so a translation for this language
		// under another writing system is not updated.
		findOrAdd(lang, "").setText(text);
	}

	/**
	 * Returns the text of the first translation for the language, or "" if there is none.
	 */
	public String getText(String lang)
	{
		for (Translation translation : this)
		{
			if (translation.getLang().equals(lang))
				return translation.getText();
		}
		return "";
	}

	public String getDefaultText()
	{
		return getText("default");
	}

	/**
	 * Returns the translation for the language and writing system, adding an empty one if there
	 * is none.
	 */
	public Translation findOrAdd(String lang, String ws)
	{
		for (Translation translation : this)
		{
			if (translation.getLang().equals(lang) && translation.getWs().equals(ws))
				return translation;
		}
		// A new translation starts with empty text and goes at the end, so getText still returns
		// any earlier match first.
		Translation translation = new Translation(lang, ws, "");
		add(translation);
		return translation;
	}
}
