/*
 * Two outcomes a login dialog reports; the share client goes on to sharing only on SUCCESS.
 */
package com.cc.cribsheet.share.twitter;

public enum LoginDialogStatusEnum {
	
	SUCCESS, ERROR;

}
