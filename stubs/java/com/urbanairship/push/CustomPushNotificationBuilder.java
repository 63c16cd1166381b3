// A plain stand-in for the Urban Airship SDK's CustomPushNotificationBuilder, written from this
// app's calls: the resource ids the app sets.
package com.urbanairship.push;

public class CustomPushNotificationBuilder {

	public int statusBarIconDrawableId;
	public int layout;
	public int layoutIconDrawableId;
	public int layoutIconId;
	public int layoutSubjectId;
	public int layoutMessageId;
}
