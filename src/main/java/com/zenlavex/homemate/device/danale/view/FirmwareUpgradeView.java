/*
 * Contract for a firmware upgrade screen: whether an update exists, old and new firmware details,
 * download progress and URL, and the upgrade's start, success, failure and result.
 */
package com.zenlavex.homemate.device.danale.view;

import com.danale.base.IBaseView;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;

public interface FirmwareUpgradeView extends IBaseView {

    void showNoUpdate();

    void showFirmwareInfo(DevFirmwaveInfo firmwaveInfo);

    /**
     * Receives the new firmware first and the current one second.
     */
    void showFirmwareComparison(DevFirmwaveInfo newFirmwaveInfo, DevFirmwaveInfo oldFirmwareInfo);

    /**
     * Speed and progress arrive as already formatted strings.
     */
    void showUpgradeProgress(String downloadSpeed, String downloadProgress);

    void showUpgradeResult(String description, String newVersion, String oldVersion);

    void showDownloadUrl(String downloadUrl);

    void showVersion(String version);

    void showFirmwareName(String firmwareName);

    void showUpgradeStart();

    void showUpgradeDone();

    void showUpgradeFailed();

}
