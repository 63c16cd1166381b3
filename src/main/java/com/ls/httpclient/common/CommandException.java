/*
 * Checked exception whose only payload is an ErrorType naming the kind of failure; it carries no
 * message or cause.
 */
package com.ls.httpclient.common;

import java.io.Serializable;

public class CommandException extends Exception implements Serializable {

	private static final long serialVersionUID = -2300421187843251492L;
	private ErrorType errorType;
	
	public CommandException(ErrorType theErrorType) {
		super();
		this.errorType = theErrorType;
	}
	
	public ErrorType getErrorType() {
		return errorType;
	}
	
}
