/*
 * Builds the framed requests the app sends to its server or to hubs. Each public factory fills a
 * JSONObject with the fields for one command code and hands it, with a serial and an optional
 * RequestConfig, to buildCommand, or to buildUdpCommand for UDP control. buildCommand decides
 * between the local hub and the server and picks the matching session id and key. It then writes
 * cmd, serial, ver and debugInfo into the JSON, encrypts it with AesCrypto and puts the 42-byte
 * header from buildHead in front. Most factories log a JSONException and return null, while
 * buildCommand itself returns a CommandRequest without bytes when the JSON is null, no key is
 * found or encryption fails. Methods with no Context parameter use the static appContext taken
 * from ViHomeApplication when the class loads.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.record.BleLockRecord;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.AuthorityInfo;
import com.zenlavex.homemate.bo.authority.AuthorityState;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.support.DeviceIdProvider;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.AppNamePrefs;
import com.zenlavex.homemate.prefs.MixPadPrefs;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.prefs.UdpKeyStore;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.AuthorityJsonBuilder;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.GroupMemberJsonUtils;
import com.zenlavex.homemate.util.LinkageJsonBuilder;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.protocol.AesCrypto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端请求构造器
 */
public class ServerRequestBuilder {

    // 默认序列号，为-1时自动生成序列号
    public static int DEFAULT_SERIAL = -1;
    /**
     * These keys are written by buildCommand and buildUdpCommand into each JSON body that gets
     * past the null check: cmd, serial, ver and debugInfo, plus lastUpdateTime for gateway
     * commands. A factory that puts its own value under one of these keys has it overwritten.
     */
    public static final String CMD_KEY = "cmd";
    public static final String VER_KEY = "ver";
    public static final String SERIAL_KEY = "serial";
    public static final String STATUS_KEY = "status";
    public static final String SESSION_ID_KEY = "SessionId";
    public static final String UID_KEY = "uid";
    public static final String LAST_UPDATE_TIME_KEY = "lastUpdateTime";
    public static final String CRC_KEY = "CRC";
    public static final String DEBUG_INFO_KEY = "debugInfo";
    public static final String DATA_KEY = "data";
    public static final String DATA_LIST_KEY = "dataList";
    public static final String FAIL_LIST_KEY = "failList";
    public static final String LIMIT_COUNT_KEY = "limitCount";
    private static final String PREFIX_C = "c";
    private static final String HEAD_PREFIX = "hd";
    /**
     * Header size in bytes, as laid out by buildHead: two prefix bytes, the frame length from
     * offset 2, two crypt-type bytes at 4 and 5, CRC bytes from 6 to 9, and 32 session-id bytes
     * from 10 to 41. buildCommand adds this to the encrypted body length to get the whole frame
     * length.
     */
    public static final int HEAD_LENGTH = 42;

