/*
 * Gives the XML parser a new LiftParser for each handler request, passing on the project set here
 * and the collect-definitions flag, which stays false because nothing in this class changes it.
 */
package org.renvaren.app.lib.lift.parse;

import org.renvaren.app.lib.common.xml.BaseXmlHandler;
import org.renvaren.app.lib.common.xml.XmlParser;
import org.renvaren.app.lib.index.IndexManager;

public class LiftParserFactory extends XmlParser {
	private IndexManager project;
	private boolean collectDefinitions = false;

	public void setProject(IndexManager project) {
		this.project = project;
	}

	@Override
	protected BaseXmlHandler createHandler() {
		LiftParser handler = new LiftParser();

		handler.setProject(this.project);
		handler.setCollectDefinitions(this.collectDefinitions);

		return handler;
	}
}
