package org.renvaren.app.lib.common.config;

import org.renvaren.app.lib.common.AppLibrary;
import org.renvaren.app.lib.common.model.AudioSource;
import org.renvaren.app.lib.common.model.AudioSource.SourceType;
import org.renvaren.app.lib.common.model.Translation;
import org.renvaren.app.lib.common.model.entry.EntryType;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.xml.BaseXmlHandler;
import org.xml.sax.Attributes;

/**
 * Base handler for a configuration file. It reads the elements every app shares: features
 * (&lt;feature name value/&gt;), audio sources (&lt;audio-source id type folder url/&gt;) and the
 * text of the translation a subclass opens in currentTranslation.
 */
public abstract class BaseConfigHandler extends BaseXmlHandler
{
	/** The translation that the text of the current "translation" element goes into. */
	protected Translation currentTranslation = null;
	/**
	 * Must be set before parsing meets a feature or audio-source element, or those elements throw
	 * NullPointerException.
	 */
	private AppLibrary sourceDb;

	protected void setSourceDb(AppLibrary sourceDb)
	{
		this.sourceDb = sourceDb;
	}

	/**
	 * Returns the entry type a section name stands for; the base knows none.
	 */
	protected EntryType resolveEntryType(String name)
	{
		return null;
	}

	@Override
	protected void onElementOpened(String eName, Attributes attrs)
	{
		// A subclass that overrides onElementStart or onElementText must call super, or features,
		// audio sources and translation text are no longer read.
		onElementStart(eName, attrs);
	}

	@Override
	protected void onElementClosed(String eName, String bodyText)
	{
		onElementText(eName, bodyText);
	}

	protected void onElementStart(String elementName, Attributes atts)
	{
		if (elementName.equals("feature"))
		{
			String name = atts.getValue("name");
			String value = atts.getValue("value");
			// A feature missing either attribute is ignored. A repeated name overwrites the
			// earlier value.
			if (name != null && value != null)
				sourceDb.getAppConfig().getFeatures().setValue(name, value);
		}
		else if (elementName.equals("audio-source"))
		{
			String id = atts.getValue("id");
			String type = atts.getValue("type");
			if (id != null && type != null)
			{
				// The type is one of "assets", "folder" or "download".
				AudioSource source = new AudioSource(id, SourceType.valueOf(type.trim().toUpperCase()));
				String value = atts.getValue("folder");
				// An empty or missing attribute leaves the "" default in place.
				if (StringUtils.isNotEmpty(value))
					source.setFolder(value);
				value = atts.getValue("url");
				if (StringUtils.isNotEmpty(value))
					source.setUrl(value);
				sourceDb.addAudioSource(source);
			}
		}
	}

	protected void onElementText(String elementName, String text)
	{
		if (elementName.equals("translation") && currentTranslation != null)
		{
			currentTranslation.setText(text.trim());
			// Cleared so that the text of a later translation element goes nowhere until a
			// subclass opens another translation.
			currentTranslation = null;
		}
	}
}
