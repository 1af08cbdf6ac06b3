/*
 * Sends the in-app broadcast ACTION_MESSAGE_BADGE carrying a boolean EXTRA_SHOW, which lets
 * receivers show or hide the unread mark. refresh is the same call as updateBadge.
 */
package com.zenlavex.homemate.service;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.util.BroadcastUtil;

/**
 * 消息角标：通知界面刷新未读消息提示（应用内广播 ACTION_MESSAGE_BADGE）。
 */
public class MessageBadgeHelper {

    /**
     * Receivers must register for this exact action and read EXTRA_SHOW as a boolean.
     */
    public static final String ACTION_MESSAGE_BADGE = "message_badge";
    public static final String EXTRA_SHOW = "show";

    /**
     * @param show whether there is something unread to show
     */
    public static void updateBadge(Context context, boolean show) {
        Intent intent = new Intent(ACTION_MESSAGE_BADGE);
        intent.putExtra(EXTRA_SHOW, show);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    public static void refresh(Context context, boolean show) {
        updateBadge(context, show);
    }
}
