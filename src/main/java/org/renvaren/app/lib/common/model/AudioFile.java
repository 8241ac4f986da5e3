package org.renvaren.app.lib.common.model;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * An audio file registered in the configuration, with the id of the audio source it comes from.
 */
public class AudioFile
{
	private String filename;
	/** Id of the audio source; "" means the default source. */
	private String source = "";
	/** Name of the file within its source when it differs from the filename; nothing sets it. */
	private String sourceFilename = "";
	private boolean obfuscated;
	private String url = "";

	public AudioFile(String filename)
	{
		this.filename = filename;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public String getSource()
	{
		return source;
	}

	/**
	 * Names the audio source (its id) that the file comes from.
	 */
	public void setSource(String source)
	{
		this.source = source;
	}

	public boolean hasSourceFilename()
	{
		return StringUtils.isNotEmpty(sourceFilename);
	}

	public String getSourceFilename()
	{
		return sourceFilename;
	}

	/**
	 * Stores whether the file is obfuscated; a null value gives the default.
	 */
	public void setObfuscation(String value, boolean dflt)
	{
		// Only "true", in any case, parses as true. Other non-null text, such as "yes", gives
		// false rather than the default.
		this.obfuscated = (value != null) ? Boolean.parseBoolean(value) : dflt;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
