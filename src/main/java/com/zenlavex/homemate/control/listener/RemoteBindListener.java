/*
 * Single callback reporting a remote device id, a success flag, a device type, valid RemoteBind
 * entries and BindFail entries.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;

import java.util.List;

public interface RemoteBindListener {

    void onRemoteBindResult(String remoteDeviceId, boolean success, int remoteDeviceType, List<RemoteBind> validBinds, List<BindFail> validBindFails);
}
