package com.ls.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of proxies, looked up by their names.
 */
public class Model {

	private static final Model INSTANCE = new Model();

	private final Map<String, Proxy> proxies = new HashMap<String, Proxy>();

	public static Model instance() {
		return INSTANCE;
	}

	/**
	 * A proxy registered under a name already used replaces the earlier one.
	 */
	public void registerProxy(Proxy theProxy) {
		proxies.put(theProxy.getName(), theProxy);
	}

	/**
	 * Returns null for a name nothing was registered under.
	 */
	public Proxy getProxy(String theName) {
		return proxies.get(theName);
	}
}
