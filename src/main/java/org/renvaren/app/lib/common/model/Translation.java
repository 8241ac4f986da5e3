package org.renvaren.app.lib.common.model;

/**
 * One label text for a gloss language and writing system pair.
 */
public class Translation
{
	private String lang;
	private String ws;
	private String text;

	public Translation(String lang, String ws, String text)
	{
		this.lang = lang;
		this.ws = ws;
		this.text = text;
	}

	public String getLang()
	{
		return lang;
	}

	public String getWs()
	{
		return ws;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Only the text can change; language and writing system stay fixed because findOrAdd in
	 * TranslationList matches on them.
	 */
	public void setText(String text)
	{
		this.text = text;
	}
}
