package org.renvaren.app.lib.common.model;

/**
 * A place audio files are played from: the assets, a device folder or a download URL.
 */
public class AudioSource
{
	public enum SourceType
	{
		DOWNLOAD, FOLDER, ASSETS, EXPANSION_FILE
	}

	private String id;
	private SourceType sourceType;
	/** Name of the project folder that FOLDER and DOWNLOAD sources keep their files in. */
	private String folder = "";
	/** Base URL of a DOWNLOAD source; a file is fetched from url + "/" + filename. */
	private String url = "";

	/**
	 * The folder and url stay "" unless they are set afterwards.
	 */
	public AudioSource(String id, SourceType sourceType)
	{
		// AudioFile.getSource is matched against this id, case-sensitively.
		this.id = id;
		this.sourceType = sourceType;
	}

	public String getId()
	{
		return id;
	}

	public SourceType getSourceType()
	{
		return sourceType;
	}

	public String getFolder()
	{
		return folder;
	}

	public void setFolder(String folder)
	{
		this.folder = folder;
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
