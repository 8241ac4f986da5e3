package org.renvaren.app.lib.common.display;

import org.renvaren.app.lib.common.model.TranslationList;

/**
 * Holds a writing system's names, one per language.
 */
public class Keyboard
{
	private TranslationList names = new TranslationList();

	public void add(String lang, String text)
	{
		names.add(lang, text);
	}

	/**
	 * Returns the first name added, or "" if there is none.
	 */
	public String getName()
	{
		// The language is not consulted: the name is the first one in the list, whatever its
		// language.
		return names.isEmpty() ? "" : names.get(0).getText();
	}
}
