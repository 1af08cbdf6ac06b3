/*
 * Holds the JSON key names used in lock requests. The command classes here put uidKey into every
 * request body they build, and some also put userIdKey. Because only the strings are defined here,
 * changing a value changes the body of every request that uses it.
 */
package com.zenlavex.homemate.model.lock.keys;

public class LockKeys {
    public static final String uidKey="uid";
    public static final String  nameKey="name";

    public static final String blueExtAddrKey="blueExtAddr";
    public static final String  extAddrKey="extAddr";
    public static final String familyIdKey="familyId";
    public static final String familyNameKey="familyName";
    public static final String nwkStatusKey="nwkStatus";
    public static final String modelIdKey="modelId";
    public static final String typeKey="type";
    public static final String versionKey="version";
    public static final String statusKey="status";
    public static final String systemVersionKey="systemVersion";
    public static final String softwareVersionKey="softwareVersion";
    public static final String gatewayUidKey = "gatewayUID";
    public static final String languageKey="language";
    public static final String hostUidKey="hostUid";
    public static final String  isStartKey="isStart";
    public static final String timeStampKey="timeStamp";
    public static final String passwordKey="password";
    /**
     * This value equals the "userId" literal that SetDoorUserNameCommand reads from replies and
     * that DoorUserBindHelper matches as an item name, but those places do not use this constant.
     */
    public static final String userIdKey="userId";
    public static final String deviceIdKey="deviceId";
    public static final String authorizedIdKey="authorizedId";
    public static final String devicesKey="devices";
}
