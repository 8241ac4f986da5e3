package org.renvaren.app.lib.common.model;

/**
 * An entry whose audio files live in a project folder of the given name.
 */
public class Entry
{
	/**
	 * Private with no setter, so getFolderName always returns "".
	 */
	private String folderName = "";

	public String getFolderName()
	{
		return folderName;
	}
}
