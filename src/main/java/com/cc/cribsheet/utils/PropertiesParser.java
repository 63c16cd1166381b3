/*
 * SAX handler that turns a sequence of key and string elements into a map: characters gathers
 * text, each endElement reads and clears it, the end of a key remembers the key, and the end of
 * the next string stores the pair under it. Read getProperties once parsing is done.
 */
package com.cc.cribsheet.utils;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class PropertiesParser extends DefaultHandler2
{
	private static final String TAG = PropertiesParser.class.getName();
	private static final String PROPERTY_KEY = "key";
	private static final String PROPERTY_VALUE = "string";

	private HashMap<String, String> properties;

	private StringBuffer text;

	private String currentElement;
	private String currentKey;

	public PropertiesParser()
	{
		properties = new HashMap<String, String>();
	}

	/**
	 * The finally step clears the buffer after its value is taken, so each element starts with
	 * fresh text; an element with no text since the last end returns null.
	 */
	private String getText() 
	{
		try 
		{
			return text != null ? text.toString().trim() : null;
		} 
		finally 
		{
			text = null;
		}
	}

	public void startElement(String uri, String local_name, String raw_name, Attributes amap) throws SAXException 
	{
		currentElement = local_name.trim();
	}

	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		String value = getText();

		// Checks the element last started, not localName; clearing it after a key stops the string
		// check below from firing, and makes the end of a container such as dict store nothing.
		// Example: <key>a</key><string>b</string> maps a to b, with surrounding whitespace
		// trimmed.
		if (currentElement.equals(PROPERTY_KEY)) {
			currentKey = new String(value);
			currentElement = "";
		}

		if (currentElement.trim().equals(PROPERTY_VALUE)) {
			properties.put(currentKey, value);
			currentElement = "";
			Logger.logE(TAG, "properties : " + currentKey);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		if (text == null) {
			text = new StringBuffer();
		}
		Logger.logD(TAG, "[characters] text = " + text);
		text.append(new String(ch, start, length));
	}

	public HashMap<String, String> getProperties()
	{
		return properties;
	}

}
