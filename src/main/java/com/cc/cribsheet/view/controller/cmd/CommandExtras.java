/*
 * String constants shared by the commands and whatever receives their broadcasts: CMD_ values are
 * Intent actions and EXTRA_ values are keys for attached data. A broadcast reaches only receivers
 * registered for the identical action string, so both sides must use these constants.
 */
package com.cc.cribsheet.view.controller.cmd;

public class CommandExtras {
    public static final String CMD_OPEN_FEATURE = "cmd.open.feature";
    public static final String CMD_OPEN_DEAL = "cmd.open.deal";
    public static final String CMD_OPEN_NEWS = "cmd.open.news";
    public static final String CMD_OPEN_TOPIC = "cmd.open.topic";
    public static final String CMD_OPEN_TOPIC_PHOTO = "cmd.open.topic.photo";
    public static final String CMD_OPEN_PHOTOS = "cmd.open.photos";
    public static final String CMD_OPEN_CUSTOMIZE = "cmd.open.customize";
    public static final String CMD_OPEN_FEEDBACK = "cmd.open.feedback";
    public static final String CMD_OPEN_INVITE = "cmd.open.invite";
    public static final String CMD_OPEN_RATE = "cmd.open.rate";
    public static final String CMD_UPDATE_NEW = "cmd.update.new";
    public static final String CMD_OPEN_PUSH_NOTIFICATION = "cmd.open.push.notification";
    public static final String CMD_REFRESH_TOPIC_LIST = "cmd.open.refresh.topic.list";
    public static final String CMD_UPDATE_NEW_WITH_OUT_REFRESH = "cmd.update.new.with.out.refresh";
    public static final String CMD_CLOSE_DEMO_ACTIVITY = "cmd.close.demo.activity";
    /**
     * Though named like an action, this is used as an extra key: UpdateNewsCommand stores an int
     * under it and UpdateNewsWithOutRefresh stores a String, so a reader must pick the getter by
     * action.
     */
    public static final String CMD_POSITION_ON_LIST = "cmd.position.on.list";
    public static final String CMD_CLOSE_KEYBOARD = "cmd.close.keyboard";

    public static final String EXTRA_NEWS_ID = "extra.news.id";
    public static final String EXTRA_FEATURE_ID = "extra.feature.id";
    public static final String EXTRA_DEAL_ID = "extra.deal.id";
    public static final String EXTRA_TOPIC_ID = "extra.topic.id";
    public static final String EXTRA_TOPIC_IMAGE = "extra.topic.image";
    public static final String EXTRA_UPDATE_NEW = "extra.update.check";

}
