// A plain stand-in for the old Facebook Android SDK's DialogError, written from this app's calls.
package com.facebook.android;

public class DialogError extends Throwable {
}
