/*
 * Parses a stream as UTF-8 with SAX, sending events to the handler a subclass returns from
 * createHandler. Call setInput first, then parse, which returns success as a boolean and leaves
 * any failure text for getError. External entities resolve to empty content.
 */
package org.renvaren.app.lib.common.xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

abstract public class XmlParser
{
	private InputStream input;
	private String error;
	
	
	public XmlParser()
    {
	}

    private String formatParseError(SAXParseException spe)
    {
		String errorStr = "";
		if (spe.getLineNumber() >=0)
			errorStr = "Line " + Integer.toString(spe.getLineNumber()) + " ";
		if (spe.getColumnNumber() >=0)
			errorStr += "Column " + Integer.toString(spe.getColumnNumber());
		if (errorStr.length() > 0)
			errorStr += ": ";
		return errorStr + spe.getMessage();
	}
    
    // Resolves every external entity to empty content.
    protected class QuietEntityResolver implements EntityResolver
    {
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
		{
			return new InputSource(new StringReader(""));
		}
    }

    public void setInput(InputStream input) { this.input = input; }
    
    public boolean parse()
	{
		boolean passed = false;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			XMLReader reader = saxParser.getXMLReader();
			BaseXmlHandler saxHandler = createHandler();
			InputStreamReader inputStreamReader = new InputStreamReader(this.input, "UTF-8");
			InputSource inputSource = new InputSource(inputStreamReader);
			inputSource.setEncoding("UTF-8");
			
	        reader.setEntityResolver(new QuietEntityResolver());
	        reader.setContentHandler(saxHandler);
	        
	        reader.parse(inputSource);
	        
			passed = true;
		}
		catch (SAXParseException spe)
		{
			error = formatParseError(spe);
		}
		catch (Exception e)
		{
			error = e.getMessage();
		}
		return passed;
	}

	abstract protected BaseXmlHandler createHandler();
	
	public String getError()
	{
		return error;
	}

}
