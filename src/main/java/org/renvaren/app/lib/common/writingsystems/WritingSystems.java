package org.renvaren.app.lib.common.writingsystems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.renvaren.app.lib.common.util.StringUtils;

/**
 * ArrayList of WritingSystem; both add overloads also index by tag, so a later entry with the
 * same tag replaces the earlier in getByTag.
 */
public class WritingSystems extends ArrayList<WritingSystem>
{
	private WritingSystem firstVernacular = null;
	private WritingSystem firstGloss = null;
	private Map <String, WritingSystem> byTag;
	
	public WritingSystems()
	{
		byTag = new HashMap<String, WritingSystem>();
	}
	
	private void clearCaches()
	{
		firstGloss = null;
		firstVernacular = null;
	}

	public WritingSystem getVernacular()
	{
		// The first vernacular found is cached; adds do not reset it, inserts and clear do, and a
		// null result is searched again each call.
		if (firstVernacular == null)
		{
			Iterator<WritingSystem> it = this.iterator();
			while (it.hasNext())
			{
				WritingSystem ws = it.next();
				if (ws.getRoles().contains(WritingSystemRole.VERNACULAR))
				{
					firstVernacular = ws;
					break;
				}
			}
		}
		return firstVernacular;
	}
	
	public WritingSystem getByTag(String tag)
	{
		return StringUtils.isNotEmpty(tag) ? byTag.get(tag) : null;
	}
	
	public void insertWs(int index, WritingSystem ws)
	{
		super.add(index, ws); 
		byTag.put(ws.getTag(), ws);
		// an insert can put a new first vernacular or gloss ahead of the cached one
		clearCaches();
	}
	
	public boolean addWs(WritingSystem ws)
	{
		boolean ret = super.add(ws);
		byTag.put(ws.getTag(), ws);
		return ret;
	}
	
	/**
	 * Routed through insertWs so the tag index stays in step.
	 */
	@Override
	public void add(int index, WritingSystem ws)
	{
		insertWs(index, ws);
	}
	
	@Override
	public boolean add(WritingSystem ws)
	{
		return addWs(ws);
	}
	
	public WritingSystem getGloss()
	{
		if (firstGloss == null)
		{
			Iterator<WritingSystem> it = this.iterator();
			while (it.hasNext())
			{
				WritingSystem ws = it.next();
				if (ws.getRoles().contains(WritingSystemRole.GLOSS))
				{
					firstGloss = ws;
					break;
				}
			}
		}
		return firstGloss;
	}

	public WritingSystem getFirstNonVernacular()
	{
		WritingSystem ws;
		Iterator<WritingSystem> it = this.iterator();
		while (it.hasNext()) {
			ws = it.next();
			// Returns the first entry lacking the vernacular role, whether or not it has gloss;
			// not cached.
			if (!ws.getRoles().contains(WritingSystemRole.VERNACULAR))
				return ws;
		}
		return null;
	}

	/**
	 * Resets list, tag index and cached lookups together so none refers to removed entries.
	 */
	@Override
	public void clear()
	{
		super.clear();
		byTag.clear();
		clearCaches();
	}
}
