/*
 * Two callbacks. onSceneBindDetail gives a success flag, the device type, valid SceneBind entries,
 * failures and existing ids; onSceneBindResult gives a bind type with existing ids and failures.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

public interface SceneBindListener {
    void onSceneBindDetail(String subDeviceId, boolean success, int subDeviceType, List<SceneBind> validBinds, List<BindFail> validBindFails,
                           List<String> existed);

    void onSceneBindResult(String subDeviceId, int bindType,
                           List<String> existed, List<BindFail> fails);
}
