/*
 * Holds RemoteCommand objects in first-in, first-out order: push appends at the end and pop takes
 * from the front.
 */
package com.ls.httpclient.common;

import java.util.ArrayList;
import java.util.List;

public class CmdStore {

	private List<RemoteCommand> cmdList = new ArrayList<RemoteCommand>();
	
	public void push(RemoteCommand theCmd) {
		cmdList.add(theCmd);
	}
	
	/**
	 * On an empty store, remove(0) throws IndexOutOfBoundsException, so check isEmpty before
	 * popping.
	 */
	public RemoteCommand pop() {
		return cmdList.remove(0);
	}
	
	public boolean isEmpty() {
		return (cmdList.size() == 0);
	}
}
