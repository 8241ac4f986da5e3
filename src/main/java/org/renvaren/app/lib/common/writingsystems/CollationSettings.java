/*
 * Holds one writing system's collation choice: a type starting as DEFAULT, optional sort rules, a
 * same-as value starting empty, and an extras list that callers fill through getExtras.
 */
package org.renvaren.app.lib.common.writingsystems;

import java.util.ArrayList;
import java.util.List;

public class CollationSettings
{
	private CollationType collationType = CollationType.DEFAULT;
	private String sortRules = null;
	private String sameAs = "";
	private List<String> extras;
	
	public CollationSettings()
	{
		extras = new ArrayList<String>();
	}
	
	public List<String> getExtras()
	{
		return extras;
	}

	public void setSortRules(String s)
	{
		sortRules = s;
	}	
	
	public void setCollationType(CollationType t)
	{
		collationType = t;
	}
	
	public void setSameAs(String s)
	{
		sameAs = s;
	}
}
