/*
 * Callback reporting that an object, given by its id, was liked or unliked.
 */
package com.cc.cribsheet.interfaces;

public interface FBLikesCallback
{
	public void onLiked(String theObjectId);
	public void onUnLiked(String theObjectId);
}
