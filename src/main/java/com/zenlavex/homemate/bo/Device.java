/*
 * Describes one device record on top of BaseBo: addressing data such as extAddr and endpoint, type
 * codes, room and zone placement, vendor data and flags, each with a plain getter and setter.
 * Several fields are transient, so Java serialization leaves them out and a deserialized copy
 * holds null or 0 for them. equals compares a fixed set of seven string fields and seven int
 * fields. hashCode folds only those seven int fields, which keeps equal devices on equal hashes.
 * toString also renders the create and update times through DateUtil.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * @ClassName: Device
 */
public class Device extends BaseBo {

    /**
     * Fixed serial id; if it changes, Java deserialization rejects Device objects written with the
     * old value.
     */
    private static final long serialVersionUID = 3527617126903061461L;
    /**
     * Each constant below holds the name of a field of this class as a string; for example,
     * END_POINT is "endpoint" and PROFILE_ID is "profileID". Keep them in step if a field is
     * renamed.
     */
    public static final transient String DEVICE_NAME = "deviceName";
    public static final transient String END_POINT = "endpoint";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String PROFILE_ID = "profileID";
    public static final transient String DEVICE_TYPE = "deviceType";
    public static final transient String EXT_ADDR = "extAddr";
    public static final transient String ROOM_ID = "roomId";
    public static final transient String ZONE_ID = "zoneId";
    public static final transient String IR_DEVICE_ID = "irDeviceId";
    public static final transient String APP_DEVICE_ID = "appDeviceId";
    public static final transient String COMPANY = "company";
    public static final transient String MODEL = "model";
    public static final transient String SUB_DEVICE_TYPE = "subDeviceType";
    public static final transient String VERSION = "version";
    public static final transient String BLUE_EXT_ADDR = "blueExtAddr";
    public static final transient String IS_PRESET = "isPreset";


    private String deviceId;

    private String extAddr;

    private int endpoint;


    private int profileID;
    private int deviceType;
    private int subDeviceType;
    private String roomId; // 房间Id
    /**
     * Room name, floor id and floor name are transient, so they are not part of the serialized
     * form and come back null after Java deserialization.
     */
    private transient String roomName; // 房间名称
    private transient String floorId; // 楼层Id
    private transient String floorName; // 楼层名称
    private int zoneId;
    private String deviceName;  // 设备名称
    private int appDeviceId;
    private String company; // 厂家
    /**
     * Starts as the empty string rather than null, as does blueExtAddr.
     */
    private String model = ""; // 型号
    private String irDeviceId;
    /**
     * commonFlag, saveReminderFlag and sequence are transient ints that read back as 0 after Java
     * deserialization; the first two still take part in equals and hashCode.
     */
    private transient int commonFlag;
    private transient int saveReminderFlag;
    private transient int sequence;
    /**
     * version, blueExtAddr, isPreset, isAuthorized and groupId are serialized fields that equals
     * and hashCode ignore.
     */
    private String version;
    private String blueExtAddr = "";
    private int isPreset;
    private int isAuthorized;
    private String groupId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public void setAppDeviceId(int appDeviceId) {
        this.appDeviceId = appDeviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getCommonFlag() {
        return commonFlag;
    }

    public void setCommonFlag(int commonFlag) {
        this.commonFlag = commonFlag;
    }

    /**
     * Reads saveReminderFlag. The accessor pair keeps the spelling Falg, and equals calls this
     * getter by that name.
     */
    public int getSaveReminderFalg() {
        return saveReminderFlag;
    }

    public void setSaveReminderFalg(int saveReminderFalg) {
        this.saveReminderFlag = saveReminderFalg;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSubDeviceType() {
        return subDeviceType;
    }

    public void setSubDeviceType(int subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBlueExtAddr() {
        return blueExtAddr;
    }

    public void setBlueExtAddr(String blueExtAddr) {
        this.blueExtAddr = blueExtAddr;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(int isPreset) {
        this.isPreset = isPreset;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    /**
     * Returns the BaseBo value unchanged.
     */
    @Override
    public long getCreateTime() {
        return super.getCreateTime();
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // Prints the create and update times twice, once as the raw long and once as the text
        // DateUtil.formatDateTime gives for it. uid, delFlag and userName come from BaseBo
        // getters.
        return "Device{" +
                "uid=" + getUid() +
                ", deviceName=" + deviceName +
                ", deviceId=" + deviceId +
                ", appDeviceId=" + appDeviceId +
                ", deviceType=" + deviceType +
                ", subDeviceType=" + subDeviceType +
                ", roomId=" + roomId +
                ", company='" + company + '\'' +
                ", delFlag=" + getDelFlag() +
                ", extAddr='" + extAddr + '\'' +
                ", blueExtAddr='" + blueExtAddr + '\'' +
                ", isPreset='" + isPreset + '\'' +
                ", endpoint=" + endpoint +
                ", irDeviceId=" + irDeviceId +
                ", sequence=" + sequence +
                ", version=" + version +
                ", model='" + model + '\'' +
                ", createTime=" + getCreateTime() + "(" + DateUtil.formatDateTime(getCreateTime()) + ")" +
                ", updateTime=" + getUpdateTime() + "(" + DateUtil.formatDateTime(getUpdateTime()) + ")" +
                ", userName=" + getUserName() +
                "} ";
    }

    /**
     * A null argument or an argument that is not a Device returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Device)) {
            return false;
        }
        Device device = (Device) o;
        if (deviceId == null) {
            deviceId = "";
        }
        if (deviceName == null) {
            deviceName = "";
        }
        if (roomId == null) {
            roomId = "";
        }
        if (irDeviceId == null) {
            irDeviceId = "";
        }
        if (company == null) {
            company = "";
        }
        if (model == null) {
            model = "";
        }
        // Strings go through StringUtil.isEqual and ints through ==. subDeviceType, version,
        // blueExtAddr, isPreset, isAuthorized, groupId, sequence, the room and floor names and
        // every BaseBo field are left out, so two devices that differ only there are equal.
        if (StringUtil.isEqual(deviceId, device.getDeviceId())
                && StringUtil.isEqual(extAddr, device.getExtAddr())
                && StringUtil.isEqual(deviceName, device.getDeviceName())
                && StringUtil.isEqual(roomId, device.getRoomId())
                && StringUtil.isEqual(irDeviceId, device.getIrDeviceId())
                && StringUtil.isEqual(company, device.getCompany())
                && StringUtil.isEqual(model, device.getModel())
                && endpoint == device.getEndpoint()
                && profileID == device.getProfileID()
                && appDeviceId == device.getAppDeviceId()
                && deviceType == device.getDeviceType()
                && zoneId == device.getZoneId()
                && commonFlag == device.getCommonFlag()
                && saveReminderFlag == device.getSaveReminderFalg()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds endpoint, profileID, appDeviceId, deviceType, zoneId, commonFlag and
        // saveReminderFlag with multiplier 31. These are the same int fields equals compares, so
        // equal devices always hash alike. For endpoint 1, profileID 2 and the rest 0, the result
        // goes 1, then 31*1+2 = 33, and five more multiplications by 31 give 944761983.
        int result = endpoint;
        result = 31 * result + profileID;
        result = 31 * result + appDeviceId;
        result = 31 * result + deviceType;
        result = 31 * result + zoneId;
        result = 31 * result + commonFlag;
        result = 31 * result + saveReminderFlag;
        return result;
    }

}