    /**
     * Captured once, when the class is initialised. The factories that take no Context argument
     * (family, authority, voice, token and similar requests) pass this to buildCommand instead.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * Builds the header in a scratch array and then copies it into the returned array: offsets 0
     * to 9 come from the scratch array and offsets 10 to 41 from the session id. cryptType needs
     * at least two characters and crc must be a hex string. A non-empty session id must encode to
     * at least 32 UTF-8 bytes, because exactly 32 are copied.
     */
    private static byte[] buildHead(int dataLength, String cryptType, String crc, String sessionId) {
        byte[] head = new byte[42];
        char[] prefix = HEAD_PREFIX.toCharArray();
        head[0] = (byte) (prefix[0]);
        head[1] = (byte) (prefix[1]);

        // The full frame length (encrypted body plus HEAD_LENGTH) is written from offset 2. The
        // crypt-type bytes written next start at offset 4.
        StringUtil.writeIntBytes(head, dataLength, 2);

        char[] cryptTypes = cryptType.toCharArray();
        head[4] = (byte) (cryptTypes[0]);
        head[5] = (byte) (cryptTypes[1]);
        // The hex CRC is decoded to raw bytes and placed from offset 6. Only offsets up to 9 are
        // carried into the result, so a 4-byte CRC (8 hex digits) fills offsets 6 to 9 exactly.
        byte[] crcBytes = StringUtil.hexToBytes(crc);
        for (int i = 6, j = 0, len = j + crcBytes.length; i < len + 6; i++, j++) {
            head[i] = crcBytes[j];
        }

        // buildCommand passes a null session id for pk frames and for cmd 0, and buildUdpCommand
        // passes it for every UDP frame. Null becomes 32 spaces, so the session field still gets
        // 32 bytes.
        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId = sessionId + " ";
            }
        }

        byte[] headIn = new byte[HEAD_LENGTH];

        // Only the first 10 scratch bytes are kept: the prefix, the length, the crypt type and the
        // CRC.
        for (int i = 0; i < 10; i++) {
            headIn[i] = head[i];
        }

        // An empty but non-null session id leaves offsets 10 to 41 as zero bytes and only logs a
        // warning.
        if (!StringUtil.isEmpty(sessionId)) {
            byte[] sessionIdBytes = new byte[0];
            try {
                sessionIdBytes = sessionId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            // Copies session-id bytes 0 to 31 into header offsets 10 to 41. An id longer than 32
            // bytes is cut at 32.
            for (int i = 10, j = 0, len = j + 32; i < len + 10; i++, j++) {
                headIn[i] = sessionIdBytes[j];
            }
        } else {
            Logger2.getCommDebugLogger().logWarn("getHead()-sessionId is empty");
        }

        return headIn;
    }

    /**
     * Thin wrapper around buildCommand for callers that already hold a JSON body. It keeps the
     * caller's cmd, serial and config and turns any exception into a logged null return, not a
     * thrown one.
     */
    public static CommandRequest buildCommandWithConfig(Context context, JSONObject jsonObject, int cmd, long serial, RequestConfig config) {

        try {
            return buildCommand(context, jsonObject, cmd, serial, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    public static CommandRequest buildCommandForSerial(Context context, JSONObject jsonObject, long serial) {

        try {
            // The command code is read back from the JSON's own cmd key, so the object must
            // already hold an int under "cmd". If the key is missing, getInt throws JSONException
            // and the method returns null. Routing is automatic because the config is null.
            return buildCommand(context, jsonObject, jsonObject.getInt(CMD_KEY), serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    /**
     * create app info request.</br>
     *
     * @param context         context.
     * @param userName        uid，可为空.
     * @param softwareVersion App软件版本号.
     * @param osVersion       操作系统版本号.
     * @param mode            硬件版本.
     * @return CommandRequest
     */
    public static CommandRequest buildRequest(Context context, String userName, String softwareVersion
            , String osVersion, String mode, String language, RequestConfig config) {

        // Sends with cmd 0. buildCommand leaves cmd 0 out of the routing branch, so the request
        // gets no session id and targets the server. Unless cmd 0 is also a pk command, the key is
        // still looked up for that null session, and an empty result leaves the command without
        // bytes.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", AppUtils.getAppName(context));
            // uid is optional here. Without it the body carries only app, OS, hardware, language
            // and phone details.
            if (!TextUtils.isEmpty(userName)) {
                jsonObject.put(ServerRequestBuilder.UID_KEY, userName);
            }
            jsonObject.put("softwareVersion", softwareVersion);
            jsonObject.put("sysVersion", osVersion);
            jsonObject.put("hardwareVersion", mode);
            jsonObject.put("language", language);
            // The identifier is added only when the phone id is non-empty and does not read "null"
            // in any letter case. For example, "NULL" lower-cases to "null" and is dropped. When
            // it is kept, the original string is sent, not the lower-cased one.
            String phoneUuid = DeviceIdProvider.getPhoneUniqueId(context);
            if (!TextUtils.isEmpty(phoneUuid)) {
                String lowerCaseUuid;
                // If toLowerCase fails, the code logs a warning and compares the raw id against
                // "null" instead.
                try {
                    lowerCaseUuid = phoneUuid.toLowerCase();
                } catch (Exception e) {
                    Logger2.getCommLogger().logWarn(e.getMessage());
                    lowerCaseUuid = phoneUuid;
                }
                if (!StringUtil.isEqual("null", lowerCaseUuid)) {
                    jsonObject.put("identifier", phoneUuid);
                } else {
                    Logger2.getCommLogger().logWarn("Phone uuid is null." + phoneUuid);
                }
            } else {
                Logger2.getCommLogger().logWarn("Could not get phone uuid.");
            }
            jsonObject.put("phoneName", DeviceUtils3.getPhoneName(context));
            return buildCommand(context, jsonObject, 0, ServerRequestBuilder.DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * Sends the current zone offset and DST offset in seconds, both from DateUtil, together with
     * the display language. Code 215 is used with automatic routing, and the uid key lets
     * buildCommand consider the hub named by userName.
     */
    public static CommandRequest buildBindCommand(Context context, String userName, String familyNo) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ServerRequestBuilder.UID_KEY, userName);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("language", DeviceUtils3.getLanguageDisplayName(context));
            jsonObject.put("zoneOffset", DateUtil.getZoneOffsetSeconds());
            jsonObject.put("dstOffset", DateUtil.getDstOffsetSeconds());

            return buildCommand(context, jsonObject, 215, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 账户信息更新
     *
     * @param context        context
     * @param userName       uid
     * @param nickName       String 用户昵称
     * @param lastUpdateTime long 最新一次用户编辑的时间
     * @return CommandRequest .
     */
    public static CommandRequest buildStatisticsCommand(Context context, String userName,
                                                         String nickName, long lastUpdateTime, RequestConfig config) {

        // The userName argument goes under uid and nickName goes under userName. The caller's
        // config is passed through unchanged with code 3.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ServerRequestBuilder.UID_KEY, userName);
            jsonObject.put("userName", nickName);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            return buildCommand(context, jsonObject, 3, ServerRequestBuilder.DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 批量数据同步发送。</br>
     *
     * @param context        Context.
     * @param target         {@link LoadTarget}
     * @param nickName       String 用户名
     * @param lastUpdateTime long 最新一次更新的时间
     * @param pageIndex      int 页索引
     * @param dataType       String 数据分类
     * @param config         RequestConfig.
     * @return CommandRequest
     */
    public static CommandRequest buildReadCommand(Context context, LoadTarget target,
                                                        String nickName, long lastUpdateTime, int pageIndex,
                                                        String dataType,
                                                        RequestConfig config) {

        // Takes uid, deviceId, extAddr, familyId and tableName from the LoadTarget. deviceId and
        // extAddr are sent only when non-empty, so a family-wide target leaves them out. Code 4
        // uses the caller's config, so routing is forced only if the caller supplies one.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ServerRequestBuilder.UID_KEY, target.uid);
            if (!TextUtils.isEmpty(target.deviceId)) {
                jsonObject.put("deviceId", target.deviceId);
            }
            if (!TextUtils.isEmpty(target.extAddr)) {
                jsonObject.put("extAddr", target.extAddr);
            }
            jsonObject.put("userName", nickName);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            jsonObject.put("familyId", target.familyId);
            jsonObject.put("tableName", target.tableName);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("dataType", dataType);

            return buildCommand(context, jsonObject, 4, ServerRequestBuilder.DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 请求家庭下的设备数据。
     *
     * @param context      context.
     * @param familyNo     String 家庭编号
     * @param lastUserName String 用户名
     * @param type         数据分类
     * @param deviceType   设备类型，大于0时上传
     * @param deviceIds    List<String> uid列表 可空
     * @return CommandRequest.
     */
    public static CommandRequest buildDeviceSearch(Context context, String familyNo
            , String lastUserName, String type, int deviceType, List<String> deviceIds) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyNo);
            jsonObject.put("userName", lastUserName);
            jsonObject.put("type", type);
            // deviceType is sent only when positive. Zero or a negative value asks for all device
            // types in the family.
            if (deviceType > 0) {
                jsonObject.put("deviceType", deviceType);
            }
            // uidList is added only for a non-empty list. Null and empty both leave the key out,
            // and ids are copied in list order.
            if (CollectionUtils.isNotEmpty(deviceIds)) {
                JSONArray jsonArray = new JSONArray();
                for (String deviceId : deviceIds) {
                    jsonArray.put(deviceId);
                }
                jsonObject.put("uidList", jsonArray);
            }
            return buildCommand(context, jsonObject, 5, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * The literal "uid" key is the same string as UID_KEY, so buildCommand can still route on it.
     * All five fields are sent unconditionally with code 47.
     */
    public static CommandRequest createClockSyncRequest(Context context, String uid, String userName,
                                                           String timezone, int dst, long time) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timezone", timezone);
            jsonObject.put("dst", dst);
            jsonObject.put("time", time);

            return buildCommand(context, jsonObject, 47, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 添加家庭请求。</br>
     *
     * @param context     context
     * @param uid         uid.
     * @param userName    String 用户名.
     * @param familyName  String 家庭名字，可为空.
     * @param countryCode String 国家码，可为空.
     * @param countryName String 国家名称，可为空.
     * @return CommandRequest
     */
    public static CommandRequest buildModifyHomeName(Context context, String uid, String userName,
                                                   String familyName, String countryCode, String countryName) {

        // Each optional field is left out when empty. familyName is tested with
        // StringUtil.isEmpty, and the two country fields with TextUtils.isEmpty. Code 11 with
        // automatic routing.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ServerRequestBuilder.UID_KEY, uid);
            jsonObject.put("userName", userName);
            if (!StringUtil.isEmpty(familyName)) {
                jsonObject.put("homeName", familyName);
            }
            if (!TextUtils.isEmpty(countryName)) {
                jsonObject.put("country", countryName);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                jsonObject.put("countryCode", countryCode);
            }

            return buildCommand(context, jsonObject, 11, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 添加楼层。</br>
     *
     * @param context       context
     * @param familyId      String 家庭编号
     * @param userName      String 用户名.
     * @param interiorFloor String 楼层名字.
     * @return CommandRequest
     */
    public static CommandRequest buildAddFloor(Context context, String familyId,
                                                    String userName, String interiorFloor) {

        // Code 7. There is no uid key, so in automatic mode buildCommand sends it to the server
        // with the server session, unless the code is a pk command.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userName", userName);
            jsonObject.put("floorName", interiorFloor);
            return buildCommand(context, jsonObject, 7, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新楼层名。</br>
     *
     * @param context       context
     * @param userName      String 用户名.
     * @param floorId       String 楼层编号.
     * @param interiorFloor String 楼层名字.
     * @return CommandRequest
     */
    public static CommandRequest buildModifyFloor(Context context,
                                                          String userName, String floorId, String interiorFloor) {
        // Code 9 keyed by floorId. Like the other floor and room requests, it has no uid and so
        // goes to the server under automatic routing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            jsonObject.put("floorName", interiorFloor);
            return buildCommand(context, jsonObject, 9, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 删除楼层。</br>
     *
     * @param context  context
     * @param userName String 用户名.
     * @param floorId  String 楼层编号.
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteFloor(Context context, String userName, String floorId) {

        // Code 12. Only the floor id and the user name identify what is removed.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            return buildCommand(context, jsonObject, 12, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 添加房间。</br>
     *
     * @param context       context
     * @param userName      String 用户名.
     * @param Name          String 房间名字.
     * @param facilityFloor String 楼层编号.
     * @param order         int 房间类型
     * @return CommandRequest
     */
    public static CommandRequest buildAddRoom(Context context, String userName, String Name,
                                                   String facilityFloor, int order) {

        // The order argument is sent as roomType and facilityFloor as floorId, with code 8.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("roomName", Name);
            jsonObject.put("floorId", facilityFloor);
            jsonObject.put("roomType", order);

            return buildCommand(context, jsonObject, 8, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新房间。</br>
     *
     * @param context  context.
     * @param userName String 用户名.
     * @param roomId   String 房间编号.
     * @param Name     String 房间名字.
     * @param floorId  String 楼层编号.
     * @param order    int 房间类型
     * @return CommandRequest
     */
    public static CommandRequest buildModifyRoom(Context context, String userName, String roomId,
                                                         String Name, String floorId, int order) {

        // Code 10 sends all four room fields. The floor id and type are sent even when unchanged.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("roomId", roomId);
            jsonObject.put("roomName", Name);
            jsonObject.put("floorId", floorId);
            jsonObject.put("roomType", order);

            return buildCommand(context, jsonObject, 10, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 删除房间。</br>
     *
     * @param context context.
     * @param userId  用户名.
     * @param roomId  String 房间编号.
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteRoom(Context context, String userId, String roomId) {

        // The userId argument is sent under userName, with code 13.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userId);
            jsonObject.put("roomId", roomId);
            return buildCommand(context, jsonObject, 13, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 添加摄像头。</br>
     *
     * @param context    context.
     * @param userName   uid.
     * @param deviceName 用户名.
     * @param type       int 第三方设备类型.
     * @param uids       String 第三方摄像头UID.
     * @return CommandRequest
     */
    public static CommandRequest buildAddCamera(Context context, String userName,
                                                     String deviceName, int type, String uids) {

        // The userName argument goes under uid and deviceName goes under userName. The uids string
        // is sent as cameraUid with code 54.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ServerRequestBuilder.UID_KEY, userName);
            jsonObject.put("userName", deviceName);
            jsonObject.put("type", type);
            jsonObject.put("cameraUid", uids);
            jsonObject.put("user", "admin");//App连接摄像头用户名
            jsonObject.put("password", "123456");//App连接摄像头密码
            return buildCommand(context, jsonObject, 54, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 添加红外设备。</br>
     *
     * @param context    context.
     * @param uid        uid.
     * @param userName   用户名.
     * @param deviceName String 设备名字.
     * @param deviceType int 设备类型.
     * @param roomId     String 房间编号，设备类型为-1时不上传.
     * @param irDeviceId String 模板编号.
     * @param deviceId   String 设备ID
     * @param company    String 红外品牌
     * @return CommandRequest
     */
    public static CommandRequest buildAddDeviceBasic(Context context, String uid, String userName, String deviceName,
                                                          int deviceType, String roomId, String irDeviceId,
                                                          String deviceId, String company) {

        // Code 17. deviceName is added only when non-empty, company only when non-empty, and
        // irDeviceId always.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            jsonObject.put("deviceType", deviceType);
            // roomId is included for any deviceType other than -1. For example, deviceType 5 sends
            // the roomId and -1 leaves it out.
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            jsonObject.put("irDeviceId", irDeviceId);
            return buildCommand(context, jsonObject, 17, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新红外设备。</br>
     *
     * @param context    context.
     * @param uid        uid.
     * @param userName   用户名.
     * @param deviceName String 设备名字.
     * @param deviceType int 设备类型.
     * @param roomId     String 房间编号，设备类型为-1时不上传.
     * @param irDeviceId String 模板编号.
     * @param deviceId   String 设备ID
     * @param company    String 红外品牌
     * @return CommandRequest
     */
    public static CommandRequest buildAddDeviceExt(Context context, String uid, String userName, String deviceName,
                                                             int deviceType, String roomId, String irDeviceId,
                                                             String deviceId, String company) {

        // Same body and rules as buildAddDeviceBasic, but with code 115 in place of 17.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            jsonObject.put("deviceType", deviceType);
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            jsonObject.put("irDeviceId", irDeviceId);
            return buildCommand(context, jsonObject, 115, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * @param context     context.
     * @param uid         uid.
     * @param userName    String 用户名.
     * @param appDeviceId int App平台生成的deviceId
     * @param deviceName  String 设备名字.
     * @param deviceType  int 设备类型.
     * @param roomId      String 房间编号.
     * @param irDeviceId  String 模板编号.
     * @param deviceId    String 设备ID
     * @param company     String 红外品牌
     * @return CommandRequest
     */

    public static CommandRequest buildAddDeviceRemote(Context context, String uid, String userName, int appDeviceId, String deviceName,
                                                                   int deviceType, String roomId, String irDeviceId,
                                                                   String deviceId, String company
    ) {

        // Same body as buildAddDeviceExt plus the app-generated appDeviceId. It shares code 115
        // with that method.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("appDeviceId", appDeviceId);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }

            jsonObject.put("deviceType", deviceType);
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }

            jsonObject.put("irDeviceId", irDeviceId);

            return buildCommand(context, jsonObject, 115, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 添加设备。</br>
     *
     * @param context context
     * @param uid     uid
     * @param userId  用户名
     * @param id8     设备ID
     * @param name    设备名字
     * @param type    设备类型，-1时不上传
     * @param roomId  房间ID
     * @param ir      红外模板编号
     * @param extAddr 扩展地址
     * @param cam     isPreset，小于0时不上传
     * @return CommandRequest
     */
    public static CommandRequest buildModifyDevice(Context context, String uid, String userId,
                                                        String id8, String name, int type,
                                                        String roomId, String ir, String extAddr, int cam) {

        // Each optional field is added only when it carries a value, so the server can apply a
        // partial update.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            if (!StringUtil.isEmpty(name)) {
                jsonObject.put("deviceName", name);
            }
            if (!StringUtil.isEmpty(id8)) {
                jsonObject.put("deviceId", id8);
            }
            if (!StringUtil.isEmpty(extAddr)) {
                jsonObject.put("extAddr", extAddr);
            }
            // -1 marks an unchanged device type and is not sent.
            if (type != -1) {
                jsonObject.put("deviceType", type);
            }
            // Only null is treated as absent here, so an empty roomId string is still sent.
            if (roomId != null) {
                jsonObject.put("roomId", roomId);
            }
            if (!StringUtil.isEmpty(ir)) {
                jsonObject.put("irDeviceId", ir);
            }
            // isPreset is sent for zero and positive values. Any negative cam value leaves it out.
            if (cam >= 0) {
                jsonObject.put("isPreset", cam);
            }
            int cmd;
            // The code depends on the uid: 14 for a uid that DeviceTypeHelper reports as a Wi-Fi
            // device, 73 for all others.
            if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
                cmd = 14;
            } else {
                cmd = 73;
            }
            return buildCommand(context, jsonObject, cmd, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 删除设备。</br>
     *
     * @param context context.
     * @param uid     uid
     * @param userId  用户名.
     * @param id8     String 设备编号.
     * @param ext     String 物理地址.
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteDevice(Context context, String uid, String userId, String id8, String ext) {

        // deviceId and extAddr are each optional. With both empty, the body identifies the target
        // only by uid and userName. Code 18.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            if (!StringUtil.isEmpty(id8)) {
                jsonObject.put("deviceId", id8);
            }
            if (!StringUtil.isEmpty(ext)) {
                jsonObject.put("extAddr", ext);
            }
            return buildCommand(context, jsonObject, 18, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新设备。</br>
     *
     * @param context    context.
     * @param uid        uid
     * @param userId     用户名.
     * @param id8        设备ID.
     * @param deviceName String 设备名字.
     * @param roomId     String 房间编号.
     * @param user       String 第三方用户名.
     * @param pwd        String 第三方用户密码.
     * @return CommandRequest
     */
    public static CommandRequest createDeviceRoomUpdateRequest(Context context, String uid, String userId,
                                                               String id8, String deviceName, String roomId,
                                                               String user, String pwd) {
        // Code 16. deviceId is always sent, while name, room, user and password are added only
        // when non-empty.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", id8);
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            if (!StringUtil.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            if (!StringUtil.isEmpty(user)) {
                jsonObject.put("user", user);
            }
            if (!StringUtil.isEmpty(pwd)) {
                jsonObject.put("password", pwd);
            }
            return buildCommand(context, jsonObject, 16, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 添加情景。</br>
     *
     * @param context   Context.
     * @param userName  String 用户名
     * @param familyId  String 家庭编号
     * @param sceneName String 情景名
     * @param iconType  int 情景图标
     * @return CommandRequest
     */
    public static CommandRequest buildAddScene(Context context, String userName,
                                                       String familyId, String sceneName, int iconType) {
        // The iconType argument is sent under pic, with code 191 and no uid.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("pic", iconType);

            return buildCommand(context, jsonObject, 191, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新情景。</br>
     *
     * @param context   Context.
     * @param userName  String 用户名
     * @param sceneNo   String 情景编号
     * @param sceneName String 情景名，可为空
     * @param iconType  情景图标，-1时不上传
     * @param imgUrl    String imgUrl
     * @param sceneType int 情景类型
     * @return CommandRequest
     */
    public static CommandRequest buildModifyScene(Context context, String userName, String sceneNo,
                                                          String sceneName, int iconType, String imgUrl, int sceneType) {

        // imgUrl is put unconditionally, so it goes out even when sceneName and pic are left out.
        // Code 192.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("imgUrl", imgUrl);
            if (!StringUtil.isEmpty(sceneName)) {
                jsonObject.put("sceneName", sceneName);
            }
            // -1 means the icon is unchanged and pic is left out.
            if (iconType != -1) {
                jsonObject.put("pic", iconType);
            }
            return buildCommand(context, jsonObject, 192, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 情景删除。</br>
     *
     * @param context context.
     * @param userId  用户名.
     * @param sceneNo String 情景编号.
     * @param iconNo  图标编号.
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteScene(Context context, String userId, String sceneNo, int iconNo) {

        // Code 193. Only userName and sceneNo are sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userId);
            jsonObject.put("sceneNo", sceneNo);
            return buildCommand(context, jsonObject, 193, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * scene control。</br>
     *
     * @param context     Context.
     * @param userName    用户名.
     * @param sceneNo     String 情景编号.
     * @param triggerType int 情景触发方式.
     * @param config      config for command.
     * @return CommandRequest
     */
    public static CommandRequest buildSceneService(Context context, String userName, String sceneNo
            , int triggerType, RequestConfig config) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("userName", userName);
            jsonObject.put("triggerType", triggerType);
            // sceneId comes from the local scene table through SceneDao2. It is sent only when a
            // scene is found and its id is positive. Otherwise a warning is logged and the request
            // goes out with sceneNo alone.
            Scene mScene = new SceneDao2().findActiveScene(sceneNo);
            if (mScene != null && mScene.getSceneId() > 0) {
                jsonObject.put("sceneId", mScene.getSceneId());
            } else {
                Logger2.getCommLogger().logWarn("找不到情景或者sceneId<1，sceneNo:" + sceneNo + ",scene:" + mScene);
            }
            // A config state of 1 asks for local delivery, which in buildCommand only happens when
            // the body has a uid. The MixPad uid from prefs supplies it. Without one, the config
            // is replaced by a remote-only config, so the command's config matches the server path
            // it will take.
            if (config != null && config.state == 1) {
                // 本地通信
                String mixPadUid = MixPadPrefs.getMixPadUid();
                if (!TextUtils.isEmpty(mixPadUid)) {
                    jsonObject.put("uid", mixPadUid);
                } else {
                    Logger2.getCommLogger().logWarn("获取不到MixPad uid，不能本地通信");
                    config = RequestConfig.getOnlyRemoteConfig();
                }
            }
            return buildCommand(context, jsonObject, 197, ServerRequestBuilder.DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 增加情景关联信息。</br>
     *
     * @param context  Context.
     * @param userName 用户名.
     * @param sceneNo  String 情景编号.
     * @param command  情景关联列表
     * @return CommandRequest
     */
    public static CommandRequest buildAddSceneBindRequest(Context context, String userName
            , String sceneNo, List<SceneBind> command) {

        // LinkageJsonBuilder.sceneBindArray is called with true for a new binding list, and code
        // 194 sends it under sceneBindList.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            JSONArray sceneBindList = LinkageJsonBuilder.sceneBindArray(command, true);
            jsonObject.put("sceneBindList", sceneBindList);

            return buildCommand(context, jsonObject, 194, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新情景关联信息。</br>
     *
     * @param context       Context.
     * @param sceneNo       String 情景编号.
     * @param userName      用户名.
     * @param sceneBindList 情景关联列表
     * @return CommandRequest
     */
    public static CommandRequest buildSceneBindCommand(Context context, String sceneNo
            , String userName, List<SceneBind> sceneBindList) {

        // The same builder is called with false for an update of existing bindings, and code 195
        // is used.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            JSONArray jsonArray = LinkageJsonBuilder.sceneBindArray(sceneBindList, false);
            jsonObject.put("sceneBindList", jsonArray);

            return buildCommand(context, jsonObject, 195,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 删除情景关联信息。</br>
     *
     * @param context  Context.
     * @param sceneNo  String 情景编号
     * @param userName String 用户名
     * @param command  情景关联列表.
     * @return CommandRequest
     */
    public static CommandRequest createDeleteSceneBindRequest(Context context, String sceneNo,
                                                              String userName, List<SceneBind> command) {

        // Deletion sends only the summary form from sceneBindSummaryArray, with code 196.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            JSONArray jsonArray = LinkageJsonBuilder.sceneBindSummaryArray(command);
            jsonObject.put("sceneBindList", jsonArray);

            return buildCommand(context, jsonObject, 196, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 单红外添加到常用
     *
     * @param hubUid       String uid
     * @param userId       String 用户名.
     * @param id8          String 设备id
     * @param orderCode    String 命令
     * @param functionCode int fid
     * @param keyfullCode  String fKey
     * @param keyname      String 红外码的名字
     * @return CommandRequest
     */

    public static CommandRequest buildStartLearningRequest(Context context, String hubUid, String userId
            , String id8, String orderCode, int functionCode, String keyfullCode, String keyname) {

        JSONObject jsonObject;
        try {
            // orderCode is sent as order, functionCode as fid, keyfullCode as fKey and keyname as
            // fName, with code 25.
            jsonObject = new JSONObject();
            jsonObject.put(ServerRequestBuilder.UID_KEY, hubUid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", id8);
            jsonObject.put("order", orderCode);
            jsonObject.put("fid", functionCode);
            jsonObject.put("fKey", keyfullCode);
            jsonObject.put("fName", keyname);

            return buildCommand(context, jsonObject, 25, ServerRequestBuilder.DEFAULT_SERIAL, null);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 常用红外删除
     *
     * @param hubUid String uid
     * @param userId String 用户名.
     * @param id8    String 设备id
     * @return CommandRequest
     */

    public static CommandRequest buildStopLearning(Context context, String hubUid, String userId, String id8) {

        JSONObject jsonObject;
        try {
            // Code 26 needs only the hub uid, the user name and the device id.
            jsonObject = new JSONObject();
            jsonObject.put(ServerRequestBuilder.UID_KEY, hubUid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", id8);

            return buildCommand(context, jsonObject, 26, ServerRequestBuilder.DEFAULT_SERIAL, null);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 红外设备绑定。</br>
     *
     * @param context  context
     * @param uid      uid
     * @param userId   用户名
     * @param irDevAid 红外设备ID，可为空
     * @param devId    设备ID，可为空
     * @return CommandRequest
     */
    public static CommandRequest createIrDeviceBindRequest(Context context, String uid, String userId,
                                                           String irDevAid, String devId) {
        // deviceIrId and deviceId are each added only when non-empty. Code 27.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            if (!StringUtil.isEmpty(irDevAid)) {
                jsonObject.put("deviceIrId", irDevAid);
            }
            if (!StringUtil.isEmpty(devId)) {
                jsonObject.put("deviceId", devId);

            }
            return buildCommand(context, jsonObject, 27, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 批量添加按键绑定。</br>
     *
     * @param context       Context
     * @param uid           String uid
     * @param userName      用户名
     * @param keyBindVector 按键绑定列表
     * @return CommandRequest
     */
    public static CommandRequest buildAddRemoteBinds(Context context
            , String uid, String userName, List<RemoteBind> keyBindVector) {
        // Built with add=true, so each entry carries itemId and no remoteBindId. Code 28.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            JSONArray jsonArray = remoteBindsToJson(keyBindVector, true);
            jsonObject.put("remoteBindList", jsonArray);

            return buildCommand(context, jsonObject, 28, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    /**
     * 增加一条按键绑定。</br>
     *
     * @param context  Context
     * @param uid      String uid
     * @param uName    用户名
     * @param bindBean 按键绑定
     * @return CommandRequest
     */
    public static CommandRequest buildAddSingleRemoteBind(Context context, String uid, String uName, RemoteBind bindBean) {
        // Sends one binding in the full form from remoteBindToJsonFull, which also carries
        // delayTime. Code 219.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            JSONObject jsonObj = remoteBindToJsonFull(bindBean);
            jsonObject.put("remoteBind", jsonObj);
            return buildCommand(context, jsonObject, 219, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    /**
     * 批量更新按键绑定。</br>
     *
     * @param context      Context
     * @param uid          String uid
     * @param uName        用户名
     * @param keyBindArray 按键绑定列表
     * @return CommandRequest
     */
    public static CommandRequest buildModifyRemoteBinds(Context context, String uid
            , String uName, List<RemoteBind> keyBindArray) {
        // Built with add=false, so each entry carries its remoteBindId and no itemId. Code 29.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            JSONArray jsonArray = remoteBindsToJson(keyBindArray, false);
            jsonObject.put("remoteBindList", jsonArray);

            return buildCommand(context, jsonObject, 29, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新一条按键绑定。</br>
     *
     * @param context  Context
     * @param uid      String uid
     * @param uName    用户名
     * @param bindBean 按键绑定
     * @return CommandRequest
     */
    public static CommandRequest buildModifySingleRemoteBind(Context context, String uid, String uName, RemoteBind bindBean) {
        // The existing binding id goes separately as deleteRemoteBindId, while the nested
        // remoteBind has no id of its own. Code 220.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("deleteRemoteBindId", bindBean.getRemoteBindId());
            JSONObject jsonObj = remoteBindToJsonFull(bindBean);
            jsonObject.put("remoteBind", jsonObj);


            return buildCommand(context, jsonObject, 220, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 删除一条按键绑定。</br>
     *
     * @param context    Context
     * @param uid        String uid
     * @param uName      用户名
     * @param bindBeanID 按键绑定id
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteRemoteBindById(Context context, String uid, String uName, String bindBeanID) {
        // Code 221. The single id is sent at top level as remoteBindId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("remoteBindId", bindBeanID);
            return buildCommand(context, jsonObject, 221, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }


    /**
     * 批量删除按键绑定。</br>
     *
     * @param context   Context
     * @param uid       String uid
     * @param uName     用户名
     * @param bindBeans 按键绑定id列表
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteRemoteBinds(Context context, String uid, String uName, List<String> bindBeans) {
        // Each id is wrapped as {"remoteBindId": id} in remoteBindList, with code 30.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            JSONArray jsonArray = remoteBindIdsToJson(bindBeans);
            jsonObject.put("remoteBindList", jsonArray);
            return buildCommand(context, jsonObject, 30, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequest(Context context, String uid, long serial, int status) {
        // The given serial is both the JSON serial and the command's serial, and buildCommand
        // rewrites the serial key with the same value. If -1 is passed, buildCommand generates a
        // serial and overwrites the -1 in the JSON with it. Code 44.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 44, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequest2(Context context, String uid, long serial, int status) {
        // Same body and serial handling as createSerialStatusRequest, with code 45.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 45, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequest3(Context context, String uid, long serial, int status) {
        // Same body and serial handling, with code 46.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 46, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * uid、用户名和类型请求。</br>
     *
     * @param context  context
     * @param uid      uid
     * @param userName 用户名
     * @param type     类型
     * @return CommandRequest
     */
    public static CommandRequest buildResetRequest(Context context, String uid, String userName, int type) {
        // The type argument goes under type with code 31, routed by the uid.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            return buildCommand(context, jsonObject, 31, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * uid和用户名请求。</br>
     *
     * @param context  context
     * @param uid      uid
     * @param userName 用户名
     * @return CommandRequest
     */
    public static CommandRequest buildHubHeartbeat(Context context, String uid, String userName) {
        // Code 32 with the hub uid, so automatic routing can pick the local socket for that hub.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            return buildCommand(context, jsonObject, 32, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 不带参数的同一请求。</br>
     *
     * @param context context
     * @return CommandRequest
     */
    public static CommandRequest buildHeartbeat(Context context) {
        // Same code 32 with an empty body. With no uid, buildCommand sends it to the server on the
        // server session, unless AppUtils.isPkCommand accepts 32.
        try {
            return buildCommand(context, new JSONObject(), 32, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 修改昵称。</br>
     *
     * @param context  context
     * @param nickname 昵称
     * @return CommandRequest
     */
    public static CommandRequest buildModifyNickname(Context context, String nickname) {
        // Code 70. Only the nickname is sent, and the account is identified by the session.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", nickname);
            return buildCommand(context, jsonObject, 70, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 修改密码，密码转为大写上传。</br>
     *
     * @param context     context
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return CommandRequest
     */
    public static CommandRequest buildModifyPassword(Context context, String oldPassword, String newPassword) {
        // Both passwords must be non-null: toUpperCase would throw a NullPointerException, which
        // this catch block does not handle. Code 36.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oldPassword", oldPassword.toUpperCase());
            jsonObject.put("newPassword", newPassword.toUpperCase());
            return buildCommand(context, jsonObject, 36, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 密码请求，密码转为大写上传。</br>
     *
     * @param context  context
     * @param password 密码
     * @return CommandRequest
     */
    public static CommandRequest buildResetPasswordRequest(Context context, String password) {
        // The password must be non-null for the same reason. It is upper-cased and sent with code
        // 74.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("password", password.toUpperCase());
            return buildCommand(context, jsonObject, 74, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequest4(Context context, String uid, long serial, int status) {
        // Same body and serial handling as the other serial/status builders, with code 37.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 37, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequest5(Context context, String uid, long serial, int status) {
        // Same body and serial handling, with code 39.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 39, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequest6(Context context, String uid, long serial, int status) {
        // Same body and serial handling, with code 40.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 40, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequest7(Context context, String uid, long serial, int status) {
        // Same body and serial handling, with code 42.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 42, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequest8(Context context, String uid, long serial, int status) {
        // Same body and serial handling, with code 43.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 43, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带序列号和状态的请求。</br>
     *
     * @param context context
     * @param uid     uid
     * @param cmd     cmd
     * @param serial  序列号
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createSerialStatusRequestWithCmd(Context context, String uid, int cmd, long serial, int status) {
        // Generic form of the serial/status builders: the caller chooses the code, and the serial
        // is used as given unless it is -1.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 带消息id、序列号和状态的请求。</br>
     *
     * @param context   context
     * @param cmd       cmd
     * @param messageId 消息id
     * @param serial    序列号
     * @param status    状态
     * @return CommandRequest
     */
    public static CommandRequest buildAck(Context context, int cmd, String messageId, long serial, int status) {
        // No uid is put, so in automatic mode this acknowledgement goes to the server whatever the
        // code. The serial is reused as the command serial.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            jsonObject.put("messageId", messageId);
            return buildCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * The uid under UID_KEY lets buildCommand choose local delivery for the device's hub when
     * automatic routing allows it.
     */
    public static CommandRequest buildRequest(Context context, String uid, String deviceType
            , JSONObject payload) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            // The family id is always the current one from FamilyManager, not a parameter. The
            // payload object is nested as is. The Wi-Fi variant below uses the same command and
            // adds ssid.
            jsonObject.put("familyId", FamilyManager.getCurrentFamilyId());
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("payload", payload);
            return buildCommand(context, jsonObject, 48, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * A null ssid adds no key under Android's JSONObject.put, which leaves the body the same as
     * the overload without ssid.
     */
    public static CommandRequest buildRequest(Context context, String uid, String deviceType
            , String ssid, JSONObject payload) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("familyId", FamilyManager.getCurrentFamilyId());
            jsonObject.put("ssid", ssid);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("payload", payload);
            return buildCommand(context, jsonObject, 48, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * UID状态请求，返回的请求带上该uid。</br>
     *
     * @param context context
     * @param ext     uid
     * @return CommandRequest
     */
    public static CommandRequest buildUnbind(Context context, String ext) {
        // After building, the command's uid is set to ext. This is the same string buildCommand
        // read from the uid key. Code 72.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ServerRequestBuilder.UID_KEY, ext);
            CommandRequest command = buildCommand(context, jsonObject, 72, DEFAULT_SERIAL, null);
            command.setUid(ext);
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * SSID上报。</br>
     *
     * @param context    context
     * @param deviceType 设备类型
     * @param ssid       ssid
     * @return CommandRequest
     */
    public static CommandRequest buildWifiSocketUnbindCommand(Context context, String deviceType, String ssid) {
        // Code 66 carries only deviceType and ssid. With no uid, the request goes to the server
        // under automatic routing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("ssid", ssid);
            return buildCommand(context, jsonObject, 66, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 上报设备列表中的所有deviceId。</br>
     *
     * @param context   context
     * @param deviceIds deviceIds
     * @return CommandRequest
     */
    public static CommandRequest createClotheShorseStatusQueryRequest(Context context, List<String> deviceIds) {
        // Each id becomes an object {"deviceId": id} inside deviceList, in list order, and an
        // empty list sends an empty array. Code 100, with no uid.
        try {
            JSONArray jsonArray = new JSONArray();
            int size = deviceIds.size();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = new JSONObject();
                String deviceId = deviceIds.get(i);

                jsonObject.put("deviceId", deviceId);
                jsonArray.put(jsonObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceList", jsonArray);
            return buildCommand(context, jsonObject, 100, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * Code 49 sends the phone number and the requested code type.
     */
    public static CommandRequest buildSmsCode(Context context, String phone, int type) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("type", type);
            return buildCommand(context, jsonObject, 49, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 验证手机号。</br>
     *
     * @param context context
     * @param phone   手机号
     * @param code    验证码
     * @return CommandRequest
     */
    public static CommandRequest createCheckSmsCodeRequest(Context context, String phone, String code) {
        // Code 50 sends the code and the phone it was sent to.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("phone", phone);
            return buildCommand(context, jsonObject, 50, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    public static CommandRequest buildRegisterRequest(Context context, String phone
            , String email, String password, String country, String state, String city) {

        // An empty or null password returns null before any JSON is built, so no request exists
        // for the caller to send.
        if (TextUtils.isEmpty(password)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            // Only the password is upper-cased. Null country, state or city values are sent as
            // empty strings, not left out.
            jsonObject.put("password", password.toUpperCase());
            jsonObject.put("country", country == null ? "" : country);
            jsonObject.put("state", state == null ? "" : state);
            jsonObject.put("city", city == null ? "" : city);
            return buildCommand(context, jsonObject, 51, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 第三方App注册。</br>
     *
     * @param context   context.
     * @param nickName  String 第三方用户名.
     * @param accountId String 第三方id.
     * @param type      第三方类型.
     * @param country   国家.
     * @param state     州.
     * @param city      城市.
     * @return CommandRequest
     */
    public static CommandRequest buildThirdRegister(Context context, String nickName, String accountId,
                                                                 String token, int type, String sms,
                                                                 String country, String state, String city, String phone) {

        // The sms argument is sent under the key file, and null location or phone values become
        // empty strings. Code 121.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdUserName", nickName);
            jsonObject.put("thirdId", accountId);
            jsonObject.put("token", token);
            jsonObject.put("registerType", type);
            jsonObject.put("file", sms);
            jsonObject.put("country", country == null ? "" : country);
            jsonObject.put("state", state == null ? "" : state);
            jsonObject.put("city", city == null ? "" : city);
            jsonObject.put("phone", phone == null ? "" : phone);
            return buildCommand(context, jsonObject, 121,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 绑定第三方帐号。</br>
     *
     * @param context   context.
     * @param oldUserId String 用户Id.
     * @param thirdName String 第三方用户名.
     * @param accountId String 第三方id.
     * @param type      第三方类型.
     * @param sms       String file.
     * @return CommandRequest
     */
    public static CommandRequest buildThirdBind(Context context, String oldUserId, String thirdName,
                                                             String accountId, String token, int type, String sms, String phone) {

        // As with third-party registration, sms goes under file and a null phone becomes "". Code
        // 122.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", oldUserId);
            jsonObject.put("thirdUserName", thirdName);
            jsonObject.put("thirdId", accountId);
            jsonObject.put("token", token);
            jsonObject.put("registerType", type);
            jsonObject.put("file", sms);
            jsonObject.put("phone", phone == null ? "" : phone);

            return buildCommand(context, jsonObject, 122,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 第三方登录。</br>
     *
     * @param context   Context.
     * @param accountId String 第三方id.
     * @param type      第三方类型.
     * @return CommandRequest
     */
    public static CommandRequest buildThirdVerify(Context context, String accountId, int type) {

        // Code 123 identifies the third-party account by thirdId and registerType only.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdId", accountId);
            jsonObject.put("registerType", type);
            return buildCommand(context, jsonObject, 123,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * The id is sent under thirdAccountId, unlike thirdId used by the other third-party requests.
     * Code 126.
     */
    public static CommandRequest buildThirdUnbind(Context context, String accountId) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdAccountId", accountId);
            return buildCommand(context, jsonObject, 126,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 发送验证码
     *
     * @param context context
     * @param type    type
     * @param phone   手机号
     * @param email   邮箱
     * @return CommandRequest
     */
    public static CommandRequest buildUserBind(Context context, int type, String phone, String email) {
        // The phone argument is sent under mobile, not phone. Code 67.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("mobile", phone);
            jsonObject.put("email", email);

            return buildCommand(context, jsonObject, 67, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 邮箱发送验证码
     *
     * @param context   context
     * @param userMail  邮箱
     * @param info_type info_type
     * @return CommandRequest
     */
    public static CommandRequest buildEmailCode(Context context, String userMail, int info_type) {
        // Code 68 sends the address and the requested code type.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", userMail);
            jsonObject.put("type", info_type);
            return buildCommand(context, jsonObject, 68, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 验证邮箱
     *
     * @param context  context
     * @param userMail 邮箱
     * @param code     验证码
     * @return CommandRequest
     */
    public static CommandRequest createCheckEmailCodeRequest(Context context, String userMail, String code) {
        // Code 69 mirrors the SMS check but is keyed by email.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("email", userMail);
            return buildCommand(context, jsonObject, 69, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 向Server发送PushToken。</br>
     *
     * @param context     Context.
     * @param appVersion  language
     * @param phoneType   os
     * @param pushedToken push token
     * @return CommandRequest
     */
    public static CommandRequest buildTokenReport(Context context, String appVersion, String phoneType, String pushedToken) {
        // The appVersion argument is sent under language and phoneType under os. brand is derived
        // from the token by RomUtils.matchPushType, and appName is read from AppNamePrefs. Code
        // 83.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", appVersion);
            jsonObject.put("os", phoneType);
            jsonObject.put("phoneToken", pushedToken);
            jsonObject.put("brand", RomUtils.matchPushType(pushedToken));
            jsonObject.put("appName", AppNamePrefs.getAppName());

            return buildCommand(context, jsonObject, 83,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 设置消息推送。</br>
     *
     * @param context context.
     * @param push    MessagePush.
     * @return CommandRequest
     */
    public static CommandRequest buildMessagePushRequest(Context context, MessagePush push) {
        // push.getTaskId() is sent under deviceId. Code 97 sends every field of the MessagePush,
        // empty or not.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", push.getUid());
            jsonObject.put("type", push.getType());
            jsonObject.put("deviceId", push.getTaskId());
            jsonObject.put("authorizedId", push.getAuthorizedId());
            jsonObject.put("startTime", push.getStartTime());
            jsonObject.put("endTime", push.getEndTime());
            jsonObject.put("week", push.getWeek());
            jsonObject.put("isPush", push.getIsPush());
            jsonObject.put("familyId", push.getFamilyId());
            jsonObject.put("day", push.getDay());
            return buildCommand(context, jsonObject, 97, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 登录 。</br>
     * 密码非空时转为大写上传。
     *
     * @param context context
     * @param param   LoginParam
     * @param config  config for command.
     * @return CommandRequest
     */
    public static CommandRequest createLoginRequest(Context context, LoginParam param, RequestConfig config) {

        // Unlike most builders, this one also catches any non-JSON exception, for example one
        // thrown inside buildCommand. Either way it logs and returns null.
        CommandRequest commandRequest = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", param.userName);
            // The password is upper-cased only when non-empty. Otherwise the raw value is put: an
            // empty string is sent as is, and null adds no key.
            if (!TextUtils.isEmpty(param.md5Password)) {
                jsonObject.put("password", param.md5Password.toUpperCase());
            } else {
                jsonObject.put("password", param.md5Password);
            }

            if (!TextUtils.isEmpty(param.familyId)) {
                jsonObject.put("familyId", param.familyId);
            }
            jsonObject.put("type", param.loginType);
            // hubUid is optional. Without it buildCommand has no uid, so a local-state config
            // still results in server delivery.
            if (!TextUtils.isEmpty(param.hubUid)) {
                jsonObject.put(UID_KEY, param.hubUid);
            }
            commandRequest = buildCommand(context, jsonObject, 2, ServerRequestBuilder.DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return commandRequest;
    }

    /**
     * 用户登录类型。</br>
     *
     * @param context  Context.
     * @param userName 用户名.
     * @param uid      uid，可为空.
     * @param state    类型
     * @return CommandRequest
     */
    public static CommandRequest createLogoutCommand(Context context, String userName, String uid, int state) {

        // uid is optional, and the request goes to the server when it is absent.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!StringUtil.isEmpty(uid)) {
                jsonObject.put(UID_KEY, uid);
            }
            jsonObject.put("userName", userName);
            jsonObject.put("type", state);
            CommandRequest command = buildCommand(context, jsonObject, 56, ServerRequestBuilder.DEFAULT_SERIAL, null);
            // buildCommand attaches a RequestConfig whenever the body is non-null, even when it
            // later fails to find a key, so the config exists here. Its type is then set to 1 for
            // this request only.
            if (command != null) {
                RequestConfig requestConfig = command.getRequestConfig();
                requestConfig.type = 1;
            }
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新登录状态。</br>
     *
     * @param context  Context.
     * @param userName String 用户名
     * @param type     int 状态
     * @return CommandRequest
     */
    public static CommandRequest createLoginStatusUpdateRequest(Context context, String userName, int type) {

        // Shares code 56 with createLogoutCommand but keeps the config type of 0 that automatic
        // routing set.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            return buildCommand(context, jsonObject, 56, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 控制命令。</br>
     * isUDP时走UDP命令构造。
     *
     * @param context       Context.
     * @param param         CtrlCmdParam.
     * @param requestConfig RequestConfig.
     * @return CommandRequest
     */
    public static CommandRequest buildControlRequest(Context context, CtrlCmdParam param
            , RequestConfig requestConfig) {

        // Builds code 15 from a CtrlCmdParam. groupId and all four values are sent
        // unconditionally.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, param.getUid());
            jsonObject.put("userName", param.getUserName());
            jsonObject.put("deviceId", param.getDeviceId());
            jsonObject.put("groupId", param.getGroupId());
            jsonObject.put("order", param.getOrder());
            jsonObject.put("value1", param.getValue1());
            jsonObject.put("value2", param.getValue2());
            jsonObject.put("value3", param.getValue3());
            jsonObject.put("value4", param.getValue4());
            // For whole-device control, the caller's delay is replaced by the level delay stored
            // for that device and forWholeDevice is sent as true. Otherwise the parameter's own
            // delay is sent and forWholeDevice is left out.
            int delayTime = param.getDelayTime();
            if (param.isForAllDevice()) {//设置了转灯时间，则delayTime会传对应的转灯时间
                delayTime = DeviceSettingDao.getInstance().getLevelDelay(param.getDeviceId());
                jsonObject.put("forWholeDevice", param.isForAllDevice());
            }
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("qualityOfService", param.getQualityOfService());
            jsonObject.put("defaultResponse", param.getDefaultResponse());
            jsonObject.put("propertyResponse", param.getPropertyResponse());
            // themeParameter is added only when the parameter object holds one.
            if (param.getThemeParameter() != null) {
                jsonObject.put("themeParameter", param.getThemeParameter());
            }
            RequestConfig targetConfig = null;
            // In a MixPad build, a uid that is a MixPad hub forces an only-local config and
            // ignores the caller's config. For any other uid, or another build, the caller's
            // config is passed through.
            boolean isLocalFirst = AppUtils.isMixPadBuild()
                    && DeviceTypeHelper.isMixpadHubUid(param.getUid());
            if (isLocalFirst) {
                targetConfig = RequestConfig.getOnlyLocalConfig(true);
            } else {
                targetConfig = requestConfig;
            }
            // UDP control goes through buildUdpCommand, which uses the UDP key store and target 2.
            // Otherwise the normal framed path is used.
            if (param.isUDP()) {
                return buildUdpCommand(context, jsonObject, 15, ServerRequestBuilder.DEFAULT_SERIAL, targetConfig);
            } else {
                return buildCommand(context, jsonObject, 15, ServerRequestBuilder.DEFAULT_SERIAL, targetConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 控制命令。</br>
     *
     * @param context          Context.
     * @param uid              uid.
     * @param userName         String 用户名.
     * @param deviceId         String
     * @param addrMode         int 为1时上传groupId
     * @param groupId          int 组id
     * @param order            String 命令
     * @param value1           int
     * @param value2           int
     * @param value3           int
     * @param value4           int
     * @param delayTime        int 延时
     * @param qualityOfService int
     * @param defaultResponse  int
     * @param forAllDevice     是否对整个设备操作
     * @param config           config for command.
     * @return CommandRequest
     */
    public static CommandRequest buildControlRequest(Context context, String uid, String userName
            , String deviceId, int addrMode, int groupId, String order, int value1, int value2
            , int value3, int value4, int delayTime, int qualityOfService, int defaultResponse,
                                                      boolean forAllDevice, RequestConfig config) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // groupId is sent only in group addressing (addrMode 1). addrMode is also sent then,
            // unless the order is empty or is "add group" or "delete group" in any case. For
            // example, order "on" sends both, "Add Group" sends groupId only, and addrMode 0 sends
            // neither.
            if (addrMode == 1) {
                // 添加，删除组不需要加addrMode
                if (!TextUtils.isEmpty(order) && !order.equalsIgnoreCase("add group") && !order.equalsIgnoreCase("delete group")) {
                    jsonObject.put("addrMode", addrMode);
                }
                jsonObject.put("groupId", groupId);
            }
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            // As in the CtrlCmdParam overload, the stored level delay replaces the delayTime
            // argument for whole-device control.
            if (forAllDevice) {//设置了转灯时间，则delayTime会传对应的转灯时间
                delayTime = DeviceSettingDao.getInstance().getLevelDelay(deviceId);
                jsonObject.put("forWholeDevice", forAllDevice);
            }
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("qualityOfService", qualityOfService);
            jsonObject.put("defaultResponse", defaultResponse);
            RequestConfig targetConfig = null;
            // The local check here goes through isHubOrMixpad with the context.
            boolean isLocalFirst = AppUtils.isMixPadBuild() && DeviceTypeHelper.isHubOrMixpad(context, uid);
            // When local-first applies, the config argument is ignored in favour of an only-local
            // config.
            if (isLocalFirst) {
                targetConfig = RequestConfig.getOnlyLocalConfig(true);
            } else {
                targetConfig = config;
            }
            return ServerRequestBuilder.buildCommand(context, jsonObject, 15, ServerRequestBuilder.DEFAULT_SERIAL, targetConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * Ctrl Cmd with Pulse
     *
     * @param context          context
     * @param uid              uid.
     * @param userName         String 用户名.
     * @param deviceId         deviceId.
     * @param order            order
     * @param value1           int
     * @param value2           int
     * @param value3           int
     * @param value4           int
     * @param delayTime        int 延时
     * @param qualityOfService int
     * @param defaultResponse  int
     * @param freq             int 脉冲频率
     * @param pluseNum         int 总脉冲数
     * @param pluseData        脉冲数据
     * @return CommandRequest
     */
    public static CommandRequest buildControlRequest(Context context, String uid, String userName
            , String deviceId, String order, int value1, int value2
            , int value3, int value4, int delayTime, int qualityOfService, int defaultResponse
            , int freq, int pluseNum, String pluseData) {

        // The pulse overload adds freq, pluseNum and pluseData. It passes no config, so routing is
        // automatic, and code 15 is shared with the other control builders.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("qualityOfService", qualityOfService);
            jsonObject.put("defaultResponse", defaultResponse);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            return ServerRequestBuilder.buildCommand(context, jsonObject, 15, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * airCleaner Ctrl Cmd
     *
     * @param context         context
     * @param uid             uid.
     * @param userName        String 用户名.
     * @param deviceId        deviceId.
     * @param motorCtrl       String 电机
     * @param lightingCtrl    String 照明
     * @param sterilizingCtrl String 杀菌
     * @param heatDryingCtrl  String 加热
     * @param windDryingCtrl  String 风干
     * @param mainSwitchCtrl  String 总开关
     * @param queryState      String 查询状态
     * @return CommandRequest
     */
    public static CommandRequest createClotheShorseControlRequest(Context context, String uid, String userName
            , String deviceId, String motorCtrl, String lightingCtrl, String sterilizingCtrl
            , String heatDryingCtrl, String windDryingCtrl, String mainSwitchCtrl, String queryState) {

        // Each control field is sent as given with code 98. There is no local-first handling here.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("motorCtrl", motorCtrl);
            jsonObject.put("lightingCtrl", lightingCtrl);
            jsonObject.put("sterilizingCtrl", sterilizingCtrl);
            jsonObject.put("heatDryingCtrl", heatDryingCtrl);
            jsonObject.put("windDryingCtrl", windDryingCtrl);
            jsonObject.put("mainSwitchCtrl", mainSwitchCtrl);
            jsonObject.put("queryState", queryState);
            return ServerRequestBuilder.buildCommand(context, jsonObject, 98, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 编辑常用模式。</br>
     *
     * @param context   Context.
     * @param userName  用户名.
     * @param uid       String uid.
     * @param mode      FrequentlyMode
     * @param frequency type
     * @return CommandRequest
     */
    public static CommandRequest buildFrequentlyModeCommand(Context context, String userName, String uid
            , FrequentlyMode mode, int frequency) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            // A null mode sends only uid and userName. The id, values and type are added only when
            // a mode is given.
            if (mode != null) {
                jsonObject.put("frequentlyModeId", mode.getFrequentlyModeId());
                if (!StringUtil.isEmpty(mode.getName())) {
                    jsonObject.put("name", mode.getName());
                }
                if (!StringUtil.isEmpty(mode.getCommand())) {
                    jsonObject.put("order", mode.getCommand());
                }

                jsonObject.put("value1", mode.getValue1());
                jsonObject.put("value2", mode.getValue2());
                jsonObject.put("value3", mode.getValue3());
                jsonObject.put("value4", mode.getValue4());

                // A negative pic is left out, while zero is sent.
                if (mode.getPic() >= 0) {
                    jsonObject.put("pic", mode.getPic());
                }

                // The frequency argument goes under type, and only together with a mode.
                jsonObject.put("type", frequency);
            }
            return ServerRequestBuilder.buildCommand(context, jsonObject, 104, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 设置烘干机功能时间，值为-1的不上传。</br>
     *
     * @param context         Context.
     * @param userName        用户名.
     * @param uid             String uid.
     * @param id              设备Id
     * @param lightingTime    照明时间
     * @param sterilizingTime 杀菌时间
     * @param heatDryingTime  加热烘干时间
     * @param windDryingTime  风干时间
     * @return CommandRequest
     */
    public static CommandRequest createClotheShorseTimeSetRequest(Context context, String userName, String uid
            , String id, int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", id);
            // -1 means a time is not set and it is left out. Zero is a real value and is sent.
            // Code 101.
            if (lightingTime != -1) {
                jsonObject.put("lightingTime", lightingTime);
            }
            if (sterilizingTime != -1) {
                jsonObject.put("sterilizingTime", sterilizingTime);
            }
            if (heatDryingTime != -1) {
                jsonObject.put("heatDryingTime", heatDryingTime);
            }
            if (windDryingTime != -1) {
                jsonObject.put("windDryingTime", windDryingTime);
            }
            return ServerRequestBuilder.buildCommand(context, jsonObject, 101, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 蓝牙门锁授权。</br>
     *
     * @param context Context.
     * @param vo      BleLockAuthUnLock
     * @return CommandRequest
     */
    public static CommandRequest buildUnlock(Context context, BleLockAuthUnLock vo) {
        // The whole BleLockAuthUnLock is serialized through JsonParser2 and parsed back, so its
        // field names become the body keys. time is then set from getEffectTime and overrides any
        // serialized time field. Code 105.
        try {
            String jsonVo = JsonParser2.getInstance().toJson2(vo);
            JSONObject jsonObject = new JSONObject(jsonVo);
            jsonObject.put("time", vo.getEffectTime());
            return ServerRequestBuilder.buildCommand(context, jsonObject, 105, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 蓝牙门锁删除授权。</br>
     *
     * @param context            Context.
     * @param userId             用户名
     * @param uid                String uid.
     * @param authorizedUnlockId 授权Id
     * @return CommandRequest
     */
    public static CommandRequest buildCancelUnlock(Context context,
                                                                     String userId,
                                                                     String uid,
                                                                     String authorizedUnlockId) {
        // Code 106 removes an authorization by authorizedUnlockId on the given hub.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("authorizedUnlockId", authorizedUnlockId);
            jsonObject.put("userName", userId);
            return ServerRequestBuilder.buildCommand(context, jsonObject, 106, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 安全设备功能。</br>
     *
     * @param context        Context.
     * @param userName       用户名.
     * @param uid            String uid.
     * @param deviceCategory type
     * @param deviceId       设备ID
     * @return CommandRequest
     */
    public static CommandRequest buildClearRecord(Context context, String userName, String uid
            , int deviceCategory, String deviceId) {

        // The deviceCategory argument is sent under type. Code 114.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", deviceCategory);
            jsonObject.put("deviceId", deviceId);
            return ServerRequestBuilder.buildCommand(context, jsonObject, 114, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 门锁用户编辑。</br>
     *
     * @param context   Context.
     * @param userName  用户名.
     * @param uid       String uid.
     * @param gatewayId doorUserId
     * @param nick      名字
     * @return CommandRequest
     */
    public static CommandRequest buildSetName(Context context, String userName, String uid
            , String gatewayId, String nick) {

        // The gatewayId argument is sent as doorUserId and nick as name. Code 107.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("doorUserId", gatewayId);
            jsonObject.put("name", nick);
            jsonObject.put("userName", userName);
            return ServerRequestBuilder.buildCommand(context, jsonObject, 107, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create familyName request.</br>
     *
     * @param userName   String userId.
     * @param familyName String familyName.
     * @return CommandRequest.
     */
    public static CommandRequest buildAddFamilyRequest(String userName, String familyName) {
        // Uses appContext. With no uid, the request goes to the server under automatic routing.
        // Code 173.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("familyName", familyName);
            return buildCommand(appContext, jsonObject, 173, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * update family.</br>
     *
     * @param userName   String userId.
     * @param familyNo   String 家庭id.
     * @param familyName String 家庭名称.
     * @return CommandRequest.
     */
    public static CommandRequest createFamilyUpdateRequest(String userName, String familyNo, String familyName) {
        // Code 174 renames the family given by familyNo.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("familyName", familyName);
            return buildCommand(appContext, jsonObject, 174, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 家庭中的昵称更新。</br>
     *
     * @param userId     String 家庭用户id.
     * @param familyName String 昵称.
     * @return CommandRequest.
     */
    public static CommandRequest modifyFamilyMember(String userId, String familyName) {
        // Code 207 sets the member's nickname inside a family, keyed by familyUserId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyUserId", userId);
            jsonObject.put("nicknameInFamily", familyName);
            return buildCommand(appContext, jsonObject, 207, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create familyUser request.</br>
     *
     * @param userName String userId.
     * @param familyNo String 家庭编号.
     * @return CommandRequest.
     */
    public static CommandRequest createQueryFamilyRoomAuthorityRequest(String userName, String familyNo) {
        // Code 234 sends only the user and family ids.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("familyId", familyNo);
            return buildCommand(appContext, jsonObject, 234, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create familyAdmin request.</br>
     *
     * @param userName String userId.
     * @param familyNo String 家庭id.
     * @param permit   int isAdmin.
     * @return CommandRequest.
     */
    public static CommandRequest buildModifyAdminAuthority(String userName, String familyNo, int permit) {
        // The permit argument is sent as isAdmin. Code 231.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("isAdmin", permit);
            return buildCommand(appContext, jsonObject, 231, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 家庭删除 。</br>
     *
     * @param userName String userId.
     * @param familyNo String 家庭id.
     * @return CommandRequest.
     */
    public static CommandRequest createQueryFamilySceneAuthorityRequest(String userName, String familyNo) {
        // Code 259 without a uid, so it goes to the server under automatic routing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("familyId", familyNo);
            return buildCommand(appContext, jsonObject, 259, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 带uid的家庭删除 。</br>
     *
     * @param userName     String userId.
     * @param familyNo     String 家庭id.
     * @param familyUserNo String uid.
     * @return CommandRequest.
     */
    public static CommandRequest createFamilyUidDeleteRequest(String userName, String familyNo,String familyUserNo) {
        // Same code 259 as createQueryFamilySceneAuthorityRequest, plus uid. With a uid,
        // buildCommand may route locally depending on the stored socket mode and the connection.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("uid", familyUserNo);
            return buildCommand(appContext, jsonObject, 259, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 创建授权保存请求(通用)。</br>
     *
     * @param userId        String 登录用户的用户id.
     * @param familyId      String 家庭id.
     * @param objUid        String uid.
     * @param authorityType int 授权类型.
     * @param items         授权条目
     * @return CommandRequest.
     */
    public static CommandRequest createAuthorityListRequest(String userId, String familyId, String objUid
            , int authorityType, List<BaseAuthority> items) {
        // Code 260 with a uid and the list from AuthorityJsonBuilder.authoritiesToJson under
        // dataList.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("uid", objUid);
            jsonObject.put("authorityType", authorityType);
            jsonObject.put("dataList", AuthorityJsonBuilder.authoritiesToJson(items));
            return buildCommand(appContext, jsonObject, 260, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 房间授权方式设置。</br>
     *
     * @param userId   String 当前用户id.
     * @param familyNo String 家庭id.
     * @param roomId   String 房间id.
     * @param permit   int isAuthorized.
     * @return CommandRequest.
     */
    public static CommandRequest modifyAuthorityRoom(String userId, String familyNo, String roomId, int permit) {
        // The permit argument is sent as isAuthorized. Code 236.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("roomId", roomId);
            jsonObject.put("isAuthorized",permit);
            return buildCommand(appContext, jsonObject, 236, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 设备授权方式设置。</br>
     *
     * @param userId   String 当前用户id.
     * @param familyNo String 家庭id.
     * @param list     需要设置授权方式的设备列表.
     * @return CommandRequest.
     */
    public static CommandRequest modifyAuthorityDevice(String userId, String familyNo, List<AuthorityInfo> list) {
        // Each AuthorityInfo is converted by authorityItemsToJson and sent as deviceList. Code
        // 237.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("deviceList", AuthorityJsonBuilder.authorityItemsToJson(list));
            return buildCommand(appContext, jsonObject, 237, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 创建授权状态更新请求(通用)。</br>
     *
     * @param userId        String 登录用户的用户id.
     * @param familyId      String 家庭id.
     * @param authorityType int 授权类型.
     * @param items         授权状态
     * @return CommandRequest.
     */
    public static CommandRequest modifyAuthorityUser(String userId, String familyId
            , int authorityType, List<AuthorityState> items) {
        // Shares code 260 with createAuthorityListRequest but has no uid, and builds dataList from
        // AuthorityState objects.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("authorityType", authorityType);
            jsonObject.put("dataList", AuthorityJsonBuilder.authorityObjectsToJson(items));
            return buildCommand(appContext, jsonObject, 260, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * family member.</br>
     *
     * @param userNo   String 用户编号.
     * @param familyNo String 家庭编号.
     * @return CommandRequest.
     */
    public static CommandRequest buildDeleteFamilyRequest(String userNo, String familyNo) {
        // Code 175 sends user and family ids only.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userNo);
            jsonObject.put("familyId", familyNo);
            return buildCommand(appContext, jsonObject, 175, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * family member update request.</br>
     *
     * @param userNo   String 用户编号.
     * @param familyNo String 家庭Id.
     * @return CommandRequest.
     */
    public static CommandRequest buildLeaveFamily(String userNo, String familyNo) {
        // Code 203 uses the same two keys as the family deletion request.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userNo);
            jsonObject.put("familyId", familyNo);
            return buildCommand(appContext, jsonObject, 203, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * family authority bind request.</br>
     *
     * @param userNo       String 用户编号.
     * @param userName     String 用户名.
     * @param familyNo     String 家庭编号.
     * @param permitStatus int 用户类型，为1时需要加上权限值.
     * @param roomNumbers  房间列表.
     * @param items        设备列表.
     * @return CommandRequest.
     */
    public static CommandRequest buildInviteFamily(String userNo, String userName, String familyNo,
                                                                 int permitStatus, List<Room> roomNumbers,
                                                                 List<Device> items) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userNo);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("userType", permitStatus);

            // The authority object is added only when permitStatus is 1. For example, 0 sends no
            // authority key, while 1 with empty room and device lists sends an empty authority
            // object. Each list is added only when non-empty.
            if (permitStatus == 1) {
                JSONObject subJsonObject = new JSONObject();

                if (roomNumbers != null && roomNumbers.size() > 0) {
                    subJsonObject.put("roomList", AuthorityJsonBuilder.roomsToJson(roomNumbers));
                }
                if (items != null && items.size() > 0) {
                    subJsonObject.put("deviceList", AuthorityJsonBuilder.devicesToJson(items));
                }

                jsonObject.put("authority", subJsonObject);
            }

            return buildCommand(appContext, jsonObject, 176, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 家庭分享指定权限请求(含情景)。</br>
     *
     * @param userNo       String 用户编号.
     * @param userName     String 用户名.
     * @param familyNo     String 家庭编号.
     * @param permitStatus int 用户类型，为1时需要加上权限值.
     * @param roomNumbers  房间列表.
     * @param items        设备列表.
     * @param scenes       情景列表.
     * @return CommandRequest
     */

    public static CommandRequest buildInviteFamilyWithScenes(String userNo, String userName, String familyNo,
                                                                        int permitStatus, List<Room> roomNumbers
            , List<Device> items, List<Scene> scenes) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userNo);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("userType", permitStatus);

            // Same rules as buildInviteFamily, with sceneList added when scenes are non-empty.
            // Code 176 is shared.
            if (permitStatus == 1) {
                JSONObject jsonObject2 = new JSONObject();

                if (roomNumbers != null && roomNumbers.size() > 0) {
                    jsonObject2.put("roomList", AuthorityJsonBuilder.roomsToJson(roomNumbers));
                }
                if (items != null && items.size() > 0) {
                    jsonObject2.put("deviceList", AuthorityJsonBuilder.devicesToJson(items));
                }
                if (scenes != null && scenes.size() > 0) {
                    jsonObject2.put("sceneList", AuthorityJsonBuilder.scenesToJson(scenes));
                }
                jsonObject.put("authority", jsonObject2);
            }

            return buildCommand(appContext, jsonObject, 176, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * family authority bind request.</br>
     * create Authority Json request.
     *
     * @param userNo       String 用户编号.
     * @param userName     String 用户名.
     * @param familyNo     String 家庭编号.
     * @param permitStatus int 用户类型，为1时需要加上权限值.
     * @param roomNumbers  房间列表.
     * @param items        设备列表.
     * @param allAuthority 请求json，为空时新建
     * @return CommandRequest.
     */
    public static CommandRequest buildInviteFamilyWithDoor(String userNo, String userName, String familyNo,
                                                                  int permitStatus, List<Room> roomNumbers,
                                                                  List<Device> items, JSONObject allAuthority) {
        try {
            // The caller's JSON object is filled in place and sent. Its userId, userName,
            // familyId, userType and authority keys are overwritten, and the object also gains
            // cmd, serial and ver from buildCommand.
            if (allAuthority == null) {
                allAuthority = new JSONObject();
            }
            allAuthority.put("userId", userNo);
            allAuthority.put("userName", userName);
            allAuthority.put("familyId", familyNo);
            allAuthority.put("userType", permitStatus);

            if (permitStatus == 1) {
                JSONObject subJsonObject = new JSONObject();

                if (roomNumbers != null && roomNumbers.size() > 0) {
                    subJsonObject.put("roomList", AuthorityJsonBuilder.roomsToJson(roomNumbers));
                }
                if (items != null && items.size() > 0) {
                    subJsonObject.put("deviceList", AuthorityJsonBuilder.devicesToJson(items));
                }

                allAuthority.put("authority", subJsonObject);
            }

            return buildCommand(appContext, allAuthority, 176,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create Authority Full Json request.
     *
     * @param userNo       String 用户编号.
     * @param userName     String 用户名.
     * @param familyNo     String 家庭编号.
     * @param permitStatus int 用户类型，为1时需要加上权限值.
     * @param roomNumbers  房间列表.
     * @param items        设备列表，设备类型为-2的放入groupList.
     * @param scenes       情景列表.
     * @param allAuthority 请求json，为空时新建
     * @return CommandRequest.
     */
    public static CommandRequest buildInviteFamilyWithSceneAndDoor(String userNo, String userName, String familyNo,
                                                                  int permitStatus, List<Room> roomNumbers,
                                                                  List<Device> items, List<Scene> scenes, JSONObject allAuthority) {
        try {
            // Reuses the caller's object like buildInviteFamilyWithDoor, so any keys the caller
            // set beforehand are sent along.
            if (allAuthority == null) {
                allAuthority = new JSONObject();
            }
            allAuthority.put("userId", userNo);
            allAuthority.put("userName", userName);
            allAuthority.put("familyId", familyNo);
            allAuthority.put("userType", permitStatus);

            if (permitStatus == 1) {
                JSONObject subJsonObject = new JSONObject();
                if (roomNumbers != null && roomNumbers.size() > 0) {
                    subJsonObject.put("roomList", AuthorityJsonBuilder.roomsToJson(roomNumbers));
                }
                // The devices are copied before splitting so that extractGatewayDevices does not
                // remove entries from the caller's list. For example, types [1, -2, 3] send
                // deviceList [1, 3] and groupList [-2].
                if (items != null && items.size() > 0) {
                    ArrayList<Device> deviceList = new ArrayList<>();
                    deviceList.addAll(items);
                    List<Device> groupList = extractGatewayDevices(deviceList);
                    // Each part is added only when non-empty, so a list made up only of type -2
                    // sends groupList without deviceList.
                    if (CollectionUtils.isNotEmpty(deviceList)) {
                        subJsonObject.put("deviceList", AuthorityJsonBuilder.devicesToJson(deviceList));
                    }
                    if (CollectionUtils.isNotEmpty(groupList)) {
                        subJsonObject.put("groupList", AuthorityJsonBuilder.groupDevicesToJson(groupList));
                    }
                }
                if (scenes != null && scenes.size() > 0) {
                    subJsonObject.put("sceneList", AuthorityJsonBuilder.scenesToJson(scenes));
                }
                allAuthority.put("authority", subJsonObject);
            }

            return buildCommand(appContext, allAuthority, 176,
                    ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    // 从列表中移出设备类型为-2的设备并返回
    private static List<Device> extractGatewayDevices(ArrayList<Device> deviceList) {
        // Removes matching devices through the iterator while walking the list, so the given list
        // is changed in place. Both lists keep their original relative order, and a null or empty
        // list returns an empty list.
        List<Device> groupList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(deviceList)) {
            for (Iterator<Device> itr = deviceList.iterator(); itr.hasNext(); ) {
                Device device = itr.next();
                if (device.getDeviceType() == -2) {
                    groupList.add(device);
                    itr.remove();
                }
            }
        }
        return groupList;
    }


    /**
     * family invite handle.</br>
     *
     * @param userNo   String 用户编号.
     * @param familyNo String 家庭编号.
     * @return CommandRequest.
     */
    public static CommandRequest createFamilyInviteRequest(String userNo, String familyNo) {
        // Code 178 keyed by user and family. buildFamilyMember uses the same code with
        // familyInviteId and type.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userNo);
            jsonObject.put("familyId", familyNo);
            return buildCommand(appContext, jsonObject, 178, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * family invite delete.</br>
     *
     * @param userNo   String 用户编号.
     * @param familyNo String 家庭编号.
     * @return CommandRequest.
     */
    public static CommandRequest buildFamilyUsersRequest(String userNo, String familyNo) {
        // Code 179 sends the same two keys as the invite request.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userNo);
            jsonObject.put("familyId", familyNo);
            return buildCommand(appContext, jsonObject, 179, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 删除家庭用户。</br>
     *
     * @param familyUserNo String 家庭用户编号.
     * @return CommandRequest.
     */
    public static CommandRequest buildDeleteFamilyUser(String familyUserNo) {
        // Code 202 needs only the family user id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyUserId", familyUserNo);
            return buildCommand(appContext, jsonObject, 202, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 家庭用户查询。
     *
     * @param userId 用户id
     * @param userNo 家庭id
     * @return CommandRequest
     */
    public static CommandRequest createRecoveryFamilyRequest(String userId, String userNo) {
        // The JSON object is created before the try block, but the flow is the same as the other
        // family requests. Code 256.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", userNo);
            return buildCommand(appContext, jsonObject, 256, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 批量设置设备。</br>
     *
     * @param context   context.
     * @param userId    用户名
     * @param uid       uid
     * @param deviceIds deviceId列表
     * @return CommandRequest
     */
    public static CommandRequest createSortSettingRequest(Context context, String userId, String uid
            , List<String> deviceIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            // The JSONArray collection constructor copies the ids in list order. Code 154.
            jsonObject.put("deviceIdList", new JSONArray(deviceIds));
            return buildCommand(context, jsonObject, 154, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 启用或停用设备。</br>
     *
     * @param context  context.
     * @param userId   用户名
     * @param uid      uid
     * @param deviceId deviceId
     * @param status   isEnable
     * @return CommandRequest
     */
    public static CommandRequest createShutdownSettingRequest(Context context, String userId, String uid
            , String deviceId, boolean status) {
        // The boolean status is sent as isEnable. Code 155.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isEnable", status);
            return buildCommand(context, jsonObject, 155, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * device query.</br>
     *
     * @param context  context
     * @param uid      uid
     * @param deviceId deviceId
     * @return CommandRequest
     */
    public static CommandRequest createPowerQueryRequest(Context context, String uid, String deviceId) {
        // Code 159 with uid and deviceId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("deviceId", deviceId);
            return buildCommand(context, jsonObject, 159, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * status goes as isEnable, protectMode as protectVal and duration as protectTime. Code 156.
     */
    public static CommandRequest createProtectSettingRequest(Context context, String userId, String uid
            , String deviceId, boolean status, int protectMode, int duration) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isEnable", status);
            jsonObject.put("protectVal", protectMode);
            jsonObject.put("protectTime", duration);
            return buildCommand(context, jsonObject, 156, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * device attribute.</br>
     *
     * @param context  context
     * @param uid      uid
     * @param deviceId deviceId
     * @param attrId   attributeId
     * @return CommandRequest
     */
    public static CommandRequest createBoxDataQueryRequest(Context context, String uid, String deviceId, int attrId) {
        // attrId is sent as attributeId. Code 169.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("attributeId", attrId);
            return buildCommand(context, jsonObject, 169, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * The key argument is sent under userName. Code 245.
     */
    public static CommandRequest createGeneralGateRequest(Context context, String key, String uid
            , String deviceId, String generalGate) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", key);
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("generalGate", generalGate);
            return buildCommand(context, jsonObject, 245, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 根据uid和extAddr查询 .</br>
     *
     * @param context context
     * @param uid     uid
     * @param extAddr extAddr
     * @return CommandRequest
     */
    public static CommandRequest createControllerDataQueryRequest(Context context, String uid, String extAddr) {
        // Code 206 with the literal "uid" key, which routes the same as UID_KEY.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("extAddr", extAddr);
            return buildCommand(context, jsonObject, 206, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * ext addr device query，extAddr为空时上传deviceId .</br>
     *
     * @param context  context
     * @param uid      uid
     * @param deviceId deviceId
     * @param extAddr  extAddr
     * @return CommandRequest
     */
    public static CommandRequest createBoxCacheQueryRequest(Context context, String uid, String deviceId, String extAddr) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // deviceId is sent only when extAddr is empty. extAddr itself is always put, and a
            // null value adds no key. For example, an empty extAddr with deviceId "d1" sends
            // deviceId and an empty extAddr.
            if (TextUtils.isEmpty(extAddr)) {
                jsonObject.put("deviceId", deviceId);
            }

            jsonObject.put("extAddr", extAddr);
            return buildCommand(context, jsonObject, 170, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 设备电话设置。</br>
     *
     * @param context  context.
     * @param userId   用户名
     * @param uid      uid
     * @param deviceId deviceId
     * @param phone    phone
     * @return CommandRequest
     */
    public static CommandRequest buildResendUnlock(Context context, String userId, String uid, String deviceId, String phone) {
        // Code 108 sends the phone along with the device on the given hub.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("phone", phone);
            return buildCommand(context, jsonObject, 108, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 定时添加.</br>
     *
     * @param context   context.
     * @param uid       uid
     * @param userId    用户名
     * @param deviceId  deviceId
     * @param command   order
     * @param v1        value1
     * @param v2        value2
     * @param v3        value3
     * @param v4        value4
     * @param hour      hour
     * @param minute    minute
     * @param second    second
     * @param week      week
     * @param timerName name
     * @param freq      freq
     * @param pluseNum  pluseNum
     * @param pluseData pluseData
     * @return CommandRequest
     */
    public static CommandRequest createTimingRequest(Context context, String uid, String userId
            , String deviceId, String command, int v1, int v2, int v3, int v4, int hour, int minute
            , int second, int week, String timerName, int freq, int pluseNum, String pluseData) {

        // Code 55 sends every field as given. There is no timing type here, so the cmd is fixed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("name", timerName);
            jsonObject.put("order", command);
            jsonObject.put("value1", v1);
            jsonObject.put("value2", v2);
            jsonObject.put("value3", v3);
            jsonObject.put("value4", v4);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("second", second);
            jsonObject.put("week", week);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            return buildCommand(context, jsonObject, 55, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    public static CommandRequest createAddTimerRequest(Context context, String uid, String userId, Timing timing) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", timing.getDeviceId());
            jsonObject.put("name", timing.getName());
            jsonObject.put("order", timing.getCommand());
            jsonObject.put("value1", timing.getValue1());
            jsonObject.put("value2", timing.getValue2());
            jsonObject.put("value3", timing.getValue3());
            jsonObject.put("value4", timing.getValue4());
            jsonObject.put("hour", timing.getHour());
            jsonObject.put("minute", timing.getMinute());
            jsonObject.put("second", timing.getSecond());
            jsonObject.put("week", timing.getWeek());
            jsonObject.put("freq", timing.getFreq());
            jsonObject.put("pluseNum", timing.getPluseNum());
            jsonObject.put("pluseData", timing.getPluseData());
            jsonObject.put("timingType", timing.getTimingType());
            jsonObject.put("resourceId", timing.getResourceId());
            jsonObject.put("typeId", timing.getTypeId());
            jsonObject.put("isHD", timing.getIsHD());
            jsonObject.put("themeId",timing.getThemeId());

            // Timing types 3, 4 and 6 use code 210 and any other type uses 55. For example, type 4
            // gives 210 and type 1 gives 55.
            int cmd = 55;
            if (timing.getTimingType() == 3 || timing.getTimingType() == 4 ||timing.getTimingType() == 6) {
                cmd = 210;
            }
            return buildCommand(context, jsonObject, cmd, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    /**
     * 按键添加.</br>
     *
     * @param context      context
     * @param uid          uid
     * @param userId       用户名
     * @param deviceId     deviceId
     * @param keyId        keyName
     * @param concurrentId keyType
     * @param logicUnit    bindDeviceId
     * @param grade        rid
     * @param sceneId      fid
     * @return CommandRequest
     */
    public static CommandRequest buildAddIrKey(Context context, String uid, String userId, String deviceId, String keyId, int concurrentId, String logicUnit, int grade, int sceneId) {

        // keyId is sent as keyName, concurrentId as keyType, logicUnit as bindDeviceId, grade as
        // rid and sceneId as fid. Code 63.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("keyName", keyId);
            jsonObject.put("keyType", concurrentId);
            jsonObject.put("bindDeviceId", logicUnit);
            jsonObject.put("rid", grade);
            jsonObject.put("fid", sceneId);

            return buildCommand(context, jsonObject, 63, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    /**
     * 红外单键.</br>
     *
     * @param context    context
     * @param uid        uid
     * @param userId     用户名
     * @param deviceIrId deviceIrId，可为空
     * @param irId       kkIrId，可为空
     * @param keyNmae    单键的名称
     * @return CommandRequest
     */
    public static CommandRequest buildModifyKeyName(Context context, String uid, String userId, String deviceIrId, String irId, String keyNmae) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            // Each IR id is optional, and keyName is always sent. Code 64.
            if (!TextUtils.isEmpty(deviceIrId)) {
                jsonObject.put("deviceIrId", deviceIrId);
            }
            if (!TextUtils.isEmpty(irId)) {
                jsonObject.put("kkIrId", irId);
            }
            jsonObject.put("keyName", keyNmae);

            return buildCommand(context, jsonObject, 64, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }


    public static CommandRequest buildModifyKeyNames(Context context, String uid, String userId, List<DeviceIr> ir) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            // An empty or null list leaves deviceIrArray out, so the body holds only uid and
            // userName, still with code 64.
            if (!CollectionUtils.isEmpty(ir)) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject1 = null;
                for (DeviceIr deviceIr : ir) {
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("deviceIrId", deviceIr.getDeviceIrId());
                    jsonObject1.put("deviceId", deviceIr.getDeviceId());
                    jsonObject1.put("keyName", deviceIr.getKeyName());
                    jsonArray.put(jsonObject1);
                }

                jsonObject.put("deviceIrArray", jsonArray);
            }

            return buildCommand(context, jsonObject, 64, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 红外模板码.</br>
     *
     * @param context    context
     * @param uid        uid
     * @param userId     用户名
     * @param deviceIrId deviceIrId
     * @param irId       kkIrId
     * @param on         type
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteIrKey(Context context, String uid, String userId, String deviceIrId, String irId, int on) {

        // The on argument is sent as type. Code 65.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userId);
            jsonObject.put("deviceIrId", deviceIrId);
            jsonObject.put("kkIrId", irId);
            jsonObject.put("type", on);

            return buildCommand(context, jsonObject, 65, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    /**
     * 状态发送，json中不带序列号.</br>
     *
     * @param context context
     * @param uid     uid
     * @param serial  序列号
     * @param cmd     cmd
     * @param status  状态
     * @return CommandRequest
     */
    public static CommandRequest createStatusRequestWithoutSerial(Context context, String uid, long serial, int cmd, int status) {
        // No serial is put here, but buildCommand still writes the serial key, so the body does
        // carry it. The caller's serial is used unless it is -1.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    public static CommandRequest buildModifyTiming(Context context, String uid, String uName, Timing timing) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("deviceId", timing.getDeviceId());
            jsonObject.put("timingId", timing.getTimingId());
            jsonObject.put("name", timing.getName());
            jsonObject.put("order", timing.getCommand());
            jsonObject.put("value1", timing.getValue1());
            jsonObject.put("value2", timing.getValue2());
            jsonObject.put("value3", timing.getValue3());
            jsonObject.put("value4", timing.getValue4());
            jsonObject.put("hour", timing.getHour());
            jsonObject.put("minute", timing.getMinute());
            jsonObject.put("second", timing.getSecond());
            jsonObject.put("week", timing.getWeek());
            jsonObject.put("freq", timing.getFreq());
            jsonObject.put("pluseNum", timing.getPluseNum());
            jsonObject.put("pluseData", timing.getPluseData());
            jsonObject.put("themeId",timing.getThemeId());
            // Uses the same type split as createAddTimerRequest: types 3, 4 and 6 send 211, others
            // 59. Unlike the add request, timingType, resourceId, typeId and isHD are not sent.
            int cmd = 59;
            if (timing.getTimingType() == 3 || timing.getTimingType() == 4 ||timing.getTimingType() == 6) {
                cmd = 211;
            }
            return buildCommand(context, jsonObject, cmd, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 删除定时
     *
     * @param context context
     * @param uid     uid
     */

    public static CommandRequest buildDeleteTimer(Context context, String uid, String uName, Timing timing) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("timingId", timing.getTimingId());
            // Types 3, 4 and 6 send 212, any other type 57.
            int cmd = 57;
            if (timing.getTimingType() == 3 || timing.getTimingType() == 4 ||timing.getTimingType() == 6) {
                cmd = 212;
            }
            return buildCommand(context, jsonObject, cmd, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 暂停定时
     *
     * @param context  context
     * @param uid      uid
     * @param uName    uName
     * @param kindType 定时类型
     * @param Id       Id
     * @param state    state
     */

    public static CommandRequest buildActivateTimerCommand(Context context, String uid, String uName, int kindType, String Id, int state) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("timingId", Id);
            jsonObject.put("isPause", state);
            int cmd = 58;
            // The split is taken from the kindType argument, not from a Timing: 3, 4 or 6 give
            // 213, anything else 58. state is sent as isPause.
            if (kindType == 4 || kindType == 3 || kindType == 6) {
                cmd = 213;
            }
            return buildCommand(context, jsonObject, cmd, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 倒计时添加
     *
     * @param context   context
     * @param uid       uid
     * @param uName     uName
     * @param zigbee    deviceId
     * @param keyAction order
     * @param v1        value1
     * @param v2        value2
     * @param v3        value3
     * @param v4        value4
     * @param time      time
     * @param obj8      name
     */

    public static CommandRequest buildAddCountdown(Context context, String uid, String uName, String zigbee, String keyAction,
                                                           int v1, int v2, int v3, int v4, int time, String obj8,
                                                           int freq, int pluseNum, String pluseData, String themeId) {

        // zigbee is sent as deviceId and obj8 as name. Code 109.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("deviceId", zigbee);
            jsonObject.put("name", obj8);
            jsonObject.put("order", keyAction);
            jsonObject.put("value1", v1);
            jsonObject.put("value2", v2);
            jsonObject.put("value3", v3);
            jsonObject.put("value4", v4);
            jsonObject.put("time", time);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            jsonObject.put("themeId",themeId);
            return buildCommand(context, jsonObject, 109, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 倒计时更新
     *
     * @param context   context
     * @param uid       uid
     * @param uName     uName
     * @param obj8id    countdownId
     * @param keyAction order
     * @param v1        value1
     * @param v2        value2
     * @param v3        value3
     * @param v4        value4
     * @param time      time
     * @param obj8      name
     * @return CommandRequest
     */
    public static CommandRequest buildModifyCountdown(Context context, String uid, String uName, String obj8id, String keyAction,
                                                              int v1, int v2, int v3, int v4, int time, String obj8,
                                                              int freq, int pluseNum, String pluseData, String themeId) {

        // The countdown is identified by obj8id as countdownId, and there is no deviceId. Code
        // 110.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("countdownId", obj8id);
            jsonObject.put("name", obj8);
            jsonObject.put("order", keyAction);
            jsonObject.put("value1", v1);
            jsonObject.put("value2", v2);
            jsonObject.put("value3", v3);
            jsonObject.put("value4", v4);
            jsonObject.put("time", time);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            jsonObject.put("themeId",themeId);
            return buildCommand(context, jsonObject, 110, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 倒计时删除
     *
     * @param context context
     * @param uid     uid
     * @param uName   uName
     */

    public static CommandRequest buildDeleteCountdown(Context context, String uid, String uName, String logicUnit) {

        // The logicUnit argument is the countdown id. Code 111.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("countdownId", logicUnit);
            return buildCommand(context, jsonObject, 111, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 倒计时暂停
     *
     * @param context   context
     * @param uid       uid
     * @param uName     uName
     * @param logicUnit countdownId
     * @param count     isPause
     */

    public static CommandRequest buildActivateCountdown(Context context, String uid, String uName, String logicUnit, int count) {

        // count is sent as isPause. Code 112.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("countdownId", logicUnit);
            jsonObject.put("isPause", count);
            return buildCommand(context, jsonObject, 112, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 联动添加
     *
     * @param context          context
     * @param linkage          linkage
     * @param linkageCondition 条件列表
     * @param linkageOutput    输出列表
     */

    public static CommandRequest buildAddLinkage(Context context, Linkage linkage, List<LinkageCondition> linkageCondition, List<LinkageOutput> linkageOutput) {

        // The condition and output lists are added only when non-empty, and both are built with
        // the add_linkage tag. Code 164.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, linkage.getUid());
            jsonObject.put("userName", linkage.getUserName());
            jsonObject.put("familyId", linkage.getFamilyId());
            jsonObject.put("linkageName", linkage.getLinkageName());
            jsonObject.put("type", linkage.getType());
            jsonObject.put("conditionRelation", linkage.getConditionRelation());
            jsonObject.put("mode", linkage.getMode());
            if (linkageCondition != null && linkageCondition.size() > 0) {
                jsonObject.put("linkageConditionList", LinkageJsonBuilder.linkageConditionArray(linkageCondition, "add_linkage"));
            }
            if (linkageOutput != null && linkageOutput.size() > 0) {
                jsonObject.put("linkageOutputList", LinkageJsonBuilder.linkageOutputArray(linkageOutput, "add_linkage"));
            }
            int cmd = 164;
            return buildCommand(context, jsonObject, cmd, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 联动更新
     *
     * @param context context
     * @param uid     uid
     * @param uName   uName
     * @param version type
     * @param obj8id  linkageId
     * @param obj8    linkageName
     * @param keyName conditionRelation
     */

    public static CommandRequest buildLinkageRequest(Context context, String uid, String uName, int version,
                                                            String obj8id, String obj8, String keyName, List<LinkageCondition> linkageConditionBos,
                                                            List<LinkageOutput> LinkageOutputBos, List<LinkageCondition> linkageConditionBosms,
                                                            List<LinkageOutput> linkageOutputBosms, List<LinkageCondition> linkageConditionBoms,
                                                            List<LinkageOutput> linkageOutputBoms) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("type", version);
            jsonObject.put("linkageId", obj8id);
            // Name and condition relation are optional, while type and linkageId are always sent.
            // Code 165.
            if (!TextUtils.isEmpty(obj8)) {
                jsonObject.put("linkageName", obj8);
            }
            if (!TextUtils.isEmpty(keyName)) {
                jsonObject.put("conditionRelation", keyName);
            }
            if (linkageConditionBos != null && linkageConditionBos.size() > 0) {
                jsonObject.put("linkageConditionAddList", LinkageJsonBuilder.linkageConditionArray(linkageConditionBos, "add_linkage"));
            }
            if (linkageConditionBosms != null && linkageConditionBosms.size() > 0) {
                jsonObject.put("linkageConditionModifyList", LinkageJsonBuilder.linkageConditionArray(linkageConditionBosms, "modify_linkage"));
                // When the first modified condition has linkage type 3, its uid replaces the uid
                // argument in the body, which also changes how buildCommand routes the request.
                LinkageCondition linkageCondition = linkageConditionBosms.get(0);
                if (linkageCondition.getLinkageType() == 3) {
                    jsonObject.put("uid", linkageCondition.getUid());
                }
            }
            if (linkageConditionBoms != null && linkageConditionBoms.size() > 0) {
                jsonObject.put("linkageConditionDeleteList", LinkageJsonBuilder.linkageConditionArray(linkageConditionBoms, "delete_linkage"));
            }
            // Each of the six lists is added only when non-empty, with the add, modify or delete
            // tag that matches its key.
            if (LinkageOutputBos != null && LinkageOutputBos.size() > 0) {
                jsonObject.put("linkageOutputAddList", LinkageJsonBuilder.linkageOutputArray(LinkageOutputBos, "add_linkage"));
            }
            if (linkageOutputBosms != null && linkageOutputBosms.size() > 0) {
                jsonObject.put("linkageOutputModifyList", LinkageJsonBuilder.linkageOutputArray(linkageOutputBosms, "modify_linkage"));
            }
            if (linkageOutputBoms != null && linkageOutputBoms.size() > 0) {
                jsonObject.put("linkageOutputDeleteList", LinkageJsonBuilder.linkageOutputArray(linkageOutputBoms, "delete_linkage"));
            }
            return buildCommand(context, jsonObject, 165, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * The version argument is sent as linkageId. Code 166.
     */
    public static CommandRequest buildDeleteLinkage(Context context, String uid, String uName, String version) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("linkageId", version);
            int cmd = 166;
            return buildCommand(context, jsonObject, cmd, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 联动暂停
     *
     * @param context context
     * @param uid     uid
     * @param uName   uName
     * @param version linkageId
     * @param count   isPause
     */

    public static CommandRequest buildActivateLinkage(Context context, String uid, String uName, String version, int count) {

        // count is sent as isPause. Code 167.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("linkageId", version);
            jsonObject.put("isPause", count);

            return buildCommand(context, jsonObject, 167, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 布防撤防 。</br>
     *
     * @param context Context.
     * @param uid     uid.
     * @param uName   uName
     * @param id      securityId
     * @param status  isArm
     * @param arm     delay
     * @return CommandRequest
     */
    public static CommandRequest createSecurityArmRequest(Context context, String uid, String uName, String id, int status, int arm) {
        // Keyed by hub uid, with status as isArm and arm as delay. Code 117.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", uName);
            jsonObject.put("securityId", id);
            jsonObject.put("isArm", status);
            jsonObject.put("delay", arm);

            return buildCommand(context, jsonObject, 117, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 布防撤防，带在线检查 。</br>
     *
     * @param context     Context.
     * @param uName       uName
     * @param familyId    familyId.
     * @param id          securityId
     * @param isArm       isArm
     * @param eDelay      delay
     * @param isCheckOnly checkOnline
     * @return CommandRequest
     */
    public static CommandRequest buildSecurityRequest(Context context, String uName, String familyId, String id,
                                                                int isArm, int eDelay, int isCheckOnly) {
        // Same code 117 as createSecurityArmRequest, but keyed by familyId with no uid, so
        // automatic routing uses the server. isCheckOnly is sent as checkOnline.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userName", uName);
            jsonObject.put("securityId", id);
            jsonObject.put("isArm", isArm);
            jsonObject.put("delay", eDelay);
            jsonObject.put("checkOnline", isCheckOnly);

            return buildCommand(context, jsonObject, 117, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 设备参数设置。
     *
     * @param context        context
     * @param userId         用户名
     * @param uid            uid，可为空
     * @param deviceId       String deviceId.
     * @param paramId        参数id
     * @param paramType      参数类型
     * @param paramValue     参数值
     * @param deviceSettings 参数列表，非空时替代单个参数
     */
    public static CommandRequest buildRequest(Context context, String userId, String uid,
                                                            String deviceId, String paramId, int paramType,
                                                            String paramValue, JSONArray deviceSettings) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userId);
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put(UID_KEY, uid);
            }
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("paramId", paramId);
            jsonObject.put("paramType", paramType);
            jsonObject.put("paramValue", paramValue);
            // A non-null deviceSettings array replaces the single-parameter fields: they are put
            // first and then removed. For example, passing an array sends userName, uid and
            // deviceSettings only. Code 185.
            if (deviceSettings != null) {
                jsonObject.put("deviceSettings", deviceSettings);
                jsonObject.remove("deviceId");
                jsonObject.remove("paramId");
                jsonObject.remove("paramType");
                jsonObject.remove("paramValue");
            }

            return buildCommand(context, jsonObject, 185, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * Code 218 sends all four fields without checks.
     */
    public static CommandRequest buildSetSubDeviceTypeRequest(Context context, String userId, String uid,
                                                        String deviceId, int subDeviceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userId);
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("subDeviceType", subDeviceType);
            return buildCommand(context, jsonObject, 218, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 调光度设置
     *
     * @param context    Context.
     * @param uid        uid.
     * @param userName   String 用户名.
     * @param deviceId   String deviceId.
     * @param brightness int 亮度
     * @param delayTime  转灯时延
     * @return CommandRequest
     */
    public static CommandRequest createBrightnessControlRequest(Context context, String uid, String userName
            , String deviceId, int brightness, int delayTime) {
        // Code 150 sends brightness and delayTime as given.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("brightness", brightness);
            jsonObject.put("delayTime", delayTime);
            return buildCommand(context, jsonObject, 150, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    public static CommandRequest buildUpgradeHub(Context context, String uid) {
        try {
            // A null uid becomes an empty string. The uid key is then present but empty, and
            // buildCommand treats an empty uid as a reason to send to the server. Code 86.
            if (uid == null) {
                uid = "";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            return buildCommand(context, jsonObject, 86, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    public static CommandRequest buildInviteFamilyMember(Context context, String userName, int type, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // inviteType is left out when 0, and uid is left out when empty. Code 93.
            if (type != 0) {
                jsonObject.put("inviteType", type);
            }
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put(UID_KEY, uid);
            }
            return buildCommand(context, jsonObject, 93, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    public static CommandRequest createInviteAcceptRequest(Context context, String userName, int type, String userId, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // The same rules apply, with userId also optional. Code 94.
            if (type != 0) {
                jsonObject.put("inviteType", type);
            }
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put(UID_KEY, uid);
            }
            return buildCommand(context, jsonObject, 94, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * Shares code 178 with createFamilyInviteRequest but uses familyInviteId and type.
     */
    public static CommandRequest buildFamilyMember(Context context, String familyJoinU, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyInviteId", familyJoinU);
            jsonObject.put("type", type);
            return buildCommand(context, jsonObject, 178, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * The coordinates are sent as doubles. Code 103.
     */
    public static CommandRequest buildWeatherCommand(Context context, String userName, double longitude, double latitude) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            return buildCommand(context, jsonObject, 103, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    /**
     * 设备延时功能
     *
     * @param context   context
     * @param uid       uid
     * @param userName  userName
     * @param ext       String deviceId.
     * @param delayTime 延时
     * @param state     isEnable
     * @param extField  paramId，可为空
     */
    public static CommandRequest buildLevelDelayTime(Context context, String uid, String userName,
                                                          String ext, int delayTime, boolean state, String extField) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", ext);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("isEnable", state);
            // paramId is optional. Because of uid, the config from
            // RequestConfig.getAllRequestStateConfig overrides automatic routing. Code 118.
            if (!StringUtil.isEmpty(extField)) {
                jsonObject.put("paramId", extField);
            }
            RequestConfig config = RequestConfig.getAllRequestStateConfig(context, uid);
            return buildCommand(context, jsonObject, 118, DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 设备uid查询
     *
     * @param context context
     * @param uName   uid
     * @param uid     deviceId
     */
    public static CommandRequest queryPower(Context context, String uName, String uid) {

        // uName is sent as uid and uid as deviceId. Code 128.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uName);
            jsonObject.put("deviceId", uid);
            return buildCommand(context, jsonObject, 128, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 设备延时启用
     *
     * @param context   context
     * @param uid       uid
     * @param userName  userName
     * @param deviceId  String deviceId.
     * @param isEnable  isEnable
     * @param delayTime 延时
     */
    public static CommandRequest buildOffDelayCommand(Context context, String uid, String userName, String deviceId,
                                                                int delayTime, boolean isEnable) {
        // Code 119 sends delayTime and the isEnable flag.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("isEnable", isEnable);
            return buildCommand(context, jsonObject, 119, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    public static CommandRequest createAddModifyTimingGroupRequest(Context context, TimingGroup group, List<Timing> list) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The group and the timings are serialized with Gson, so the keys follow the objects'
            // field names.
            Gson gson = new Gson();
            String jsonGroup = gson.toJson(group);
            String jsonList = gson.toJson(list);
            JSONArray jsonArray = new JSONArray(jsonList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // A timing with a non-null command also gets the same value under order, and
                // command is kept. A timing without command, which Gson omits when null, gets no
                // order.
                if (!obj.isNull("command")) {
                    String command = obj.getString("command");
                    obj.put("order", command);
                }
            }
            // Code 133. There is no uid, so automatic routing sends it to the server.
            jsonObject.put("timingGroup", new JSONObject(jsonGroup));
            jsonObject.put("timingList", jsonArray);
            return buildCommand(context, jsonObject, 133, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /* 更新定时分组，同时更新分组下的定时器 */
    public static CommandRequest buildModifyTimingGroup(Context context, TimingGroup group, List<Timing> list) {
        // Same serialization and command-to-order copy as createAddModifyTimingGroupRequest, with
        // code 134.
        try {
            JSONObject jsonObject = new JSONObject();
            Gson gson = new Gson();
            String jsonGroup = gson.toJson(group);
            String jsonList = gson.toJson(list);
            JSONArray jsonArray = new JSONArray(jsonList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (!obj.isNull("command")) {
                    String command = obj.getString("command");
                    obj.put("order", command);
                }
            }
            jsonObject.put("timingGroup", new JSONObject(jsonGroup));
            jsonObject.put("timingList", jsonArray);

            return buildCommand(context, jsonObject, 134, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * @param context       context
     * @param timingGroupId timingGroupId
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteTimingGroup(Context context, String timingGroupId) {
        // Code 135 with only the group id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timingGroupId", timingGroupId);
            return buildCommand(context, jsonObject, 135, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /* 暂停定时分组 */
    public static CommandRequest buildDeleteTimingGroup(Context context, String timingGroupId, int isPause) {
        // This overload also sends isPause, with code 136.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timingGroupId", timingGroupId);
            jsonObject.put("isPause", isPause);
            return buildCommand(context, jsonObject, 136, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    public static CommandRequest buildCollectChannel(Context context, ChannelCollection collection) {

        // Each ChannelCollection field is sent as given. Code 139.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, collection.getUid());
            jsonObject.put("deviceId", collection.getDeviceId());
            jsonObject.put("channelId", collection.getChannelId());
            jsonObject.put("isHd", collection.getIsHd());
            jsonObject.put("countryId", collection.getCountryId());
            jsonObject.put("updateTime", collection.getUpdateTime());
            return buildCommand(context, jsonObject, 139, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 删除频道收藏.
     */
    public static CommandRequest createCancelCollectChannelRequest(Context context, String id) {

        // Code 140 with only the collection id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelCollectionId", id);
            return buildCommand(context, jsonObject, 140, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 按家庭请求批量数据同步
     *
     * @param context        context.
     * @param nickName       String 用户名.
     * @param userNo         String 用户编号.
     * @param familyNo       String 家庭号.
     * @param lastUpdateTime long 上次更新时间.
     * @param pageIndex      int 页索引.
     * @param dataType       String 数据分类.
     * @return CommandRequest.
     */
    public static CommandRequest buildWifiDeviceDataCommand(Context context, String nickName, String userNo,
                                                         String familyNo, long lastUpdateTime, int pageIndex, String dataType) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", nickName);
            jsonObject.put("userId", userNo);
            jsonObject.put("familyId", familyNo);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("dataType", dataType);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            // deviceFlag is 1 in a MixPad build and 0 otherwise. Code 147 has no uid.
            jsonObject.put("deviceFlag", (AppUtils.isMixPadBuild() ? 1 : 0));
            return buildCommand(context, jsonObject, 147, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 验证帐号在服务端是否已存在
     *
     * @param context  context
     * @param nickName String 用户名
     * @return CommandRequest .
     */
    public static CommandRequest buildInviteUser(Context context, String nickName) {

        // Code 141 sends only the user name.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", nickName);
            return buildCommand(context, jsonObject, 141, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 按序列范围获取记录，只走服务器
     *
     * @param context    context
     * @param userId     uid
     * @param familyId   家庭id
     * @param nickName   用户名
     * @param deviceId   设备Id
     * @param maxVersion maxSequence
     * @param minVersion minSequence
     * @param count      一次请求的记录条数
     * @param timestamp  type
     * @return CommandRequest
     */
    public static CommandRequest buildStatusRecordRequest(Context context, String userId, String familyId
            , String nickName, String deviceId, int maxVersion, int minVersion, int count, int timestamp) {
        // The userId argument goes under uid and timestamp under type. A remote-only config forces
        // the server even though a uid is present. Code 130.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, userId);
            jsonObject.put("userName", nickName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("maxSequence", maxVersion);
            jsonObject.put("minSequence", minVersion);
            jsonObject.put("readCount", count);
            jsonObject.put("type", timestamp);

            RequestConfig config = RequestConfig.getOnlyRemoteConfig();
            return buildCommand(context, jsonObject, 130, DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 按表名获取记录，只走服务器
     *
     * @param context    context
     * @param familyId   家庭id
     * @param userId     未使用，userId取当前帐号
     * @param type       类型，可为空
     * @param tableName  表名
     * @param lockType   未使用
     * @param maxVersion maxSequence
     * @param minVersion minSequence
     * @param count      一次请求的记录条数
     * @return CommandRequest
     */
    public static CommandRequest buildUserMessage(Context context, String familyId, String userId,
                                                    String type, String tableName, String lockType,
                                                    int maxVersion, int minVersion, int count) {

        try {
            JSONObject jsonObject = new JSONObject();
            // userId is read from UserAccountStore for the current account, not taken from the
            // argument.
            jsonObject.put("userId", UserAccountStore.getCurrentUserId(context));
            jsonObject.put("familyId", familyId);
            // type is sent only when non-empty, after conversion with ObjectParser.integerOrZero.
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", ObjectParser.integerOrZero(type).intValue());
            }
            jsonObject.put("tableName", tableName);
            jsonObject.put("maxSequence", maxVersion);
            jsonObject.put("minSequence", minVersion);
            jsonObject.put("readCount", count);

            // Remote-only, so buildCommand leaves out the routing checks that look at the socket
            // mode.
            RequestConfig config = RequestConfig.getOnlyRemoteConfig();
            return buildCommand(context, jsonObject, 172, DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 按条件列表获取记录，只走服务器
     *
     * @param context            context
     * @param familyId           家庭id
     * @param userId             用户id
     * @param conditionListArray conditionList列表
     * @param maxVersion         readCount
     * @return CommandRequest
     */
    public static CommandRequest buildSearchSpecialCommand(Context context, String familyId, String userId,
                                                            JSONArray conditionListArray, int maxVersion) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userId", userId);
            jsonObject.put("conditionList", conditionListArray);
            // The maxVersion argument is sent as readCount. Code 250 is remote-only.
            jsonObject.put("readCount", maxVersion);

            RequestConfig config = RequestConfig.getOnlyRemoteConfig();
            return buildCommand(context, jsonObject, 250, DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 创建accessTokenList请求
     *
     * @param context         当前上下文
     * @param accessTokenList 访问令牌列表，可为空
     * @return CommandRequest 请求对象
     */
    public static CommandRequest searchDanaleUserNames(Context context, List<String> accessTokenList) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // A null list leaves accessTokenList out, while an empty list sends an empty array.
            // Code 137.
            if (accessTokenList!=null){
                JSONArray jsonArray = new JSONArray();
                for (String access:accessTokenList){
                    jsonArray.put(access);
                }
                jsonObject.put("accessTokenList",jsonArray);
            }
            return buildCommand(context, jsonObject, 137, DEFAULT_SERIAL, null);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);

            return null;
        }
    }

    /**
     * 创建uid查询请求
     *
     * @param context 当前上下文
     * @return CommandRequest 请求对象
     */
    public static CommandRequest queryDanaleShareUsers(Context context, String uid) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // uid is added only when non-null. An exception falls through to the shared null
            // return.
            if (uid!=null){
                jsonObject.put(ServerRequestBuilder.UID_KEY, uid);
            }
            return buildCommand(context, jsonObject, 198, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    public static CommandRequest applyDanaleService(Context context, int requestId, String danaleUid, int time
            , String deviceId, int chanNo) {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject rqestedObj = new JSONObject();
            rqestedObj.put("cmd", "ApplyServiceAndBind");
            rqestedObj.put("request_id", requestId);

            JSONObject bodyObj = new JSONObject();
            bodyObj.put("danale_uid", danaleUid);
            bodyObj.put("service_id", 10);
            bodyObj.put("time_len", time);
            bodyObj.put("device_id", deviceId);
            bodyObj.put("chan_no", chanNo);

            rqestedObj.put("body", bodyObj);
            // The inner request, with its body object, is put as a string, not as a nested object.
            // Code 168.
            jsonObject.put("request", rqestedObj.toString());
            return buildCommand(context, jsonObject, 168, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 创建家庭码请求
     *
     * @param context        当前上下文
     * @param familyMemberId 家庭ID，可为空
     * @param code           码，可为空
     * @return CommandRequest对象
     */
    public static CommandRequest getDanaleToken(Context context, String familyMemberId, String code) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // Each field is optional. With both empty, code 148 goes with an empty body.
            if (!StringUtil.isEmpty(familyMemberId)) {
                jsonObject.put("familyId", familyMemberId);

            }
            if (!StringUtil.isEmpty(code)) {
                jsonObject.put("code", code);
            }
            return buildCommand(context, jsonObject, 148, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);

            return null;
        }

    }

    /**
     * 创建报警成员请求
     *
     * @param context             当前上下文
     * @param userId              用户ID
     * @param securityId          安全ID
     * @param warningType         报警类型
     * @param addWarningMember    添加的报警成员列表
     * @param modifyWarningMember 修改的报警成员列表
     * @param deleteWarningMember 删除的报警成员列表
     * @return CommandRequest对象
     */
    public static CommandRequest buildSecurityWarningRequest(Context context, String userId, String securityId
            , int warningType, List<WarningMember> addWarningMember, List<WarningMember> modifyWarningMember, List<WarningMember> deleteWarningMember) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("securityId", securityId);
            jsonObject.put("warningType", warningType);

            // A null list leaves its key out, while an empty list sends an empty array. Each
            // member is converted with WarningMemberJson.toJson.
            if (addWarningMember != null) {
                JSONArray addWarningMemberList = new JSONArray();
                for (WarningMember member : addWarningMember) {
                    addWarningMemberList.put(WarningMemberJson.toJson(member));
                }
                jsonObject.put("warningMemberAddList", addWarningMemberList);
            }
            if (modifyWarningMember != null) {
                JSONArray modifyWarningMemberArray = new JSONArray();
                for (WarningMember member : modifyWarningMember) {
                    modifyWarningMemberArray.put(WarningMemberJson.toJson(member));
                }
                jsonObject.put("warningMemberModifyList", modifyWarningMemberArray);

            }
            if (deleteWarningMember != null) {
                JSONArray deleteWarningMemberList = new JSONArray();
                for (WarningMember member : deleteWarningMember) {
                    deleteWarningMemberList.put(WarningMemberJson.toJson(member));
                }
                jsonObject.put("warningMemberDeleteList", deleteWarningMemberList);
            }


            //取报警表和报警成员表最新更新时间
            long muteUpdateTime = LoadTableCache.getLatestUpdateTime(context, LoadTarget.getFamilySingleTableTarget(FamilyManager.getCurrentFamilyId(), "securityWarning").getUpdateTimeKey());
            long memberUpdateTime = LoadTableCache.getLatestUpdateTime(context, LoadTarget.getFamilySingleTableTarget(FamilyManager.getCurrentFamilyId(), "warningMember").getUpdateTimeKey());
            // Sends the later of the two table update times. For example, 1000 for securityWarning
            // and 1500 for warningMember send 1500.
            jsonObject.put(LAST_UPDATE_TIME_KEY, Math.max(muteUpdateTime, memberUpdateTime));
            CommandRequest muteRequest = buildCommand(context, jsonObject, 131, DEFAULT_SERIAL, null);
            return muteRequest;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 家庭ID请求
     *
     * @param context  上下文
     * @param familyId 家庭ID，可为空
     * @return CommandRequest对象
     */
    public static CommandRequest buildSecurityCallCount(Context context, String familyId) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // familyId is optional. Code 132.
            if (!StringUtil.isEmpty(familyId)) {

                jsonObject.put("familyId", familyId);

            }
            return buildCommand(context, jsonObject, 132, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

    }

    /**
     * 创建uid请求
     *
     * @param context  当前上下文
     * @param familyId uid
     * @return CommandRequest对象
     */
    public static CommandRequest createUidDeleteRequest(Context context, String familyId) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // The familyId argument is sent under uid. Code 142.
            jsonObject.put(UID_KEY, familyId);
            return buildCommand(context, jsonObject, 142, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create familyId request.</br>
     *
     * @param familyId String 家庭Id.
     * @return CommandRequest.
     */
    public static CommandRequest buildFamilyHubsUpgrade(Context context, String familyId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            // Code 208 with only familyId.
            return buildCommand(context, jsonObject, 208, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 家庭数据分页请求，只走服务器
     *
     * @param context        当前上下文
     * @param familyId       家庭唯一标识
     * @param lastUpdateTime 上次更新时间
     * @param startIndex     起始索引
     * @param pageSize       分页大小
     * @return 返回请求对象
     */
    public static CommandRequest buildLastMessage(Context context, String familyId, long lastUpdateTime
            , int startIndex, int pageSize) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put(LAST_UPDATE_TIME_KEY, lastUpdateTime);
            jsonObject.put("start", startIndex);
            jsonObject.put("limit", pageSize);
            // startIndex is sent as start and pageSize as limit. Code 171 is remote-only.
            return buildCommand(context, jsonObject, 171, DEFAULT_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    public static CommandRequest createAlarmLevelSetRequest(Context context, String userName, String uid
            , String deviceId, int level, int delayTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("alarmLevel", level);
            jsonObject.put("delayTime", delayTime);
            // Remote-only even though a uid is present. Code 149.
            return buildCommand(context, jsonObject, 149, DEFAULT_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 设备静音设置，只走服务器。</br>
     *
     * @param context    Context.
     * @param userName   String 用户名.
     * @param uid        String uid.
     * @param deviceId   String 设备ID.
     * @param muteStatus int 静音状态.
     * @param isCall     int delayTime.
     * @return CommandRequest
     */
    public static CommandRequest createAlarmMuteSetRequest(Context context, String userName, String uid, String deviceId
            , int muteStatus, int isCall) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("muteStatus", muteStatus);
            // The isCall argument is sent under delayTime. Code 152 is remote-only.
            jsonObject.put("delayTime", isCall);
            return buildCommand(context, jsonObject, 152, DEFAULT_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 数据类型请求，只走服务器。</br>
     *
     * @param context context.
     * @param userId  String uid.
     * @param uid     String familyId.
     * @param id      String deviceId.
     * @param type    int 数据类型.
     * @return CommandRequest
     */
    public static CommandRequest buildSensorAverageCommand(Context context, String userId, String uid, String id
            , int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // userId is sent as uid and uid as familyId. Code 163 is remote-only.
            jsonObject.put(UID_KEY, userId);
            jsonObject.put("familyId", uid);
            jsonObject.put("deviceId", id);
            jsonObject.put("dataType", type);

            return buildCommand(context, jsonObject, 163, DEFAULT_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 设备延时设置，只走服务器.
     *
     * @param context   context
     * @param uid       uid
     * @param extAddr   String deviceId.
     * @param delayTime 延时
     */
    public static CommandRequest createClearArmRequest(Context context, String uid, String extAddr
            , int delayTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("deviceId", extAddr);
            jsonObject.put("delayTime", delayTime);

            // extAddr is sent as deviceId. Code 151 is remote-only.
            return buildCommand(context, jsonObject, 151, DEFAULT_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * uid列表请求，只走服务器。</br>
     *
     * @param uids    uid列表
     * @param context 上下文
     * @return CommandRequest
     */
    public static CommandRequest buildFamilyListRequest(Context context, List<String> uids) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();

            // uidList is sent in all cases, as an empty array when the list is null or empty. Code
            // 228 is remote-only.
            JSONArray uidArray = new JSONArray();
            if (CollectionUtils.isNotEmpty(uids)) {
                for (String uid : uids) {
                    uidArray.put(uid);

                }
            }
            jsonObject.put("uidList", uidArray);
            return buildCommand(context, jsonObject,
                    228, DEFAULT_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 根据uid列表查询，只走服务器。</br>
     *
     * @param uids    uid列表
     * @param context 上下文
     * @return CommandRequest
     */
    public static CommandRequest buildQueryBindStatus(Context context, List<String> uids) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // Same uidList rule as buildFamilyListRequest, with code 233.
            JSONArray uidArray = new JSONArray();
            if (CollectionUtils.isNotEmpty(uids)) {
                for (String uid : uids) {
                    uidArray.put(uid);
                }
            }
            jsonObject.put("uidList", uidArray);
            return buildCommand(context, jsonObject,
                    233, DEFAULT_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 家庭列表请求，只走服务器。</br>
     *
     * @param context  当前上下文
     * @param familyId 家庭唯一标识
     * @return CommandRequest 请求对象
     */
    public static CommandRequest buildOnlineStatusCommand(Context context, String familyId) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            // Code 230 is remote-only with a single familyId.
            return buildCommand(context, jsonObject,
                    230, DEFAULT_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * Builds a command request based on the provided data, serial number, command, and request configuration.
     *
     * @param context       The application context.
     * @param jsonObject    The JSON object containing the command data.
     * @param cmd           The command code.
     * @param serial        The serial number for the command, DEFAULT_SERIAL to generate one.
     * @param requestConfig The request configuration, null to decide automatically.
     * @return A CommandRequest object containing the built command.
     * @throws JSONException if there's an issue creating the JSON data.
     */
    public static CommandRequest buildCommand(Context context, JSONObject jsonObject, int cmd, long serial, RequestConfig requestConfig)
            throws JSONException {
        CommandRequest command = new CommandRequest();

        // -1 asks for a generated serial. Any other value, including 0, is used as given.
        if (serial == DEFAULT_SERIAL) {
            serial = AppUtils.generateSerial();
        }
        command.setSerial(serial);

        command.setJsonObject(jsonObject);
        command.setCmd(cmd);

        // A null body returns a command with only serial, cmd and the null JSON set. It has no
        // uid, no RequestConfig and no bytes.
        if (jsonObject == null) {
            Logger2.getCommDebugLogger().logError("jsonObject is empty.");
            return command;
        }

        String uid = null;
        // The uid key decides routing below. A body without it can only go to the server.
        if (jsonObject.has(UID_KEY)) {
            uid = jsonObject.getString(UID_KEY);
        }

        boolean isLocalConmmand = true;
        int requestState;
        RequestConfig newRequestConfig;
        boolean isAutoJudgeMode = false;
        // A null config means automatic mode: DeviceUtil.checkCommandResult derives the state and
        // the type is 0. Otherwise the caller's config object is used and changed in place.
        if (requestConfig == null) {
            isAutoJudgeMode = true;
            requestState = DeviceUtil.checkCommandResult(cmd, jsonObject);
            newRequestConfig = new RequestConfig();
            newRequestConfig.state = requestState;
            newRequestConfig.type = 0;
        } else {
            newRequestConfig = requestConfig;
            requestState = newRequestConfig.state;
        }

        boolean isPkCommand = AppUtils.isPkCommand(cmd);
        int socketMode;
        String sessionId;
        // pk commands and cmd 0 skip routing and go to the server with no session id. For the
        // others the checks run in this order: empty uid, state 1, state 2, explicit config,
        // automatic.
        if (!isPkCommand && cmd != 0) {
            // With no uid there is no hub to address, so the server is used whatever the state.
            if (StringUtil.isEmpty(uid)) {
                socketMode = 1;
                isLocalConmmand = false;
            } else if (requestState == 1) {
                socketMode = 0;
            } else if (requestState == 2) {
                socketMode = 1;
                isLocalConmmand = false;
            } else if (!isAutoJudgeMode) {
                isLocalConmmand = newRequestConfig.target == 0;
                socketMode = 1;
            } else {
                // In automatic mode the socket mode stored for this uid is the starting point.
                socketMode = SocketModeStore.getSocketMode(context, uid);
                // On network type 2 the stored mode 0 is reset to 1 for this uid and the server is
                // used. Otherwise local is kept only when the stored mode is 0, the user is logged
                // in for the uid, and its socket is connected.
                if (NetworkUtil.getNetworkType(context) != 2) {
                    if (socketMode == 0) {
                        if (UserSession.isUserLoggedIn(context, uid) && SocketManager.getInstance().isUidConnected(uid)) {
                            Logger2.getCommLogger().logInfo("Hub" + uid + " is logined at local mode.");
                        } else {
                            Logger2.getCommLogger().logDebug("Hub" + uid + " is not logined or socket is disconned,try server first.");
                            isLocalConmmand = false;
                        }
                    } else {
                        Logger2.getCommLogger().logDebug("Try server first.");
                        isLocalConmmand = false;
                    }
                } else {
                    if (socketMode == 0) {
                        SocketModeStore.setSocketMode(context, uid, 1);
                    }
                    socketMode = 1;
                    isLocalConmmand = false;
                }
            }
            // Local requests use the gateway session for the uid and server requests use the
            // server session. The session id picks the key and fills the header.
            if (isLocalConmmand) {
                sessionId = SessionIdStore.getGatewaySessionId(context, uid);
            } else {
                sessionId = SessionIdStore.getServerSessionId(context);
            }
        } else {
            sessionId = null;
            socketMode = 1;
            isLocalConmmand = false;
        }

        command.setUid(uid);
        command.setSerial(serial);
        // These writes change the caller's JSONObject, so a body reused after this call already
        // holds cmd, serial, ver and debugInfo.
        jsonObject.put(ServerRequestBuilder.CMD_KEY, cmd);
        jsonObject.put(ServerRequestBuilder.SERIAL_KEY, serial);

        String version;
        // ZhiJia builds send the app's version name and fall back to a fixed string when it is
        // empty. Other builds always send the fixed string.
        if (AppUtils.isZhiJiaBuild()) {
            version = AppUtils.getVersionName(context);
            if (TextUtils.isEmpty(version)) {
                version = "4.2.0.300";
            }
        } else {
            version = "4.2.0.300";
        }
        jsonObject.put(ServerRequestBuilder.VER_KEY, version);

        jsonObject.put(ServerRequestBuilder.DEBUG_INFO_KEY, DeviceUtils3.getDeviceInfo(context));
        // Gateway commands also carry the stored server update time for the current family under
        // lastUpdateTime.
        if (DeviceUtil.isGatewayCommand(cmd)) {
            long updateTimeStore = UpdateTimeStore.getUpdateTime(context, LoadTarget.getServerUpdateTimeKey(FamilyManager.getCurrentFamilyId()));
            jsonObject.put(ServerRequestBuilder.LAST_UPDATE_TIME_KEY, updateTimeStore);
        }

        // The chosen route is recorded in the config: target 0 is local and 1 is the server. The
        // config is attached before encryption, so it is present even if no bytes are produced.
        newRequestConfig.target = (isLocalConmmand) ? 0 : 1;
        command.setRequestConfig(newRequestConfig);
        String jsonString = jsonObject.toString();
        byte[] jsonBytes = new byte[0];
        try {
            jsonBytes = jsonString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        // 对json串加密
        String dk = null;
        try {
            // pk commands pass a null key to AesCrypto with the pk flag. All others need the key
            // stored for the chosen session.
            if (!isPkCommand) {
                dk = ServerKeyPrefs.getKeyForSession(context, sessionId);
            }

            command.setCmd(cmd);
            // With no key the command is returned without setBytes being called, so callers have
            // to check for bytes before sending.
            if (!isPkCommand && StringUtil.isEmpty(dk)) {
                Logger2.getCommDebugLogger().logError("Can't obtain dk.uid:" + uid + ",socketMode:" + socketMode + ",cmd:" + cmd + ",isLocal:" + isLocalConmmand + ",context:" + context + ",command:" + command);
                return command;
            }

            // Encryption failure, signalled by null bytes or an exception, also returns the
            // command without bytes.
            jsonBytes = AesCrypto.encrypt(jsonBytes, dk, isPkCommand);
            if (jsonBytes == null) {
                Logger2.getCommDebugLogger().logError("JsonBytes is empty after encrypt.");
                return command;
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
            return command;
        }

        // The CRC is taken over the encrypted bytes, not the plain JSON. For example, 100
        // encrypted bytes give a frame length of 142, with the header at 0 to 41 and the body at
        // 42 to 141.
        String crc = AppUtils.crc32Hex(jsonBytes);
        int dataLength = jsonBytes.length + HEAD_LENGTH;
        byte[] head = buildHead(dataLength, isPkCommand ? "pk" : "dk", crc, sessionId);
        byte[] headAndData = new byte[dataLength];

        System.arraycopy(head, 0, headAndData, 0, HEAD_LENGTH);
        System.arraycopy(jsonBytes, 0, headAndData, HEAD_LENGTH, jsonBytes.length);

        // The CRC string is also kept on the command through setEncryptedString.
        command.setBytes(headAndData);
        command.setCmd(cmd);
        command.setEncryptedString(crc);
        return command;
    }

    /**
     * UDP counterpart of buildCommand. It has the same serial, null-body and JSON-stamping steps,
     * but skips routing and uses a family-wide key.
     */
    public static CommandRequest buildUdpCommand(Context context, JSONObject jsonObject, int cmd, long serial, RequestConfig requestConfig)
            throws JSONException {
        CommandRequest command = new CommandRequest();

        if (serial == DEFAULT_SERIAL) {
            serial = AppUtils.generateSerial();
        }
        command.setSerial(serial);

        command.setJsonObject(jsonObject);
        command.setCmd(cmd);

        if (jsonObject == null) {
            Logger2.getCommDebugLogger().logError("jsonObject is empty.");
            return command;
        }

        String uid = null;
        if (jsonObject.has(UID_KEY)) {
            uid = jsonObject.getString(UID_KEY);
        }

        // The state is still derived in automatic mode, but here it only fills the config. Routing
        // is fixed to UDP.
        RequestConfig newRequestConfig;
        if (requestConfig == null) {
            int requestState = DeviceUtil.checkCommandResult(cmd, jsonObject);
            newRequestConfig = new RequestConfig();
            newRequestConfig.state = requestState;
            newRequestConfig.type = 0;
        } else {
            newRequestConfig = requestConfig;
        }
        // UDP frames carry no session id, so buildHead fills the session field with 32 spaces.
        String sessionId = null;

        command.setUid(uid);
        command.setSerial(serial);
        jsonObject.put(ServerRequestBuilder.CMD_KEY, cmd);
        jsonObject.put(ServerRequestBuilder.SERIAL_KEY, serial);

        // UDP frames send the fixed version string in every build and do not check for ZhiJia.
        String version = "4.2.0.300";
        jsonObject.put(ServerRequestBuilder.VER_KEY, version);
        jsonObject.put(ServerRequestBuilder.DEBUG_INFO_KEY, DeviceUtils3.getDeviceInfo(context));
        if (DeviceUtil.isGatewayCommand(cmd)) {
            long updateTimeStore = UpdateTimeStore.getUpdateTime(context, LoadTarget.getServerUpdateTimeKey(FamilyManager.getCurrentFamilyId()));
            jsonObject.put(ServerRequestBuilder.LAST_UPDATE_TIME_KEY, updateTimeStore);
        }
        // Target 2 marks the request as UDP for whoever dispatches it.
        newRequestConfig.target = 2;
        command.setRequestConfig(newRequestConfig);
        String jsonString = jsonObject.toString();
        byte[] jsonBytes = new byte[0];
        try {
            jsonBytes = jsonString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        // 对json串加密
        String cryptType = "dk";
        try {
            // The key comes from UdpKeyStore for the current family id held by FamilyCache. If it
            // is empty, the command is returned without bytes.
            String dk = UdpKeyStore.getSecureValue(FamilyCache.getCurrentFamilyId());

            command.setCmd(cmd);
            if (StringUtil.isEmpty(dk)) {
                Logger2.getCommDebugLogger().logError("Can't obtain dk.uid:" + uid +  ",cmd:" + cmd  + ",context:" + context + ",command:" + command);
                return command;
            }

            // The false flag sends the key path, not pk, to AesCrypto, and the header says "dk".
            jsonBytes = AesCrypto.encrypt(jsonBytes, dk, false);
            if (jsonBytes == null) {
                Logger2.getCommDebugLogger().logError("JsonBytes is empty after encrypt.");
                return command;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return command;
        }

        String crc = AppUtils.crc32Hex(jsonBytes);
        int dataLength = jsonBytes.length + HEAD_LENGTH;
        byte[] head = buildHead(dataLength, cryptType, crc, sessionId);
        byte[] headAndData = new byte[dataLength];

        System.arraycopy(head, 0, headAndData, 0, HEAD_LENGTH);
        System.arraycopy(jsonBytes, 0, headAndData, HEAD_LENGTH, jsonBytes.length);

        command.setBytes(headAndData);
        command.setCmd(cmd);
        command.setEncryptedString(crc);
        return command;
    }

    /**
     * create familyJoinPermission request.</br>
     *
     * @param familyUser String userId.
     * @param familyId   String familyId.
     * @return CommandRequest.
     */
    public static CommandRequest buildJoinFamily(String familyUser, String familyId) {
        // Code 226 with user and family ids, built on appContext.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", familyUser);
            jsonObject.put("familyId", familyId);
            return buildCommand(appContext, jsonObject, 226, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create userName request.</br>
     *
     * @param familyUser String 用户名.
     * @return CommandRequest.
     */
    public static CommandRequest buildAdminFamilyRequest(String familyUser) {
        // Code 240 sends only the user name.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", familyUser);
            return buildCommand(appContext, jsonObject, 240, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create family request.</br>
     *
     * @param familyNo String 家庭Id.
     * @return CommandRequest.
     */
    public static CommandRequest createQueryFamilyInfoRequest(String familyNo) {
        // Code 241 sends only familyId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyNo);
            return buildCommand(appContext, jsonObject, 241, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create familyAdmin update request.</br>
     *
     * @param userNo   String userId.
     * @param familyNo String familyId.
     * @return CommandRequest.
     */
    public static CommandRequest buildJoinFamilyAsAdmin(String userNo, String familyNo) {
        // Code 232 sends user and family ids.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userNo);
            jsonObject.put("familyId", familyNo);
            return buildCommand(appContext, jsonObject, 232, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create family join request.</br>
     *
     * @param familyNo String familyJoinId.
     * @param joinFlag int type.
     * @return CommandRequest.
     */
    public static CommandRequest buildRespondJoinFamily(String familyNo, int joinFlag) {
        // familyNo is sent as familyJoinId and joinFlag as type. Code 227.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyJoinId", familyNo);
            jsonObject.put("type", joinFlag);
            return buildCommand(appContext, jsonObject, 227, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * voice request.</br>
     *
     * @param uid   String 家庭编号.
     * @param phone String userId.
     * @param token String token.
     * @param text  String 语音文本.
     * @return CommandRequest.
     */
    public static CommandRequest createVoiceControl(String uid, String phone, String token, String text) {
        try {
            // The text is nested as {"text": ...} under voice. uid is sent as familyId and phone
            // as userId. Code 238.
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("text", text);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", uid);
            jsonObject.put("userId", phone);
            jsonObject.put("token", token);
            jsonObject.put("voice", jsonObject2);
            return buildCommand(appContext, jsonObject, 238, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * voice token request.</br>
     *
     * @param uid    String 家庭编号.
     * @param phone1 String token.
     * @return CommandRequest.
     */
    public static CommandRequest createVoiceCommand(String uid, String phone1) {
        // uid is sent as familyId and phone1 as token. Code 239.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", uid);
            jsonObject.put("token", phone1);
            return buildCommand(appContext, jsonObject, 239, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }


    /**
     * 蓝牙门锁请求，去掉userId字段
     * @param context context
     * @param vo post info
     */
    public static CommandRequest buildUnlockRequest(Context context, BleLockAuthUnLock vo) {
        try {
            String jsonVo = JsonParser2.getInstance().toJson2(vo);
            JSONObject jsonObject = new JSONObject(jsonVo);
            // userId is removed only when present with a non-null value. A JSON null under userId
            // stays in the body. Code 246.
            if (!jsonObject.isNull("userId")) {
                jsonObject.remove("userId");
            }
            return ServerRequestBuilder.buildCommand(context, jsonObject, 246, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 门锁用户更新.
     *
     * @param context    context
     * @param bo         DoorUserBind
     * @param updateTime long 更新时间，大于0时上传
     */
    public static CommandRequest buildDoorUserBind(Context context, DoorUserBind bo, long updateTime) {
        try {
            String voString = JsonParser2.getInstance().toJson2(bo);
            JSONObject jsonObject = new JSONObject(voString);
            // delFlag and updateTimeSec are dropped from the serialized object before sending.
            jsonObject.remove("delFlag");
            jsonObject.remove("updateTimeSec");
            // userUpdateTime is added only for a positive updateTime, and familyId is then
            // overwritten with the current family.
            if (updateTime > 0) {
                jsonObject.put("userUpdateTime", updateTime);
            }
            jsonObject.put("familyId", FamilyManager.getCurrentFamilyId());
            RequestConfig config = null;
            String uid = bo.getUid();
            // A uid that is not a Wi-Fi device forces a remote-only config. A Wi-Fi uid leaves
            // routing automatic. Code 242.
            if (!DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
                config = RequestConfig.getOnlyRemoteConfig();
            }
            return ServerRequestBuilder.buildCommand(context, jsonObject, 242, DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 门锁增加用户映射.
     *
     * @param context    context
     * @param bo         DoorUserBind
     * @param updateTime long 更新时间，大于0时上传
     */
    public static CommandRequest createDoorUserAddRequest(Context context, DoorUserBind bo, long updateTime) {
        try {
            String voString = JsonParser2.getInstance().toJson2(bo);
            JSONObject jsonObject = new JSONObject(voString);
            // Only delFlag is removed, so updateTimeSec is sent if present. The config stays null,
            // giving automatic routing. Code 243.
            jsonObject.remove("delFlag");
            if (updateTime > 0) {
                jsonObject.put("userUpdateTime", updateTime);
            }
            jsonObject.put("familyId", FamilyManager.getCurrentFamilyId());
            RequestConfig config = null;
            return ServerRequestBuilder.buildCommand(context, jsonObject, 243, DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 门锁上传用户映射关系.</br>
     *
     * @param context    context.
     * @param bo         门锁用户关系，可为空
     * @param map        数据，值为空时上传空串
     * @param updateTime long 更新时间，大于0时上传
     */
    public static CommandRequest buildEditRequest(Context context, DoorUserBind bo
            , Map<String, Object> map, long updateTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Without a DoorUserBind the body starts with no extAddr, authorizedId or uid, and
            // routing is then to the server.
            if (bo != null) {
                jsonObject.put("extAddr", bo.getExtAddr());
                jsonObject.put("authorizedId", bo.getAuthorizedId());
                jsonObject.put("uid", bo.getUid());
            }
            if (!CollectionUtils.isEmpty(map)) {
                Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    // Map values are put after the DoorUserBind fields, so a map key such as uid
                    // overrides them, and a null value is sent as an empty string.
                    jsonObject.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            if (updateTime > 0) {
                jsonObject.put("userUpdateTime", updateTime);
            }
            // familyId is put last, so any familyId entry in the map is replaced by the current
            // family. Code 244.
            jsonObject.put("familyId", FamilyManager.getCurrentFamilyId());
            return ServerRequestBuilder.buildCommand(context, jsonObject, 244, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备用户绑定关系.</br>
     *
     * @param context   context.
     * @param bo        设备信息
     * @param Authorize userId
     */
    public static CommandRequest buildKeyUnlock(Context context, Device bo, int Authorize) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", bo.getUid());
            jsonObject.put("deviceId", bo.getDeviceId());
            // The int Authorize argument is sent as userId. Code 247.
            jsonObject.put("userId", Authorize);
            return ServerRequestBuilder.buildCommand(context, jsonObject, 247, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

  public static CommandRequest buildThirdAccountRequest(Context context, JSONArray jsonArr) {
    try {
      JSONObject jsonObject = new JSONObject();
      // The caller's array is nested as accountArr. Code 252.
      jsonObject.put("accountArr", jsonArr);
      return ServerRequestBuilder.buildCommand(context, jsonObject, 252, ServerRequestBuilder.DEFAULT_SERIAL, null);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
     * uid请求.
     *
     * @param context context.
     * @param uid     uid
     */
    public static CommandRequest buildFamilyInfo(Context context, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Code 248 with only uid.
            jsonObject.put(UID_KEY, uid);
            return ServerRequestBuilder.buildCommand(context, jsonObject, 248, ServerRequestBuilder.DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传表数据到服务器.</br>
     *
     * @param userName  用户名.
     * @param tableName 表名.
     * @param array     数据.
     */
    public static CommandRequest buildSyncIrCommand(Context context, String userName,
                                                        String tableName, JSONArray array) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("tableName", tableName);
            // The array is sent under data alongside tableName. Code 253.
            jsonObject.put("data", array);
            return buildCommand(context, jsonObject, 253,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置蓝牙锁密码.</br>
     *
     * @param uid           String uid.
     * @param blueExtAddr   String 蓝牙锁扩展地址.
     * @param blueDevicePwd String 蓝牙锁密码.
     */
    public static CommandRequest buildGatewayBind(Context context, String uid, String blueExtAddr,
                                                        String blueDevicePwd) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("blueExtAddr", blueExtAddr);
            jsonObject.put("password", blueDevicePwd);
            // The lock password is sent under password with the hub uid. Code 257.
            return buildCommand(context, jsonObject, 257,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 固件升级.</br>
     *
     * @param deviceId   String uid.
     * @param lastId     int versionID，大于0时上传.
     * @param lastUid    String hostUid，可为空.
     * @param versionBos 固件版本列表，按类型上传版本.
     */
    public static CommandRequest createFirmwareUpgradeRequest(Context context, String deviceId, int lastId, String lastUid,
                                                          List<FirmwareVersionInfo> versionBos) {
        try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", deviceId);
        // versionID is sent only when positive, and hostUid only when non-empty.
        if (lastId > 0) {
            jsonObject.put("versionID", lastId);
        }
        if (!StringUtil.isEmpty(lastUid)) {
            jsonObject.put("hostUid", lastUid);
        }
        if (!CollectionUtils.isEmpty(versionBos)) {
            // Each entry adds a top-level key named by its type. If two entries share a type, the
            // later version overwrites the earlier one. Code 254.
            for (FirmwareVersionInfo bo : versionBos) {
                String type = bo.getType();
                String version = bo.getVersion();
                jsonObject.put(type, version);
            }
        }
        return buildCommand(context, jsonObject, 254,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按类型列表查询.</br>
     *
     * @param uid      String uid，可为空
     * @param userName String deviceId，可为空
     * @param language String 语言
     * @param typeArr  List<String> 类型列表
     */
    public static CommandRequest createQueryFirmwareVersionRequest(Context context, String uid, String userName, String language,
                                                        List<String> typeArr) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            if (!TextUtils.isEmpty(userName)) {
                jsonObject.put("deviceId", userName);
            }
            JSONArray array = new JSONArray();
            // typeArr must be non-null, because it is iterated without a check. uid and deviceId
            // are optional. Code 255.
            for (String object : typeArr) {
                array.put(object);
            }
            jsonObject.put("typeArr", array);
            jsonObject.put("language", language);
            return buildCommand(context, jsonObject, 255,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传蓝牙门锁记录。</br>
     *
     * @param context    上下文
     * @param devId      String deviceId.
     * @param devType    int deviceType.
     * @param safeType   int tPage.
     * @param cmdId      int pageIndex.
     * @param infoLength int count.
     * @param bleRecords 记录列表.
     */
    public static CommandRequest createLockRecordRequest(Context context, String devId, int devType, int safeType,
                                                         int cmdId, int infoLength, List<BleLockRecord> bleRecords) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", devId);

            jsonObject.put("deviceType", devType);
            jsonObject.put("tPage", safeType);
            jsonObject.put("pageIndex", cmdId);
            jsonObject.put("count", infoLength);
            JSONArray jsonArray = new JSONArray();
            // bleRecords must be non-null. Each record's userId is sent as authorizedId, next to
            // type, time and mode. Code 251.
            for (BleLockRecord record : bleRecords) {
                JSONObject json = new JSONObject();
                json.put("authorizedId", record.getUserId());
                json.put("type", record.getType());
                json.put("time", record.getTime());
                json.put("mode", record.getMode());
                jsonArray.put(json);
            }

            jsonObject.put("allList", jsonArray);
            return buildCommand(context, jsonObject, 251,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T>CommandRequest createLockRecordGenericRequest(Context context, String devId, int devType, int safeType,
                                                         int cmdId, int infoLength, List<T> bleRecords) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", devId);

            jsonObject.put("deviceType", devType);
            jsonObject.put("tPage", safeType);
            jsonObject.put("pageIndex", cmdId);
            jsonObject.put("count", infoLength);
            // Records are serialized with JsonParser2 under their own field names, and allList is
            // left out for an empty or null list. Code 251 is shared.
            if (!CollectionUtils.isEmpty(bleRecords)) {
                JSONArray jsonArray = new JSONArray();
                for (T object : bleRecords) {
                    JSONObject json = new JSONObject(JsonParser2.getInstance().toJson2(object));
                    jsonArray.put(json);
                }
                jsonObject.put("allList", jsonArray);
            }
            return buildCommand(context, jsonObject, 251,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * userId请求
     *
     * @param userName String userId.
     */
    public static CommandRequest buildTokenRequest(String userName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            // Code 264 sends only userId.
            return buildCommand(appContext, jsonObject, 264,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * userId和token请求
     *
     * @param userName userId
     * @param token    token
     */
    public static CommandRequest buildUidRequest(String userName, String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("token", token);
            // Code 265 sends userId and token.
            return buildCommand(appContext, jsonObject, 265,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a command request for device information.
     *
     * @param context  The context from which the command is being sent.
     * @param uid      The uid.
     * @param userName The deviceId.
     * @param config   The RequestConfig for the request.
     * @return A CommandRequest object containing the device information request.
     */
    public static CommandRequest deleteDevice(Context context, String uid, String userName
            , RequestConfig config) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            // The userName argument is sent as deviceId. The caller's config is used, and an
            // exception falls through to the shared null return. Code 96.
            jsonObject.put("deviceId", userName);

            return buildCommand(context, jsonObject, 96,
                    DEFAULT_SERIAL, config);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    /**
     * 恢复固件.</br>
     *
     * @param context       当前上下文
     * @param uid           String uid
     * @param firmwareID    versionId
     * @param resetType     重置类型
     * @param requestConfig 请求配置
     * @return CommandRequest
     */
    public static CommandRequest buildVersionResetCommand(Context context, String uid, int firmwareID, int resetType
            , RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            // firmwareID is sent as versionId. The caller's config is used with code 258.
            jsonObject.put("versionId", firmwareID);
            jsonObject.put("resetType", resetType);
            return buildCommand(context, jsonObject, 258, DEFAULT_SERIAL, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    /**
     * 发送单键行为
     *
     * @param context       context
     * @param uid           uid
     * @param id8           deviceId
     * @param keyNo         keyNo
     * @param keyAction     keyAction
     * @param requestConfig 请求配置
     * @return CommandRequest
     */
    public static CommandRequest buildKeyCommand(Context context, String uid, String id8, int keyNo, int keyAction
            , RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID_KEY, uid);
            jsonObject.put("deviceId", id8);
            jsonObject.put("keyNo", keyNo);
            jsonObject.put("keyAction", keyAction);
            // Code 120 with the caller's config. A JSONException is printed but not sent to the
            // debug logger.
            return buildCommand(context, jsonObject, 120, DEFAULT_SERIAL, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除账户消息.</br>
     *
     * @param context   context.
     * @param userName  userId.
     * @param messageId messageId.
     */
    public static CommandRequest SimpleCommand(Context context, String userName, String messageId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("messageId", messageId);
            // Code 267 sends userId and messageId.
            return buildCommand(context, jsonObject, 267,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * create command request.</br>
     *
     * @param context       context.
     * @param uid           uid.
     * @param command       命令.
     * @param requestConfig 请求配置.
     */
    public static CommandRequest buildDebugCommand(Context context, String uid, String command, RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("command", command);
            // Code 224 carries a free-form command string with the caller's config.
            return buildCommand(context, jsonObject, 224,
                    DEFAULT_SERIAL, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在楼层中增加房间列表.</br>
     *
     * @param userName 用户名.
     * @param floorId  楼层编号.
     * @param rooms    房间列表.
     * @return CommandRequest
     */
    public static CommandRequest buildAddRooms(String userName, String floorId,
                                                         List<Room> rooms) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            JSONObject jsonObject1 = null;
            JSONArray jsonArray = new JSONArray();
            // Each room contributes only roomName and roomType. An empty or null list sends an
            // empty rooms array. Code 270.
            if (!CollectionUtils.isEmpty(rooms)) {
                for (Room room : rooms) {
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("roomName", room.getRoomName());
                    jsonObject1.put("roomType", room.getRoomType());
                    jsonArray.put(jsonObject1);
                }
            }

            jsonObject.put("rooms", jsonArray);
            return buildCommand(appContext, jsonObject, 270,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 主题参数设置请求。
     *
     * @param userName       用户名
     * @param uid            uid
     * @param themeParameter 主题参数
     * @return 请求对象
     */
    public static CommandRequest buildThemeSetting(String userName, String uid, JSONObject themeParameter) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("uid", uid);
            // The theme object is nested under themeParameter. Code 271.
            jsonObject.put("themeParameter", themeParameter);
            return buildCommand(appContext, jsonObject, 271, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * create AuthorityObj request.</br>
     *
     * @param familyId      String 家庭编号.
     * @param authorityType int 授权类型.
     * @param objUid        String objId.
     * @return CommandRequest.
     */
    public static CommandRequest queryNotificationAuthority(String familyId, int authorityType, String objUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("authorityType", authorityType);
            // objUid is sent as objId. Code 276.
            jsonObject.put("objId", objUid);
            return buildCommand(appContext, jsonObject, 276,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * create familyOwner request.</br>
     *
     * @param familyNo String 家庭编号，可为空.
     * @return CommandRequest.
     */
    public static CommandRequest buildFamilyKeyRequest(Context context, String familyNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // familyId is optional. Code 282 is shared with buildKeyRequest.
            if (!TextUtils.isEmpty(familyNo)) {
                jsonObject.put("familyId", familyNo);
            }
            return buildCommand(context, jsonObject, 282,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * create familyStatus request.</br>
     *
     * @param familyNo 作为序列号.
     * @param status   int 状态.
     * @return CommandRequest.
     */
    public static CommandRequest buildKeyRequest(Context context, int familyNo, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            // familyNo is used as the command serial. For example, 7 gives serial 7, and -1 makes
            // buildCommand generate one. Code 282.
            return buildCommand(context, jsonObject, 282, familyNo, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * create music request.</br>
     *
     * @param uid   String 设备uid.
     * @param array musicId列表.
     * @return CommandRequest.
     */
    public static CommandRequest createMusicRequest(String uid, JSONArray array) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The id array is sent as its string form, not as a JSON array. The context is read
            // from ViHomeApplication directly. Code 290.
            jsonObject.put("musicIdList", array.toString());
            jsonObject.put("uid", uid);
            return buildCommand(ViHomeApplication.getContext(), jsonObject, 290, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 新建组。</br>
     *
     * @param context         Context.
     * @param group           DeviceGroup
     * @param groupMemberList 组成员列表
     * @return CommandRequest
     */
    public static CommandRequest buildAddGroup(Context context, DeviceGroup group, List<GroupMember> groupMemberList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", group.getUid());
            jsonObject.put("userId", group.getUserId());
            jsonObject.put("familyId", group.getFamilyId());
            jsonObject.put("roomId", group.getRoomId());
            jsonObject.put("groupType", group.getGroupType());
            jsonObject.put("groupName", group.getGroupName());
            jsonObject.put("pic", group.getPic());
            // groupMemberList is added only when non-empty, with the add_group_member tag. Code
            // 310.
            if (groupMemberList != null && groupMemberList.size() > 0) {
                jsonObject.put("groupMemberList", GroupMemberJsonUtils.toJsonArray(groupMemberList, "add_group_member"));
            }

            return buildCommand(context, jsonObject, 310,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 更新组，可增删组成员。</br>
     *
     * @param context      context.
     * @param group        DeviceGroup.
     * @param addDevice    新增的组成员.
     * @param deleteDevice 删除的组成员.
     * @return CommandRequest
     */
    public static CommandRequest buildGroupCommand(Context context, DeviceGroup group, List<GroupMember> addDevice,
                                                          List<GroupMember> deleteDevice) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", group.getUid());
            jsonObject.put("userId", group.getUserId());
            jsonObject.put("groupId", group.getGroupId());
            // roomId and groupName are sent only when non-empty. Member changes go in separate add
            // and delete lists.
            if (!TextUtils.isEmpty(group.getRoomId())) {
                jsonObject.put("roomId", group.getRoomId());
            }
            if (!TextUtils.isEmpty(group.getGroupName())) {
                jsonObject.put("groupName", group.getGroupName());
            }

            if (addDevice != null && addDevice.size() > 0) {
                jsonObject.put("groupMemberAddList", GroupMemberJsonUtils.toJsonArray(addDevice, "add_group_member"));
            }
            // Deleted members are tagged with the delete_group_mamber string passed to
            // GroupMemberJsonUtils. Code 311.
            if (deleteDevice != null && deleteDevice.size() > 0) {
                jsonObject.put("groupMemberDeleteList", GroupMemberJsonUtils.toJsonArray(deleteDevice, "delete_group_mamber"));
            }
            return buildCommand(context, jsonObject, 311,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 删除组。</br>
     *
     * @param context  Context.
     * @param userName String userId.
     * @param groupId  String groupId.
     * @return CommandRequest
     */
    public static CommandRequest buildDeleteGroup(Context context, String userName, String groupId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // userName is sent as userId. Code 312.
            jsonObject.put("userId", userName);
            jsonObject.put("groupId", groupId);

            return buildCommand(context, jsonObject, 312,
                    DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 按命令和json构造请求。</br>
     *
     * @param cmd        command.
     * @param jsonObject json object.
     * @return CommandRequest
     */
    public static CommandRequest buildRequest(int cmd, JSONObject jsonObject) {
        // Generic entry point for a caller-built body on appContext with automatic routing. A null
        // body gives a command without bytes, not null.
        try {
            return buildCommand(appContext, jsonObject, cmd, DEFAULT_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The list must be non-null. Entries are converted in order, and itemId is added only for new
     * bindings.
     */
    private static JSONArray remoteBindsToJson(List<RemoteBind> remoteBindList, boolean add) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = remoteBindList.size();
        for (int i = 0; i < size; i++) {
            RemoteBind remoteBind = remoteBindList.get(i);
            JSONObject jsonObject = remoteBindToJson(remoteBind, add);
            if (add) {
                jsonObject.put("itemId", remoteBind.getItemId());
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    private static JSONObject remoteBindToJson(RemoteBind remoteBind, boolean add) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Updates carry remoteBindId while new bindings leave it out. The rest of the fields match
        // remoteBindToJsonFull except delayTime.
        if (!add) {
            jsonObject.put("remoteBindId", remoteBind.getRemoteBindId());
        }
        jsonObject.put("deviceId", remoteBind.getDeviceId());
        jsonObject.put("keyNo", remoteBind.getKeyNo());
        jsonObject.put("keyAction", remoteBind.getKeyAction());
        jsonObject.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        jsonObject.put("order", remoteBind.getCommand());
        jsonObject.put("value1", remoteBind.getValue1());
        jsonObject.put("value2", remoteBind.getValue2());
        jsonObject.put("value3", remoteBind.getValue3());
        jsonObject.put("value4", remoteBind.getValue4());
        jsonObject.put("deviceIdType", remoteBind.getDeviceType());
        jsonObject.put("actionName", remoteBind.getActionName());
        jsonObject.put("freq", remoteBind.getFreq());
        jsonObject.put("pluseNum", remoteBind.getPluseNum());
        jsonObject.put("pluseData", remoteBind.getPluseData());
        jsonObject.put("themeId",remoteBind.getThemeId());

        return jsonObject;
    }

    /**
     * The list must be non-null. Each id is wrapped as {"remoteBindId": id}, in order.
     */
    private static JSONArray remoteBindIdsToJson(List<String> remoteBindIdList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = remoteBindIdList.size();
        for (int i = 0; i < size; i++) {
            String remoteBindId = remoteBindIdList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("remoteBindId", remoteBindId);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Full single-binding form used by the single add and modify requests. It has neither
     * remoteBindId nor itemId, but it does include delayTime.
     */
    private static JSONObject remoteBindToJsonFull(RemoteBind bean) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", bean.getDeviceId());
        jsonObject.put("keyNo", bean.getKeyNo());
        jsonObject.put("keyAction", bean.getKeyAction());
        jsonObject.put("bindedDeviceId", bean.getBindedDeviceId());
        jsonObject.put("order", bean.getCommand());
        jsonObject.put("value1", bean.getValue1());
        jsonObject.put("value2", bean.getValue2());
        jsonObject.put("value3", bean.getValue3());
        jsonObject.put("value4", bean.getValue4());
        jsonObject.put("deviceIdType", bean.getDeviceType());
        jsonObject.put("actionName", bean.getActionName());
        jsonObject.put("freq", bean.getFreq());
        jsonObject.put("pluseNum", bean.getPluseNum());
        jsonObject.put("pluseData", bean.getPluseData());
        jsonObject.put("delayTime", bean.getDelayTime());
        jsonObject.put("themeId", bean.getThemeId());

        return jsonObject;
    }
}
