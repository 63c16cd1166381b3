/*
 * Listener receiving the outcome of the Twitter login dialog as a LoginDialogStatusEnum.
 */
package com.cc.cribsheet.interfaces;

import com.cc.cribsheet.share.twitter.LoginDialogStatusEnum;

public interface OnTwitterLoginDialogListener
{
	public void onLoginResult(LoginDialogStatusEnum theStatus);
}
