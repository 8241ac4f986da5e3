/*
 * Keeps one display setting per field type and name, creating a setting on first request and
 * returning the same object on later requests.
 */
package org.renvaren.app.lib.index.format;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class FieldDisplayList extends ArrayList<FieldDisplay>
{
	public FieldDisplay getOrCreate(FieldType type, String name)
	{
		FieldDisplay display = findField(type, name);
		if (display == null)
		{
			display = new FieldDisplay(type, name);
			add(display);
		}
		return display;
	}


	public FieldDisplay findField(FieldType type, String name)
	{
		for (FieldDisplay item : this)
		{
			// The type must be the same constant, but names ignore case, so "Ref" finds "ref".
			if (item.getType() == type && item.getName().equalsIgnoreCase(name))
				return item;
		}
		return null;
	}
}
