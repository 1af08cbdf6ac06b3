/*
 * Keeps one gateway password for the whole process in a static field, used to decrypt payloads.
 * getCurrentPassword returns the cached value, or resolves it through the DAO lookup using the
 * gateway uid from BleUartManager. While the field holds "", it counts as empty, so a failed
 * lookup is retried on every call.
 */
package com.zenlavex.homemate.ble.core;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 网关密码的缓存
 * 根据网关uid获得网关密码存入，用于后续解密
 */

public class GatewayPasswordCache {

    private static String cachedPassword = "";

    /**
     * 缓存为空时根据网关uid获取网关密码
     */
    public static String resolvePassword(String gatewayUid) {
        if (StringUtil.isEmpty(cachedPassword)) {
            cachedPassword = lookupPassword(gatewayUid);
        }
        return cachedPassword;
    }

    /**
     * Returns the stored password only when the gateway exists and is bound to the current family;
     * otherwise it returns "". It never touches the cache, so every call queries the DAOs.
     */
    public static String lookupPassword(String gatewayUid) {
        Gateway gateway = GatewayDao.getInstance().getGateway(gatewayUid);
        String password = "";
        if (gateway != null) {
            UserGatewayBindDao bindDao = UserGatewayBindDao.getInstance();
            if (bindDao.findByFamilyAndUid(FamilyManager.getCurrentFamilyId(), gateway.getUid()) != null) {
                password = gateway.getPassword();
            }
        }
        return password;
    }

    public static String getCurrentPassword() {
        if (!TextUtils.isEmpty(cachedPassword)) {
            return cachedPassword;
        }
        cachedPassword = resolvePassword(BleUartManager.getInstance().getCurrentUid());
        return cachedPassword;
    }

    /**
     * Makes the next read look the password up again.
     */
    public static void clearCachedPassword() {
        cachedPassword = "";
    }
}
