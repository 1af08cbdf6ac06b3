/*
 * Two callbacks: one gives a main device id with a bind type, and the other the full linkage bind
 * outcome with outputs and failures.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

/**
 * @Description: 联动绑定监听器
 */

public interface LinkageBindListener {
    void onBindResult(String mainDeviceId, int bindType);

    void onLinkageBindResult(String mainDeviceId, boolean success, int mainDeviceType, List<LinkageOutput> bindLinkages, List<BindFail> validBindFails);
}
