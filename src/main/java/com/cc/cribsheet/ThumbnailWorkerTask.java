/*
 * Declares an empty class with no fields or methods.
 */
package com.cc.cribsheet;

public class ThumbnailWorkerTask{}
