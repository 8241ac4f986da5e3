package org.renvaren.app.lib.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.renvaren.app.lib.common.appearance.fonts.FontList;
import org.renvaren.app.lib.common.appearance.styles.StyleRule;
import org.renvaren.app.lib.common.display.FontSettings;
import org.renvaren.app.lib.common.model.Settings;
import org.renvaren.app.lib.common.model.TranslationList;
import org.renvaren.app.lib.common.model.entry.EntryType;
import org.renvaren.app.lib.common.style.color.ColorList;
import org.renvaren.app.lib.common.style.color.ColorTheme;
import org.renvaren.app.lib.common.style.css.StyleList;

/**
 * The definition of an app: its styles, colours, fonts, features, UI strings, text size and
 * audio playback state. Subclasses call init() from their constructor and fill the containers.
 */
public abstract class AppDefinition
{
	/**
	 * The UI strings: each key maps to its texts per language.
	 */
	public static class TranslationMappings extends LinkedHashMap<String, TranslationList>
	{
		/**
		 * Puts a new, empty list of texts under the key and returns it.
		 */
		public TranslationList add(String key)
		{
			TranslationList texts = new TranslationList();
			// put replaces any list already under the key, so texts added to it before are lost. A
			// new key goes last, while an existing key keeps its place in the order.
			put(key, texts);
			return texts;
		}
	}

	private String programType;
	/**
	 * Starts at 0, which may lie below the minimum; only setTextSize clamps it.
	 */
	private int textSize;
	private StyleList styles;
	private StyleList singleEntryStyles;
	private List<String> usedStyles;
	private ColorList colors;
	private List<ColorTheme> colorThemes;
	private String colorSchemeName;
	private String currentColorTheme;
	private Settings features;
	private TranslationMappings translationMappings;
	private FontList fonts;
	private FontSettings fontSettings;
	private EntryType singleEntryType;
	private boolean autoPlay;
	private boolean playing;
	private long downloadId;
	private String logMode;

	/**
	 * Creates every container. The constructor does not call it; subclasses do.
	 */
	protected void init()
	{
		// Until this runs, every container getter below returns null.
		this.styles = new StyleList();
		this.singleEntryStyles = new StyleList();
		this.usedStyles = new ArrayList<String>();
		this.colors = new ColorList();
		this.colorThemes = new ArrayList<ColorTheme>();
		this.colorSchemeName = "";
		// getStyleProperty resolves colour names against this theme.
		this.currentColorTheme = "Normal";
		this.features = new Settings();
		this.translationMappings = new TranslationMappings();
		this.fonts = new FontList();
		this.fontSettings = new FontSettings();
		this.autoPlay = true;
		this.logMode = "";
	}

	/**
	 * Subclasses give the bounds that setTextSize clamps to.
	 */
	public abstract int getMinTextSize();

	public abstract int getMaxTextSize();

	public void setProgramType(String programType)
	{
		this.programType = programType;
	}

	/**
	 * Sets the text size, kept between the minimum and maximum.
	 */
	public void setTextSize(int size)
	{
		// With min 10 and max 40, 46 gives 40 and 4 gives 10. If the minimum exceeds the maximum,
		// the result is always the minimum.
		this.textSize = Math.max(getMinTextSize(), Math.min(getMaxTextSize(), size));
	}

	public int getFontSize()
	{
		return textSize;
	}

	/**
	 * Makes the text one step (2) larger.
	 */
	public void zoomIn()
	{
		// The step may be cut short at the top: with a maximum of 40, 39 becomes 40.
		setTextSize(textSize + 2);
	}

	/**
	 * Makes the text one step (2) smaller.
	 */
	public void zoomOut()
	{
		setTextSize(textSize - 2);
	}

	public StyleList getStyles()
	{
		return styles;
	}

	/**
	 * The styles that replace the main ones for a single entry; nothing fills them.
	 */
	public StyleList getSingleEntryStyles()
	{
		return singleEntryStyles;
	}

	public List<String> getUsedStyles()
	{
		return usedStyles;
	}

	public ColorList getColors()
	{
		return colors;
	}

	public List<ColorTheme> getColorThemes()
	{
		return colorThemes;
	}

	public String getColorSchemeName()
	{
		return colorSchemeName;
	}

	/**
	 * The name of the colour theme in use: "Normal", "Sepia" or "Dark".
	 */
	public String getCurrentColorTheme()
	{
		return currentColorTheme;
	}

	/**
	 * Returns the theme's value of the colour the value names, or the value itself when it names
	 * no colour.
	 */
	public String resolveColor(String value, String theme)
	{
		// Only the lookup uses the trimmed value, so an unmatched value comes back untrimmed. A
		// null value throws NullPointerException.
		String color = getColors().getColorValue(value.trim(), theme);
		return (color != null) ? color : value;
	}

	/**
	 * Returns the property of the named style, with colour names resolved for the current theme,
	 * or "" when the style or property is missing.
	 */
	public String getStyleProperty(String selector, String property)
	{
		StyleRule style = getStyles().findStyle(selector);
		if (style == null)
			return "";
		return resolveColor(style.getPropertyValue(property), getCurrentColorTheme());
	}

	public Settings getFeatures()
	{
		return features;
	}

	public TranslationMappings getTranslationMappings()
	{
		return translationMappings;
	}

	public FontList getFonts()
	{
		return fonts;
	}

	public FontSettings getFontSettings()
	{
		return fontSettings;
	}

	/**
	 * The entry type of the "single-entry" section; nothing sets it.
	 */
	public EntryType getSingleEntryType()
	{
		return singleEntryType;
	}

	/**
	 * The interval between checks for a finished audio download, in milliseconds.
	 */
	public long getDelay()
	{
		// Fixed at one second unless a subclass overrides it.
		return 1000L;
	}

	public boolean isAutoPlay()
	{
		return autoPlay;
	}

	public void setPlaying(boolean playing)
	{
		this.playing = playing;
	}

	public void setDownloadId(long downloadId)
	{
		this.downloadId = downloadId;
	}

	public String getLogMode()
	{
		return logMode;
	}

	/**
	 * The number of entries in each lexicon file: the "entries-per-file" feature, else 500.
	 */
	public int getEntriesPerFile()
	{
		// getInt gives -1 when the feature is missing or has no number. Zero and negatives also
		// fall back, so "0" gives 500 and "250" gives 250.
		int count = getFeatures().getInt("entries-per-file");
		return (count > 0) ? count : 500;
	}
}
