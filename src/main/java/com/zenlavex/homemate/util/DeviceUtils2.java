package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;

/**
 * 主机（uid）级别的设备数据工具。Screen and language helpers stand in LanguageUtil.
 */
public class DeviceUtils2 extends LanguageUtil {

    /**
     * Removes a hub from a family: its binding in that family, its devices and its gateway row.
     */
    public static void deleteDeviceData(Context context, String familyId, String uid) {
        Logger2.getDeviceLogger().logInfo("Delete data of " + uid + " in family " + familyId);
        UserGatewayBindDao.getInstance().deleteByFamilyAndUid(familyId, uid);
        DeviceDao.getInstance().deleteDevicesByUid(uid);
        GatewayDao.getInstance().deleteGateway(context, uid);
    }

    public static void clearDeviceData(Context context, String familyId, String uid) {
        deleteDeviceData(context, familyId, uid);
    }

    public static void removeUid(Context context, String familyId, String uid) {
        deleteDeviceData(context, familyId, uid);
    }

    /**
     * A hub counts as online unless its gateway status row says offline (online 0).
     */
    public static boolean isDeviceOnlineWithZeroStatus(Context context, String uid) {
        DeviceStatus status = DeviceStatusDao.getInstance().getGatewayStatus(uid);
        return status == null || status.getOnline() != 0;
    }

    /**
     * True when the hub reports a data version (0 or more) other than the stored one.
     */
    public static boolean needsVersionUpdate(Context context, String uid, int versionID) {
        return versionID >= 0 && versionID != GatewayDao.getInstance().getVersionId(uid);
    }
}
