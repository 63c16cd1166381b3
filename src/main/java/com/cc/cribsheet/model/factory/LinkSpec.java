/*
 * Holds a URL and its start and end positions as public mutable fields.
 */
package com.cc.cribsheet.model.factory;

public class LinkSpec {

	public String url;

	public int start;

	public int end;
}
