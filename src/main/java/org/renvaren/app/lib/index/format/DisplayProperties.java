package org.renvaren.app.lib.index.format;

import org.renvaren.app.lib.index.PropertyList;

/**
 * The options for displaying data related to a field.
 */
@SuppressWarnings("serial")
public class DisplayProperties
  extends PropertyList
{
	/**
	 * Styles named "ui.*" style the Android screens (in sp units), not the HTML page.
	 */
	public static boolean isInternalStyle(String name)
	{
		return name.startsWith("ui.");
	}
}
