package org.renvaren.app.lib.common.io;

/**
 * A file to import from the assets, and the data read from it.
 */
public class ImportFile
{
	/**
	 * This class has no setters for the name or the enabled flag, so they keep these defaults.
	 */
	private String fileName = "";
	private boolean enabled = false;
	private String data = "";

	public String getFileName()
	{
		return fileName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setData(String data)
	{
		this.data = data;
	}
}
