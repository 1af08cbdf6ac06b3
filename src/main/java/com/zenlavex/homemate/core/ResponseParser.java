/*
 * Converts server and host JSON into the app's beans with the shared Gson, through three private
 * readers: parse for one JSONObject, parseText for raw text and parseList for arrays. Each reader
 * logs a bean that Gson rejects and returns null or skips it. Most public methods only pick the
 * bean class; some then run withUid, and the linkage and group readers also fill a parent id, each
 * only where the bean's own value is empty. parseTableRecords picks the bean by table name from
 * TABLE_CLASSES, and strings() reads arrays of plain values.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.MessageType;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.model.danale.DanaleAccessTokenUserNameBean;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把服务器/主机返回的 JSON 解析成实体。Field names of the beans are the JSON keys. A uid (or
 * linkage / group id) passed in fills a bean whose own one is empty.
 */
public class ResponseParser {

    /**
     * Bean of each table the server sends rows of (the tables LoadHelper saves).
     */
    private static final Map<String, Class<?>> TABLE_CLASSES = new HashMap<>();

    static {
        // Keys are the table names the server uses, which do not always match the bean:
        // sensorDataLast reads as SensorData, authorizedUnlock as AuthUnlockData and doorUser as
        // DoorUserData. A table with no entry here comes back as an empty list with a warning, so
        // a new table needs a line in this block. The map is filled once in this static block and
        // only read afterwards.
        TABLE_CLASSES.put("account", Account.class);
        TABLE_CLASSES.put("authority", Authority.class);
        TABLE_CLASSES.put("deviceStatus", DeviceStatus.class);
        TABLE_CLASSES.put("deviceJoinIn", DeviceJoinIn.class);
        TABLE_CLASSES.put("device", Device.class);
        TABLE_CLASSES.put("floor", Floor.class);
        TABLE_CLASSES.put("room", Room.class);
        TABLE_CLASSES.put("scene", Scene.class);
        TABLE_CLASSES.put("sceneBind", SceneBind.class);
        TABLE_CLASSES.put("remoteBind", RemoteBind.class);
        TABLE_CLASSES.put("standardIrDevice", StandardIrDevice.class);
        TABLE_CLASSES.put("deviceIr", DeviceIr.class);
        TABLE_CLASSES.put("standardIr", StandardIr.class);
        TABLE_CLASSES.put("timing", Timing.class);
        TABLE_CLASSES.put("cameraInfo", CameraInfo.class);
        TABLE_CLASSES.put("linkage", Linkage.class);
        TABLE_CLASSES.put("gateway", Gateway.class);
        TABLE_CLASSES.put("userGatewayBind", UserGatewayBind.class);
        TABLE_CLASSES.put("message", Message.class);
        TABLE_CLASSES.put("messageCommon", MessageCommon.class);
        TABLE_CLASSES.put("messagePush", MessagePush.class);
        TABLE_CLASSES.put("linkageCondition", LinkageCondition.class);
        TABLE_CLASSES.put("linkageOutput", LinkageOutput.class);
        TABLE_CLASSES.put("frequentlyMode", FrequentlyMode.class);
        TABLE_CLASSES.put("countdown", Countdown.class);
        TABLE_CLASSES.put("clotheShorseStatus", ClotheShorseStatus.class);
        TABLE_CLASSES.put("clotheShorseCountdown", ClotheShorseCountdown.class);
        TABLE_CLASSES.put("authorizedUnlock", AuthUnlockData.class);
        TABLE_CLASSES.put("doorUser", DoorUserData.class);
        TABLE_CLASSES.put("security", Security.class);
        TABLE_CLASSES.put("kkDevice", KKDevice.class);
        TABLE_CLASSES.put("thirdAccount", ThirdAccount.class);
        TABLE_CLASSES.put("kkIr", KKIr.class);
        TABLE_CLASSES.put("deviceSetting", DeviceSetting.class);
        TABLE_CLASSES.put("statusRecord", StatusRecord.class);
        TABLE_CLASSES.put("securityWarning", SecurityWarning.class);
        TABLE_CLASSES.put("warningMember", WarningMember.class);
        TABLE_CLASSES.put("energyUploadDay", EnergyUploadDay.class);
        TABLE_CLASSES.put("energyUploadWeek", EnergyUploadWeek.class);
        TABLE_CLASSES.put("energyUploadMonth", EnergyUploadMonth.class);
        TABLE_CLASSES.put("timingGroup", TimingGroup.class);
        TABLE_CLASSES.put("channelCollection", ChannelCollection.class);
        TABLE_CLASSES.put("sensorEvent", SensorEvent.class);
        TABLE_CLASSES.put("sensorDataLast", SensorData.class);
        TABLE_CLASSES.put("family", Family.class);
        TABLE_CLASSES.put("familyInvite", FamilyInvite.class);
        TABLE_CLASSES.put("familyMember", FamilyMember.class);
        TABLE_CLASSES.put("deviceBrand", DeviceBrand.class);
        TABLE_CLASSES.put("doorUserBind", DoorUserBind.class);
        TABLE_CLASSES.put("messageType", MessageType.class);
        TABLE_CLASSES.put("theme", Theme.class);
        TABLE_CLASSES.put("devicePropertyStatus", DevicePropertyStatus.class);
        TABLE_CLASSES.put("deviceGroup", DeviceGroup.class);
        TABLE_CLASSES.put("groupMember", GroupMember.class);
    }

