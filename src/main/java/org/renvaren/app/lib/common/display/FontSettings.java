package org.renvaren.app.lib.common.display;

/**
 * Collects the text written in a writing system, for the fonts that display it.
 */
public class FontSettings
{
	private StringBuilder text = new StringBuilder();

	public void addText(String str)
	{
		// Text accumulates across calls with no separator, and a null argument appends "null".
		this.text.append(str);
	}
}
