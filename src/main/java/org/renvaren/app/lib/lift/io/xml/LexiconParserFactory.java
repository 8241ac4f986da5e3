/*
 * Builds XML parsers whose handlers load configuration into a lexicon; each handler takes the
 * lexicon held when it is created, so setLexicon must be called first.
 */
package org.renvaren.app.lib.lift.io.xml;

import org.renvaren.app.lib.common.xml.BaseXmlHandler;
import org.renvaren.app.lib.common.xml.XmlParser;
import org.renvaren.app.lib.index.IndexManager;

public class LexiconParserFactory extends XmlParser
{
	private IndexManager lexicon;

	@Override
	protected BaseXmlHandler createHandler()
	{
		LexiconConfigHandler handler = new LexiconConfigHandler();
		handler.setLexicon(lexicon);
		return handler;
	}

	public void setLexicon(IndexManager lexicon)
	{
		this.lexicon = lexicon;
	}
}
