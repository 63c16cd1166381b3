package com.ls.model;

import com.cc.cribsheet.model.vo.ServiceResponseVO;

/**
 * Base of the data proxies that Model keeps by name.
 */
public class Proxy {

	private final String name;

	public Proxy(String theName) {
		name = theName;
	}

	public String getName() {
		return name;
	}

	/**
	 * Stores a server answer; proxies that keep data override it, the others ignore it.
	 */
	public void save(ServiceResponseVO theServiceResponse) {
	}
}
