/*
 * SAX content handler that also returns what it built, read after parsing ends.
 */
package com.ls.httpclient.common;

import org.xml.sax.ContentHandler;

public interface XContentHandler extends ContentHandler {

	public Object getResult();

}
