/*
 * Wraps any parsed result object; isEmpty is true only when that object is null.
 */
package com.ls.httpclient.common;

public class ServerResponse {

    private Object data;

    public ServerResponse(Object theData) {
        this.data = theData;
    }

    public Object getData() {
        return data;
    }

    public boolean isEmpty() {
        return (this.data == null);
    }

}
