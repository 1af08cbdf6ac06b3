/*
 * Single callback that hands listeners an InfoPushMsg.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.model.push.InfoPushMsg;

public interface InfoPushListener {
    void onInfoPush(InfoPushMsg msg);
}
