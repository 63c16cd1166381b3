/*
 * The action FeaturedItem runs on selection; the implementations here broadcast an Intent.
 */
package com.cc.cribsheet.view.controller.cmd;

public interface InternalAppCommand {
    void execute();
}
