package com.zenlavex.homemate.model.gateway.upgrade;

import com.zenlavex.homemate.event.gateway.HubUpgradeState;

import java.util.List;

/**
 * HubUpgradeManager calls onSuccess for result 0 and onFailure with any other code.
 */
public interface HubUpgradeCallback {
    /**
     * 成功回调
     *
     * @param hubUpgradeStates Hub 升级状态列表
     */
    void onSuccess(List<HubUpgradeState> hubUpgradeStates);

    /**
     * 失败回调
     *
     * @param errCode 错误码
     */
    void onFailure(int errCode);
}
