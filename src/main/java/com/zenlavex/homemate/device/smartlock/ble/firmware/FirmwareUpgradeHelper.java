/*
 * Decides which offered firmware upgrades apply to a lock by comparing each offer's new version
 * with the versions stored on the lock's Gateway record. It also builds the FirmwareVersionInfo
 * entries that BleFirmwareVersionManager uploads. Both methods are static and keep no state.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FirmwareUpgradeHelper {

    /**
     * Returns a new list holding only offers whose new version differs from the stored one; it is
     * empty when no gateway is found, and the offer list must be non-null whenever a gateway
     * exists.
     */
    public static List<FirmwareUpGrateInfo> filterUpgradeList(Device device, List<FirmwareUpGrateInfo> firmwareUpGrateInfos) {
        List<FirmwareUpGrateInfo> data = new ArrayList<>();
        final GatewayDao gatewayDao = GatewayDao.getInstance();
        // Type-107 model locks are looked up by uid, all others by blue ext address, so the same
        // device can resolve to different gateway records.
        boolean isZigbeeLock = DeviceTypeHelper.getInstance().isType107Model(device.getModel());
        final Gateway gateway = gatewayDao.getGateway(isZigbeeLock ? device.getUid() : device.getBlueExtAddr());
        if (gateway != null) {
            Logger2.getFirmwareLogger().logInfo((Object) "查询升级回来了4444444444");
            // Only the stored system and software versions take part; hardware and other stored
            // versions are never compared.
            String currentSystemVersion = gateway.getSystemVersion();
            String currentSoftwareVersion = gateway.getSoftwareVersion();
            for (FirmwareUpGrateInfo firmwareUpGrateInfo : firmwareUpGrateInfos) {
                // An mcuVersion offer counts only for type-107 model locks and is checked against
                // the system version; for other locks it is skipped, as is any offer of an
                // unlisted type.
                if (isZigbeeLock && "mcuVersion".equals(firmwareUpGrateInfo.getType())) {
                    if (!StringUtil.isEqual(firmwareUpGrateInfo.getNewVersion(), currentSystemVersion)) {
                        data.add(firmwareUpGrateInfo);
                    }
                }
                // Each offer is added at most once, because mcuVersion, softwareVersion and
                // systemVersion are distinct types. Example: stored software version 1.0.3 and an
                // offer of 1.0.4 is added, while an offer of 1.0.3 is skipped.
                if ("softwareVersion".equals(firmwareUpGrateInfo.getType())) {
                    if (!StringUtil.isEqual(firmwareUpGrateInfo.getNewVersion(), currentSoftwareVersion)) {
                        data.add(firmwareUpGrateInfo);
                    }
                } else if ("systemVersion".equals(firmwareUpGrateInfo.getType())) {
                    if (!StringUtil.isEqual(firmwareUpGrateInfo.getNewVersion(), currentSystemVersion)) {
                        data.add(firmwareUpGrateInfo);
                    }
                }
            }
        } else {
            Logger2.getFirmwareLogger().logWarn("Gateway is null which uid is " + device.getUid());
        }
        return data;
    }

    /**
     * Fills a fresh FirmwareVersionInfo with the given type label and version string, passed
     * through unchanged.
     */
    public static FirmwareVersionInfo buildFirmwareInfo(String type, String version) {
        FirmwareVersionInfo firmwareVersionInfo = new FirmwareVersionInfo();
        firmwareVersionInfo.setType(type);
        firmwareVersionInfo.setVersion(version);
        return firmwareVersionInfo;
    }
}
