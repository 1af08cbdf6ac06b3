/*
 * Caches lists of unbound LAN devices in a shared-preferences file, one entry per caller key.
 * Saving turns the list into bytes with Java object serialization, runs them through
 * SocketCodec.encode and stores the result as a String. Reading reverses those steps in the
 * opposite order. Errors are logged and swallowed, so callers get no exception from this class.
 */
package com.zenlavex.homemate.device.lanunbind;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.socket.SocketCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 局域网未绑定设备列表缓存
 */
public class LanUnbindDeviceCache extends SharedPrefsCache {
    private static final String CACHE_NAME = "LanUnbindDeviceCache";

    /**
     * 保存局域网未绑定设备
     */
    public static void saveUnbindDevices(List<DeviceQueryUnbind> deviceQueryUnbindDevices, String key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(deviceQueryUnbindDevices);
            // The encoded bytes become a String here, and getUnbindDevices turns them back with
            // getBytes before decoding, so these two steps must change together.
            String ss = new String(SocketCodec.encode(bos.toByteArray()));
            putStringInFile(CACHE_NAME, buildCacheKey(key), ss);
            os.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.commonLog().logException(e);
        }
    }

    /**
     * 获取局域网未绑定设备
     */
    @SuppressWarnings("unchecked")
    public static List<DeviceQueryUnbind> getUnbindDevices(String key) {
        // This empty list is what callers get when the key is missing or when reading fails.
        List<DeviceQueryUnbind> deviceQueryUnbindDevices = new ArrayList<>();
        try {
            String value = getStringInFile(CACHE_NAME, buildCacheKey(key), null);
            // A missing key is logged as an error and returns the empty list.
            if (value == null) {
                Logger2.dataLog().logError("Could get data by " + key);
            } else {
                byte[] decodeData = SocketCodec.decode(value.getBytes());
                ByteArrayInputStream bis = new ByteArrayInputStream(decodeData);
                ObjectInputStream is = new ObjectInputStream(bis);
                // A value that holds some other type fails the cast, is caught by the general
                // handler below, and also returns the empty list.
                deviceQueryUnbindDevices = (List<DeviceQueryUnbind>) is.readObject();
                is.close();
                bis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.commonLog().logException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger2.commonLog().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.commonLog().logException(e);
        }
        return deviceQueryUnbindDevices;
    }

    /**
     * 删除局域网未绑定设备
     */
    public static void removeUnbindDevices(String key) {
        // Removes only the entry for this key; clearUnbindDevices drops every entry in the file.
        removeKey(CACHE_NAME, buildCacheKey(key));
    }

    /**
     * 清空局域网未绑定设备
     */
    public static void clearUnbindDevices() {
        clearFile(CACHE_NAME);
    }

}
