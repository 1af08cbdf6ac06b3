/*
 * Holds every field of one control command. The long constructor sets the addressing, the four
 * values and the timing fields. The remaining fields are set through setters: user name, quality
 * of service, response flags, addrMode, alarmType and the forAllDevice, udp and noProcess
 * switches. getNewCtrlCmd builds a per-hub copy by passing the constructor fields and then copying
 * the setter-only fields one by one. A field added to this class must be handled in both places,
 * or copies will silently reset it to its default.
 */
package com.zenlavex.homemate.model.control;

import org.json.JSONObject;

/**
 * 设备/组控制指令（cmd 15）的参数。
 */
public class CtrlCmdParam {

    private String familyId;
    private String uid;
    private String deviceId;
    private String groupId;
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int delayTime;
    private String userName;
    private int qualityOfService;
    private int defaultResponse;
    private int propertyResponse;
    private int addrMode;
    private int alarmType;
    private int dirId;
    private boolean isSendKey;
    private int autoId;
    private int startTime;
    /**
     * Only its "themeParameter" member is read here; the field may be null.
     */
    private JSONObject originalCommandInfo;
    private boolean forAllDevice;
    private boolean udp;
    private boolean noProcess;

    /**
     * Leaves every string and originalCommandInfo null, every int 0 and every boolean false.
     */
    public CtrlCmdParam() {
    }

    /**
     * The argument order differs from the field order: dirId, isSendKey and autoId come before
     * delayTime and startTime. Because most of these are ints, swapping two of them still compiles
     * and silently mixes up values.
     */
    public CtrlCmdParam(String familyId, String uid, String deviceId, String groupId, String order, int value1,
                        int value2, int value3, int value4, int dirId, boolean isSendKey, int autoId, int delayTime,
                        int startTime, JSONObject originalCommandInfo) {
        this.familyId = familyId;
        this.uid = uid;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.order = order;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.dirId = dirId;
        this.isSendKey = isSendKey;
        this.autoId = autoId;
        this.delayTime = delayTime;
        this.startTime = startTime;
        this.originalCommandInfo = originalCommandInfo;
    }

    /**
     * A copy of param addressed to the hub uid (one per member hub of a group).
     */
    public static CtrlCmdParam getNewCtrlCmd(CtrlCmdParam param, String uid) {
        // Only uid is replaced. originalCommandInfo is passed by reference, so the copy and param
        // share one JSONObject, and changing it through either affects both.
        CtrlCmdParam copy = new CtrlCmdParam(param.familyId, uid, param.deviceId, param.groupId, param.order,
                param.value1, param.value2, param.value3, param.value4, param.dirId, param.isSendKey,
                param.autoId, param.delayTime, param.startTime, param.originalCommandInfo);
        // These fields have no constructor argument, so they must be copied explicitly here.
        copy.userName = param.userName;
        copy.qualityOfService = param.qualityOfService;
        copy.defaultResponse = param.defaultResponse;
        copy.propertyResponse = param.propertyResponse;
        copy.addrMode = param.addrMode;
        copy.alarmType = param.alarmType;
        copy.forAllDevice = param.forAllDevice;
        copy.udp = param.udp;
        copy.noProcess = param.noProcess;
        return copy;
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getQualityOfService() {
        return qualityOfService;
    }

    public void setQualityOfService(int qualityOfService) {
        this.qualityOfService = qualityOfService;
    }

    public int getDefaultResponse() {
        return defaultResponse;
    }

    public void setDefaultResponse(int defaultResponse) {
        this.defaultResponse = defaultResponse;
    }

    public int getPropertyResponse() {
        return propertyResponse;
    }

    public void setPropertyResponse(int propertyResponse) {
        this.propertyResponse = propertyResponse;
    }

    public void setAddrMode(int addrMode) {
        this.addrMode = addrMode;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * The theme (colour scene) of the command that started this control, if it had one.
     */
    public JSONObject getThemeParameter() {
        // optJSONObject returns null when the key is absent or is not an object, so callers must
        // handle null in both that case and when there is no original info.
        return originalCommandInfo == null ? null : originalCommandInfo.optJSONObject("themeParameter");
    }

    public boolean isForAllDevice() {
        return forAllDevice;
    }

    public void setForAllDevice(boolean forAllDevice) {
        this.forAllDevice = forAllDevice;
    }

    public boolean isUDP() {
        return udp;
    }

    public void setUDP(boolean udp) {
        this.udp = udp;
    }

    public boolean isNoProcess() {
        return noProcess;
    }

    public void setNoProcess(boolean noProcess) {
        this.noProcess = noProcess;
    }
}
