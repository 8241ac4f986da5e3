package org.renvaren.app.lib.common.util;

import java.util.Locale;

import org.renvaren.app.lib.common.AppDefinition.TranslationMappings;
import org.renvaren.app.lib.common.model.TranslationList;

/**
 * Answers user interface strings by key from the translation mappings it is handed, in the
 * device language, else in English, else with the key itself.
 */
public enum Localizer
{
	/**
	 * One shared instance, so the mappings set on it apply to every caller.
	 */
	INSTANCE;

	private TranslationMappings mappings = null;

	/**
	 * Sets the translation mappings that later lookups answer from.
	 */
	public void setTranslationMappings(TranslationMappings mappings)
	{
		this.mappings = mappings;
	}

	public String getString(String key)
	{
		String result = "";
		// Before mappings are set, or for an unknown key, the key itself is returned.
		TranslationList texts = (mappings != null) ? mappings.get(key) : null;
		if (texts != null)
		{
			// Matches the bare language code, such as "fr" for a French locale, then falls back to
			// "en".
			result = texts.getText(Locale.getDefault().getLanguage());
			if (StringUtils.isEmpty(result))
				result = texts.getText("en");
		}
		return StringUtils.isEmpty(result) ? key : result;
	}
}
