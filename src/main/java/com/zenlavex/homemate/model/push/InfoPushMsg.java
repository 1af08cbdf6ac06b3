/*
 * Holds one push message and decides which screens it opens. Fields are filled through the
 * constructor or the setters. processData then sets the notification target, message screen and
 * dialog flags from infoType. Subclasses call super.processData and override these targets, often
 * reading extra values from getJsonObjectData. The object is Serializable, so its non-transient
 * instance fields travel with it when it is serialized.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送的基本信息
 *
 * @see com.zenlavex.homemate.model.push.InfoPushMsg#getMsgKey()
 */
public class InfoPushMsg implements Serializable {
    /**
     * Keys for reading values out of the push JSON; InfoPushSecurityTiming reads USERID this way.
     * Static fields are not part of the serialized state in any case.
     */
    public static final transient String MESSAGEID = "messageId";
    public static final transient String DEVICE_ID = "deviceId";
    public static final transient String DEVICE_TYPE = "deviceType";
    public static final transient String SUB_DEVICE_TYPE = "subDeviceType";
    public static final transient String UID = "uid";
    public static final transient String TIME = "time";
    public static final transient String STATUS = "status";
    public static final transient String USERID = "userId";
    public static final transient String VALUE1 = "value1";
    public static final transient String VALUE2 = "value2";
    public static final transient String VALUE3 = "value3";
    public static final transient String VALUE4 = "value4";
    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * previously serialized messages fail to load.
     */
    private static final long serialVersionUID = 7471099441189601909L;

    private String cmd;
    private long serial;
    private String userId;
    private String familyId;
    private String messageId;
    private int infoType;
    private int action;
    private String text;
    private int pageId;
    private String url;
    private int unRead;
    private String curFamilyId;
    private Family oldFamily;
    private String jsonData;
    private int messageType;
    private String roomName;
    private String deviceName;
    /**
     * Also switched on by setNotificationActivityUrl, not only by setNotification.
     */
    private boolean isNotification;
    private String notificationActivityUrl;
    private String msgActivityUrl;
    private String showDialogActivityUrl;
    private String msgSchemeUrl;
    private String switchTabFragmentUrl;
    private boolean isShowDialogAfterEnterApp = false;
    /**
     * -1 until setNotifyId is called.
     */
    private int notifyId = -1;
    private boolean isShowDialogOnApp;
    private int deviceType;
    private String deviceId;

    public InfoPushMsg(){}

    public InfoPushMsg(String cmd, long serial, String userId, String messageId, int infoType,
                       int action, String text, int pageId, String url, int unRead) {
        this.cmd = cmd;
        this.serial = serial;
        this.userId = userId;
        this.messageId = messageId;
        this.infoType = infoType;
        this.action = action;
        this.text = text;
        this.pageId = pageId;
        this.url = url;
        this.unRead = unRead;
    }

