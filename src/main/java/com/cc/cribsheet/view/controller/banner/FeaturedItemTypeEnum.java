/*
 * Category tags FeaturedItemFactory stores on each FeaturedItem it builds.
 */
package com.cc.cribsheet.view.controller.banner;

public enum FeaturedItemTypeEnum {
    TOPIC,
    DEAL,
    PHOTOS,
    CUSTOMIZE_NEWS,
    INVITE_FRIENDS,
    RATE_APP,
    APP_FEEDBACK;
    private FeaturedItemTypeEnum(){}
}
