/*
 * Marks something that can report whether it has been cancelled.
 */
package com.ls.httpclient.common;

public interface Canceleable {
    public boolean isCancelled();
}
