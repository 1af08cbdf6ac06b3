package com.zenlavex.homemate.device.hub;

/**
 * Receives upgrade callbacks; HubUpgradeManager holds one listener at a time.
 */
public interface UpgradeListener {
    /**
     * 升级进度
     */
    void onUpgradeProgress(String target, int type, float process);

    /**
     * 升级失败
     * @param target
     * @param type
     */
    void onUpgradeFailed(String target, int type, int failCode);

    void onSilentUpgrade(UpdateBean updateBean);

    /**
     * 有升级
     *
     * @param updateBean
     */
    void onUpgradeNeeded(UpdateBean updateBean);

}
