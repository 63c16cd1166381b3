/*
 * Receives a successful command's parsed result together with its command id.
 */
package com.ls.httpclient.common;

public interface ServerCallback {
    public void onComplete(int commandId, ServerResponse theResponse);
}
