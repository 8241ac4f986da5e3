/*
 * SAX handler base that keeps a stack of open element names and buffers character data, passing
 * each element to subclass hooks. startElement pushes and raises depth before onElementOpened, and
 * endElement calls onElementClosed before popping, so getParentElement is correct inside both
 * hooks.
 */
package org.renvaren.app.lib.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.util.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

abstract public class BaseXmlHandler extends DefaultHandler
{
	private StringBuilder text;
	private List<String> elementStack;
	private int depth;

	public BaseXmlHandler()
	{
		text = new StringBuilder();
		this.elementStack = new ArrayList<String>();
		// -1 means no element is open; once the root starts, depth is the stack index of the
		// current element.
		this.depth = -1;
	}
	
	abstract protected void onElementOpened(String eName, Attributes attrs);

	abstract protected void onElementClosed(String eName, String bodyText);

	protected String getParentElement()
	{
		// Inside the root element this returns "".
		return depth >= 1 ? elementStack.get(depth - 1) : "";
	}

	/**
	 * Builds a string of the attributes as space-separated key="value" pairs.
	 */
	protected String attributesToString(Attributes attrs)
	{
		StringBuilder b = new StringBuilder();
		// Uses local names, so attributes id 1 and lang en give id="1" lang="en"; no attributes
		// give "".
		for (int i = 0; i < attrs.getLength(); i++)
		{
			String key = attrs.getLocalName(i);
			String value = attrs.getValue(i);
			if (i > 0)
				b.append(" ");
			b.append(key).append("=\"").append(value).append("\"");
		}
		return b.toString();
	}

	protected String buildOpenTag(String tag, Attributes atts)
	{
		String s;
		String props = attributesToString(atts);
		if (StringUtils.isNotEmpty(props))
			s = "<" + tag + " " + props + ">";
		else
			s = "<" + tag + ">";
		return s;
	}

	/**
	 * Returns the character data collected by characters(...) since the last
	 * element boundary or the last call to clearText.
	 */
	public String getText()
	{
		return this.text.toString();
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		this.text.append(ch, start, length);
	}

	
	public void clearText()
	{
		this.text.setLength(0);
	}
	
	@Override
	public void endDocument()
	{
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String eName = elementStack.get(depth);
		// The buffer was emptied at the last start or end tag, so for <a>x<b>y</b>z</a> b receives
		// "y" and a receives only "z".
		onElementClosed(eName, this.text.toString());
		this.text.setLength(0);
		elementStack.remove(depth);
		depth--;
	}

	@Override
	public void startDocument()
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs)
	{
		elementStack.add(qName);
		depth++;
		onElementOpened(qName, attrs);
		this.text.setLength(0);
	}
}