    /**
     * In this class it returns the same constant for every message, so it does not tell one
     * message from another.
     */
    public String getMsgKey() {
        return "";
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * The no-argument form always returns false; processData uses the two-argument overload, which
     * compares family ids.
     */
    public boolean isSameFamily() {
        return false;

    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    public String getNotificationActivityUrl() {
        return notificationActivityUrl;
    }

    /**
     * Setting a target also marks the message as a notification, so callers need not call
     * setNotification themselves.
     */
    public void setNotificationActivityUrl(String notificationActivityUrl) {
        setNotification(true);
        this.notificationActivityUrl = notificationActivityUrl;
    }

    public String getMsgActivityUrl() {
        return msgActivityUrl;
    }

    public void setMsgActivityUrl(String msgActivityUrl) {
        this.msgActivityUrl = msgActivityUrl;
    }

    public String getMsgSchemeUrl() {
        return msgSchemeUrl;
    }

    public void setMsgSchemeUrl(String msgSchemeUrl) {
        this.msgSchemeUrl = msgSchemeUrl;
    }

    public void setCurFamilyId(String curFamilyId) {
        this.curFamilyId = curFamilyId;
    }

    public String getCurFamilyId() {
        return curFamilyId;
    }

    public String getShowDialogActivityUrl() {
        return showDialogActivityUrl;
    }

    public void setShowDialogActivityUrl(String showDialogActivityUrl) {
        this.showDialogActivityUrl = showDialogActivityUrl;
    }

    public String getSwitchTabFragmentUrl() {
        return switchTabFragmentUrl;
    }

    public void setSwitchTabFragmentUrl(String switchTabFragmentUrl) {
        this.switchTabFragmentUrl = switchTabFragmentUrl;
    }

    /**
     * Copies only the fields listed here; serial, unRead, curFamilyId, oldFamily, deviceType,
     * deviceId and the URL and dialog settings are left untouched. It goes through the setters, so
     * a subclass override such as InfoPushSecurityTiming.setUserId receives the copied value. A
     * null argument throws NullPointerException.
     */
    public void setPushMsg(InfoPushMsg pushMsg) {
        setJsonData(pushMsg.getJsonData());
        setAction(pushMsg.getAction());
        setCmd(pushMsg.getCmd());
        setFamilyId(pushMsg.getFamilyId());
        setMessageId(pushMsg.getMessageId());
        setPageId(pushMsg.getPageId());
        setInfoType(pushMsg.getInfoType());
        setMessageType(pushMsg.getMessageType());
        setUrl(pushMsg.getUrl());
        setText(pushMsg.getText());
        setUserId(pushMsg.getUserId());
        setDeviceName(pushMsg.getDeviceName());
        setRoomName(pushMsg.getRoomName());
    }

    /**
     * 解析推送数据
     */
    public void processData() {
        // curFamilyId must be set before this runs, because infoType 40 and 41 compare it with
        // familyId.
        switch (getInfoType()) {
            //通知需要判断是否是同一家庭，不是同一家庭则去主页。
            case 40:
            case 41:
                setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                setNotification(true);
                // Example: with curFamilyId "a" and familyId "b" the ids differ, so the
                // notification opens MainActivity instead of the message screen.
                if (isSameFamily(getCurFamilyId(),getFamilyId())) {
                    setNotificationActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                } else {
                    setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
                }
                // This branch leaves both dialog flags unchanged, unlike the default branch, which
                // clears them.
                break;
            default:
                setNotification(true);
                setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
                setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
                setShowDialogAfterEnterApp(false);
                setShowDialogOnApp(false);
                break;
        }
    }


    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Parses jsonData again on every call. A JSONException is logged and null is returned, so
     * callers must check for null, as InfoPushSecurityTiming does.
     */
    public JSONObject getJsonObjectData() {
        JSONObject jstr = null;
        try {
            jstr = new JSONObject(getJsonData());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return jstr;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Family getOldFamily() {
        return oldFamily;
    }

    public void setOldFamily(Family oldFamily) {
        this.oldFamily = oldFamily;
    }

    public boolean isShowDialogAfterEnterApp() {
        return isShowDialogAfterEnterApp;
    }

    public void setShowDialogAfterEnterApp(boolean showDialogAfterEnterApp) {
        isShowDialogAfterEnterApp = showDialogAfterEnterApp;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    /**
     * The family check for infoType 40 and 41 rests only on StringUtil.isEqual of the two ids.
     */
    public boolean isSameFamily(String curFamilyId, String sendFamilyId) {
        return StringUtil.isEqual(curFamilyId,sendFamilyId);
    }

    public boolean isShowDialogOnApp() {
        return isShowDialogOnApp;
    }

    public void setShowDialogOnApp(boolean showDialogOnApp) {
        isShowDialogOnApp = showDialogOnApp;
    }

    public void closeSameMessageView() {
        // Posts an event that carries this message on the default EventBus; what gets closed is up
        // to the subscribers.
        CloseMsgViewEvent closeMsgViewEvent=new CloseMsgViewEvent(this);
        EventBus.getDefault().post(closeMsgViewEvent);
    }

    /**
     * Returns a fragment that starts with a comma and has no braces, so it reads as a continuation
     * of another string; cmd, serial, userId and unRead are not in it.
     */
    protected String log() {
        return ", messageId='" + messageId + '\'' +
                ", infoType=" + infoType +
                ", familyId=" + familyId +
                ", curFamilyId=" + curFamilyId +
                ", jsonData=" + jsonData +
                ", action=" + action +
                ", text='" + text + '\'' +
                ", pageId=" + pageId +
                ", url='" + url + '\'';
    }

    @Override
    public String toString() {
        // Leaves out the URL targets, dialog flags, deviceType and deviceId, so logs of this
        // string do not show routing decisions.
        return "InfoPushMsg{" +
                "cmd='" + cmd + '\'' +
                ", serial=" + serial +
                ", userId='" + userId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", infoType=" + infoType +
                ", action=" + action +
                ", text='" + text + '\'' +
                ", pageId=" + pageId +
                ", url='" + url + '\'' +
                ", unRead=" + unRead +
                ", familyId=" + familyId +
                ", curFamilyId=" + curFamilyId +
                ", oldFamily=" + oldFamily +
                ", jsonData=" + jsonData +
                '}';
    }
}