    /**
     * Fetches the GsonProvider instance each time. That Gson uses default settings, so a JSON key
     * must match a bean field in both name and type to be read.
     */
    private static Gson gson() {
        return GsonProvider.getInstance().getGson();
    }

    /**
     * The object is turned back into text and parsed again by Gson. A null object returns null
     * quietly. A JsonParseException, which covers Gson's syntax errors such as text in a numeric
     * field, is logged and also returns null, so callers get the same result in both cases.
     */
    private static <T> T parse(JSONObject jsonObject, Class<T> clazz) {
        if (jsonObject == null) {
            return null;
        }
        try {
            return gson().fromJson(jsonObject.toString(), clazz);
        } catch (JsonParseException e) {
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    private static <T> T parseText(String json, Class<T> clazz) {
        // Null or "" returns null without a log line, unlike malformed text, which is logged.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    private static <T> List<T> parseList(JSONArray jsonArray, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and parse gives null
            // for one that Gson rejects; both are skipped. So [{..}, "x", {..}] yields two beans
            // in their array order, and the list can be shorter than the array.
            T t = parse(jsonArray.optJSONObject(i), clazz);
            if (t != null) {
                list.add(t);
            }
        }
        return list;
    }

    private static <T extends BaseBo> T withUid(T bo, String uid) {
        // The server's own uid wins: a bean whose uid is "u1" keeps it, a bean whose uid is empty
        // gets the passed uid, and an empty passed uid changes nothing. A null bean passes through
        // as null.
        if (bo != null && !TextUtils.isEmpty(uid) && TextUtils.isEmpty(bo.getUid())) {
            bo.setUid(uid);
        }
        return bo;
    }

    private static <T extends BaseBo> List<T> withUid(List<T> list, String uid) {
        // Changes the beans in place and returns the same list object.
        for (T t : list) {
            withUid(t, uid);
        }
        return list;
    }

    private static List<String> strings(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every entry is kept, so the result has the array's length; values that are not
                // strings, such as numbers or objects, come back as their JSON text.
                list.add(jsonArray.optString(i));
            }
        }
        return list;
    }

    /**
     * Rows of tableName; a table that has no bean here gives an empty list.
     */
    public static List parseTableRecords(Context context, String uid, String tableName, JSONArray jsonArray) {
        // The list is raw because the bean class is only known at run time, from the table name.
        Class<?> clazz = TABLE_CLASSES.get(tableName);
        if (clazz == null) {
            Logger2.getCommLogger().logWarn("No bean for table " + tableName);
            return new ArrayList<>();
        }
        List list = parseList(jsonArray, clazz);
        for (Object o : list) {
            // Only beans that extend BaseBo carry a uid, so any other bean in the map is returned
            // as Gson built it.
            if (o instanceof BaseBo) {
                withUid((BaseBo) o, uid);
            }
        }
        return list;
    }

    public static Account parseAccount(JSONObject jsonObject) {
        // Null when the account object is missing or Gson rejects it; no uid is filled, so the
        // account is read as sent.
        return parse(jsonObject, Account.class);
    }

    public static ThirdAccount parseThirdAccount(String uid, JSONObject jsonObject) {
        // The third party account gets the passed uid when its own uid is empty.
        return withUid(parse(jsonObject, ThirdAccount.class), uid);
    }

    public static Family parseFamily(JSONObject jsonObject) {
        return parse(jsonObject, Family.class);
    }

    public static List<Family> parseFamilyList(JSONArray jsonArray) {
        return parseList(jsonArray, Family.class);
    }

    public static List<FamilyMember> parseFamilyMembers(JSONArray jsonArray) {
        // Each row is read as FamilyMember, and entries that are not objects are dropped.
        return parseList(jsonArray, FamilyMember.class);
    }

    public static Floor parseFloor(JSONObject jsonObject) {
        return parse(jsonObject, Floor.class);
    }

    public static Room parseRoom(JSONObject jsonObject) {
        return parse(jsonObject, Room.class);
    }

    public static Device parseDevice(String uid, JSONObject jsonObject) {
        // DeviceJsonParser reaches this only after its own null check, so for its callers a
        // missing object throws instead of returning null.
        return withUid(parse(jsonObject, Device.class), uid);
    }

    public static Device parseDeviceInfo(String uid, JSONObject jsonObject) {
        // Reads the object exactly as parseDevice does, uid rule included.
        return parseDevice(uid, jsonObject);
    }

    public static List<Device> parseDeviceList(JSONArray jsonArray) {
        // No uid is filled in here; each device keeps the uid that its JSON carries.
        return parseList(jsonArray, Device.class);
    }

    public static List<Device> parseAuthorityObjects(JSONArray jsonArray) {
        // Authority objects are read with the Device bean, so only keys that match Device fields
        // survive.
        return parseList(jsonArray, Device.class);
    }

    public static DeviceStatus parseDeviceStatus(String uid, JSONObject jsonObject) {
        // The status takes the passed uid when the JSON has none.
        return withUid(parse(jsonObject, DeviceStatus.class), uid);
    }

    public static List<DeviceStatus> parseDeviceStatuses(JSONArray jsonArray) {
        return parseList(jsonArray, DeviceStatus.class);
    }

    public static Gateway parseGateway(String uid, JSONObject jsonObject) {
        // The gateway takes the passed uid when its own uid is empty.
        return withUid(parse(jsonObject, Gateway.class), uid);
    }

    public static UserGatewayBind parseUserGatewayBind(JSONObject jsonObject) {
        return parse(jsonObject, UserGatewayBind.class);
    }

    public static RemoteBind parseRemoteBind(JSONObject jsonObject) {
        return parse(jsonObject, RemoteBind.class);
    }

    /**
     * Read with the same bean as parseRemoteBind, one per object entry.
     */
    public static List<RemoteBind> parseRemoteBindSuccessList(JSONArray jsonArray) {
        return parseList(jsonArray, RemoteBind.class);
    }

    public static CameraInfo parseCameraInfo(String uid, JSONObject jsonObject) {
        return parse(jsonObject, CameraInfo.class);
    }

    public static DeviceIr parseDeviceIr(String uid, JSONObject jsonObject) {
        // The DeviceIr bean takes the passed uid when its own uid is empty.
        return withUid(parse(jsonObject, DeviceIr.class), uid);
    }

    public static KKDevice parseKKDevice(String json) {
        // Takes raw text instead of a JSONObject, so an empty string returns null without a log
        // line.
        return parseText(json, KKDevice.class);
    }

    public static KKIr parseKKIr(String json) {
        // Raw text, handled the same way as in parseKKDevice.
        return parseText(json, KKIr.class);
    }

    public static Timing parseTiming(JSONObject jsonObject) {
        return parse(jsonObject, Timing.class);
    }

    public static List<Timing> parseTimings(String uid, JSONArray jsonArray) {
        // Timing rows here get the passed uid where theirs is empty; parseTimingList below reads
        // the same rows without that step.
        return withUid(parseList(jsonArray, Timing.class), uid);
    }

    public static List<Timing> parseTimingList(JSONArray jsonArray) {
        return parseList(jsonArray, Timing.class);
    }

    public static TimingGroup parseTimingGroup(JSONObject jsonObject) {
        return parse(jsonObject, TimingGroup.class);
    }

    public static List<TimingGroup> parseTimingGroups(String uid, JSONArray jsonArray) {
        // Same uid rule as parseTimings, applied to timing groups.
        return withUid(parseList(jsonArray, TimingGroup.class), uid);
    }

    public static Countdown parseCountdown(String uid, JSONObject jsonObject) {
        // The countdown takes the passed uid when its own uid is empty.
        return withUid(parse(jsonObject, Countdown.class), uid);
    }

    public static List<FrequentlyMode> parseFrequentlyModes(JSONArray jsonArray) {
        return parseList(jsonArray, FrequentlyMode.class);
    }

    public static Scene parseScene(String uid, JSONObject jsonObject) {
        // Fills an empty uid; parseSceneFromJson below reads the same bean but leaves the uid as
        // the JSON has it.
        return withUid(parse(jsonObject, Scene.class), uid);
    }

    public static Scene parseSceneFromJson(JSONObject jsonObject) {
        return parse(jsonObject, Scene.class);
    }

    public static List<SceneBind> parseSceneBinds(JSONArray jsonArray) {
        // Scene bind rows keep the uid their JSON carries.
        return parseList(jsonArray, SceneBind.class);
    }

    public static List<BindFail> parseSceneBindFails(JSONArray jsonArray) {
        return parseList(jsonArray, BindFail.class);
    }

    public static List<BindFail> parseBindFails(String uid, JSONArray jsonArray) {
        return parseList(jsonArray, BindFail.class);
    }

    public static List<String> parseExitList(JSONArray jsonArray) {
        // The array's plain values as text, one per entry.
        return strings(jsonArray);
    }

    public static List<String> parseStringList(String key, JSONArray jsonArray) {
        return strings(jsonArray);
    }

    /**
     * Each entry holds an access token and the user name that owns it.
     */
    public static List<DanaleAccessTokenUserNameBean> parseUserNameList(JSONArray jsonArray) {
        return parseList(jsonArray, DanaleAccessTokenUserNameBean.class);
    }

    /**
     * Each share account as its JSON text.
     */
    public static List<String> parseShareAccounts(JSONArray jsonArray) {
        return strings(jsonArray);
    }

    public static Linkage parseLinkage(String uid, JSONObject jsonObject) {
        // The linkage takes the passed uid when its own uid is empty.
        return withUid(parse(jsonObject, Linkage.class), uid);
    }

    public static LinkageCondition parseLinkageCondition(String uid, JSONObject jsonObject) {
        return withUid(parse(jsonObject, LinkageCondition.class), uid);
    }

    public static List<LinkageCondition> parseLinkageConditions(String uid, String linkageId, JSONArray jsonArray) {
        // Two fills run in turn, each only where the row's value is empty: first the uid, then the
        // linkage id. For example, a condition with uid "" and linkageId "L2", read with uid "u1"
        // and linkageId "L1", ends up with uid u1 and keeps L2.
        List<LinkageCondition> list = withUid(parseList(jsonArray, LinkageCondition.class), uid);
        for (LinkageCondition condition : list) {
            if (!TextUtils.isEmpty(linkageId) && TextUtils.isEmpty(condition.getLinkageId())) {
                condition.setLinkageId(linkageId);
            }
        }
        return list;
    }

    public static List<LinkageOutput> parseLinkageOutputs(String uid, String linkageId, JSONArray jsonArray) {
        // Same two fills as in parseLinkageConditions, applied to the outputs.
        List<LinkageOutput> list = withUid(parseList(jsonArray, LinkageOutput.class), uid);
        for (LinkageOutput output : list) {
            if (!TextUtils.isEmpty(linkageId) && TextUtils.isEmpty(output.getLinkageId())) {
                output.setLinkageId(linkageId);
            }
        }
        return list;
    }

    public static List<LinkageFail> parseLinkageFails(String uid, JSONArray jsonArray) {
        return parseList(jsonArray, LinkageFail.class);
    }

    public static List<String> parseDeleteLinkageSuccessList(JSONArray jsonArray) {
        // Each array entry as text.
        return strings(jsonArray);
    }

    public static List<DeleteLinkageFail> parseDeleteLinkageFailList(JSONArray jsonArray) {
        return parseList(jsonArray, DeleteLinkageFail.class);
    }

    public static ClotheShorseAllStatus parseClotheShorseAllStatus(JSONObject jsonObject) {
        return parse(jsonObject, ClotheShorseAllStatus.class);
    }

    public static ArrayList<ClotheShorseAllStatus> parseClotheShorseAllStatusList(JSONArray jsonArray) {
        // parseList is declared to return a List, so its result is copied into a new ArrayList to
        // match this return type.
        return new ArrayList<>(parseList(jsonArray, ClotheShorseAllStatus.class));
    }

    public static ClotheShorseCountdown parseClotheShorseCountdown(JSONObject jsonObject) {
        return parse(jsonObject, ClotheShorseCountdown.class);
    }

    public static List<DistributionBoxCacheData> parseDistributionBoxes(JSONArray jsonArray) {
        // Array rows are read with the cache bean; parseDistributionBox below reads one box from
        // raw text with a different bean.
        return parseList(jsonArray, DistributionBoxCacheData.class);
    }

    public static List<ControllerData> parseControllerDataList(JSONArray jsonArray) {
        return parseList(jsonArray, ControllerData.class);
    }

    /**
     * Reads the same ControllerData bean as parseControllerDataList above.
     */
    public static List<ControllerData> parseControllerPowers(JSONArray jsonArray) {
        return parseList(jsonArray, ControllerData.class);
    }

    public static DistributionBoxData parseDistributionBox(String json) {
        // Raw text again: null or "" returns null quietly.
        return parseText(json, DistributionBoxData.class);
    }

    public static List<StatusRecord> parseStatusRecords(JSONArray jsonArray) {
        return parseList(jsonArray, StatusRecord.class);
    }

    public static List<WarningMember> parseWarningMembers(JSONArray jsonArray) {
        return parseList(jsonArray, WarningMember.class);
    }

    public static SecLeftCallCount parseSecLeftCallCount(Context context, JSONObject jsonObject) {
        // Null when the object is missing or Gson rejects it.
        return parse(jsonObject, SecLeftCallCount.class);
    }

    public static List<SensorHourData> parseSensorHourDataList(JSONArray jsonArray) {
        return parseList(jsonArray, SensorHourData.class);
    }

    public static List<MessageLast> parseMessageLasts(JSONArray jsonArray) {
        return parseList(jsonArray, MessageLast.class);
    }

    public static List<MessageSecurity> parseMessageSecurities(JSONArray jsonArray) {
        return parseList(jsonArray, MessageSecurity.class);
    }

    public static List<MessageCommon> parseMessageCommons(JSONArray jsonArray) {
        return parseList(jsonArray, MessageCommon.class);
    }

    public static MessagePush parseMessagePush(JSONObject jsonObject) {
        // A single push message; null on a missing or rejected object, like every single-object
        // reader here.
        return parse(jsonObject, MessagePush.class);
    }

    public static List<QueryNotificationData> parseNotificationData(JSONArray jsonArray) {
        return parseList(jsonArray, QueryNotificationData.class);
    }

    public static List<AuthorityRoom> parseAuthorityRooms(JSONArray jsonArray) {
        return parseList(jsonArray, AuthorityRoom.class);
    }

    public static List<AuthorityScene> parseAuthoritySceneList(JSONArray jsonArray) {
        return parseList(jsonArray, AuthorityScene.class);
    }

    public static List<AuthorityDevice> parseAuthorityDevices(JSONArray jsonArray) {
        return parseList(jsonArray, AuthorityDevice.class);
    }

    public static List<AuthorityDevice> parseAuthorityDevicesAlt(JSONArray jsonArray) {
        // Reads the same AuthorityDevice bean as parseAuthorityDevices above.
        return parseList(jsonArray, AuthorityDevice.class);
    }

    public static ChannelCollection parseChannelCollection(JSONObject jsonObject) {
        return parse(jsonObject, ChannelCollection.class);
    }

    public static DeviceGroup parseDeviceGroup(JSONObject jsonObject) {
        return parse(jsonObject, DeviceGroup.class);
    }

    public static List<GroupMember> parseGroupMembers(String groupId, JSONArray jsonArray) {
        // Members get the group id only where theirs is empty; their uid is left as the JSON has
        // it.
        List<GroupMember> list = parseList(jsonArray, GroupMember.class);
        for (GroupMember member : list) {
            if (!TextUtils.isEmpty(groupId) && TextUtils.isEmpty(member.getGroupId())) {
                member.setGroupId(groupId);
            }
        }
        return list;
    }

    public static List<GroupMemberDeleteReturn> parseGroupMemberDeleteReturns(JSONArray jsonArray) {
        return parseList(jsonArray, GroupMemberDeleteReturn.class);
    }

    /**
     * A payload that is not an info push throws, so the caller posts nothing.
     */
    public static InfoPushMsg parseInfoPush(Context context, JSONObject jsonObject) throws JSONException {
        // parse returns null both for a missing object and for one Gson rejects, so either case
        // throws here; the message then ends in the object's text, or in null when there was no
        // object.
        InfoPushMsg msg = parse(jsonObject, InfoPushMsg.class);
        if (msg == null) {
            throw new JSONException("Not an info push: " + jsonObject);
        }
        return msg;
    }
}
