/*
 * Names one unit of data to load: a whole family from the server, or a single table scoped to a
 * family, a device, a hub or an ext-address device. Each static factory fills the scope fields it
 * needs and sets loadType from LoadType; fields a factory leaves unset stay null. getUpdateTimeKey
 * turns the filled fields into the key under which the last update time is stored. Being
 * Serializable lets a LoadParam that holds a target be serialized.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import java.io.Serializable;

public class LoadTarget implements Serializable {
    public String familyId;
    public String uid;
    public String extAddr;
    public String deviceId;
    public String tableName;
    /**
     * One of the LoadType constants, set by the factory that built the target.
     */
    public int loadType;


    private LoadTarget() {
    }

    public static LoadTarget getServerTarget(String familyId) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        // uid is empty and device and table are null, so the update key of a server target is just
        // the family id.
        target.uid = "";
        target.deviceId = null;
        target.tableName = null;
        target.loadType = LoadType.SERVER;

        return target;
    }

    public static LoadTarget getFamilySingleTableTarget(String familyId, String tableName) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        target.uid = "";
        target.deviceId = null;
        target.tableName = tableName;
        target.loadType = LoadType.FAMILY_SINGLE_TABLE;

        return target;
    }

    public static LoadTarget getDeviceSingleTableTarget(String familyId, String deviceId, String tableName, String... didList) {
        LoadTarget target = new LoadTarget();
        target.uid = "";
        target.familyId = familyId;
        target.deviceId = deviceId;
        // uid was set to empty above, so it takes a did only when exactly one is passed; with two
        // or more, none is used.
        if (didList.length == 1) {
            target.uid = didList[0];
        }
        target.tableName = tableName;
        target.loadType = LoadType.DEVICE_SINGLE_TABLE;

        return target;
    }

    /**
     * Get HubTable info target.
     *
     * @param familyId
     * @param hubUid
     * @param tableName
     * @return
     */
    public static LoadTarget getHubSingleTableTarget(String familyId, String hubUid, String tableName) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        // deviceId and extAddr stay null, so the key is built from familyId, hub uid and table.
        target.uid = hubUid;
        target.tableName = tableName;
        target.loadType = LoadType.HUB_SINGLE_TABLE;
        return target;
    }

    /**
     * Ext address device table info target.
     *
     * @param familyId
     * @param hubUid
     * @param extAddr
     * @param tableName
     * @return
     */
    public static LoadTarget getExtAddrDeviceSingleTableTarget(String familyId, String hubUid, String extAddr, String tableName) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        target.uid = hubUid;
        target.extAddr = extAddr;
        target.tableName = tableName;
        target.loadType = LoadType.EXT_ADDR_DEVICE_SINGLE_TABLE;
        return target;
    }

    public static String getServerUpdateTimeKey(String familyId) {
        LoadTarget serverTarget = getServerTarget(familyId);
        // Same key as a server target's, e.g. "f1" for family "f1".
        return serverTarget.getUpdateTimeKey();

    }

    /**
     * Joins the non-empty parts familyId, uid, extAddr, deviceId and tableName with "_".
     */
    public String getUpdateTimeKey() {
        // Parts are joined in this fixed order. Example: familyId "f1", uid "h1", extAddr "e5" and
        // table "t" give "f1_h1_e5_t", and with an empty familyId the same target gives "h1_e5_t".
        StringBuffer buffer = new StringBuffer();
        appendPart(buffer, familyId);
        appendPart(buffer, uid);
        appendPart(buffer, extAddr);
        appendPart(buffer, deviceId);
        appendPart(buffer, tableName);
        return buffer.toString();
    }

    private StringBuffer appendPart(StringBuffer buffer, String part) {
        if (!TextUtils.isEmpty(part)) {
            appendSeparator(buffer);
            buffer.append(part);
        }
        return buffer;
    }

    private StringBuffer appendSeparator(StringBuffer keyBuffer) {
        // A separator is added only once the buffer already holds text, so a key never starts with
        // "_".
        if (!TextUtils.isEmpty(keyBuffer.toString())) {
            keyBuffer.append(LoadConfig.KEY_SEPARATOR);
        }
        return keyBuffer;
    }

    @Override
    public String toString() {
        return "LoadTarget{" +
                ", familyId='" + familyId + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", tableName='" + tableName + '\'' +
                '}';
    }

    /**
     * Values for loadType; each factory above picks one.
     */
    public static class LoadType {
        public static final int SERVER = 0;
        public static final int DEVICE_LIST = 1;
        public static final int DEVICE_SINGLE_TABLE = 2;
        public static final int FAMILY_SINGLE_TABLE = 3;
        public static final int HUB_SINGLE_TABLE = 4;
        public static final int EXT_ADDR_LIST = 5;
        public static final int EXT_ADDR_DEVICE_SINGLE_TABLE = 6;

    }
}
