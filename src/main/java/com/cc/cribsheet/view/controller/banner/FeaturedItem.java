/*
 * Mutable holder for one banner entry, filled field by field by FeaturedItemFactory and handed out
 * by FeaturedItemResolver to its listener. The command stored in internalCmd is what runs when the
 * entry is chosen.
 */
package com.cc.cribsheet.view.controller.banner;

import com.cc.cribsheet.view.controller.cmd.InternalAppCommand;

public class FeaturedItem {
    private String featuredName;
    private String featuredTitle;
    private String imagePath;
    private InternalAppCommand internalCmd;
    /**
     * Stays 0 for the fixed entries (photos, customize, invite, rate, feedback), since their
     * factory methods never call setId.
     */
    private int id;
    private FeaturedItemTypeEnum type;

    public String getFeaturedTitle() {
        return featuredTitle;
    }

    public void setFeaturedTitle(String featuredTitle) {
        this.featuredTitle = featuredTitle;
    }

    public String getFeaturedName() {
        return featuredName;
    }

    public void setFeaturedName(String featuredName) {
        this.featuredName = featuredName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public InternalAppCommand getInternalCmd() {
        return internalCmd;
    }

    public void setInternalCmd(InternalAppCommand internalCmd) {
        this.internalCmd = internalCmd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType(FeaturedItemTypeEnum type) {
        this.type = type;
    }

    public FeaturedItemTypeEnum getType() {
        return type;
    }
}
