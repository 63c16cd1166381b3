// A plain stand-in for the old Facebook Android SDK's FacebookError, written from this app's calls.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
