/*
 * Turns each decoded JSON packet from the server or a hub into typed events on the default
 * EventBus, choosing how to handle it by the packet's integer "cmd" field. handleMessage is the
 * only entry point. It reads cmd, serial, status and uid, drops status-17 packets, posts a generic
 * BaseEvent carrying the raw JSON for every other packet, and then switches to a per-command
 * helper. Most helpers parse with ResponseParser or Gson, some first write the result to a DAO or
 * preference store, and then post their own event stamped with the packet's serial. After the
 * switch, the status code can trigger follow-up work: a server reload, a switch to local socket
 * mode, a reload capped per serial by LoadStateTracker, a sticky upgrade notice or a hub re-login.
 * ActivityStackManager receives the command last. The context and the two cached DAOs are the only
 * state shared across calls.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.ble.record.DeviceStatusChecker;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Family;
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
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.bo.statistics.PageStatistics;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.common.support.json.JsonListParser;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.cmd.ActivityLauncher;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadEventSender;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadStateTracker;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.load.loadtable.LoadTableUpdater;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.UserHostRegistry;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.event.ControllerQueryPowerEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DataChangedEvent;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.DeleteGroupEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.OffDelayTimeEvent;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.event.SetPowerUpStateEvent;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.event.SyscnDataEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.event.danale.DanaleApplyServiceEven;
import com.zenlavex.homemate.event.danale.DanaleGetTokenEvent;
import com.zenlavex.homemate.event.danale.DanaleQueryShareUsersEvent;
import com.zenlavex.homemate.event.danale.DanaleSearchUserNameEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.event.family.JoinFamilyAsAdminEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.event.family.JoinFamilyResponseEvent;
import com.zenlavex.homemate.event.family.LeaveFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.family.QueryNotificationAuthEvent;
import com.zenlavex.homemate.event.family.QuerySceneAuthorityEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.danale.DanaleApplyServiceResponeBean;
import com.zenlavex.homemate.model.danale.DanaleGetTokenBean;
import com.zenlavex.homemate.model.danale.DeviceShareBean;
import com.zenlavex.homemate.model.device.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginRequest;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.searchgateway.cache.WifiMacCache;
import com.zenlavex.searchgateway.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器通讯指令底层解析类。
 */
public class ServerResponseHandler {

    /**
     * Shared key under which list replies carry their rows: the cmd 170 and 206 cases, controller
     * power, sensor averages, last and user messages, notification rights and the authority
     * queries. Each reader either checks isNull first or relies on getJSONArray throwing when the
     * value is not an array.
     */
    private static final String DATA_KEY = "data";
    /**
     * Application context used for the preference stores, LoadParam construction, wifi and LAN
     * checks, host registry writes and the hub re-login request. It is held for the whole life of
     * the handler.
     */
    private Context context;
    /**
     * Cached singleton. propertyReport uses it to save and read statuses, and onOnlineStatus uses
     * it to set a device's online flag. Other methods call DeviceStatusDao.getInstance() directly
     * instead.
     */
    private DeviceStatusDao deviceStatusDao;
    /**
     * Cached singleton for device lookups by id or uid, for saving new devices and for the
     * endpoint cleanup in onNewDevice. postDeleteDevice and onOnlineStatus also call
     * DeviceDao.getInstance() directly.
     */
    private DeviceDao deviceDao;
    /**
     * Per-serial load-attempt tracker. It is consulted only in the status-41 branch after the
     * switch, to stop repeated reloads triggered by one serial.
     */
    private LoadStateTracker loadCounter;
    /**
     * Sends the reload for the status-41 branch. The status-26 branch and onDataUpdated send
     * theirs through ViCenterNotifier instead.
     */
    private LoadEventSender dataLoader;

    /**
     * Builds the handler and its DAOs and loaders but does not subscribe it to the EventBus.
     * registerEventBus does that separately and guards against registering twice.
     */
    public ServerResponseHandler(Context context) {
        this.context = context;
        deviceStatusDao = DeviceStatusDao.getInstance();
        deviceDao = DeviceDao.getInstance();
        loadCounter = LoadStateTracker.getInstance();
        dataLoader = new LoadEventSender(context);
    }

    /**
     * 底层收到指令包的解析处理类。
     *
     * @param jsonObject json包内容
     * @param sessionId  会话id
     */
    public void handleMessage(JSONObject jsonObject, String sessionId, String message, int port) {
        // Everything runs inside one try. An exception thrown by any helper skips the rest of that
        // case, the status follow-ups and dispatchCommand. By then the generic event posted before
        // the switch has already gone out, so subscribers may see the generic event without the
        // specific one.
        try {
            // optInt falls back to 0, so a packet without "cmd" is routed to case 0 and handled as
            // a key reply. Serial falls back to -1. Status falls back to -1, which matches none of
            // the follow-up branches after the switch, so such a packet triggers no reload or
            // re-login.
            int cmd = jsonObject.optInt("cmd");
            long serial = jsonObject.optLong("serial", -1L);
            int result = jsonObject.optInt("status", -1);
            // uid is the empty string rather than null when absent, so the later TextUtils.isEmpty
            // checks treat a missing uid and an empty one alike.
            String uid = jsonObject.optString("uid");
            if (jsonObject != null) {
                // The command name is looked up only for this debug log line and plays no part in
                // routing.
                String cmdName = ActivityLauncher.getCmdName(cmd);
                Logger2.getCommLogger().logDebug("Handle " + cmdName + "-" + cmd + ",serial:" + serial + ",sessionId:" + sessionId);
            }
            // session失效
            if (result == 17) {
                // Returning here skips the generic event, the switch, the status follow-ups and
                // dispatchCommand. A status-17 packet therefore reaches no subscriber, and this
                // log line is its only trace.
                Logger2.getCommDebugLogger().logError("sessionId:" + sessionId + "失效");
                return;
            } else if (result == 60 && DeviceTypeHelper.getInstance().isWifiDeviceUid(uid) && !UserSession.isUserLoggedIn(context, uid)) {
                // The stored gateway session id is compared with the packet's session, so replies
                // that came over another connection to the same uid produce no log line.
                String gatewayControlSession = SessionIdStore.getGatewaySessionId(context, uid);
                if (!TextUtils.isEmpty(gatewayControlSession) && gatewayControlSession.equals(sessionId)) {
                    Logger2.getCommLogger().logError(uid + "主机没有本地登录，但用户操作了其他接口导致主机返回无权限操作，通知重连主机");
                }
            }

            // One shared BaseEvent for the cases that wrap their event around it, such as 130,
            // 170, 173 to 176, 202, 203, 206, 207, 219 to 221, 226, 227, 232 and 256. The generic
            // event posted next is a separate BaseEvent built from a BaseResult plus the raw JSON,
            // so every packet reaching the switch has already been announced once.
            BaseEvent baseEvent = new BaseEvent(cmd, serial, uid, result);

            // 底层所有事件的基本处理
            postBaseResult(cmd, serial, result, uid, jsonObject);

            // Commands sharing a case either pass cmd through or have the handler reread it from
            // the JSON, so the posted event keeps the original number. Commands with no case fall
            // to default and still get the generic event, the status follow-ups and
            // dispatchCommand.
            switch (cmd) {
                case 0:
                    // The session id is passed because a returned key is stored per session rather
                    // than per user or uid.
                    postRequestKeyEvent(result, serial, jsonObject, sessionId);
                    break;
                case 3:
                    // Table statistics reply. It becomes a per-table map of page and row counts,
                    // holding only the tables that report rows.
                    queryStatistics2(result, serial, jsonObject);
                    break;
                case 4:
                    // Paged table-data reply. Its records are saved through LoadTableUpdater
                    // before the event is posted.
                    queryData(result, serial, jsonObject);
                    break;
                case 5:
                    postDeviceSearchEvent(result, serial, jsonObject);
                    break;
                case 7:
                    postAddFloor(result, serial, jsonObject);
                    break;
                case 8:
                    postAddRoom(result, serial, jsonObject);
                    break;
                case 9:
                    postModifyFloor(result, serial, jsonObject);
                    break;
                case 10:
                    postModifyRoom(result, serial, jsonObject);
                    break;
                case 11:
                    postModifyHomeName(result, serial, jsonObject);
                    break;
                case 12:
                    postDeleteFloor(result, serial, jsonObject);
                    break;
                case 13:
                    postDeleteRoom(result, serial, jsonObject);
                    break;
                case 14:
                case 73:
                    // 14 and 73 share one handler, which stamps the event with whichever cmd
                    // arrived.
                    postModifyDevice(cmd, result, serial, jsonObject);
                    break;
                case 15:
                    postControlDevice(result, serial, jsonObject);
                    break;
                case 17:
                case 115:
                    // 17 and 115 share postAddDevice. That handler reads cmd from the JSON itself
                    // rather than from this switch.
                    postAddDevice(result, serial, jsonObject);
                    break;
                case 18:
                    postDeleteDevice(result, serial, jsonObject);
                    break;
                case 19:
                    postAddScene(result, serial, jsonObject);
                    break;
                case 20:
                    postModifyScene(result, serial, jsonObject);
                    break;
                case 21:
                    postDeleteScene(result, serial, jsonObject);
                    break;
                case 22:
                    // The three scene-bind commands only pass the header values on. Their detailed
                    // lists arrive under other command numbers handled further down.
                    postAddSceneBind(cmd, result, serial, jsonObject);
                    break;
                case 23:
                    postModifySceneBind(cmd, result, serial, jsonObject);
                    break;
                case 24:
                    postDeleteSceneBind(cmd, result, serial, jsonObject);
                    break;
                case 25:
                    postStartLearning(result, serial, jsonObject);
                    break;
                case 26:
                    postStopLearning(result, serial, jsonObject);
                    break;
                case 28:
                    // 28, 29 and 30 all produce RemoteBindEvent, told apart only by the action
                    // argument given here.
                    postRemoteBind(RemoteBindEventAction.ADD, cmd, result, serial, jsonObject);
                    break;
                case 29:
                    postRemoteBind(RemoteBindEventAction.MODIFY, cmd, result, serial, jsonObject);
                    break;
                case 30:
                    postRemoteBind(RemoteBindEventAction.DELETE, cmd, result, serial, jsonObject);
                    break;
                case 31:
                    postReset(result, serial, jsonObject);
                    break;
                case 32:
                    postHeartbeat(result, serial, jsonObject);
                    break;
                case 35:
                    postDeleteUser(result, serial, jsonObject);
                    break;
                case 36:
                    postModifyPassword(result, serial, jsonObject);
                    break;
                case 37:
                    // New-device report. Its status is not passed on. The handler saves device
                    // data before posting.
                    onNewDevice(serial, jsonObject);
                    break;
                case 39:
                case 40:
                    // 39 and 40 share one handler, which reads cmd back from the JSON so each
                    // keeps its own number.
                    postSceneBindReport(result, serial, jsonObject);
                    break;
                case 41:
                    postDeleteSceneBindReport(cmd, result, serial, jsonObject);
                    break;
                case 42:
                    propertyReport(result, serial, jsonObject);
                    break;
                case 43:
                    postStartLearningResult(result, serial, jsonObject);
                    break;
                case 44:
                case 45:
                    postRemoteBindReport(result, serial, jsonObject);
                    break;
                case 46:
                    postDeleteRemoteBindReport(cmd, result, serial, jsonObject);
                    break;
                case 47:
                    postClockSync(result, serial, jsonObject);
                    break;
                case 48:
                    postDeviceBind(cmd, result, serial, jsonObject);
                    break;
                case 49:
                    postGetSmsCodeEvent(result, serial, jsonObject);
                    break;
                case 50:
                    postCheckSmsCodeEvent(result, serial, jsonObject);
                    break;
                case 51:
                    postRegisterEvent(result, serial, jsonObject);
                    break;
                case 52:
                    postAddFloorAndRoom(result, serial, jsonObject);
                    break;
                case 53:
                    onOnlineStatus(result, serial, jsonObject);
                    break;
                case 54:
                    postAddCamera(result, serial, jsonObject);
                    break;
                case 55:
                case 210:
                    // The timer helpers take (result, cmd, ...) in that order, unlike most helpers
                    // here, which take cmd first. Swapping the arguments would stamp events with
                    // the status as the command number.
                    postAddTimer(result, cmd, serial, jsonObject);
                    break;
                case 56:
                    postLogout(cmd, result, serial, jsonObject);
                    break;
                case 57:
                case 212:
                    postDeleteTimer(result, cmd, serial, jsonObject);
                    break;
                case 58:
                case 213:
                    postActivateTimer(result, cmd, serial, jsonObject);
                    break;
                case 59:
                case 211:
                    postModifyTimer(result, cmd, serial, jsonObject);
                    break;
                case 60:
                case 164:
                    // Linkage add, set and delete each have two command numbers. The helpers pass
                    // cmd through so both numbers reach the event.
                    postAddLinkage(cmd, result, serial, jsonObject);
                    break;
                case 61:
                case 165:
                    postSetLinkage(cmd, result, serial, jsonObject);
                    break;
                case 62:
                case 166:
                    postDeleteLinkage(cmd, result, serial, jsonObject);
                    break;
                case 63:
                    postAddIrKey(result, serial, jsonObject);
                    break;
                case 64:
                    // The IR-key modify reply needs no payload; only status and serial are
                    // forwarded.
                    postModifyIrKey(result, serial);
                    break;
                case 65:
                    postDeleteIrKey(result, serial, jsonObject);
                    break;
                case 66:
                    postDeviceQueryUnbind(cmd, result, serial, jsonObject);
                    break;
                case 67:
                    postUserBind(cmd, result, serial, jsonObject);
                    break;
                case 68:
                    postGetEmailCodeEvent(result, serial, jsonObject);
                    break;
                case 69:
                    postCheckEmailCodeEvent(result, serial, jsonObject);
                    break;
                case 70:
                    postModifyNickname(result, serial, jsonObject);
                    break;
                case 72:
                    postDeviceUnbind(cmd, result, serial, jsonObject);
                    break;
                case 74:
                    postResetPassword(result, serial, jsonObject);
                    break;
                case 76:
                    postWifiUpdateEvent(result, serial, uid, jsonObject);
                    break;
                case 82:
                    // The info-push handler receives the context explicitly. It is the same object
                    // held in the field.
                    onInfoPush(context, jsonObject);
                    break;
                case 83:
                    postTokenReport(cmd, result, serial, jsonObject);
                    break;
                case 85:
                case 167:
                    // 85 and 167 both end in an ActivateLinkageEvent that is stamped 167,
                    // whichever of the two arrived.
                    postActivateLinkage(result, serial, jsonObject);
                    break;
                case 86:
                    // The UDP search reply also receives the raw message string, which the handler
                    // stores as the gateway's local static IP.
                    postUdpSearchGateway(cmd, result, serial, jsonObject, message, port);
                    break;
                // cmd 87 has no specific event. It still gets the generic event, the status
                // follow-ups and dispatchCommand.
                case 87:
                    break;
                case 93:
                    postInviteFamilyMember(cmd, result, serial, jsonObject);
                    break;
                case 94:
                    postDeleteFamilyMember(cmd, result, serial, jsonObject);
                    break;
                case 95:
                    postFamilyMemberResponse(cmd, result, serial, jsonObject);
                    break;
                case 97:
                    postSetMessagePush(cmd, result, serial, jsonObject);
                    break;
                case 98:
                    postClotheShorseControl(result, serial, jsonObject);
                    break;
                case 99:
                    clotheShorseStatusReport2(result, serial, jsonObject);
                    break;
                case 100:
                    postClotheShorseAllStatus(cmd, result, serial, jsonObject);
                    break;
                case 101:
                    postClotheshorseTimeSet(cmd, result, serial, jsonObject);
                    break;
                case 102:
                    clotheShorseTimeReport2(result, serial, jsonObject);
                    break;
                case 104:
                    postSetFrequentlyMode(cmd, result, serial, jsonObject);
                    break;
                case 105:
                    postAuthUnlock(cmd, result, serial, jsonObject);
                    break;
                case 106:
                    postAuthCancelUnlock(cmd, result, serial, jsonObject);
                    break;
                case 107:
                    postAuthSetName(cmd, result, serial, jsonObject);
                    break;
                case 108:
                    postAuthResendUnlock(cmd, result, serial, jsonObject);
                    break;
                case 109:
                    postAddCountdown(result, serial, jsonObject);
                    break;
                case 110:
                    postModifyCountdown(result, serial, jsonObject);
                    break;
                case 111:
                    postDeleteCountdown(result, serial, jsonObject);
                    break;
                case 112:
                    postActivateCountdown(result, serial, jsonObject);
                    break;
                case 113:
                    // Data-change notifications are always handled as status 0, whatever status
                    // the packet carried.
                    onDataUpdated(0, serial, jsonObject);
                    // Forcing result to 0 keeps cmd 113 out of every status follow-up below and
                    // hands 0 to dispatchCommand. The generic event posted before the switch still
                    // carried the original status.
                    result = 0;
                    break;
                case 114:
                    postAuthClearRecord(cmd, result, serial, jsonObject);
                    break;
                case 116:
                    onKkLearned(result, serial, jsonObject);
                    break;
                case 117:
                    postNewSecurity(result, serial, jsonObject);
                    break;
                case 118:
                    postLevelDelayTime(result, serial, jsonObject);
                    break;
                case 119:
                    postOffDelayTime(result, serial, jsonObject);
                    break;
                case 121:
                    postThirdRegister(result, serial, jsonObject);
                    break;
                case 122:
                    postThirdBind(result, serial, jsonObject);
                    break;
                case 123:
                    postThirdVerify(result, serial, jsonObject, message);
                    break;
                case 126:
                    postThirdUnbind(result, serial, jsonObject);
                    break;
                case 128:
                    queryPower(result, serial, jsonObject);
                    break;
                case 130:
                    // The status-record handler reuses the shared baseEvent instead of rebuilding
                    // cmd, serial, uid and status.
                    postStatusRecord(baseEvent, result, jsonObject);
                    break;
                case 131:
                    postSetSecurityWarning(result, serial, jsonObject);
                    break;
                case 132:
                    postGetSecurityCallCount(result, serial, jsonObject);
                    break;
                case 133:
                    // 133 and 134 share the add/modify timing-group handler. The literal passed
                    // equals cmd, so the event keeps the incoming number.
                    postAddModifyTimingGroup(133, result, serial, jsonObject);
                    break;
                case 134:
                    postAddModifyTimingGroup(134, result, serial, jsonObject);
                    break;
                case 135:
                    // 135 and 136 share the delete/activate timing-group handler in the same way.
                    postDeleteActivateTimingGroup(135, result, serial, jsonObject);
                    break;
                case 136:
                    postDeleteActivateTimingGroup(136, result, serial, jsonObject);
                    break;
                case 137:
                    // The handlers for 137, 148, 168 and 198 take (cmd, serial, result). That
                    // order differs from both the common (cmd, result, serial) and the timer
                    // helpers.
                    postDanaleSearchUserName(cmd, serial, result, jsonObject);
                    break;
                case 138:
                    // The upgrade-request reply is handled with a fixed status 0 and no serial.
                    // postHubUpgrade takes only those two arguments.
                    postHubUpgrade(0, jsonObject);
                    break;
                case 139:
                    postCollectChannel(139, result, serial, jsonObject);
                    break;
                case 140:
                    postCancelCollectChannel(140, result, serial, jsonObject);
                    break;
                case 141:
                    postInviteUser(141, result, serial);
                    break;
                case 142:
                case 208:
                    // 142 carries one upgradeStatus and 208 carries an upgradeStatuses array. The
                    // handler branches on cmd to tell them apart.
                    postHubUpgradeState(cmd, result, serial, jsonObject);
                    break;
                case 143:
                    postSensorDataReport(result, serial, jsonObject);
                    break;
                case 144:
                    postSensorReport(result, serial, jsonObject);
                    break;
                case 147:
                    queryWifiDeviceData2(result, serial, jsonObject);
                    break;
                case 148:
                    postDanaleGetToken(cmd, serial, result, jsonObject);
                    break;
                case 149:
                    postAlarmLevelSet(result, serial, jsonObject);
                    break;
                case 150:
                    // Argument order here is (cmd, result, uid, serial), and the uid comes from
                    // the packet header rather than being reread.
                    postBrightnessControl(150, result, uid, serial);
                    break;
                case 151:
                    postClearArm(result, serial, jsonObject);
                    break;
                case 152:
                    postAlarmMuteSet(result, serial, jsonObject);
                    break;
                case 154:
                    // Controller commands 154 to 156 need only the header fields, so their events
                    // are built inline with the packet's uid.
                    EventBus.getDefault().post(new ControllerSortEvent(154, serial, uid, result));
                    break;
                case 155:
                    EventBus.getDefault().post(new ControllerOnOffEvent(155, serial, uid, result));
                    break;
                case 156:
                    EventBus.getDefault().post(new ControllerProtectEvent(156, serial, uid, result));
                    break;
                case 159:
                    postControllerQueryPower(result, serial, jsonObject);
                    break;
                case 162:
                    postDeviceDeleted(result, serial, jsonObject);
                    break;
                case 163:
                    postSensorAverage(result, serial, jsonObject);
                    break;
                case 168:
                    postDanaleApplyService(cmd, serial, result, jsonObject);
                    break;
                case 169:
                    postDistributionBoxData(result, serial, jsonObject);
                    break;
                case 170: {
                    // An absent or null data key yields an empty list rather than null.
                    List distributionBoxes = new ArrayList<>();
                    if (!jsonObject.isNull(DATA_KEY)) {
                        // getJSONArray throws if data is present but not an array. The outer catch
                        // then takes over and no cache-data event is posted.
                        JSONArray data = jsonObject.getJSONArray(DATA_KEY);
                        distributionBoxes = ResponseParser.parseDistributionBoxes(data);
                    }
                    DistributionBoxCacheDataEvent event = new DistributionBoxCacheDataEvent(baseEvent, distributionBoxes);
                    EventBus.getDefault().post(event);
                    break;
                }
                case 171:
                    queryLastMessage(result, serial, jsonObject);
                    break;
                case 172:
                    queryUserMessage(result, cmd, serial, jsonObject);
                    break;
                case 173: {
                    Family family = ResponseParser.parseFamily(jsonObject);
                    // Of the family cases, only 173 attaches the raw JSON to the shared baseEvent,
                    // so the add-family subscriber can read fields that parseFamily does not map.
                    baseEvent.setPayloadJson(jsonObject);
                    EventBus.getDefault().post(new AddFamilyEvent(baseEvent, family));
                    break;
                }
                case 174: {
                    Family modifyFamily = ResponseParser.parseFamily(jsonObject);
                    EventBus.getDefault().post(new ModifyFamilyEvent(baseEvent, modifyFamily));
                    break;
                }
                case 175:
                    EventBus.getDefault().post(new DeleteFamilyEvent(baseEvent));
                    break;
                case 176: {
                    // A missing key gives null here rather than the empty string optString alone
                    // would return. Subscribers can therefore tell "not sent" from "sent empty".
                    String userName = jsonObject.has("userName") ? jsonObject.optString("userName") : null;
                    String nickname = jsonObject.has("nickname") ? jsonObject.optString("nickname") : null;
                    EventBus.getDefault().post(new InviteFamilyEvent(baseEvent, userName, nickname));
                    break;
                }
                case 178:
                    // 178 reuses the FamilyMemberResponseEvent class that cmd 95 also posts. The
                    // number passed is what keeps the two apart.
                    EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, result));
                    break;
                case 179:
                    queryFamilyUsers(result, serial, jsonObject);
                    break;
                case 185:
                    postDeviceSetting(result, serial, jsonObject);
                    break;
                case 191:
                    postAddSceneFamily(result, serial, jsonObject);
                    break;
                case 192:
                    postModifySceneFamily(result, serial, jsonObject);
                    break;
                case 193:
                    postDeleteSceneFamily(result, serial, jsonObject);
                    break;
                case 194:
                    postAddSceneBindReport(cmd, result, serial, jsonObject);
                    break;
                case 195:
                    postModifySceneBindReport(cmd, result, serial, jsonObject);
                    break;
                case 196:
                    postDeleteSceneBindResult(cmd, result, serial, jsonObject);
                    break;
                case 197:
                    postEnableSceneService(result, serial, jsonObject);
                    break;
                case 198:
                    postDanaleQueryShareUsers(cmd, serial, result, jsonObject);
                    break;
                case 201:
                    queryFamily(result, serial, jsonObject);
                    break;
                case 202: {
                    String userId = jsonObject.optString("familyUserId");
                    EventBus.getDefault().post(new DeleteFamilyUserEvent(baseEvent, userId));
                    break;
                }
                case 203:
                    EventBus.getDefault().post(new LeaveFamilyEvent(baseEvent));
                    break;
                case 206: {
                    List controllerDataList = new ArrayList<>();
                    if (!jsonObject.isNull(DATA_KEY)) {
                        JSONArray data = jsonObject.getJSONArray(DATA_KEY);
                        controllerDataList = ResponseParser.parseControllerDataList(data);
                    }
                    EventBus.getDefault().post(new ControllerDataQueryEvent(baseEvent, controllerDataList));
                    break;
                }
                case 207: {
                    Family modifyFamilyMember = ResponseParser.parseFamily(jsonObject);
                    EventBus.getDefault().post(new ModifyFamilyMemberEvent(baseEvent, modifyFamilyMember));
                    break;
                }
                case 215:
                    postGatewayBinding(result, serial, jsonObject);
                    break;
                case 218:
                    EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, serial, result));
                    break;
                case 219: {
                    // 219, 220 and 221 all post NRemoteBindEvent through different constructors: a
                    // parsed bind, a parsed bind plus deleteRemoteBindId, or only remoteBindId.
                    RemoteBind remoteBind = ResponseParser.parseRemoteBind(jsonObject);
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBind));
                    break;
                }
                case 220: {
                    String deleteRemoteBindId = jsonObject.optString("deleteRemoteBindId");
                    RemoteBind remoteBind = ResponseParser.parseRemoteBind(jsonObject);
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBind, deleteRemoteBindId));
                    break;
                }
                case 221: {
                    String remoteBindId = jsonObject.optString("remoteBindId");
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBindId));
                    break;
                }
                case 226:
                    EventBus.getDefault().post(new JoinFamilyEvent(baseEvent));
                    break;
                case 227:
                    EventBus.getDefault().post(new JoinFamilyResponseEvent(baseEvent));
                    break;
                case 231:
                    EventBus.getDefault().post(new ModifyAdminAuthroityEvent(231, serial, result));
                    break;
                case 232:
                    EventBus.getDefault().post(new JoinFamilyAsAdminEvent(baseEvent));
                    break;
                case 234:
                    queryFamilyRoomAuthority(result, serial, jsonObject);
                    break;
                case 235:
                    queryFamilyDeviceAuthority(result, serial, jsonObject);
                    break;
                case 236:
                    postModifyAuthorityRoom(result, serial, jsonObject);
                    break;
                case 237:
                    EventBus.getDefault().post(new ModifyAuthroityDeviceEvent(237, serial, result));
                    break;
                case 240:
                    queryAdminFamily(result, serial, jsonObject);
                    break;
                case 241:
                    queryFamilyInfo(result, serial, jsonObject);
                    break;
                case 245:
                    EventBus.getDefault().post(new SetDistributionBoxMainBreakEvent(245, serial, uid, result));
                    break;
                case 250:
                    querySearchSpecialData(result, serial, jsonObject);
                    break;
                case 253:
                    EventBus.getDefault().post(new SyscnDataEvent(253, serial, result));
                    break;
                case 255:
                    // The whole payload travels with the firmware-version event, and parsing is
                    // left to subscribers.
                    EventBus.getDefault().post(new QueryFrimwareVersionEvent(255, serial, result, jsonObject));
                    break;
                case 256:
                    EventBus.getDefault().post(new RecoveryFamilyEvent(baseEvent));
                    break;
                case 259:
                    queryFamilySceneAuthority(result, serial, jsonObject);
                    break;
                case 260:
                    EventBus.getDefault().post(new ModifyAuthroityUserEvent(260, serial, result));
                    break;
                case 269:
                    postOtaProcessEvent(result, serial, uid, jsonObject);
                    break;
                case 270:
                    postAddRooms(result, serial, jsonObject);
                    break;
                case 271:
                    EventBus.getDefault().post(new ThemeSettingEvent(271, serial, result));
                    break;
                case 276:
                    queryNotificationAuth(result, serial, jsonObject);
                    break;
                case 295:
                    queryAuthority(result, serial, jsonObject);
                    break;
                case 302:
                    queryFamilyDeviceAuthorityList(result, serial, jsonObject);
                    break;
                case 310:
                    postAddGroup(cmd, result, serial, jsonObject);
                    break;
                case 311:
                    postSetGroup(cmd, result, serial, jsonObject);
                    break;
                case 312:
                    postDeleteGroup(cmd, result, serial, jsonObject);
                    break;
                case 313: {
                    // 设置第三方白名单
                    ThirdPlatBaseEvent thirdPlatBaseEvent = new ThirdPlatBaseEvent(313, serial, result);
                    // The raw JSON and its "response" string both travel on the event, whatever
                    // the status.
                    thirdPlatBaseEvent.setPayloadJson(jsonObject);
                    thirdPlatBaseEvent.setResponse(jsonObject.optString("response"));
                    EventBus.getDefault().post(thirdPlatBaseEvent);
                    break;
                }
                case 314: {
                    // The power-up state reply carries the header uid and the raw payload; nothing
                    // is parsed here.
                    SetPowerUpStateEvent powerUpStateEvent = new SetPowerUpStateEvent(314, serial, uid, result);
                    powerUpStateEvent.setPayloadJson(jsonObject);
                    EventBus.getDefault().post(powerUpStateEvent);
                    break;
                }
                // Unlisted commands are not an error. They already produced the generic event and
                // continue into the follow-ups below.
                default:
                    break;
            }

            // 操作失败且不是设备相关操作就重新拉取数据
            if (result == 26 && !DeviceUtil.isDeviceCommand(cmd)) {
                // The reload always targets the current user and the family selected in
                // FamilyManager, not any familyId in the packet. Commands that
                // DeviceUtil.isDeviceCommand reports as device commands are excluded.
                Logger2.getCommLogger().logWarn(uid + "数据不存在，通知读取数据");
                LoadParam param = LoadParam.getLoadServerParam(context,
                        UserAccountStore.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
                ViCenterNotifier.sendLoadServerData(param);
            } else if (result != 30) {
                // Status 7 sets the uid's socket mode to 0 only while the phone is on wifi and the
                // uid is either on the local LAN or already connected through SocketManager.
                // Otherwise nothing changes.
                if (result == 7 && NetworkUtil.isWifiConnected(context) && (NetworkUtil.isLocalLan2(context, uid) || SocketManager.getInstance().isUidConnected(uid))) {
                    Logger2.getCommDebugLogger().logInfo("Set " + uid + " to local.");
                    SocketModeStore.setSocketMode(context, uid, 0);
                } else if (result == 41) {
                    // Status 41 asks for a reload. Once LoadStateTracker reports that this serial
                    // has reached its limit, only the error is logged and nothing is loaded.
                    if (loadCounter.isMaxLoad(serial)) {
                        Logger2.getCommDebugLogger().logError("cmd:" + cmd +
                                " Can not load " + uid + " data because " +
                                serial + " has been loaded more than 3 count" +
                                " and reset " + uid + "'s latestUpdateTime.");
                    } else {
                        // The update-time key comes from the server target of the current family,
                        // so only that family's stored time is cleared, and only on the attempt
                        // just before the limit.
                        if (loadCounter.willReachMaxLoad(serial)) {
                            // 即将达到最大的加载次数，重置最近更新时间，进行全部加载
                            LoadTarget serverTarget = LoadTarget.getServerTarget(FamilyManager.getCurrentFamilyId());
                            String updateTimeKey = serverTarget.getUpdateTimeKey();
                            UpdateTimeStore.resetUpdateTime(context, updateTimeKey);
                        }
                        // 获取当前用户所有家庭数据更新
                        LoadParam param = LoadParam.getLoadServerParam(context,
                                UserAccountStore.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
                        // The load is tagged with the serial that triggered it, so further
                        // status-41 replies for the same serial can be counted against the limit
                        // checked above.
                        param.serial = serial;
                        dataLoader.dispatchLoad(param);
                    }
                } else if (result == 68) {
                    // Status 68 raises the upgrade notice for every command except 215, whose
                    // reply goes only through postGatewayBinding.
                    if (cmd != 215) {
                        MainEvent mainEvent = new MainEvent(4);
                        mainEvent.setHubUpgradeEvent(new HubUpgradeEvent(uid, -1L, 0, 0));
                        Logger2.getCommLogger().logError("mainEvent:" + mainEvent);
                        // postSticky keeps this MainEvent as the latest sticky event of its type,
                        // so a subscriber registering later still receives it. The wrapped upgrade
                        // event carries serial -1 and zero for its two numeric fields.
                        EventBus.getDefault().postSticky(mainEvent);
                    }
                } else if (result == 2) {
                    // 需要重新登录主机
                    LoginRequest loginRequest = new LoginRequest(context);
                    // The hub login reuses the last logged-in user name, that user's stored MD5
                    // password and the current family id, sent to the uid that returned status 2.
                    String lastTimeLoginUser = UserAccountStore.getLastLoginUserName(context);
                    loginRequest.login(LoginParam.getLoginHubParam(uid,
                            lastTimeLoginUser,
                            UserAccountStore.getMd5Password(context, lastTimeLoginUser),
                            FamilyManager.getCurrentFamilyId()));
                } else if (result == 507) {
                    // 联网错误，出现弹框提示用户入网
                    MainEvent.noticeShowChinatelecomDialog();
                }
            }
            // Runs last for every packet that was not dropped for status 17 and did not throw. It
            // runs after all events above were posted and receives the possibly rewritten result.
            ActivityStackManager.getInstance().dispatchCommand(cmd, result, serial, jsonObject);
        } catch (JSONException e) {
            // Both catch blocks log the same way and rethrow nothing, so the caller never learns
            // that a packet failed.
            Logger2.getHankLogger().logException(e);
        } catch (Exception e) {
            Logger2.getHankLogger().logException(e);
        }
    }

    /**
     * The status argument decides which field is read: status 0 reads progress, any other status
     * reads err_reason. Example: status 0 with progress 45 posts progress 45 and an empty message.
     * Status 5 with err_reason "timeout" posts progress 0 and "timeout". The event is stamped 76
     * whatever the caller passed.
     */
    private void postWifiUpdateEvent(int exception, long serial, String uid, JSONObject jsonObject) {
        int progress = 0;
        String msg = "";
        if (exception == 0) {
            if (!jsonObject.isNull("progress")) {
                progress = jsonObject.optInt("progress");
            }
        } else {
            if (!jsonObject.isNull("err_reason")) {
                msg = jsonObject.optString("err_reason");
            }
        }
        WifiUpdateEvent wifiUpdateEvent = new WifiUpdateEvent(76, serial, exception, uid, progress, msg);
        EventBus.getDefault().post(wifiUpdateEvent);
    }

    /**
     * app 升级进度上报
     */
    private void postOtaProcessEvent(int exception, long serial, String uid, JSONObject jsonObject) {
        // The event is produced entirely by JsonParser2 from the packet's JSON text. Its fields
        // are whatever that mapping fills from matching keys.
        if (jsonObject != null) {
            String data = jsonObject.toString();
            OtaProcessEvent otaProcessEvent = JsonParser2.getInstance().fromJson2(data, OtaProcessEvent.class);
            EventBus.getDefault().post(otaProcessEvent);
        }
    }

    /**
     * 获取短信验证码，发送广播
     */
    private void postGetSmsCodeEvent(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Carries only the fixed cmd 49, the serial and the status; nothing from the reply body
        // reaches subscribers.
        BaseEvent baseEvent;
        baseEvent = new GetSmsCodeEvent(49, serial, result);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 获取邮件验证码，发送广播
     */
    private void postGetEmailCodeEvent(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Same shape as the SMS-code reply, stamped 68.
        BaseEvent baseEvent;
        baseEvent = new GetEmailCodeEvent(68, serial, result);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 检查短信验证码,发送广播
     */
    private void postCheckSmsCodeEvent(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Carries the check result for an SMS code as status alone, stamped 50.
        BaseEvent baseEvent;
        baseEvent = new CheckSmsCodeEvent(50, serial, result);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 检查电子邮件验证码,发送广播
     */
    private void postCheckEmailCodeEvent(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Carries the check result for an email code as status alone, stamped 69.
        BaseEvent baseEvent;
        baseEvent = new CheckEmailCodeEvent(69, serial, result);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * userId is filled only on status 0 when the key is non-null. Otherwise the event carries the
     * empty string rather than null, so subscribers should test status, not userId.
     */
    private void postRegisterEvent(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent;
        String userId = "";
        if (result == 0 && !jsonObject.isNull("userId")) {
            userId = jsonObject.optString("userId");
        }
        baseEvent = new RegisterEvent(51, serial, result, userId);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * familyId comes back as the empty string when absent, since optString is used without a
     * fallback.
     */
    private void postDeviceSearchEvent(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent;
        String familyId = jsonObject.optString("familyId");
        baseEvent = new DeviceSearchEvent(5, serial, familyId, result);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * The key is saved for this session before the event is posted, and only on status 0. On
     * failure the event carries a null key and nothing is stored, so an earlier key for the same
     * session is left in place.
     */
    private void postRequestKeyEvent(int result, long serial, JSONObject jsonObject, String sessionId) {
        String key = null;
        if (result == 0) {
            key = jsonObject.optString("key");
            ServerKeyPrefs.saveKeyForSession(context, sessionId, key);
        }
        RequestKeyEvent requestKeyEvent = new RequestKeyEvent(0, serial, result, key, sessionId);
        Logger2.getCommDebugLogger().logDebug("resquestKey()-event:" + requestKeyEvent);
        EventBus.getDefault().post(requestKeyEvent);
    }

    /**
     * 场景权限列表查询返回处理
     *
     * @param baseEvent
     * @param jsonObject payload包
     */
    private void postQuerySceneAuthority(BaseEvent baseEvent, JSONObject jsonObject) {

        // The data array is required. If it is missing or not an array, the JSONException is
        // printed and no event is posted at all. Gson maps each element straight to
        // AuthorityScene.
        try {
            JSONArray data = jsonObject.getJSONArray(DATA_KEY);
            List<AuthorityScene> authorityList = GsonProvider.getInstance().getGson().fromJson(data.toString(), new TypeToken<List<AuthorityScene>>() {
            }.getType());
            QuerySceneAuthorityEvent event = new QuerySceneAuthorityEvent(baseEvent);
            event.setAuthorityList(authorityList);
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to a data-change notice by choosing one refresh action. The checks run in a fixed
     * order and the first match wins: lastTimeChanged true, messageType, tableNameList, tableName,
     * then the uid and family fallback. Example:
     * {"familyId":"F","tableNameList":[{"tableName":"statusRecord"},{"tableName":"family"},{"tableName":"room","lastUpdateTime":5}]}
     * skips statusRecord, requests family info, and loads room only if its cached time is below 5.
     */
    private void onDataUpdated(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // A non-zero status stops with a warning and no refresh.
        if (result != 0) {
            Logger2.getCommDebugLogger().logWarn("Fail to update data because app received error["
                    + result + "]");
            return;
        }

        // An absent or null uid becomes the empty string, which selects the whole-family branch at
        // the end.
        String uid = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }

        String familyId = payloadJsonObject.optString("familyId");

        // A false or absent lastTimeChanged falls through to the later checks instead of stopping.
        if (!payloadJsonObject.isNull("lastTimeChanged")
                && payloadJsonObject.optBoolean("lastTimeChanged")) {
            ViCenterNotifier.sendLatestMessagesQuery(familyId);
            return;
        }
        if (!payloadJsonObject.isNull("messageType")) {
            // optInt gives 0 for a non-numeric value, and 0 is still sent as the message type.
            int messageType = payloadJsonObject.optInt("messageType");
            ViCenterNotifier.sendUserMessageTypeQuery(messageType, familyId);
            return;
        }

        if (!payloadJsonObject.isNull("tableNameList")) {
            // getJSONArray throws if the value is not an array. That ends the whole packet in
            // handleMessage's catch.
            JSONArray tableNameListArray = payloadJsonObject.getJSONArray("tableNameList");
            if (tableNameListArray != null && tableNameListArray.length() > 0) {
                int tableNameArraySize = tableNameListArray.length();
                for (int i = 0; i < tableNameArraySize; i++) {
                    // A non-object element throws and abandons the remaining tables of the list.
                    // Tables earlier in the list have already been dispatched.
                    JSONObject tableJsonObject = tableNameListArray.getJSONObject(i);
                    String tableName = tableJsonObject.optString("tableName");
                    // statusRecord表不在此处加载
                    if ("statusRecord".equals(tableName)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(tableName) && tableName.equals("family")) {
                        // The family table is refreshed through a family-info request instead of a
                        // table load, so no update-time comparison happens for it.
                        AppUtils.requestFamilyInfo(context);
                    } else {
                        loadFamilyTable(familyId, uid, tableJsonObject);
                    }
                }
            }
        } else if (!payloadJsonObject.isNull("tableName")) {
            // A single-table notice carries tableName and lastUpdateTime at the top level, so the
            // payload itself is passed as the table object.
            loadFamilyTable(familyId, uid, payloadJsonObject);

        } else {

            if (!TextUtils.isEmpty(uid)) {  //uid不为空,则加载该uid对应的设备和设备状态
                // Only dataSource 1 triggers anything for a uid-scoped notice. A missing
                // dataSource reads as 0, and the notice is then ignored without a log line.
                int dataSource = payloadJsonObject.optInt("dataSource", 0);
                if (dataSource == 1) {
                    if (isCurrentFamily(familyId)) {
                        LoadParam param = LoadParam.getLoadServerParam(context,
                                UserAccountStore.getCurrentUserId(context), familyId);
                        ViCenterNotifier.sendLoadServerData(param);
                    } else {
                        // For another family no load happens. Instead a second generic event for
                        // cmd 113 is posted, with status 0 and the uid, so subscribers can still
                        // react.
                        postBaseResult(113, serial, result, uid, payloadJsonObject);
                    }
                }
            } else if (TextUtils.isEmpty(uid)) {  //uid为空,则加载所有家庭信息
                if (isCurrentFamily(familyId)) {
                    LoadParam param = LoadParam.getLoadServerParam(context,
                            UserAccountStore.getCurrentUserId(context), familyId);
                    // Unlike the dataSource branch, this load is tagged with the notice's serial.
                    param.serial = serial;
                    ViCenterNotifier.sendLoadServerData(param);
                } else {
                    postBaseResult(113, serial, result, uid, payloadJsonObject);
                }
            }
        }
    }

    /**
     * Builds the generic event: a BaseResult with cmd, uid, status and serial, wrapped with the
     * raw JSON. handleMessage calls it once per packet, and onDataUpdated calls it again for
     * changes in a non-current family.
     */
    private void postBaseResult(int cmd, long serial, int result, String uid, JSONObject payloadJsonObject) {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.uid = uid;
        baseResult.result = result;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, payloadJsonObject);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 判断是否是当前家庭
     *
     * @param familyId 家庭id
     * @return true当前家庭
     */
    private boolean isCurrentFamily(String familyId) {
        // An empty or missing familyId counts as the current family; only a non-empty id that
        // differs returns false. Example with current family "A": "" gives true, "A" gives true,
        // "B" gives false and writes a debug line.
        boolean isCurFamily = true;
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        if (!TextUtils.isEmpty(familyId) && !familyId.equals(curFamilyId)) {
            isCurFamily = false;
        }
        if (!isCurFamily) {
            Logger2.getCommLogger().logDebug(familyId + " family data updated,curFamilyId:" + curFamilyId);
        }
        return isCurFamily;
    }

    /**
     * 加载表数据，服务器的更新时间比本地新时才加载
     *
     * @param familyId        家庭id
     * @param uid             uid
     * @param tableJsonObject table数据
     * @throws JSONException
     */
    private void loadFamilyTable(String familyId, String uid, JSONObject tableJsonObject) throws JSONException {
        // The load parameter names a single table of the given family, and its update-time key
        // finds the cached time for that table. Example: server time 1700 against cached 1500
        // sends a load, while 1500 against 1500 only logs. A missing lastUpdateTime reads as 0, so
        // nothing loads when the cached time is 0 or more.
        String tableName = tableJsonObject.optString("tableName");
        long lastUpdateTime = tableJsonObject.optLong("lastUpdateTime");
        LoadParam param = LoadParam.getLoadFamilySingleTableParam(context, familyId, tableName);
        long curTime = LoadTableCache.getLatestUpdateTime(context, param.loadTarget.getUpdateTimeKey());
        if (lastUpdateTime > curTime) {
            ViCenterNotifier.sendLoadParam(param);
        } else {
            Logger2.getCommDebugLogger().logWarn("lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
        }
    }

    /**
     * uid is reread from the payload rather than taken from handleMessage, but both read the same
     * key.
     */
    private void postModifyHomeName(int result, long serial, JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        EventBus.getDefault().post(new ModifyHomeNameEvent(uid, 11, serial, result));
    }

    /**
     * floor stays null unless status is 0, so subscribers read it only after checking status. A
     * successful reply whose body fails to parse throws into handleMessage's catch, and then no
     * floor event is posted.
     */
    private void postAddFloor(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent;
        Floor floor = null;
        if (result == 0) {
            floor = ResponseParser.parseFloor(jsonObject);
        }
        baseEvent = new AddFloorEvent(7, serial, result, floor);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * Same shape as the add reply: the floor is parsed only on success and otherwise stays null.
     */
    private void postModifyFloor(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent;
        Floor floor = null;
        if (result == 0) {
            floor = ResponseParser.parseFloor(jsonObject);
        }
        baseEvent = new ModifyFloorEvent(9, serial, result, floor);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * floorId stays null on failure. On success a missing key gives the empty string.
     */
    private void postDeleteFloor(int result, long serial, JSONObject jsonObject) {
        BaseEvent baseEvent;
        String floorId = null;
        if (result == 0) {
            floorId = jsonObject.optString("floorId");
        }
        baseEvent = new DeleteFloorEvent(12, serial, result, floorId);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * The raw JSON is forwarded unparsed whatever the status, so subscribers handle floor and room
     * fields themselves.
     */
    private void postAddFloorAndRoom(int result, long serial, JSONObject jsonObject) {
        EventBus.getDefault().post(new AddFloorAndRoomEvent(52, serial, result, jsonObject));
    }

    /**
     * The room is parsed only on status 0; otherwise the event carries null.
     */
    private void postAddRoom(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent;
        Room room = null;
        if (result == 0) {
            room = ResponseParser.parseRoom(jsonObject);
        }
        baseEvent = new AddRoomEvent(8, serial, result, room);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * Same pattern as adding a room, stamped 10.
     */
    private void postModifyRoom(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent;
        Room room = null;
        if (result == 0) {
            room = ResponseParser.parseRoom(jsonObject);
        }
        baseEvent = new ModifyRoomEvent(10, serial, result, room);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * roomId is read only on success and otherwise stays null.
     */
    private void postDeleteRoom(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent;
        String roomId = null;
        if (result == 0) {
            roomId = jsonObject.optString("roomId");
        }
        baseEvent = new DeleteRoomEvent(13, serial, result, roomId);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * Besides posting the delete result, saves any device records returned in the "devices" array,
     * whatever the status. Each is parsed with an empty uid, and a device whose uid is invalid
     * takes the element's gatewayUID. The try wraps the whole loop, so a parse failure keeps the
     * devices parsed before it and still saves them. The event is posted after the save.
     */
    private void postDeleteDevice(int result, long serial, JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        DeleteDeviceEvent deleteDeviceEvent = new DeleteDeviceEvent(uid,
                18, serial, result);

        // 删除设备返回的devices
        JSONArray devicesJsonArray = jsonObject.optJSONArray("devices");
        if (devicesJsonArray != null) {
            List<Device> deviceList = new ArrayList<>();
            try {
                int length = devicesJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = devicesJsonArray.optJSONObject(i);
                    Device device = DeviceJsonParser.parseDevice("", jsonObject1);
                    if (device != null) {
                        if (StringUtil.isInvalid(device.getUid())) {
                            device.setUid(jsonObject1.optString("gatewayUID"));
                        }
                        deviceList.add(device);
                    }
                }
            } catch (JSONException e) {
                Logger2.getHankLogger().logException(e);
                e.printStackTrace();
            }
            if (!CollectionUtils.isEmpty(deviceList)) {
                DeviceDao.getInstance().saveAll(deviceList, new String[0]);
            }
        }

        EventBus.getDefault().post(deleteDeviceEvent);
    }

    /**
     * cmd is reread from the payload, so replies for 17 and 115 keep their own number, and a
     * payload without cmd posts an event with cmd 0. The device is parsed only on status 0.
     */
    private void postAddDevice(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        int cmd = jsonObject.optInt("cmd");
        Device device = null;
        if (result == 0) {
            device = ResponseParser.parseDeviceInfo(uid, jsonObject);
        }
        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, result, device));
    }

    /**
     * deviceId falls back to the empty string when the key is missing.
     */
    private void postModifyDevice(int cmd, int result, long serial, JSONObject jsonObject) {
        // 修改设备名称
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId", "");
        ModifyDeviceEvent modifyDeviceEvent = new ModifyDeviceEvent(cmd, serial, result, uid, deviceId);
        EventBus.getDefault().post(modifyDeviceEvent);
    }

    /**
     * On success each part is optional and parsed only if present: gateway, user-gateway bind, a
     * device (only when a gateway was parsed, using the gateway's uid), linkage outputs, device
     * list and status list. On failure all of them stay null. The raw JSON is attached as well,
     * for anything not mapped here.
     */
    private void postGatewayBinding(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        Gateway gateway = null;
        UserGatewayBind userGatewayBind = null;
        Device device = null;
        List<LinkageOutput> linkageOutputList = null;
        List deviceList = null;
        List deviceStatusList = null;
        if (result == 0) {
            JSONObject gatewayJsonObject = jsonObject.optJSONObject("gateway");
            if (gatewayJsonObject != null) {
                gateway = ResponseParser.parseGateway(null, gatewayJsonObject);
            }

            JSONObject userGatewayBindJsonObject = jsonObject.optJSONObject("userGatewayBind");
            if (userGatewayBindJsonObject != null) {
                userGatewayBind = ResponseParser.parseUserGatewayBind(userGatewayBindJsonObject);
            }

            JSONObject deviceJsonObject = jsonObject.optJSONObject("device");
            if (deviceJsonObject != null && gateway != null) {
                device = ResponseParser.parseDevice(gateway.getUid(), deviceJsonObject);
            }

            JSONArray linkOutputJsonArray = jsonObject.optJSONArray("linkageOutput");
            // linkageOutput goes to the parser even when the key is absent, in which case the
            // parser receives null.
            linkageOutputList = ResponseParser.parseLinkageOutputs(null, "", linkOutputJsonArray);

            JSONArray deviceListArray = jsonObject.optJSONArray("deviceList");
            if (deviceListArray != null) {
                deviceList = ResponseParser.parseDeviceList(deviceListArray);
            }

            JSONArray deviceStatusArray = jsonObject.optJSONArray("deviceStatusList");
            if (deviceStatusArray != null) {
                deviceStatusList = ResponseParser.parseDeviceStatuses(deviceStatusArray);
            }
        }
        GatewayBindingEvent gatewayBindingEvent = new GatewayBindingEvent(215,
                serial, result, uid, gateway, userGatewayBind, device, linkageOutputList, deviceList, deviceStatusList);
        gatewayBindingEvent.setPayloadJson(jsonObject);
        EventBus.getDefault().post(gatewayBindingEvent);
    }

    /**
     * The device array may hold several entries, but only one Device reaches the event and
     * storage: the last acceptable one. An entry without a deviceId falls back to the previously
     * accepted device. Example: [A(id a1), B(no id), C(id c1)] ends with C, while [A(id a1), B(no
     * id)] ends with A. Device statuses and frequently modes are saved right away, and
     * saveNewDevice stores the rest before the event is posted.
     */
    private void onNewDevice(long serial, JSONObject jsonObject) throws JSONException {
        Logger2.getCommDebugLogger().logDebug("newDevice()");
        Device device = null;
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        String uid = jsonObject.optString("uid");

        if (jsonObject.has("deviceJoinIn")) {
            JSONArray deviceJoinInJsonArray = jsonObject.getJSONArray("deviceJoinIn");
            if (deviceJoinInJsonArray != null) {
                deviceJoinInJsonArray.length();
            }
        }

        if (jsonObject.has("device")) {
            JSONArray deviceJsonArray = jsonObject.getJSONArray("device");
            if (deviceJsonArray != null && deviceJsonArray.length() > 0) {
                List<Device> deviceList = new ArrayList<>();
                int length = deviceJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject optJson = deviceJsonArray.getJSONObject(i);
                    Device previousDevice = device;
                    device = ResponseParser.parseDevice(uid, optJson);
                    if (device != null) {
                        if (TextUtils.isEmpty(device.getDeviceId())) {
                            Logger2.getCommLogger().logError("Could not get deviceId by " + optJson);
                            device = previousDevice;
                            continue;
                        }
                        // Except for type 8 and type-107 devices, the record that
                        // deleteDeviceByEndpoint matches is removed first. Type-107 devices are
                        // instead reconciled in saveNewDevice.
                        if (device.getDeviceType() != 8 && !DeviceTypeHelper.isType107Device(device)) {
                            deviceDao.deleteDeviceByEndpoint(device);
                        }
                    }
                    deviceList.add(device);
                }
            }
        }
        if (jsonObject.has("linkageCondition")) {
            JSONArray conditionJsonArray = jsonObject.getJSONArray("linkageCondition");
            if (conditionJsonArray != null && conditionJsonArray.length() > 0) {
                int length = conditionJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = conditionJsonArray.getJSONObject(i);
                    LinkageCondition linkageCondition = ResponseParser.parseLinkageCondition(uid, jsonObject1);
                    // Conditions lacking an id are only logged. They are still added to the list
                    // and saved by saveNewDevice.
                    if (linkageCondition != null && TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
                        Logger2.getCommDebugLogger().logError("newDevice()-Could not get linkageCondition by " + jsonObject1);
                    }

                    linkageConditionList.add(linkageCondition);
                }
            }
        }

        // 添加新设备获取返回的deviceStatus
        if (jsonObject.has("deviceStatus")) {
            List<DeviceStatus> deviceStatuses = ResponseParser.parseDeviceStatuses(jsonObject.getJSONArray("deviceStatus"));
            // Statuses are saved under the packet uid immediately, before the device itself is
            // saved.
            DeviceStatusDao.getInstance().saveAll(deviceStatuses, uid);
        }

        if (jsonObject.has("frequentlyMode")) {
            List<FrequentlyMode> frequentlyModeList = ResponseParser.parseFrequentlyModes(
                    jsonObject.getJSONArray("frequentlyMode"));

            if (!CollectionUtils.isEmpty(frequentlyModeList)) {
                for (FrequentlyMode frequentlyMode : frequentlyModeList) {
                    // Modes without a uid take the packet uid before being saved, so every saved
                    // mode carries one.
                    if (TextUtils.isEmpty(frequentlyMode.getUid())) {
                        frequentlyMode.setUid(uid);
                    }
                }
            }
            // saveAll runs even when the parsed list is empty.
            new FrequentlyModeDao().saveAll(frequentlyModeList, new String[0]);
        }

        CameraInfo cameraInfo = null;
        if (jsonObject.has("cameraInfo")) {
            JSONArray cameraInfoJsonArray = jsonObject.getJSONArray("cameraInfo");
            if (cameraInfoJsonArray != null && cameraInfoJsonArray.length() > 0) {
                List<CameraInfo> cameraInfoList = new ArrayList<>();
                int length = cameraInfoJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = cameraInfoJsonArray.getJSONObject(i);
                    // Each element overwrites cameraInfo, so only the last camera reaches the
                    // event and is saved.
                    cameraInfo = ResponseParser.parseCameraInfo(uid, jsonObject1);
                    cameraInfoList.add(cameraInfo);
                }
            }
        }

        // The join-in slot is passed as null. The statuses and modes saved above are not carried
        // on the event.
        NewDeviceEvent newDeviceEvent = new NewDeviceEvent(uid, serial, device, null, cameraInfo, linkageConditionList);
        // Saving before posting means a subscriber that reads the DAO on receipt already finds the
        // new device.
        saveNewDevice(newDeviceEvent);
        EventBus.getDefault().post(newDeviceEvent);
    }

    /**
     * Stores the device from a new-device event under the event's uid. An invalid uid stores
     * nothing, and a missing device stores only the camera, if any. For type-107 devices the local
     * record is kept when it has a bluetooth address and the new one lacks it; in every other case
     * the new device is saved. Example: local with address and new without keeps local; local
     * without and new with saves the new one; no local record saves the new one.
     */
    private void saveNewDevice(NewDeviceEvent newDeviceEvent) {
        String uid = newDeviceEvent.getUid();
        if (StringUtil.isInvalid(uid))
            return;

        Device newDevice = newDeviceEvent.getDevice();
        DeviceJoinIn deviceJoinIn = newDeviceEvent.getDeviceJoinIn();
        if (newDevice == null) {
            CameraInfo cameraInfo = newDeviceEvent.getCameraInfo();
            if (null != cameraInfo) {
                new CameraInfoDao().save(cameraInfo);
            }
            return;
        }

        // The event uid overrides whatever uid the parser gave the device.
        newDevice.setUid(uid);

        if (DeviceTypeHelper.isType107Device(newDevice)) {
            Device nativeDevice = deviceDao.getDeviceById(newDevice.getDeviceId());
            if (nativeDevice != null) {
                if (!StringUtil.isInvalid(nativeDevice.getBlueExtAddr())
                    && StringUtil.isInvalid(newDevice.getBlueExtAddr())) {
                    Logger2.getHankLogger().logDebug("本地有带蓝牙地址的设备，新设备上报上来的是无蓝牙地址的，不替换本地的");
                } else {
                    deviceDao.saveDevice(newDevice);
                }
            } else {
                deviceDao.saveDevice(newDevice);
            }
        } else {
            deviceDao.saveDevice(newDevice);
        }

        if (deviceJoinIn != null) {
            // A join-in record is inserted only when the event carries one.
            DeviceJoinInDao.getInstance().insert3(deviceJoinIn);
        }

        List<LinkageCondition> linkageConditionList = newDeviceEvent.getLinkageConditions();
        if (linkageConditionList != null && linkageConditionList.size() > 0) {
            // Conditions are saved only when the list is non-empty.
            LinkageConditionDao.getInstance().saveAll(linkageConditionList, new String[0]);
        }
    }

    /**
     * Posts the userId from the payload whatever the status; it is the empty string when absent.
     */
    private void postDeleteUser(int result, long serial, JSONObject jsonObject) {
        String userId = jsonObject.optString("userId");
        DeleteUserEvent deleteUserEvent = new DeleteUserEvent(35,
                serial, result, userId);
        EventBus.getDefault().post(deleteUserEvent);
    }

    /**
     * The event's extra slot is always null, so only status and serial are carried.
     */
    private void postModifyPassword(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent = new ModifyPasswordEvent(36, serial, result, null);
        EventBus.getDefault().post(baseEvent);
    }

    private void postResetPassword(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent = new ResetPasswordEvent(74, serial, result);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * Stamped with the cmd passed from the switch rather than a literal.
     */
    private void postUserBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        UserBindEvent userBindEvent = new UserBindEvent(cmd, serial, result);
        EventBus.getDefault().post(userBindEvent);
    }

    private void postModifyNickname(int result, long serial, JSONObject jsonObject) throws JSONException {
        BaseEvent baseEvent = new ModifyNicknameEvent(70, serial, result);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * uid is reread from the payload, so the empty string is posted when it is absent.
     */
    private void postClockSync(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        ClockSyncEvent clockSyncEvent = new ClockSyncEvent(47, serial,
                result, uid);
        EventBus.getDefault().post(clockSyncEvent);
    }

    /**
     * Carries only status and serial, stamped 31.
     */
    private void postReset(int result, long serial, JSONObject jsonObject) throws JSONException {
        ResetEvent resetEvent = new ResetEvent(31, serial, result);
        EventBus.getDefault().post(resetEvent);
    }

    /**
     * Builds a generic event fixed to cmd 2 without a uid, unlike postBaseResult, which copies the
     * packet's uid.
     */
    private void postLoginResult(int result, long serial, JSONObject jsonObject, String sessionId) throws JSONException {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = 2;
        baseResult.result = result;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, jsonObject);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 读取wifi设备数据的返回，逐表保存并记录最近更新时间。
     */
    private void queryWifiDeviceData2(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Saves every table listed in tableNameList and reports the newest update time across
        // them, leaving deviceStatus out of that maximum. Example: device at 100, deviceStatus at
        // 500 and room at 300 give tTime 300. On a failed status, tPage and pageIndex stay -1,
        // tTime stays 0 and the table list stays null.
        long tTime = 0;
        String userId;
        List<String> tableNameList = null;
        int pageIndex = -1;
        int tPage = -1;
        if (!jsonObject.isNull("userId")) {
            userId = jsonObject.optString("userId");
        } else {
            Logger2.getCommDebugLogger().logError("queryWifiDeviceData()-json没有userId参数");
            // Without a userId in the payload, the current user's id is used and an error is
            // logged.
            userId = UserAccountStore.getCurrentUserId(context);
        }
        if (result == 0) {
            tPage = jsonObject.optInt("tPage");
            pageIndex = jsonObject.optInt("pageIndex");
            if (!jsonObject.isNull("tableNameList")) {

                JSONArray tableNameListArray = jsonObject.getJSONArray("tableNameList");
                Logger2.getCommDebugLogger().logDebug("tableNameListArray:" + tableNameListArray);

                tableNameList = new ArrayList<>();
                int tableNameArraySize = tableNameListArray.length();
                for (int i = 0; i < tableNameArraySize; i++) {
                    // Each list entry must be a string naming a sibling array key. A non-string
                    // entry throws ClassCastException and a missing array throws JSONException.
                    // Either one ends the packet in handleMessage's catch with no event, after the
                    // earlier tables are already saved.
                    String tableName = (String) tableNameListArray.get(i);
                    JSONArray datasArray = jsonObject.getJSONArray(tableName);
                    List tableDatas = ResponseParser.parseTableRecords(context,
                            null, tableName, datasArray);
                    // The parsed rows are saved here, before the event, and the time returned for
                    // this table feeds the running maximum.
                    long tTimeInTable = LoadTableUpdater.saveAndGetTime(context, null,
                            tableName, tableDatas);

                    // 不将设备状态的时间传过去
                    if (!"deviceStatus".equals(tableName))
                        tTime = Math.max(tTimeInTable, tTime);
                    Logger2.getCommLogger().logDebug("tableName:" + tableName + ",tTime:" + tTimeInTable + ",lastUpdateTime:" + tTime);

                    // A name listed twice is saved twice but reported once.
                    if (!tableNameList.contains(tableName)) {
                        tableNameList.add(tableName);
                    }
                }
            }
        }
        QueryWifiDeviceDataEvent event = new QueryWifiDeviceDataEvent(147,
                serial, result, userId, tPage, pageIndex, tTime, tableNameList);
        EventBus.getDefault().post(event);
    }

    /**
     * 查询各个表返回的数据状况后,再去查询数据。该方法即处理该返回。
     */
    private void queryStatistics2(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Walks every top-level key of the reply and keeps those holding a statistics object with
        // allNum and allPageNum both above 0. It then posts the map keyed by table name. Example:
        // "device":{"allNum":12,"allPageNum":2} is kept and "room":{"allNum":0,"allPageNum":0} is
        // dropped. Keys rejected by DeviceUtil.isReservedKey are skipped.
        String uid = jsonObject.optString("uid");
        ConcurrentHashMap<String, TableLoadStatistics> statisticsMap = null;
        if (result == 0) {
            // The map is created only on status 0, so a failed reply posts a null map.
            statisticsMap = new ConcurrentHashMap<>();

            Iterator<String> iterator = jsonObject.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String tableName = iterator.next();
                    if (!TextUtils.isEmpty(tableName)) {
                        // A key whose value is not an object throws inside this per-key try and is
                        // only logged, so one malformed entry does not stop the rest.
                        try {
                            PageStatistics statistics = parseStatisticsEntry(jsonObject, tableName);
                            if (statistics != null && statistics.allNum > 0 && statistics.allPageNum > 0) {
                                TableLoadStatistics tableLoadStatistics = new TableLoadStatistics(uid, tableName,
                                        statistics.allPageNum, statistics.allNum);
                                statisticsMap.put(tableName, tableLoadStatistics);
                            }
                        } catch (JSONException e) {
                            Logger2.getCommLogger().logWarn("" + e.getMessage());
                        }
                    }
                }
            }
            Logger2.getCommDebugLogger().logDebug("queryStatistics()-" + uid + " need to load " + statisticsMap.keys());
        }

        // The event's user slot receives the last login user name from UserAccountStore, not the
        // payload's uid.
        String userId = UserAccountStore.getLastLoginUserName(context);

        QueryStatisticsEvent event = new QueryStatisticsEvent(uid, userId, 3,
                serial, result, statisticsMap);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取statistics结构体对应的数据对象。
     */
    private PageStatistics parseStatisticsEntry(JSONObject jsonObject, String key) throws JSONException {
        // Returns null for an absent or null value and for reserved keys, and the caller then
        // drops the entry.
        PageStatistics statistics = null;
        if (!jsonObject.isNull(key)) {
            if (!DeviceUtil.isReservedKey(key)) {
                JSONObject statisticsObject = jsonObject.getJSONObject(key);
                statistics = parseStatistics(statisticsObject);
            }
        }
        return statistics;
    }

    /**
     * 解析返回的statisticsJsonObject对象为statistic对象。
     */
    private PageStatistics parseStatistics(JSONObject statisticsJsonObject) throws JSONException {
        // Each count falls back to 0 when its key is absent or null, and optInt also gives 0 for a
        // value that is not a number. Example: {"allNum":"7"} yields allNum 7, because optInt
        // accepts numeric strings. A missing allPageNum gives 0, which makes queryStatistics2 drop
        // the table.
        int addNum = 0;
        int addPageNum = 0;
        int modifyNum = 0;
        int modifyPageNum = 0;
        int deleteNum = 0;
        int deletePageNum = 0;
        int allNum = 0;
        int allPageNum = 0;
        if (!statisticsJsonObject.isNull("addNum")) {
            addNum = statisticsJsonObject.optInt("addNum");
        }
        if (!statisticsJsonObject.isNull("addPageNum")) {
            addPageNum = statisticsJsonObject.optInt("addPageNum");
        }

        if (!statisticsJsonObject.isNull("modifyNum")) {
            modifyNum = statisticsJsonObject.optInt("modifyNum");
        }

        if (!statisticsJsonObject.isNull("modifyPageNum")) {
            modifyPageNum = statisticsJsonObject.optInt("modifyPageNum");
        }

        if (!statisticsJsonObject.isNull("deleteNum")) {
            deleteNum = statisticsJsonObject.optInt("deleteNum");
        }

        if (!statisticsJsonObject.isNull("deletePageNum")) {
            deletePageNum = statisticsJsonObject.optInt("deletePageNum");
        }

        if (!statisticsJsonObject.isNull("allNum")) {
            allNum = statisticsJsonObject.optInt("allNum");
        }

        if (!statisticsJsonObject.isNull("allPageNum")) {
            allPageNum = statisticsJsonObject.optInt("allPageNum");
        }

        PageStatistics pageStatistics = new PageStatistics(addNum, addPageNum, modifyNum,
                modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
        return pageStatistics;
    }

    /**
     * Only one list kind is read per reply, in the order allList, addList, modifyList, deleteList;
     * the first non-null one wins and sets dataType. Example: a reply holding both addList and
     * deleteList is saved as "add" and its deleteList is ignored. With none present, datas is null
     * and dataType stays null, and the save is still called with that null list.
     */
    private void queryData(int result, long serial, JSONObject jsonObject) throws JSONException {
        ReadDataResult readDataResult = new ReadDataResult();

        String dataType = null;
        List datas = new ArrayList<>();
        String uid = null;
        if (result == 0) {
            int tPage = -1;
            uid = jsonObject.optString("uid");
            String tableName = jsonObject.optString("tableName");
            int pageIndex = jsonObject.optInt("pageIndex");
            // tPage falls back to -1 when absent, while pageIndex falls back to 0 through optInt.
            if (!jsonObject.isNull("tPage")) {
                tPage = jsonObject.optInt("tPage");
            }
            if (!jsonObject.isNull("allList")) {
                dataType = "all";
                JSONArray allListArray = jsonObject.getJSONArray("allList");
                datas = ResponseParser.parseTableRecords(context, uid, tableName, allListArray);
            } else if (!jsonObject.isNull("addList")) {
                dataType = "add";
                JSONArray addListArray = jsonObject.getJSONArray("addList");
                datas = ResponseParser.parseTableRecords(context, uid, tableName, addListArray);
            } else if (!jsonObject.isNull("modifyList")) {
                dataType = "modify";
                JSONArray modifyListArray = jsonObject.getJSONArray("modifyList");
                datas = ResponseParser.parseTableRecords(context, uid, tableName, modifyListArray);
            } else if (!jsonObject.isNull("deleteList")) {
                dataType = "delete";
                JSONArray deleteListArray = jsonObject.getJSONArray("deleteList");
                datas = ResponseParser.parseTableRecords(context, uid, tableName, deleteListArray);
            } else {
                datas = null;
            }

            // The records and their update time go through LoadTableUpdater before the event goes
            // out, so a subscriber that requests the next page can rely on this one being stored.
            long latestTableUpdateTime = LoadTableUpdater.saveAndGetTime(context,
                    uid, tableName, datas);

            readDataResult.dataType = dataType;
            readDataResult.latestTableUpdateTime = latestTableUpdateTime;
            readDataResult.tableName = tableName;

            readDataResult.tPage = tPage;
            readDataResult.pageIndex = pageIndex;
        }
        // On failure only uid (null), cmd, status, serial and an empty data list are set, and the
        // table fields keep their defaults.
        readDataResult.uid = uid;
        readDataResult.cmd = 4;
        readDataResult.result = result;
        readDataResult.serial = serial;
        readDataResult.datas = datas;
        QueryDataEvent queryDataEvent = new QueryDataEvent(readDataResult);
        EventBus.getDefault().post(queryDataEvent);
    }

    /**
     * 控制设备返回的处理类。
     * 如果返回成功则标记网关在线，返回7则标记网关离线并通知。
     *
     * @param result     返回码
     * @param serial     包序列号
     * @param jsonObject 底层json包
     * @throws JSONException
     */
    private void postControlDevice(int result, long serial, JSONObject jsonObject) throws JSONException {
        // 控制设备
        String uid = jsonObject.optString("uid");
        // The event goes out before the online flag changes. The offline report names only the
        // uid, with a null deviceId and online 0. Statuses other than 0 and 7 leave the flag
        // untouched.
        ControlDeviceEvent controlDeviceEvent = new ControlDeviceEvent(uid,
                15, serial, result);
        EventBus.getDefault().post(controlDeviceEvent);

        if (result == 0) {
            OnlineStatusStore.setOnline2(context, uid);
        } else if (result == 7) {
            OnlineStatusStore.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * Same pattern as postControlDevice, except that both status 8 and status 7 mark the uid
     * offline.
     */
    private void postClotheShorseControl(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        ClotheShorseControlEvent controlDeviceEvent = new ClotheShorseControlEvent(uid,
                98, serial, result);
        EventBus.getDefault().post(controlDeviceEvent);

        if (result == 0) {
            OnlineStatusStore.setOnline2(context, uid);
        } else if (result == 8 || result == 7) {
            OnlineStatusStore.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * Nothing is posted when uid is absent or null. The Auth* handlers below differ here: they
     * post with a null uid.
     */
    private void postClotheshorseTimeSet(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            ClotheshorseTimeSetEvent clotheshorseTimeSetEvent = new ClotheshorseTimeSetEvent(uid,
                    cmd, serial, result);
            EventBus.getDefault().post(clotheshorseTimeSetEvent);
        }
    }

    /**
     * Reads the authorized-unlock record and the door user only when uid is present. It stores any
     * returned code and, on status 0, the newer of the two update times. Example: authorizedUnlock
     * updateTime 1000 and doorUser updateTime 1200 store 1200 under the uid, and if both are 0
     * nothing is stored. Without uid the event carries nulls for everything except the header
     * values.
     */
    private void postAuthUnlock(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        AuthUnlockData authUnlockData = null;
        DoorUserData doorUser = null;
        String uid = null;
        String smsCode = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
            Logger2.getHmDebugLogger().logDebug("object=" + jsonObject.toString());
            if (!jsonObject.isNull("authorizedUnlock")) {
                // Gson parses the value's string form. A null result skips the code storage below.
                authUnlockData = GsonProvider.getInstance().getGson().fromJson(jsonObject.optString("authorizedUnlock"), AuthUnlockData.class);

                if (!jsonObject.isNull("code") && null != authUnlockData) {
                    smsCode = jsonObject.optString("code");
                    // The code is stored under the concatenation of the current user id, the
                    // device id and the authorized-unlock id, so the same grant seen by another
                    // user gets a separate entry.
                    SmartLockStore.saveSmsCode(UserAccountStore.getCurrentUserId(context) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId(), smsCode);
                }
            }

            if (!jsonObject.isNull("doorUser")) {
                doorUser = GsonProvider.getInstance().getGson().fromJson(jsonObject.optString("doorUser"), DoorUserData.class);
            }

            if (result == 0 && !TextUtils.isEmpty(uid)) {
                long updateTime = 0;
                if (null != authUnlockData) {
                    updateTime = authUnlockData.getUpdateTime();
                }
                if (null != doorUser) {
                    updateTime = Math.max(updateTime, doorUser.getUpdateTime());
                }
                if (updateTime > 0) {
                    UpdateTimeStore.saveUpdateTime(context, uid, updateTime);
                }
            }
        }

        AuthUnlockEvent authUnlockEvent = new AuthUnlockEvent(authUnlockData, doorUser, cmd, serial, uid, result, smsCode);
        EventBus.getDefault().post(authUnlockEvent);
    }

    /**
     * uid stays null when absent, and the event is still posted.
     */
    private void postAuthCancelUnlock(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AuthCancelUnlockEvent authCancelUnlockEvent = new AuthCancelUnlockEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authCancelUnlockEvent);
    }

    /**
     * Same as the cancel reply: a null uid when absent, and posted regardless.
     */
    private void postAuthClearRecord(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AuthClearRecordEvent authClearRecordEvent = new AuthClearRecordEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authClearRecordEvent);
    }

    /**
     * Same pattern, posting the name-setting result with the incoming cmd.
     */
    private void postAuthSetName(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AuthSetNameEvent authSetNameEvent = new AuthSetNameEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authSetNameEvent);
    }

    /**
     * Same pattern for the resend reply.
     */
    private void postAuthResendUnlock(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AuthResendUnlockEvent authResendUnlockEvent = new AuthResendUnlockEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authResendUnlockEvent);
    }

    /**
     * 设备状态上报（cmd 42）。
     */
    private void propertyReport(int result, long serial, JSONObject jsonObject) {
        // A report without deviceId is dropped after one log line. No report time, status or event
        // is produced.
        if (jsonObject.isNull("deviceId")) {
            Logger2.getCommDebugLogger().logError("json not contain deviceId.");
            return;
        }
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId");
        Device device = null;
        // The first device stored for the uid is used, and its real id replaces "0" for every
        // later key and event. With no stored device, deviceId stays "0".
        if ("0".equals(deviceId)) {
            // 网关自带设备的deviceId为0
            List<Device> devices = deviceDao.queryDevicesByUid(uid);
            if (CollectionUtils.isNotEmpty(devices)) {
                device = devices.get(0);
                deviceId = device.getDeviceId();
                devices.clear();
            }
        } else {
            device = deviceDao.getDeviceById(deviceId);
            if (device != null) {
                deviceId = device.getDeviceId();
            }
        }
        // A group member that is not stored locally, reported to a user outside the family, gets a
        // minimal Device of type 38 built here, so its report is still processed and posted.
        if (isDeviceMissing(deviceId, device)) {
            device = new Device();
            device.setDeviceId(deviceId);
            device.setDeviceType(38);
            device.setUid(uid);
        }
        long updateTime = 0;
        // updateTimeSec is preferred and converted to milliseconds. Otherwise updateTime is parsed
        // by DateUtil. Example: updateTimeSec 12 gives 12000.
        if (!jsonObject.isNull("updateTimeSec")) {
            updateTime = jsonObject.optLong("updateTimeSec") * 1000;
        } else if (!jsonObject.isNull("updateTime")) {
            updateTime = DateUtil.parseDateTime(jsonObject.optString("updateTime"));
        }
        // The hub's report time is kept only when positive. The phone receive time below is
        // recorded for every report that gets this far, even when no device was found.
        if (updateTime > 0) {
            // 更新设备心跳包的时间
            DeviceStatusPrefs.setReportTime(uid, deviceId, updateTime);
        }
        // 记录设备最新心跳包的手机时间
        DeviceStatusPrefs.setReportPhoneTime(uid, deviceId, System.currentTimeMillis());
        if (device != null) {
            int statusType = jsonObject.optInt("statusType");
            int value1 = jsonObject.optInt("value1");
            int value2 = jsonObject.optInt("value2");
            int value3 = jsonObject.optInt("value3");
            int value4 = 0;
            if (!jsonObject.isNull("value4")) {
                value4 = jsonObject.optInt("value4");
            }
            int alarmType = 0;
            if (!jsonObject.isNull("alarmType")) {
                alarmType = jsonObject.optInt("alarmType");
            }
            // 控制器的电流、电压、功率等数据只保存，不更新设备状态
            if (statusType == 64
                    || statusType == 104) {
                if (value1 == 4178) {
                    ControllerDataDao.getInstance().saveField(deviceId, "currentOverload", value2);
                } else if (value1 == 4179) {
                    ControllerDataDao.getInstance().saveField(deviceId, "voltageOverload", value2);
                } else if (value1 == 16) {
                    // Selector 16 keeps value2 together with the report time rather than
                    // overwriting a single field.
                    ControllerDataDao.getInstance().saveTimedValue(deviceId, value2, updateTime);
                }
                if (statusType == 104) {
                    if (value1 == 4161) {
                        ControllerDataDao.getInstance().saveField(deviceId, "mainsCurrent", value2);
                    } else if (value1 == 4162) {
                        ControllerDataDao.getInstance().saveField(deviceId, "power", value2);
                    } else if (value1 == 0) {
                        ControllerDataDao.getInstance().saveField(deviceId, "mainsVoltage", value2);
                    } else if (value1 == 4188) {
                        ControllerDataDao.getInstance().saveField(deviceId, "AlarmMask_16bit", value2);
                    }
                }
                EventBus.getDefault().post(new DataChangedEvent());
                return;
            }

            PayloadData payloadData = null;
            // Gson maps the payload's string form onto PayloadData, and a null result from Gson is
            // replaced by an empty PayloadData. The raw payload object is attached either way, so
            // subscribers can read keys that PayloadData lacks.
            if (!jsonObject.isNull("payload")) {
                String payload = jsonObject.optString("payload");
                payloadData = GsonProvider.getInstance().getGson().fromJson(payload, PayloadData.class);
                if (payloadData == null) {
                    payloadData = new PayloadData();
                }
                payloadData.setPayloadJSON(jsonObject.optJSONObject("payload"));
            }

            DeviceStatus deviceStatus;
            // A type 107 report with a payload, for a type 107 device, does not write value1 to
            // value4; the stored status is read back instead. Without a payload the values are
            // saved as for any other device. In both cases the device is recorded with
            // DeviceStatusChecker for the current family.
            if (statusType == 107 && DeviceTypeHelper.isType107Device(device)) {
                if (payloadData != null) {
                    // For a type-107 report with a payload, the stored status is read back
                    // unchanged.
                    deviceStatus = deviceStatusDao.getStatus(device);
                } else {
                    deviceStatus = deviceStatusDao.saveStatus(uid, device,
                            value1, value2, value3, value4, alarmType,
                            1, updateTime);
                }
                // The check is scheduled for the current family, whichever branch above produced
                // the status.
                DeviceStatusChecker.getInstance().scheduleStatusCheck(FamilyManager.getCurrentFamilyId(), device);
            } else {
                deviceStatus = deviceStatusDao.saveStatus(uid, device,
                        value1, value2, value3, value4, alarmType,
                        1, updateTime);
            }

            // If the DAO returned no status, an unsaved status is assembled from the report values
            // and marked online, so the event still carries them.
            if (deviceStatus == null) {
                deviceStatus = new DeviceStatus();
                deviceStatus.setValue1(value1);
                deviceStatus.setValue2(value2);
                deviceStatus.setValue3(value3);
                deviceStatus.setValue4(value4);
                deviceStatus.setDeviceId(deviceId);
                deviceStatus.setUid(uid);
                deviceStatus.setOnline(1);
                deviceStatus.setAlarmType(alarmType);
            }

            if (deviceStatus != null) {
                PropertyReportEvent propertyReportEvent = new PropertyReportEvent(
                        42, serial, result, uid, deviceId,
                        statusType, device.getDeviceType(), device.getAppDeviceId(), value1, value2, value3, value4, alarmType, payloadData, device, deviceStatus);
                EventBus.getDefault().post(propertyReportEvent);
                // When the status object reads offline, the uid is marked online and an online
                // report for this device follows the property event.
                if (!deviceStatus.isOnline()) {
                    Logger2.getCommLogger().logDebug(deviceId + " is offline before,set it online now.");
                    OnlineStatusStore.setOnline2(context, uid);
                    EventBus.getDefault().post(new OOReportEvent(uid, device.getDeviceId(), 1, serial, false));
                }
            } else {
                Logger2.getCommDebugLogger().logError("deviceStatus is null.");
            }
        } else {
            Logger2.getCommDebugLogger().logWarn("Not found the device which deviceId is " + deviceId + ",uid is " + uid);
        }
    }

    /**
     * True only when all three conditions hold: no local device, the current user is not in the
     * family according to FamilyManager, and the id is stored as a group member. Example: a
     * missing device for a user who is in the family gives false, so the report is logged as not
     * found.
     */
    private boolean isDeviceMissing(String deviceId, Device device) {
        return device == null && !FamilyManager.isCurrentUserInFamily() && GroupMemberDao.getInstance().isDeviceInGroup(deviceId);
    }

    /**
     * Requires the deviceId key. has() is used, so a null value still passes. The device is marked
     * online before the lookup, even when no device is found. When the device is found, the full
     * status is parsed, saved and posted, followed by a control event for the same device with
     * status 0.
     */
    private void clotheShorseStatusReport2(int result, long serial, JSONObject jsonObject) throws JSONException {
        Logger2.getCommDebugLogger().logInfo("ProcessPayload clotheShorseStatusReport():payloadJsonObject=" + jsonObject);
        String uid = jsonObject.optString("uid");
        Device device;
        if (!jsonObject.has("deviceId")) {
            Logger2.getCommDebugLogger().logError("clotheShorseReport()-json not contain deviceId.");
            return;
        }
        String deviceId = jsonObject.optString("deviceId");
        device = deviceDao.getDeviceById(deviceId);
        DeviceStatusDao.getInstance().setOnlineStatus(deviceId, 1);

        if (device != null) {
            ClotheShorseAllStatus status = ResponseParser.parseClotheShorseAllStatus(jsonObject);
            ClotheShorseStatusDao clotheShorseStatusDao = new ClotheShorseStatusDao();
            clotheShorseStatusDao.saveStatus(status);

            ClotheShorseStatusReportEvent clotheShorseStatusReportEvent = new ClotheShorseStatusReportEvent(
                    status,
                    99, serial, result);
            EventBus.getDefault().post(clotheShorseStatusReportEvent);
            ClotheShorseControlEvent clotheShorseControlEvent = new ClotheShorseControlEvent(uid,
                    99, serial, 0, deviceId);
            EventBus.getDefault().post(clotheShorseControlEvent);
        } else {
            Logger2.getCommDebugLogger().logError("clotheShorseReport()-Not found the device which deviceId is " + deviceId);
        }
    }

    /**
     * Saves and posts the countdown without checking that the device exists locally.
     */
    private void clotheShorseTimeReport2(int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("deviceId")) {
            Logger2.getCommDebugLogger().logError("clotheShorseTimeReport()-json not contain deviceId.");
            return;
        }
        ClotheShorseCountdown countdown = ResponseParser.parseClotheShorseCountdown(jsonObject);
        ClotheShorseCountdownDao countdownDao = new ClotheShorseCountdownDao();
        countdownDao.saveCountdown(countdown);

        ClotheShorseTimeReportEvent event = new ClotheShorseTimeReportEvent(
                countdown,
                102, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Saves whichever of kkDevice and kkIr are present, then posts the learned event with status 0
     * whatever the packet's status.
     */
    private void onKkLearned(int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("kkDevice")) {
            String kkDeviceData = jsonObject.optString("kkDevice");
            KKDevice kkDevice = ResponseParser.parseKKDevice(kkDeviceData);
            DeviceDao2.getInstance().saveDevice(kkDevice);
        }
        if (!jsonObject.isNull("kkIr")) {
            String kkIrData = jsonObject.optString("kkIr");
            KKIr kkIr = ResponseParser.parseKKIr(kkIrData);
            IrDao.getInstance().saveIr(kkIr);
        }

        AlloneLearnedEvent alloneLearnedEvent = new AlloneLearnedEvent(116,
                serial, 0);
        EventBus.getDefault().post(alloneLearnedEvent);
    }

    /**
     * 设备上下线上报。
     */
    private void onOnlineStatus(int result, long serial, JSONObject jsonObject) throws JSONException {
        // online is read as an int. In the uid-only branch only 1 counts as online, and every
        // other value, including a missing key, marks the uid offline.
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId");
        int online = jsonObject.optInt("online");
        // A uid-only report from a host that passes this type check is redirected to the host's
        // gateway device, so that device's status changes instead of the uid flag.
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId) && DeviceTypeHelper.isMixpadHost(context, uid)) {
            Device device = DeviceDao.getInstance().findGatewayByUid(uid);
            if (device != null) {
                deviceId = device.getDeviceId();
            }
            Logger2.getCommLogger().logDebug("MixPad status changed." + device);
        }
        // A known deviceId updates that device's row; otherwise a non-empty uid sets the uid-level
        // flag; with neither, nothing is stored.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceStatusDao.setOnlineStatus(deviceId, online);
        } else if (!TextUtils.isEmpty(uid)) {
            if (online == 1) {
                OnlineStatusStore.setOnline2(context, uid);
            } else {
                OnlineStatusStore.setOffline(context, uid);
            }
        }
        // Wifi-device uids always produce the event. Other uids produce it only when the device is
        // stored locally and its type is one that DeviceUtils lists for online reports. Example: a
        // sub-device of an unlisted type updates storage but posts no report.
        if (!DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
            Device device = deviceDao.getDeviceById(deviceId);
            if (device == null || !DeviceUtils.isOnlineReportType(device.getDeviceType())) {
                return;
            }
        }
        EventBus.getDefault().post(new OOReportEvent(uid, deviceId, online, serial, true));
    }

    /**
     * 开始学码返回的处理逻辑。发送开始学码事件。
     *
     * @param result     结果命令
     * @param serial     序号
     * @param jsonObject Json包内容
     * @throws JSONException json包有问题抛出异常
     */
    private void postStartLearning(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Status 3 is posted as 10323, and every other status passes through unchanged.
        String uid = jsonObject.optString("uid");
        if (result == 3) {
            result = 10323;
        }
        StartLearningEvent startLearningEvent = new StartLearningEvent(uid,
                25, serial, result);
        EventBus.getDefault().post(startLearningEvent);
    }

    /**
     * 结束学码返回的处理逻辑，发送停止学码事件。
     *
     * @param result     学码结果
     * @param serial     包序号
     * @param jsonObject 完整的底层json包
     * @throws JSONException 包内容异常抛出json异常
     */
    private void postStopLearning(int result, long serial, JSONObject jsonObject) throws JSONException {

        // Posts the stop result with the payload uid, stamped 26.
        String uid = jsonObject.optString("uid");

        StopLearningEvent stopLearningEvent = new StopLearningEvent(uid,
                26, serial, result);

        EventBus.getDefault().post(stopLearningEvent);
    }

    /**
     * deviceIr is parsed from the whole payload, and only on status 0.
     */
    private void postStartLearningResult(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        DeviceIr deviceIr = null;
        if (result == 0) {
            deviceIr = ResponseParser.parseDeviceIr(uid, jsonObject);
        }
        StartLearningResultEvent startLearningResultEvent = new StartLearningResultEvent(43,
                uid, serial, result, deviceIr);
        EventBus.getDefault().post(startLearningResultEvent);
    }

    /**
     * The timing is parsed only on status 0. cmd is 55 or 210, as passed from the switch.
     */
    private void postAddTimer(int result, int cmd, long serial, JSONObject jsonObject) throws JSONException {
        Timing timing = null;
        if (result == 0) {
            timing = ResponseParser.parseTiming(jsonObject);
        }
        AddTimerEvent addTimerEvent = new AddTimerEvent(cmd, serial, result, timing);
        EventBus.getDefault().post(addTimerEvent);
    }

    /**
     * Modify, delete and activate replies for timers carry only cmd, serial and status.
     */
    private void postModifyTimer(int result, int cmd, long serial, JSONObject jsonObject) throws JSONException {
        ModifyTimerEvent modifyTimerEvent = new ModifyTimerEvent(cmd, serial, result);
        EventBus.getDefault().post(modifyTimerEvent);
    }

    private void postDeleteTimer(int result, int cmd, long serial, JSONObject jsonObject) throws JSONException {
        DeleteTimerEvent deleteTimerEvent = new DeleteTimerEvent(cmd, serial, result);
        EventBus.getDefault().post(deleteTimerEvent);
    }

    private void postActivateTimer(int result, int cmd, long serial, JSONObject jsonObject) throws JSONException {
        ActivateTimerEvent activateTimerEvent = new ActivateTimerEvent(cmd, serial, result);
        EventBus.getDefault().post(activateTimerEvent);
    }

    /**
     * 添加倒计时返回处理函数。
     *
     * @param result     添加操作的结果码，成功为0
     * @param serial     包序号
     * @param jsonObject json底层包数据
     * @throws JSONException
     */
    private void postAddCountdown(int result, long serial, JSONObject jsonObject) throws JSONException {
        // uid is read only on success, because it feeds the countdown parser.
        Countdown countdown = null;
        if (result == 0) {
            String uid = jsonObject.optString("uid");
            countdown = ResponseParser.parseCountdown(uid, jsonObject);
        }
        AddCountdownEvent addCountdownEvent = new AddCountdownEvent(
                109, serial, result, countdown);
        EventBus.getDefault().post(addCountdownEvent);
    }

    /**
     * Same as the add reply, stamped 110.
     */
    private void postModifyCountdown(int result, long serial, JSONObject jsonObject) throws JSONException {
        Countdown countdown = null;
        if (result == 0) {
            String uid = jsonObject.optString("uid");
            countdown = ResponseParser.parseCountdown(uid, jsonObject);
        }
        ModifyCountdownEvent modifyCountdownEvent = new ModifyCountdownEvent(
                110, serial, result, countdown);
        EventBus.getDefault().post(modifyCountdownEvent);
    }

    /**
     * Carries only status and serial, stamped 111.
     */
    private void postDeleteCountdown(int result, long serial, JSONObject jsonObject) throws JSONException {
        DeleteCountdownEvent deleteCountdownEvent = new DeleteCountdownEvent(
                111, serial, result);
        EventBus.getDefault().post(deleteCountdownEvent);
    }

    private void postActivateCountdown(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Falls back to the phone's current epoch seconds. getInt throws if updateTimeSec is
        // present but not numeric.
        int updateTimeSec = DateUtil.currentEpochSeconds();
        if (jsonObject.has("updateTimeSec")) {
            updateTimeSec = jsonObject.getInt("updateTimeSec");
        }
        ActivateCountdownEvent event = new ActivateCountdownEvent(
                112,
                serial,
                result, updateTimeSec);
        EventBus.getDefault().post(event);
    }

    private void postActivateLinkage(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Each field is read with getString or getInt only after has(), falling back to the empty
        // string, the empty string and 0. The event is stamped 167 even when cmd 85 arrived.
        String uid = "";
        String linkageId = "";
        int updateTime = 0;
        if (jsonObject.has("uid")) {
            uid = jsonObject.getString("uid");
        }
        if (jsonObject.has("linkageId")) {
            linkageId = jsonObject.getString("linkageId");
        }
        if (jsonObject.has("updateTime")) {
            updateTime = jsonObject.getInt("updateTime");
        }
        ActivateLinkageEvent event = new ActivateLinkageEvent(167,
                serial, result, uid, linkageId, updateTime);
        EventBus.getDefault().post(event);
    }

    private void postNewSecurity(int result, long serial, JSONObject jsonObject) throws JSONException {
        // hubCount and offLineList are read only together. If either is missing or null, both stay
        // at 0 and an empty list.
        ArrayList<String> offLineList = new ArrayList<>();
        String familyId = jsonObject.optString("familyId");
        int hubCount = 0;
        if (!jsonObject.isNull("hubCount") && !jsonObject.isNull("offLineList")) {
            hubCount = jsonObject.optInt("hubCount");
            JSONArray array = jsonObject.optJSONArray("offLineList");
            offLineList = GsonProvider.getInstance().getGson().fromJson(array.toString(), new TypeToken<List<String>>() {
            }.getType());
        }
        NewSecurityEvent event = new NewSecurityEvent(
                117,
                serial,
                familyId, result, hubCount, offLineList);
        EventBus.getDefault().post(event);

    }

    /**
     * Posts the uid from the payload with the status, stamped 118.
     */
    private void postLevelDelayTime(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        LevelDelayTimeEvent event = new LevelDelayTimeEvent(118, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Same shape as the level-delay reply, stamped 119.
     */
    private void postOffDelayTime(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        OffDelayTimeEvent event = new OffDelayTimeEvent(119, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    private void postThirdRegister(int result, long serial, JSONObject jsonObject) throws JSONException {
        // On success both the account and thirdAccount objects are required. getJSONObject throws
        // if either is missing, and then no event is posted.
        Account account = null;
        ThirdAccount thirdAccount = null;
        if (result == 0) {
            JSONObject accountJsonObject = jsonObject.getJSONObject("account");
            account = ResponseParser.parseAccount(accountJsonObject);
            JSONObject thirdAccountJsonObject = jsonObject.getJSONObject("thirdAccount");
            thirdAccount = ResponseParser.parseThirdAccount((String) null, thirdAccountJsonObject);
        }
        ThirdRegisterEvent event = new ThirdRegisterEvent(121,
                serial, result, account, thirdAccount);
        EventBus.getDefault().post(event);
    }

    private void postStatusRecord(BaseEvent baseEvent, int result, JSONObject jsonObject) throws
            JSONException {
        // statusRecordList is required on success, and a missing array throws into handleMessage's
        // catch. On failure the list stays null.
        List statusRecords = null;
        if (result == 0) {
            JSONArray statusRecordArray = jsonObject.getJSONArray("statusRecordList");
            statusRecords = ResponseParser.parseStatusRecords(statusRecordArray);
        }
        StatusRecordEvent event = new StatusRecordEvent(baseEvent, statusRecords);
        EventBus.getDefault().post(event);
    }

    private void queryPower(int result, long serial, JSONObject jsonObject) throws JSONException {
        // uid and deviceId stay null when absent. The four power values are kept as the strings
        // received, and devicePower stays null unless status is 0.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String deviceId = null;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
        }
        DevicePower devicePower = null;
        if (result == 0) {
            String power = jsonObject.optString("power");
            String powerFactor = jsonObject.optString("powerFactor");
            String current = jsonObject.optString("current");
            String voltage = jsonObject.optString("voltage");
            devicePower = new DevicePower();
            devicePower.setUid(uid);
            devicePower.setDeviceId(deviceId);
            devicePower.setPower(power);
            devicePower.setPowerFactor(powerFactor);
            devicePower.setCurrent(current);
            devicePower.setVoltage(voltage);
        }
        QueryPowerEvent event = new QueryPowerEvent(
                128,
                serial,
                uid, deviceId, result,
                devicePower);
        EventBus.getDefault().post(event);
    }

    private void postThirdBind(int result, long serial, JSONObject jsonObject) throws JSONException {
        // thirdAccount is required on success and otherwise stays null.
        ThirdAccount thirdBindAccount = null;
        if (result == 0) {
            JSONObject thirdAccountJsonObject = jsonObject.getJSONObject("thirdAccount");
            thirdBindAccount = ResponseParser.parseThirdAccount((String) null, thirdAccountJsonObject);
        }
        ThirdBindEvent event = new ThirdBindEvent(122,
                serial, result, thirdBindAccount);
        EventBus.getDefault().post(event);
    }

    private void postThirdVerify(int result, long serial, JSONObject jsonObject, String message) throws JSONException {
        // On success with a non-empty userId, the raw message string is stored as that user's host
        // and made current before the event is posted.
        String userId = null;
        String password = null;
        if (result == 0) {
            userId = jsonObject.optString("userId");
            password = jsonObject.optString("password");
            if (!TextUtils.isEmpty(userId)) {
                UserHostRegistry.saveHost2(context, userId, message);
                UserHostRegistry.setCurrentUser(message);
            }
        }
        ThirdVerifyEvent event = new ThirdVerifyEvent(123,
                serial, result, userId, password);
        EventBus.getDefault().post(event);
    }

    private void postThirdUnbind(int result, long serial, JSONObject jsonObject) throws JSONException {
        ThirdUnbindEvent event = new ThirdUnbindEvent(126,
                serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Every field is optional. Missing values give the empty string, 0, 0 and empty lists, and
     * updateTime is parsed by DateUtil.
     */
    private void postSetSecurityWarning(int result, long serial, JSONObject jsonObject) throws JSONException {

        String secWarningId = "";
        if (!jsonObject.isNull("secWarnindId")) {
            secWarningId = jsonObject.optString("secWarnindId");
        }

        int warningType = 0;
        if (!jsonObject.isNull("warningType")) {
            warningType = jsonObject.optInt("warningType");
        }

        long updateTime = 0;
        if (!jsonObject.isNull("updateTime")) {
            updateTime = DateUtil.parseDateTime(jsonObject.optString("updateTime"));
        }

        List mWarningMemberAddList = new ArrayList<>();
        if (!jsonObject.isNull("warningMemberAddList")) {
            JSONArray jsonArray = jsonObject.getJSONArray("warningMemberAddList");
            mWarningMemberAddList = ResponseParser.parseWarningMembers(jsonArray);
        }

        List mWarningMemberModifyList = new ArrayList<>();
        if (!jsonObject.isNull("warningMemberModifyList")) {
            JSONArray jsonArray = jsonObject.getJSONArray("warningMemberModifyList");
            mWarningMemberModifyList = ResponseParser.parseWarningMembers(jsonArray);
        }

        List mWarningMemberDeleteList = new ArrayList<>();
        if (!jsonObject.isNull("warningMemberDeleteList")) {
            JSONArray jsonArray = jsonObject.getJSONArray("warningMemberDeleteList");
            mWarningMemberDeleteList = ResponseParser.parseWarningMembers(jsonArray);
        }

        SetSecurityWarningEvent event = new SetSecurityWarningEvent(131,
                serial, result,
                secWarningId, warningType, updateTime,
                mWarningMemberAddList,
                mWarningMemberModifyList,
                mWarningMemberDeleteList);

        EventBus.getDefault().post(event);
    }

    private void postGetSecurityCallCount(int result, long serial, JSONObject jsonObject) throws JSONException {
        // The count is parsed only on success and otherwise stays null.
        SecLeftCallCount secLeftCallCount = null;
        if (result == 0) {
            secLeftCallCount = ResponseParser.parseSecLeftCallCount(context, jsonObject);
        }

        GetSecurityCallCountEvent event = new GetSecurityCallCountEvent(132,
                serial, result, secLeftCallCount);

        EventBus.getDefault().post(event);
    }

    /**
     * 网关升级-APP请求升级
     */
    private void postHubUpgrade(int result, JSONObject jsonObject) throws JSONException {
        // Posts a non-sticky MainEvent(4) wrapping the upgradeStatus from the request reply; a
        // missing upgradeStatus reads 0. The status-68 notice in handleMessage, by contrast, is
        // posted sticky.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        int upgradeStatus = jsonObject.optInt("upgradeStatus");
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, 138, upgradeStatus);
        MainEvent event = new MainEvent(4);
        event.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(event);
    }

    /**
     * 网关升级-主机上报
     */
    private void postHubUpgradeState(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        // The event starts with upgrade status -1. On success, cmd 142 sets the single
        // upgradeStatus, and any other command sets the list that Gson builds from
        // upgradeStatuses. On failure the -1 stays.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        HubUpgradeEvent event = new HubUpgradeEvent(uid, serial, result, -1);
        event.setCmd(cmd);
        if (result == 0) {
            if (cmd == 142) {
                int upgradeStatus = jsonObject.optInt("upgradeStatus");
                event.setUpgradeStatus(upgradeStatus);
            } else {
                JSONArray upgradeStatuses = jsonObject.optJSONArray("upgradeStatuses");
                List<HubUpgradeState> hubUpgradeStates = GsonProvider.getInstance().getGson().fromJson(upgradeStatuses.toString(),
                        new TypeToken<List<HubUpgradeState>>() {
                        }.getType());
                boolean testMode = AppConfig.isTestMode;
                event.setHubUpgradeStates(hubUpgradeStates);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 拉取控制器智能节点列表返回
     */
    private void postControllerQueryPower(int result, long serial, JSONObject jsonObject) throws JSONException {
        // An absent data key gives an empty list, and uid stays null when absent.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        List configures = new ArrayList<>();
        if (!jsonObject.isNull(DATA_KEY)) {
            JSONArray data = jsonObject.getJSONArray(DATA_KEY);
            configures = ResponseParser.parseControllerPowers(data);
        }
        EventBus.getDefault().post(new ControllerQueryPowerEvent(159, serial, uid, result, configures));
    }

    private void postDistributionBoxData(int result, long serial, JSONObject jsonObject) throws JSONException {
        // The box data is parsed from the whole payload string, and only on status 0.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        DistributionBoxData distributionBox = null;
        if (result == 0) {
            distributionBox = ResponseParser.parseDistributionBox(jsonObject.toString());
        }
        DistributionBoxDataQueryEvent event = new DistributionBoxDataQueryEvent(169, serial, uid, result, distributionBox);
        EventBus.getDefault().post(event);
    }

    private void postDeviceDeleted(int result, long serial, JSONObject jsonObject) throws JSONException {
        // With a deviceId, only that device's local data is removed. Without one but with a uid,
        // every local record for that uid in the current family is removed. The event is posted in
        // every case, whatever the status.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String deviceId = null;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
            DeviceUtils.removeDeviceData(uid, deviceId);
        } else if (!TextUtils.isEmpty(uid)) {
            DeviceUtils2.deleteDeviceData(context, FamilyManager.getCurrentFamilyId(), uid);
        }
        DeviceDeletedReportEvent deviceDeletedReportEvent = new DeviceDeletedReportEvent(uid, deviceId, serial, result);
        EventBus.getDefault().post(deviceDeletedReportEvent);
    }

    /**
     * Messages are saved and attached only when the list is non-empty, and total, start and limit
     * fall back to 0. A JSON error leaves the event partly filled, but it is still posted.
     */
    private void queryLastMessage(int result, long serial, JSONObject jsonObject) {
        QueryLastMessageEvent event = new QueryLastMessageEvent(171, serial, result);
        if (result == 0) {
            try {
                JSONArray data = jsonObject.getJSONArray(DATA_KEY);
                List<MessageLast> messageList = ResponseParser.parseMessageLasts(data);
                if (messageList != null && messageList.size() > 0) {
                    MessageLastDao messageLastDao = new MessageLastDao();
                    messageLastDao.saveAll(messageList, new String[0]);
                    event.setMessageList(messageList);
                }
                event.setTotal(jsonObject.optInt("total"));
                event.setStart(jsonObject.optInt("start"));
                event.setLimit(jsonObject.optInt("limit"));
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    private void queryUserMessage(int result, int cmd, long serial, JSONObject jsonObject) {
        // tableName selects the parser, and any other name leaves both lists unset. The raw JSON
        // travels with the event whatever the status.
        QueryUserMessageEvent event = new QueryUserMessageEvent(cmd, serial, result);
        event.setPayloadJson(jsonObject);
        if (result == 0) {
            try {
                String tableName = jsonObject.optString("tableName");
                if (tableName.equals("messageSecurity")) {
                    List<MessageSecurity> messageSecurityList =
                            ResponseParser.parseMessageSecurities(jsonObject.getJSONArray(DATA_KEY));
                    event.setMessageSecurityList(messageSecurityList);
                } else if (tableName.equals("messageCommon")) {
                    List<MessageCommon> messageCommonList =
                            ResponseParser.parseMessageCommons(jsonObject.getJSONArray(DATA_KEY));
                    event.setMessageCommonList(messageCommonList);
                }
            } catch (JSONException e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * type, userId and total are read from a copy made with new JSONObject(toString()), while
     * familyList is read from the original. Each parsed family receives the reply's userId when
     * that id is valid. A JSON error leaves the event partly filled, but it is still posted.
     */
    private void queryFamily(int result, long serial, JSONObject jsonObject) {
        QueryFamilyEvent event = new QueryFamilyEvent(new BaseEvent(201, serial, result));
        if (result == 0) {
            try {
                JSONObject object = new JSONObject(jsonObject.toString());
                int type = object.optInt("type");
                String userId = object.optString("userId");
                event.setTotal(object.optInt("total"));
                event.setUserId(userId);
                event.setType(type);
                JSONArray familiesArray = jsonObject.getJSONArray("familyList");
                List<Family> familyList = ResponseParser.parseFamilyList(familiesArray);
                event.setFamilyList(familyList);
                if (familyList != null && familyList.size() > 0) {
                    for (int i = 0; i < familyList.size(); i++) {
                        Family family = familyList.get(i);
                        if (family != null) {
                            if (!StringUtil.isInvalid(userId)) {
                                family.setUserid(userId);
                            }
                        }
                    }
                    event.setFamilyList(familyList);
                }
            } catch (JSONException e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * getString("userId") throws when userId is missing, which skips the family list. The event is
     * still posted.
     */
    private void queryAdminFamily(int result, long serial, JSONObject jsonObject) {
        QueryAdminFamilyEvent event = new QueryAdminFamilyEvent(new BaseEvent(240, serial, result));
        if (result == 0) {
            try {
                JSONObject object = new JSONObject(jsonObject.toString());
                event.setUserId(object.getString("userId"));

                JSONArray familyListJsonArray = jsonObject.getJSONArray("familyList");
                List<Family> familyList = ResponseParser.parseFamilyList(familyListJsonArray);
                event.setFamilyList(familyList);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }

        }
        EventBus.getDefault().post(event);
    }

    /**
     * Gson maps the family object, and a missing or null family leaves the event without one.
     */
    private void queryFamilyInfo(int result, long serial, JSONObject jsonObject) {
        QueryFamilyInfoEvent event = new QueryFamilyInfoEvent(new BaseEvent(241, serial, result));
        if (result == 0 && !jsonObject.isNull("family")) {
            try {
                JSONObject velue = jsonObject.getJSONObject("family");
                if (result == 0) {
                    Family family = GsonProvider.getInstance().getGson().fromJson(velue.toString(), Family.class);
                    event.setFamily(family);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Members are inserted into FamilyMemberDao before the event goes out. A null parse result
     * stores and attaches nothing.
     */
    private void queryFamilyUsers(int result, long serial, JSONObject jsonObject) {
        QueryFamilyUsersEvent event = new QueryFamilyUsersEvent(new BaseEvent(179, serial, result));
        if (result == 0) {
            try {
                JSONArray mJSONArray = jsonObject.getJSONArray("fuList");
                List<FamilyMember> familyMembersList = ResponseParser.parseFamilyMembers(mJSONArray);
                if (familyMembersList != null) {
                    FamilyMemberDao.getInstance().insertAll(familyMembersList);
                    event.setFamilyUsersList(familyMembersList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }

        }
        EventBus.getDefault().post(event);
    }

    /**
     * familyId and objId fall back to the empty string, and a missing data array reaches the
     * parser as null.
     */
    private void queryNotificationAuth(int result, long serial, JSONObject jsonObject) {
        // 查询家庭管理员对成员的通知权限
        QueryNotificationAuthEvent queryNotificationAuthEvent = new QueryNotificationAuthEvent(new BaseEvent(276, serial, result));
        if (result == 0) {
            String familyId = jsonObject.optString("familyId");
            String objId = jsonObject.optString("objId");
            JSONArray jsonArray = jsonObject.optJSONArray(DATA_KEY);
            List<QueryNotificationData> queryNotificationDataList = ResponseParser.parseNotificationData(jsonArray);
            queryNotificationAuthEvent.setFamilyId(familyId);
            queryNotificationAuthEvent.setObjId(objId);
            queryNotificationAuthEvent.setData(queryNotificationDataList);
        }
        EventBus.getDefault().post(queryNotificationAuthEvent);
    }

    /**
     * Rooms are attached only when the parser returns a list, and a JSON error is logged with the
     * event still posted.
     */
    private void queryFamilyRoomAuthority(int result, long serial, JSONObject jsonObject) {
        QueryFamilyRoomAuthroityEvent event = new QueryFamilyRoomAuthroityEvent(new BaseEvent(234, serial, result));
        if (result == 0) {
            try {
                JSONArray mJSONArray = jsonObject.getJSONArray(DATA_KEY);
                List<AuthorityRoom> authorityRoom = ResponseParser.parseAuthorityRooms(mJSONArray);
                if (authorityRoom != null) {
                    event.setAuthorityRooms(authorityRoom);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }

        }
        EventBus.getDefault().post(event);
    }

    /**
     * Same pattern for scene rights, stamped 259.
     */
    private void queryFamilySceneAuthority(int result, long serial, JSONObject jsonObject) {
        QueryFamilySceneAuthroityEvent event = new QueryFamilySceneAuthroityEvent(new BaseEvent(259, serial, result));
        if (result == 0) {
            try {
                JSONArray mJSONArray = jsonObject.getJSONArray(DATA_KEY);
                List<AuthorityScene> authorityScene = ResponseParser.parseAuthoritySceneList(mJSONArray);
                if (authorityScene != null) {
                    event.setAuthorityScenes(authorityScene);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }

        }
        EventBus.getDefault().post(event);
    }

    /**
     * Shares the event class with cmd 302. The two differ only in command number and in the parser
     * used for the rows. total and the raw JSON are set before parsing, so they survive a parse
     * error.
     */
    private void queryFamilyDeviceAuthority(int result, long serial, JSONObject jsonObject) {
        QueryFamilyDeviceAuthroityEvent event = new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, serial, result));
        if (result == 0) {
            event.setTotal(jsonObject.optInt("total"));
            event.setPayloadJson(jsonObject);
            try {
                JSONArray mJSONArray = jsonObject.getJSONArray(DATA_KEY);
                List<AuthorityDevice> authorityDevices = ResponseParser.parseAuthorityDevices(mJSONArray);
                if (authorityDevices != null) {
                    event.setAuthorityDevices(authorityDevices);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }

        }
        EventBus.getDefault().post(event);
    }

    /**
     * The alternate parser reads the rows of cmd 302. Otherwise this mirrors
     * queryFamilyDeviceAuthority.
     */
    private void queryFamilyDeviceAuthorityList(int result, long serial, JSONObject jsonObject) {
        QueryFamilyDeviceAuthroityEvent event = new QueryFamilyDeviceAuthroityEvent(new BaseEvent(302, serial, result));
        if (result == 0) {
            event.setTotal(jsonObject.optInt("total"));
            event.setPayloadJson(jsonObject);
            try {
                JSONArray mJSONArray = jsonObject.getJSONArray(DATA_KEY);
                List<AuthorityDevice> authorityDevices = ResponseParser.parseAuthorityDevicesAlt(mJSONArray);
                if (authorityDevices != null) {
                    event.setAuthorityDevices(authorityDevices);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }

        }
        EventBus.getDefault().post(event);
    }

    /**
     * Only authorityType 3 has its rows parsed, as devices. For other types, subscribers get
     * total, start, type and the raw JSON but no list. A JSON error is printed but not logged.
     */
    private void queryAuthority(int result, long serial, JSONObject jsonObject) {
        QueryAuthroityEvent event = new QueryAuthroityEvent(new BaseEvent(295, serial, result));
        if (result == 0) {
            event.setTotal(jsonObject.optInt("total"));
            event.setPayloadJson(jsonObject);
            int authorityType = jsonObject.optInt("authorityType");
            event.setAuthorityType(authorityType);
            event.setStart(jsonObject.optInt("start"));
            event.setType(jsonObject.optInt("type"));
            try {
                JSONArray mJSONArray = jsonObject.getJSONArray(DATA_KEY);
                if (authorityType == 3) {
                    List<Device> authorityObjects = ResponseParser.parseAuthorityObjects(mJSONArray);//设备
                    if (authorityObjects != null) {
                        event.setAuthorityObjectList(authorityObjects);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * isAuthorized falls back to 1 when absent, and getInt throws if it is present but
     * non-numeric.
     */
    private void postModifyAuthorityRoom(int result, long serial, JSONObject jsonObject) throws JSONException {
        String roomId = "";
        int isAuthorized = 1;
        if (jsonObject.has("roomId")) {
            roomId = jsonObject.optString("roomId");
        }
        if (jsonObject.has("isAuthorized")) {
            isAuthorized = jsonObject.getInt("isAuthorized");
        }
        ModifyAuthroityRoomEvent event = new ModifyAuthroityRoomEvent(236,
                serial, result, isAuthorized, roomId);
        EventBus.getDefault().post(event);
    }

    /**
     * 传感器历史数据返回
     */
    public void postSensorAverage(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Each hourly row is stamped with the reply's familyId, deviceId (or the empty string when
        // absent), dataType as a string and uid. Example: dataType 2 is stored on rows as "2" and
        // on the event as 2; a missing dataType gives -1 on both.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String deviceId = null;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
        }
        List sensorHourDatas = null;
        if (!jsonObject.isNull(DATA_KEY)) {
            JSONArray data = jsonObject.getJSONArray(DATA_KEY);
            sensorHourDatas = ResponseParser.parseSensorHourDataList(data);
        }
        int dataType = -1;
        if (!jsonObject.isNull("dataType")) {
            dataType = jsonObject.optInt("dataType");
        }
        String familyId = "";
        if (!jsonObject.isNull("familyId")) {
            familyId = jsonObject.optString("familyId");
        }
        if (sensorHourDatas != null) {
            for (SensorHourData sensorHourData : (List<SensorHourData>) sensorHourDatas) {
                sensorHourData.setFamilyId(familyId);
                sensorHourData.setDeviceId(deviceId != null ? deviceId : "");
                sensorHourData.setDataType("" + dataType);
                sensorHourData.setUid(uid);
            }
        }
        SensorAverageEvent event = new SensorAverageEvent(
                163, serial, result,
                sensorHourDatas);
        event.setDataType(dataType);
        EventBus.getDefault().post(event);
    }

    /**
     * 解除主机警告状态
     */
    public void postClearArm(int result, long serial, JSONObject jsonObject) throws JSONException {
        // uid stays null when absent, and the event is posted whatever the status.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        ClearArmEvent event = new ClearArmEvent(151, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * 报警等级修改
     */
    public void postAlarmLevelSet(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Same shape, stamped 149.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(149, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * 设置静音
     */
    public void postAlarmMuteSet(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Same shape, stamped 152.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AlarmMuteSetEvent event = new AlarmMuteSetEvent(152, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * 心跳包数据返回
     */
    private void postHeartbeat(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Any heartbeat reply carrying a uid marks that uid online, whatever its status.
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
            OnlineStatusStore.setOnline2(context, uid);
        }
        HeartbeatEvent heartbeatEvent = new HeartbeatEvent(32, serial, result, uid);
        EventBus.getDefault().post(heartbeatEvent);
    }

    private void postAddScene(int result, long serial, JSONObject jsonObject) throws JSONException {
        // Without a uid nothing is parsed. Status 74 reads limitCount; otherwise limitCount stays
        // -1.
        String uid = null;
        Scene addScene = null;
        int limitCount = -1;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
            if (result == 0) {
                addScene = ResponseParser.parseScene(uid, jsonObject);
            } else if (result == 74) {
                limitCount = jsonObject.optInt("limitCount");
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(uid, addScene, 19, serial, result, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    /**
     * scene starts as an empty Scene instead of null and is replaced only on status 0 when a scene
     * object is present. The event carries no uid.
     */
    private void postAddSceneFamily(int result, long serial, JSONObject jsonObject) throws JSONException {
        Scene scene = new Scene();
        int limitCount = -1;
        if (!jsonObject.isNull("scene")) {
            JSONObject sceneJsonObject = jsonObject.getJSONObject("scene");
            if (result == 0) {
                scene = ResponseParser.parseSceneFromJson(sceneJsonObject);
            } else if (result == 74) {
                limitCount = jsonObject.optInt("limitCount");
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(null, scene, 191, serial, result, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    /**
     * Posts the uid, or null when absent, with the status, stamped 20.
     */
    private void postModifyScene(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        ModifySceneEvent modifySceneEvent = new ModifySceneEvent(uid, 20, serial, result);
        EventBus.getDefault().post(modifySceneEvent);
    }

    /**
     * Same as postModifyScene, stamped 192.
     */
    private void postModifySceneFamily(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        ModifySceneEvent modifySceneEvent = new ModifySceneEvent(uid, 192, serial, result);
        EventBus.getDefault().post(modifySceneEvent);
    }

    /**
     * With a uid present, status 1 is rewritten to 0 with an empty sceneNo before posting.
     * Example: {"uid":"u","status":1} posts success and sceneNo "".
     */
    private void postDeleteScene(int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = "";
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
            if (result == 0) {
                sceneNo = jsonObject.optString("sceneNo");
            } else if (result == 1) {
                sceneNo = "";
                result = 0;
            }
        }
        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 21, serial, result);
        EventBus.getDefault().post(deleteSceneEvent);
    }

    /**
     * On a non-zero status, the first failList entry whose status is 8 or 73 becomes the posted
     * status; if none is found, the original stays. Example: result 1 with failList [{status
     * 5},{status 73}] posts 73.
     */
    private void postDeleteSceneFamily(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String sceneNo = "";
        if (jsonObject.has("sceneNo")) {
            sceneNo = jsonObject.optString("sceneNo");
        }
        int newResult = result;
        if (result != 0) {
            JSONArray failList = jsonObject.optJSONArray("failList");
            if (failList != null) {
                int length = failList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject failObj = failList.getJSONObject(i);
                    if (failObj != null) {
                        int status = failObj.optInt("status");
                        if (8 == status || 73 == status) {
                            newResult = status;
                            break;
                        }
                    }
                }
            }
        }
        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 193, serial, newResult);
        EventBus.getDefault().post(deleteSceneEvent);
    }

    /**
     * Posts an empty sceneNo and empty lists, whatever the payload.
     */
    private void postAddSceneBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        AddSceneBindEvent event = new AddSceneBindEvent(cmd, serial, result, "", new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        EventBus.getDefault().post(event);
    }

    /**
     * failList entries are wrapped as BindFail objects holding the scene bind's id and status plus
     * the bind itself. An absent successList or exitList stays null, while failList is empty.
     */
    private void postAddSceneBindReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = jsonObject.optString("sceneNo");
        List successList = null;
        List<BindFail> failList = new ArrayList<>();
        List exitList = null;

        if (jsonObject.has("successList")) {
            successList = ResponseParser.parseSceneBinds(jsonObject.getJSONArray("successList"));
        }

        if (jsonObject.has("failList")) {
            List<SceneBind> sceneBindFail = ResponseParser.parseSceneBinds(jsonObject.getJSONArray("failList"));
            for (SceneBind sceneBind : sceneBindFail) {
                BindFail bindFail = new BindFail();
                bindFail.setBindId(sceneBind.getSceneBindId());
                bindFail.setResult(sceneBind.getStatus());
                bindFail.setSceneBind(sceneBind);
                failList.add(bindFail);
            }
        }

        if (jsonObject.has("exitList")) {
            exitList = ResponseParser.parseExitList(jsonObject.getJSONArray("exitList"));
        }

        AddSceneBindEvent event = new AddSceneBindEvent(cmd, serial, result,
                sceneNo, successList, failList, exitList);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts an empty sceneNo and null lists.
     */
    private void postModifySceneBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        ModifySceneBindEvent event = new ModifySceneBindEvent(cmd, serial, result, "", null, null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * Unlike the add report, failList is parsed straight into fails, and absent fail or exit lists
     * are empty rather than null.
     */
    private void postModifySceneBindReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = jsonObject.optString("sceneNo");
        List successList = null;
        List failList = new ArrayList<>();
        List exitList = new ArrayList<>();

        if (jsonObject.has("successList")) {
            successList = ResponseParser.parseSceneBinds(jsonObject.getJSONArray("successList"));
        }

        if (jsonObject.has("failList")) {
            failList = ResponseParser.parseSceneBindFails(jsonObject.getJSONArray("failList"));
        }

        if (jsonObject.has("exitList")) {
            exitList = ResponseParser.parseExitList(jsonObject.getJSONArray("exitList"));
        }
        ModifySceneBindEvent event = new ModifySceneBindEvent(cmd, serial, result, sceneNo,
                successList, failList, exitList);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts an empty sceneNo and null lists.
     */
    private void postDeleteSceneBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        DeleteSceneBindEvent deleteSceneBindEvent = new DeleteSceneBindEvent(cmd, serial, result, "", null, null);
        EventBus.getDefault().post(deleteSceneBindEvent);
    }

    private void postDeleteSceneBindResult(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = jsonObject.optString("sceneNo");
        List<String> successList = null;
        List failList = null;
        if (!jsonObject.isNull("successList")) {
            successList = ResponseParser.parseStringList("", jsonObject.getJSONArray("successList"));
            // Succeeded ids are marked deleted in SceneBindDao before the event, so stored binds
            // match what subscribers are told.
            new SceneBindDao().markDeletedList(successList);
        }

        if (jsonObject.has("failList")) {
            failList = ResponseParser.parseSceneBindFails(jsonObject.getJSONArray("failList"));
        }

        DeleteSceneBindEvent event = new DeleteSceneBindEvent(cmd, serial, result,
                sceneNo, successList, failList);
        EventBus.getDefault().post(event);
    }

    /**
     * sceneNo falls back to the empty string when absent.
     */
    private void postEnableSceneService(int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = "";
        if (jsonObject.has("sceneNo")) {
            sceneNo = jsonObject.optString("sceneNo");
        }
        EnableSceneServiceEvent event = new EnableSceneServiceEvent(197, serial, result, sceneNo);
        EventBus.getDefault().post(event);
    }

    /**
     * The list is never null, because the helper returns an empty list on any parse failure.
     */
    private void postDeviceQueryUnbind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = parseDeviceQueryUnbinds(jsonObject, "deviceList");
        EventBus.getDefault().post(new DeviceQueryUnbindEvent(deviceQueryUnbinds, cmd, serial, result));
    }

    /**
     * Same guarantee: parseClotheShorseStatusList falls back to an empty list.
     */
    private void postClotheShorseAllStatus(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        ArrayList<ClotheShorseAllStatus> statusList = parseClotheShorseStatusList(jsonObject);
        EventBus.getDefault().post(new ClotheShorseAllStatusEvent(statusList, cmd, serial, result));
    }

    /**
     * Re-parses the key's string form as an array, so a missing key gives a string that fails to
     * parse and an empty list. Each element is cast to JSONObject. A non-object element throws
     * ClassCastException, which the outer Throwable catch absorbs, returning the entries collected
     * so far. Each entry keeps only uid and model.
     */
    private ArrayList<DeviceQueryUnbind> parseDeviceQueryUnbinds(JSONObject jsonObject, String key) {
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = new ArrayList<>();
        try {
            try {
                String arrayString = jsonObject.optString(key);
                JSONArray array = new JSONArray(arrayString);
                int length = array.length();
                Logger2.getCommDebugLogger().logDebug("count = " + length);
                for (int i = 0; i < length; i++) {
                    JSONObject itemJsonObject = (JSONObject) array.opt(i);
                    DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                    deviceQueryUnbind.setUid(itemJsonObject.optString("uid"));
                    deviceQueryUnbind.setModel(itemJsonObject.optString("model"));
                    deviceQueryUnbinds.add(deviceQueryUnbind);
                }
                return deviceQueryUnbinds;
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
                return deviceQueryUnbinds;
            }
        } catch (Throwable e) {
        }
        return deviceQueryUnbinds;
    }

    /**
     * A missing or non-array statusList yields an empty list instead of an exception.
     */
    private ArrayList<ClotheShorseAllStatus> parseClotheShorseStatusList(JSONObject jsonObject) {
        ArrayList<ClotheShorseAllStatus> statusList = new ArrayList<>();
        try {
            try {
                String arrayString = jsonObject.optString("statusList");
                return ResponseParser.parseClotheShorseAllStatusList(new JSONArray(arrayString));
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
                return statusList;
            }
        } catch (Throwable e) {
        }
        return statusList;
    }

    /**
     * Nothing is posted when uid is absent or null.
     */
    private void postDeviceUnbind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        Logger2.getCommDebugLogger().logDebug("deviceUnbind cmd:" + cmd);
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            EventBus.getDefault().post(new DeviceUnbindEvent(uid, cmd, serial, result));
        }
    }

    /**
     * Nothing is posted without a uid. updateTime is parsed from its string form with DateUtil.
     */
    private void postSetFrequentlyMode(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        Logger2.getCommDebugLogger().logDebug("setFrequentlyMode cmd:" + cmd);
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            long updateTime = DateUtil.parseDateTime(jsonObject.optString("updateTime"));
            EventBus.getDefault().post(new SetFrequentlyModeEvent(uid, cmd, serial, result, updateTime));
        }
    }

    /**
     * An invalid uid ends handling without an event. The reported model is cached, the raw message
     * is stored as the gateway's local static IP, and the phone's current wifi MAC is recorded for
     * the uid before the event is posted with servicePort (0 if absent) and workType.
     */
    private void postUdpSearchGateway(int cmd, int result, long serial, JSONObject jsonObject, String message, int port) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            if (StringUtil.isInvalid(uid)) {
                Logger2.getCommDebugLogger().logWarn("udpSearchGateway()-Data is wrong.");
                return;
            }
            if (!jsonObject.isNull("model")) {
                String model = jsonObject.optString("model");
                DeviceTypeHelper.getInstance().cacheModel(uid, model);
            }
            if (!StringUtil.isInvalid(message)) {
                GatewayDao.getInstance().updateLocalStaticIp(uid, message);
            }
            WifiMacCache.saveWifiMac(context, uid, NetworkUtils.getWifiMac(context));
            int servicePort = jsonObject.optInt("servicePort");
            String workType = jsonObject.optString("workType");
            EventBus.getDefault().post(new UdpSearchGatewayEvent(uid, servicePort, workType, cmd, serial, result));
        }
    }

    /**
     * cmd comes from the payload, as 39 or 40. The lists are parsed only on status 0 and stay null
     * when absent, and nothing is posted without a uid.
     */
    private void postSceneBindReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            int cmd = jsonObject.optInt("cmd");
            List exitList = null;
            List<SceneBind> successList = null;
            List<BindFail> failList = null;
            if (result == 0) {
                if (!jsonObject.isNull("successList")) {
                    successList = ResponseParser.parseSceneBinds(jsonObject.getJSONArray("successList"));
                }
                if (!jsonObject.isNull("failList")) {
                    failList = ResponseParser.parseBindFails(uid, jsonObject.getJSONArray("failList"));
                }
                if (!jsonObject.isNull("exitList")) {
                    exitList = ResponseParser.parseExitList(jsonObject.getJSONArray("exitList"));
                }
                Logger2.getHmDebugLogger().logDebug("succsize=" + (successList != null ? successList.size() : 0)
                        + "   failsize=" + (failList != null ? failList.size() : 0));
            }
            EventBus.getDefault().post(new SceneBindReportEvent(uid, cmd, serial, result, successList, failList, exitList));
        }
    }

    /**
     * Statuses 0, 71, 1 and 513 all parse the linkage. Its id is used when parsing conditions,
     * while outputs are parsed with an empty linkage id. Success and fail lists go under separate
     * map keys. exitList is read whatever the status, and saveAddedLinkage stores the result
     * before the event is posted.
     */
    private void postAddLinkage(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        String linkageId = "";
        AddLinkageEvent event = new AddLinkageEvent(cmd, serial, result, uid);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        if (result == 0 || result == 71 || result == 1 || result == 513) {
            if (jsonObject.has("linkage")) {
                Linkage linkage = ResponseParser.parseLinkage(uid, jsonObject.optJSONObject("linkage"));
                event.setLinkage(linkage);
                if (linkage != null) {
                    linkageId = linkage.getLinkageId();
                }
            }
            if (!jsonObject.isNull("linkageConditionList")) {
                List<LinkageCondition> conditions = ResponseParser.parseLinkageConditions(uid, linkageId, jsonObject.getJSONArray("linkageConditionList"));
                if (conditions != null) {
                    linkageConditionMap.put("linkageConditionAddList", conditions);
                }
            }
            if (!jsonObject.isNull("linkageOutputList")) {
                List<LinkageOutput> outputs = ResponseParser.parseLinkageOutputs(uid, "", jsonObject.getJSONArray("linkageOutputList"));
                if (outputs != null) {
                    linkageOutputMap.put("linkageOutputAddList", outputs);
                }
            }
            if (jsonObject.has("linkageConditionListFail")) {
                List<LinkageCondition> conditions = ResponseParser.parseLinkageConditions(uid, linkageId, jsonObject.getJSONArray("linkageConditionListFail"));
                if (conditions != null) {
                    linkageConditionMap.put("linkageConditionAddListFail", conditions);
                }
            }
            if (jsonObject.has("linkageOutputListFail")) {
                List<LinkageOutput> outputs = ResponseParser.parseLinkageOutputs(uid, "", jsonObject.getJSONArray("linkageOutputListFail"));
                if (outputs != null) {
                    linkageOutputMap.put("linkageOutputAddListFail", outputs);
                }
            }
        }
        List exitList = jsonObject.has("exitList") ? ResponseParser.parseExitList(jsonObject.getJSONArray("exitList")) : null;
        event.setLinkageConditionMap(linkageConditionMap);
        event.setLinkageOutputMap(linkageOutputMap);
        event.setExitList(exitList);
        saveAddedLinkage(result, event);
        EventBus.getDefault().post(event);
    }

    /**
     * Stores only for status 0 or 71. The new linkage's sequence is one past the family's current
     * maximum, or 0 when that maximum is 0 or below. Example: a maximum of 4 gives 5, and -1 gives
     * 0.
     */
    private void saveAddedLinkage(int result, AddLinkageEvent event) {
        if (result == 0 || result == 71) {
            Linkage linkage = event.getLinkage();
            List<LinkageCondition> linkageConditionAddList = event.getLinkageConditionAddList();
            List<LinkageOutput> linkageOutputAddList = event.getLinkageOutputAddList();
            LinkageDao linkageDao = new LinkageDao();
            // 新联动排在当前最大序号之后
            int sequence = linkageDao.getMaxSequence(linkage.getFamilyId());
            if (sequence <= 0) {
                sequence = 0;
            } else {
                sequence++;
            }
            linkage.setSequence(sequence);
            ArrayList<Linkage> linkages = new ArrayList<>();
            linkages.add(linkage);
            linkageDao.saveAll(linkages, new String[0]);
            LinkageConditionDao.getInstance().saveAll(linkageConditionAddList, new String[0]);
            new LinkageOutputDao().saveAll(linkageOutputAddList, new String[0]);
        }
    }

    /**
     * Statuses 0, 71, 1 and 513 read the linkage fields and every output, condition and delete
     * list named in Linkage's key arrays. Other statuses leave the id and name null and the maps
     * empty. The add, modify and delete lists taken from the event are then applied to the
     * condition and output tables before the event is posted.
     */
    private void postSetLinkage(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        // updateTime is parsed only when present and otherwise is 0.
        long updateTime = !jsonObject.isNull("updateTime") ? DateUtil.parseDateTime(jsonObject.optString("updateTime")) : 0L;
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> deleteMap = new HashMap<>();
        List emptyExitList = new ArrayList<>();
        int type = 0;
        SetLinkageEvent event = new SetLinkageEvent(cmd, serial, result, uid, updateTime, null, null, 0);
        String linkageName;
        String linkageId;
        String conditionRelation;
        if (result != 0 && result != 71 && result != 1 && result != 513) {
            linkageName = null;
            linkageId = null;
            conditionRelation = "";
            type = 0;
        } else {
            linkageId = jsonObject.optString("linkageId");
            linkageName = jsonObject.optString("linkageName");
            conditionRelation = jsonObject.optString("conditionRelation");
            if (jsonObject.has("type")) {
                type = jsonObject.optInt("type");
            }
            for (int i = 0; i < Linkage.SET_LINKAGE_OUTPUT_LIST.length; i++) {
                String key = Linkage.SET_LINKAGE_OUTPUT_LIST[i];
                JSONArray array = jsonObject.optJSONArray(key);
                if (array != null) {
                    List<LinkageOutput> outputs = ResponseParser.parseLinkageOutputs(uid, linkageId, array);
                    if (outputs != null) {
                        linkageOutputMap.put(key, outputs);
                    }
                }
            }
            for (int i = 0; i < Linkage.SET_LINKAGE_CONDITION_LIST.length; i++) {
                String key = Linkage.SET_LINKAGE_CONDITION_LIST[i];
                JSONArray array = jsonObject.optJSONArray(key);
                if (array != null) {
                    List<LinkageCondition> conditions = ResponseParser.parseLinkageConditions(uid, linkageId, array);
                    if (conditions != null) {
                        linkageConditionMap.put(key, conditions);
                    }
                }
            }
            for (int i = 0; i < Linkage.SET_LINKAGE_DELETE_LIST.length; i++) {
                String key = Linkage.SET_LINKAGE_DELETE_LIST[i];
                JSONArray array = jsonObject.optJSONArray(key);
                if (array != null) {
                    List<LinkageFail> fails = ResponseParser.parseLinkageFails(uid, array);
                    if (fails != null) {
                        deleteMap.put(key, fails);
                    }
                }
            }
        }
        event.setType(type);
        event.setConditionRelation(conditionRelation);
        event.setLinkageId(linkageId);
        event.setLinkageName(linkageName);
        event.setUpdateTime(updateTime);
        event.setLinkageConditionMap(linkageConditionMap);
        event.setLinkageOutputMap(linkageOutputMap);
        event.setDeleteMap(deleteMap);
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        linkageConditionDao.saveAll(event.getLinkageConditionAddList(), new String[0]);
        linkageConditionDao.saveAll(event.getLinkageConditionModifyList(), new String[0]);
        if (!CollectionUtils.isEmpty(event.getLinkageConditionDeleteList())) {
            List<String> ids = new ArrayList<>();
            for (LinkageFail fail : event.getLinkageConditionDeleteList()) {
                ids.add(fail.getLinkageId());
            }
            linkageConditionDao.deleteByConditionIds(ids);
        }
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.saveAll(event.getLinkageOutputAddList(), new String[0]);
        linkageOutputDao.saveAll(event.getLinkageOutputModifyList(), new String[0]);
        if (!CollectionUtils.isEmpty(event.getLinkageOutputDeleteList())) {
            List<String> ids = new ArrayList<>();
            for (LinkageFail fail : event.getLinkageOutputDeleteList()) {
                ids.add(fail.getLinkageId());
            }
            linkageOutputDao.deleteByIds(ids);
        }
        // exitList is empty rather than null when absent.
        event.setExitList(jsonObject.has("exitList") ? ResponseParser.parseExitList(jsonObject.getJSONArray("exitList")) : emptyExitList);
        EventBus.getDefault().post(event);
    }

    /**
     * Success and fail lists fall back to empty lists when their keys are absent.
     */
    private void postDeleteLinkage(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        List emptySuccessList = new ArrayList<>();
        ArrayList emptyFailList = new ArrayList<>();
        String linkageId = jsonObject.optString("linkageId");
        List successList = jsonObject.has("successList") ? ResponseParser.parseDeleteLinkageSuccessList(jsonObject.getJSONArray("successList")) : emptySuccessList;
        List failList = jsonObject.has("failList") ? ResponseParser.parseDeleteLinkageFailList(jsonObject.getJSONArray("failList")) : emptyFailList;
        EventBus.getDefault().post(new DeleteLinkageEvent(uid, linkageId, cmd, serial, result, successList, failList));
    }

    /**
     * Nothing is posted without a uid.
     */
    private void postRemoteBind(RemoteBindEventAction action, int cmd, int result, long serial, JSONObject jsonObject) {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            EventBus.getDefault().post(new RemoteBindEvent(action, uid, cmd, serial, result));
        }
    }

    /**
     * An empty uid posts nothing. cmd is reread from the payload, as 44 or 45, and the lists are
     * parsed only on status 0.
     */
    private void postRemoteBindReport(int result, long serial, JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        if (!TextUtils.isEmpty(uid)) {
            int cmd = jsonObject.optInt("cmd");
            List failList = null;
            List successList = null;
            if (result == 0) {
                JSONArray successArray = jsonObject.optJSONArray("successList");
                successList = successArray != null ? ResponseParser.parseRemoteBindSuccessList(successArray) : null;
                JSONArray failArray = jsonObject.optJSONArray("failList");
                failList = failArray != null ? ResponseParser.parseBindFails(uid, failArray) : null;
            }
            EventBus.getDefault().post(new RemoteBindReportEvent(uid, cmd, serial, result, successList, failList));
        }
    }

    /**
     * Nothing is posted without a uid. On success, successList holds plain id strings.
     */
    private void postDeleteSceneBindReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            List<BindFail> failList = null;
            List successList = null;
            if (result == 0) {
                successList = !jsonObject.isNull("successList") ? ResponseParser.parseStringList(uid, jsonObject.getJSONArray("successList")) : null;
                if (!jsonObject.isNull("failList")) {
                    failList = ResponseParser.parseBindFails(uid, jsonObject.getJSONArray("failList"));
                }
            }
            Logger2.getHmDebugLogger().logDebug("succsize=" + (successList != null ? successList.size() : 0)
                    + "   failsize=" + (failList != null ? failList.size() : 0));
            EventBus.getDefault().post(new DeleteSceneBindReportEvent(uid, cmd, serial, result, successList, failList));
        }
    }

    /**
     * Same shape as the scene-bind delete report, for remote binds.
     */
    private void postDeleteRemoteBindReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            List failList = null;
            List successList = null;
            if (result == 0) {
                JSONArray successArray = jsonObject.optJSONArray("successList");
                successList = successArray != null ? ResponseParser.parseStringList(uid, successArray) : null;
                JSONArray failArray = jsonObject.optJSONArray("failList");
                failList = failArray != null ? ResponseParser.parseBindFails(uid, failArray) : null;
            }
            EventBus.getDefault().post(new DeleteRemoteBindReportEvent(uid, cmd, serial, result, successList, failList));
        }
    }

    /**
     * On success, kkIr is parsed when that key holds a value; otherwise deviceIr is parsed from
     * the whole payload. Only one of the two is ever parsed.
     */
    private void postAddIrKey(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        KKIr kkIr = null;
        DeviceIr deviceIr = null;
        if (result == 0) {
            if (!jsonObject.isNull("kkIr")) {
                kkIr = ResponseParser.parseKKIr(jsonObject.optString("kkIr"));
            } else {
                deviceIr = ResponseParser.parseDeviceIr(uid, jsonObject);
            }
        }
        EventBus.getDefault().post(new AddIrKeyEvent(63, serial, result, deviceIr, kkIr));
    }

    private void postModifyIrKey(int result, long serial) {
        EventBus.getDefault().post(new ModifyIrKeyEvent(64, serial, result));
    }

    /**
     * deviceIrId and kkIrId stay null and type stays 0 when absent.
     */
    private void postDeleteIrKey(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        String deviceIrId = !jsonObject.isNull("deviceIrId") ? jsonObject.optString("deviceIrId") : null;
        String kkIrId = !jsonObject.isNull("kkIrId") ? jsonObject.optString("kkIrId") : null;
        int type = !jsonObject.isNull("type") ? jsonObject.optInt("type") : 0;
        EventBus.getDefault().post(new DeleteIrKeyEvent(65, serial, result, deviceIrId, uid, kkIrId, type));
    }

    /**
     * uid stays null when absent.
     */
    private void postLogout(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }

        LogoutEvent logoutEvent = new LogoutEvent(uid, cmd, serial, result);

        EventBus.getDefault().post(logoutEvent);
    }

    /**
     * The current family id is stamped on the message before posting. A JSONException from parsing
     * posts nothing.
     */
    private void onInfoPush(Context context, JSONObject jsonObject) {
        Logger2.getHmDebugLogger().logDebug("payloadJsonObject=" + jsonObject);
        InfoPushMsg infoPushMsg = null;

        try {
            infoPushMsg = ResponseParser.parseInfoPush(context, jsonObject);
            infoPushMsg.setCurFamilyId(FamilyManager.getCurrentFamilyId());
            InfoPushEvent infoPushEvent = new InfoPushEvent(infoPushMsg);
            EventBus.getDefault().post(infoPushEvent);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Carries only status and serial, stamped 83.
     */
    private void postTokenReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {

        TokenReportEvent tokenReportEvent = new TokenReportEvent(83, serial, result);

        EventBus.getDefault().post(tokenReportEvent);

    }

    /**
     * The push settings are parsed whatever the status, and type reads 0 if absent.
     */
    private void postSetMessagePush(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        int resultType = jsonObject.optInt("type");
        MessagePush messagePush = ResponseParser.parseMessagePush(jsonObject);
        SetMessagePushEvent event = new SetMessagePushEvent(97, serial, result, resultType, messagePush);
        EventBus.getDefault().post(event);
    }

    /**
     * inviteId and invitedToken fall back to the empty string.
     */
    private void postInviteFamilyMember(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String inviteId = !jsonObject.isNull("inviteId") ? jsonObject.optString("inviteId") : "";
        String invitedToken = !jsonObject.isNull("invitedToken") ? jsonObject.optString("invitedToken") : "";
        EventBus.getDefault().post(new InviteFamilyMemberEvent(93, serial, result, inviteId, invitedToken));
    }

    /**
     * userToken falls back to the empty string.
     */
    private void postDeleteFamilyMember(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String userToken = !jsonObject.isNull("userToken") ? jsonObject.optString("userToken") : "";
        EventBus.getDefault().post(new DeleteFamilyMemberEvent(94, serial, result, userToken));
    }

    private void postFamilyMemberResponse(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new FamilyMemberResponseEvent(95, serial, result));
    }

    /**
     * Camera and device are each optional and parsed only on status 0.
     */
    private void postAddCamera(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        Logger2.getCommDebugLogger().logDebug("addCamera() -" + jsonObject.toString());
        Device device = null;
        CameraInfo cameraInfo = null;
        if (result == 0) {
            JSONObject cameraJsonObject;
            if (!jsonObject.isNull("camera") && (cameraJsonObject = jsonObject.getJSONObject("camera")) != null) {
                cameraInfo = ResponseParser.parseCameraInfo(uid, cameraJsonObject);
            }
            if (!jsonObject.isNull("device")) {
                JSONObject deviceJsonObject = jsonObject.getJSONObject("device");
                if (deviceJsonObject != null) {
                    device = ResponseParser.parseDevice(uid, deviceJsonObject);
                }
            }
        }
        EventBus.getDefault().post(new AddCameraEvent(54, serial, result, device, cameraInfo));
    }

    /**
     * Without a uid there is no event. On success the gateway, device and bind are parsed, plus
     * the camera, status, timings, timing groups and modes when present. On failure everything is
     * null except the user-gateway bind, which is still attempted and falls back to null if
     * parsing throws.
     */
    private void postDeviceBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            String password = !jsonObject.isNull("password") ? jsonObject.optString("password") : null;
            String model = !jsonObject.isNull("model") ? jsonObject.optString("model") : null;
            Gateway gateway;
            UserGatewayBind userGatewayBind;
            CameraInfo cameraInfo;
            List frequentlyModes;
            List timingList;
            List timingGroupList;
            DeviceStatus deviceStatus;
            Device device;
            if (result == 0) {
                gateway = ResponseParser.parseGateway(uid, jsonObject.optJSONObject("gateway"));
                deviceStatus = jsonObject.has("deviceStatus") ? ResponseParser.parseDeviceStatus(uid, jsonObject.optJSONObject("deviceStatus")) : null;
                device = ResponseParser.parseDevice(uid, jsonObject.optJSONObject("device"));
                userGatewayBind = ResponseParser.parseUserGatewayBind(jsonObject.optJSONObject("userGatewayBind"));
                cameraInfo = jsonObject.has("camera") ? ResponseParser.parseCameraInfo(uid, jsonObject.getJSONObject("camera")) : null;
                timingList = !jsonObject.isNull("timingList") ? ResponseParser.parseTimings(uid, jsonObject.getJSONArray("timingList")) : null;
                timingGroupList = !jsonObject.isNull("timingGroupList") ? ResponseParser.parseTimingGroups(uid, jsonObject.getJSONArray("timingGroupList")) : null;
                frequentlyModes = !jsonObject.isNull("frequentlyMode") ? ResponseParser.parseFrequentlyModes(jsonObject.getJSONArray("frequentlyMode")) : null;
            } else {
                gateway = null;
                device = null;
                deviceStatus = null;
                cameraInfo = null;
                try {
                    userGatewayBind = ResponseParser.parseUserGatewayBind(jsonObject.optJSONObject("userGatewayBind"));
                } catch (Exception e) {
                    userGatewayBind = null;
                }
                timingList = null;
                timingGroupList = null;
                frequentlyModes = null;
            }
            EventBus.getDefault().post(new DeviceBindEvent(uid, password, model, gateway, device, deviceStatus,
                    userGatewayBind, cameraInfo, cmd, serial, result, timingList, timingGroupList, frequentlyModes));
        }
    }

    /**
     * The timing group and its timings are parsed only on success and stay null when absent.
     */
    private void postAddModifyTimingGroup(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        List timingList = null;
        TimingGroup timingGroup = null;
        if (result == 0) {
            timingGroup = !jsonObject.isNull("timingGroup") ? ResponseParser.parseTimingGroup(jsonObject.getJSONObject("timingGroup")) : null;
            timingList = !jsonObject.isNull("timingList") ? ResponseParser.parseTimingList(jsonObject.getJSONArray("timingList")) : null;
        }
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(cmd, serial, result, timingGroup, timingList));
    }

    /**
     * timingGroupId is read only on success.
     */
    private void postDeleteActivateTimingGroup(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String timingGroupId = result == 0 && !jsonObject.isNull("timingGroupId") ? jsonObject.optString("timingGroupId") : null;
        EventBus.getDefault().post(new DeleteActivateTimingGroupEvent(cmd, serial, result, timingGroupId));
    }

    /**
     * getJSONObject throws if channelCollection is missing on success.
     */
    private void postCollectChannel(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        ChannelCollection channelCollection = result == 0 ? ResponseParser.parseChannelCollection(jsonObject.getJSONObject("channelCollection")) : null;
        EventBus.getDefault().post(new CollectChannelEvent(cmd, serial, result, channelCollection));
    }

    /**
     * channelCollectionId is read only on success.
     */
    private void postCancelCollectChannel(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String channelCollectionId = result == 0 ? jsonObject.optString("channelCollectionId") : null;
        EventBus.getDefault().post(new CancelCollectChannelEvent(cmd, serial, result, channelCollectionId));
    }

    private void postInviteUser(int cmd, int result, long serial) {
        EventBus.getDefault().post(new InviteUserEvent(cmd, serial, result));
    }

    /**
     * When present, userNameList must be an array, because the cast throws otherwise.
     */
    private void postDanaleSearchUserName(int cmd, long serial, int result, JSONObject jsonObject) throws JSONException {
        List userNameList = !jsonObject.isNull("userNameList") ? ResponseParser.parseUserNameList((JSONArray) jsonObject.get("userNameList")) : null;
        EventBus.getDefault().post(new DanaleSearchUserNameEvent(cmd, serial, result, userNameList));
    }

    /**
     * Both uid and userList are optional and are left unset when absent.
     */
    private void postDanaleQueryShareUsers(int cmd, long serial, int result, JSONObject jsonObject) throws JSONException {
        DeviceShareBean deviceShareBean = new DeviceShareBean();
        if (!jsonObject.isNull("uid")) {
            deviceShareBean.setUid(jsonObject.optString("uid"));
        }
        if (!jsonObject.isNull("userList")) {
            deviceShareBean.setShareAccoutBeenList(ResponseParser.parseShareAccounts((JSONArray) jsonObject.get("userList")));
        }
        EventBus.getDefault().post(new DanaleQueryShareUsersEvent(cmd, serial, result, deviceShareBean));
    }

    /**
     * Each token field is optional and is left unset when absent.
     */
    private void postDanaleGetToken(int cmd, long serial, int result, JSONObject jsonObject) throws JSONException {
        DanaleGetTokenBean tokenBean = new DanaleGetTokenBean();
        if (!jsonObject.isNull("danaUserName")) {
            tokenBean.setDanaUserName(jsonObject.optString("danaUserName"));
        }
        if (!jsonObject.isNull("danaUID")) {
            tokenBean.setDanaUID(jsonObject.optString("danaUID"));
        }
        if (!jsonObject.isNull("accessToken")) {
            tokenBean.setAccessToken(jsonObject.optString("accessToken"));
        }
        if (!jsonObject.isNull("tokenSecret")) {
            tokenBean.setTokenSecret(jsonObject.optString("tokenSecret"));
        }
        EventBus.getDefault().post(new DanaleGetTokenEvent(cmd, serial, result, tokenBean));
    }

    /**
     * response holds a JSON document as a string and is parsed a second time. A non-JSON string
     * throws, and then no event is posted.
     */
    private void postDanaleApplyService(int cmd, long serial, int result, JSONObject jsonObject) throws JSONException {
        DanaleApplyServiceResponeBean responseBean = new DanaleApplyServiceResponeBean();
        if (!jsonObject.isNull("response")) {
            String response = jsonObject.optString("response");
            JSONObject responseJsonObject = new JSONObject(response);
            if (!responseJsonObject.isNull("code")) {
                responseBean.setCode(responseJsonObject.optInt("code"));
            }
            if (!responseJsonObject.isNull("request_id")) {
                responseBean.setRequest_id(responseJsonObject.optInt("request_id"));
            }
            if (!responseJsonObject.isNull("code_msg")) {
                responseBean.setCode_msg(responseJsonObject.optString("code_msg"));
            }
            if (!responseJsonObject.isNull("body")) {
                responseBean.setBody(responseJsonObject.optString("body"));
            }
        }
        EventBus.getDefault().post(new DanaleApplyServiceEven(cmd, serial, result, responseBean));
    }

    private void postBrightnessControl(int cmd, int result, String uid, long serial) {
        EventBus.getDefault().post(new BrightnessControlEvent(cmd, serial, uid, result));
    }

    /**
     * The whole payload maps to one DeviceSetting. A deviceSettings value, when present, is also
     * parsed separately into an array.
     */
    private void postDeviceSetting(int result, long serial, JSONObject jsonObject) throws JSONException {
        DeviceSetting deviceSetting = GsonProvider.getInstance().getGson()
                .fromJson(jsonObject.toString(), DeviceSetting.class);
        DeviceSettingEvent event = new DeviceSettingEvent(185, serial, result, deviceSetting);
        if (jsonObject.has("deviceSettings")) {
            String deviceSettings = jsonObject.optString("deviceSettings");
            event.setDeviceSettings(JsonListParser.getInstance().parseArray(deviceSettings, DeviceSetting[].class));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Missing numeric fields become 0. The reading is saved as a one-element list in
     * SensorDataLastDao before the event is posted.
     */
    private void postSensorDataReport(int result, long serial, JSONObject jsonObject) throws
            JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String deviceId = null;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
        }
        SensorData sensorData = new SensorData();

        int timestamp = jsonObject.optInt("timestamp");
        int batteryValue = jsonObject.optInt("batteryValue");
        int coConcentration = jsonObject.optInt("coConcentration");
        int hchoConcentration = jsonObject.optInt("hchoConcentration");
        int temperature = jsonObject.optInt("temperature");
        int humidity = jsonObject.optInt("humidity");
        int pm25 = jsonObject.optInt("pm25");
        int alarmStatus = jsonObject.optInt("alarmStatus");

        sensorData.setUid(uid);
        sensorData.setDeviceId(deviceId);
        sensorData.setTimestamp(timestamp);
        sensorData.setBatteryValue(batteryValue);
        sensorData.setCoConcentration(coConcentration);
        sensorData.setHchoConcentration(hchoConcentration);
        sensorData.setTemperature(temperature);
        sensorData.setHumidity(humidity);
        sensorData.setPm25(pm25);
        sensorData.setAlarmStatus(alarmStatus);

        List<SensorData> sensorDatas = new ArrayList<>();
        sensorDatas.add(sensorData);
        SensorDataLastDao sensorDataLastDao = new SensorDataLastDao();
        sensorDataLastDao.saveAll(sensorDatas, new String[0]);

        SensorDataReportEvent event = new SensorDataReportEvent(143, serial, sensorData, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Gson maps the whole payload to one SensorEvent, which is inserted before posting.
     */
    private void postSensorReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        SensorEvent sensorEvent = GsonProvider.getInstance().getGson().fromJson(
                jsonObject.toString(),
                SensorEvent.class);

        SensorEventDao sensorEventDao = new SensorEventDao();
        sensorEventDao.insertEvent(sensorEvent);

        SensorReportEvent event = new SensorReportEvent(144, serial, sensorEvent, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Any table name other than messageSecurity is parsed as messageCommon, and a later name of
     * either kind replaces the earlier list. A bad entry is printed and skipped.
     */
    private void querySearchSpecialData(int result, long serial, JSONObject jsonObject) {
        List<MessageSecurity> messageSecurityList = null;
        List<MessageCommon> messageCommonList = null;
        if (result == 0 && jsonObject != null) {
            JSONArray tableNames = jsonObject.optJSONArray("tableNameList");
            if (tableNames != null) {
                int length = tableNames.length();
                for (int i = 0; i < length; i++) {
                    try {
                        String tableName = (String) tableNames.get(i);
                        if (tableName.equals("messageSecurity")) {
                            messageSecurityList = ResponseParser.parseMessageSecurities(jsonObject.optJSONArray(tableName));
                        } else {
                            messageCommonList = ResponseParser.parseMessageCommons(jsonObject.optJSONArray(tableName));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        QuerySearchSpecialDataEvent event = new QuerySearchSpecialDataEvent(250, serial, result);
        event.setMessageSecurityList(messageSecurityList);
        event.setMessageCommonList(messageCommonList);
        EventBus.getDefault().post(event);
    }

    /**
     * Gson maps the rooms array directly, and the list stays null on failure or when absent.
     */
    private void postAddRooms(int result, long serial, JSONObject jsonObject) {
        List<Room> roomList = null;
        if (result == 0 && jsonObject != null) {
            JSONArray roomsJsonArray = jsonObject.optJSONArray("rooms");
            if (roomsJsonArray != null) {
                roomList = GsonProvider.getInstance().getGson().fromJson(roomsJsonArray.toString(), new TypeToken<List<Room>>() {
                }.getType());
            }
        }
        EventBus.getDefault().post(new AddRoomsEvent(270, serial, result, roomList));
    }

    /**
     * 注册。
     */
    public void registerEventBus() {
        // isRegistered prevents registering twice when this is called repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 取消注册。
     */
    public void unregisterEventBus() {
        // The matching guard lets this be called even when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Statuses 0, 71 and 1 save the returned group and its successful members immediately; failed
     * members only go on the event. Members are parsed with the group's id, or the empty string
     * when no group came back.
     */
    private void postAddGroup(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String groupId = "";
        AddGroupEvent event = new AddGroupEvent(cmd, serial, result);
        Map<String, List<GroupMember>> addGroupMemberMap = new HashMap<>();
        if (result == 0 || result == 71 || result == 1) {
            if (jsonObject.has("group")) {
                JSONObject groupJsonObject = jsonObject.optJSONObject("group");
                DeviceGroup group = ResponseParser.parseDeviceGroup(groupJsonObject);
                if (group != null) {
                    DeviceGroupDao.getInstance().saveGroup(group);
                }
                event.setGroup(group);
                if (group != null) {
                    groupId = group.getGroupId();
                }
            }
            if (!jsonObject.isNull("successList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("successList");
                List<GroupMember> succeedAddGroupMemberList = ResponseParser.parseGroupMembers(groupId, jsonArray);
                if (succeedAddGroupMemberList != null) {
                    addGroupMemberMap.put("successAddList", succeedAddGroupMemberList);
                    GroupMemberDao.getInstance().saveAll(succeedAddGroupMemberList, new String[0]);
                }
            }
            if (!jsonObject.isNull("failList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("failList");
                List<GroupMember> failAddGroupMemberList = ResponseParser.parseGroupMembers(groupId, jsonArray);
                if (failAddGroupMemberList != null) {
                    addGroupMemberMap.put("failAddList", failAddGroupMemberList);
                }
            }
        }
        event.setAddGroupMemberMap(addGroupMemberMap);

        EventBus.getDefault().post(event);
    }

    /**
     * Uses a fresh Gson rather than GsonProvider for the group. Added members are saved, deleted
     * members are removed by their groupMemberId, and failed adds or deletes are only placed in
     * the event maps. groupId is null when no group came back.
     */
    private void postSetGroup(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        SetGroupEvent event = new SetGroupEvent(cmd, serial, result);
        Map<String, List<GroupMember>> addGroupMemberMap = new HashMap<>();
        Map<String, List<GroupMemberDeleteReturn>> deleteGroupMemberMap = new HashMap<>();
        if (result == 0 || result == 71 || result == 1) {
            String groupId = null;
            JSONObject groupJsonObject = jsonObject.optJSONObject("group");
            DeviceGroup group = groupJsonObject != null ? new Gson().fromJson(groupJsonObject.toString(), DeviceGroup.class) : null;
            if (group != null) {
                DeviceGroupDao.getInstance().saveGroup(group);
                groupId = group.getGroupId();
            }

            if (!jsonObject.isNull("successAddList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("successAddList");
                List<GroupMember> succeedAddGroupMemberList = ResponseParser.parseGroupMembers(groupId, jsonArray);
                if (succeedAddGroupMemberList != null) {
                    addGroupMemberMap.put("successAddList", succeedAddGroupMemberList);
                    GroupMemberDao.getInstance().saveAll(succeedAddGroupMemberList, new String[0]);
                }
            }
            if (!jsonObject.isNull("failAddList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("failAddList");
                List<GroupMember> failAddGroupMemberList = ResponseParser.parseGroupMembers(groupId, jsonArray);
                if (failAddGroupMemberList != null) {
                    addGroupMemberMap.put("failAddList", failAddGroupMemberList);
                }
            }
            if (!jsonObject.isNull("successDeleteList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("successDeleteList");
                List<GroupMemberDeleteReturn> succeedDeleteGroupMemberList = ResponseParser.parseGroupMemberDeleteReturns(jsonArray);
                if (succeedDeleteGroupMemberList != null) {
                    deleteGroupMemberMap.put("successDeleteList", succeedDeleteGroupMemberList);
                    List<String> deleteGroupMemberIdList = new ArrayList<>();
                    for (GroupMemberDeleteReturn gmdr : succeedDeleteGroupMemberList) {
                        deleteGroupMemberIdList.add(gmdr.getGroupMemberId());
                    }
                    GroupMemberDao.getInstance().deleteByIds(deleteGroupMemberIdList);
                }
            }
            if (!jsonObject.isNull("failDeleteList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("failDeleteList");
                List<GroupMemberDeleteReturn> failDeleteGroupMemberList = ResponseParser.parseGroupMemberDeleteReturns(jsonArray);
                if (failDeleteGroupMemberList != null) {
                    deleteGroupMemberMap.put("failDeleteList", failDeleteGroupMemberList);
                }
            }
        }
        event.setAddGroupMemberMap(addGroupMemberMap);
        event.setDeleteGroupMemberMap(deleteGroupMemberMap);

        EventBus.getDefault().post(event);
    }

    /**
     * Deletes the local group only on status 0 with a non-empty groupId. The event is stamped 312
     * and carries the raw JSON.
     */
    private void postDeleteGroup(int cmd, int result, long serial, JSONObject jsonObject) {
        String userId = jsonObject.optString("userId");
        String groupId = jsonObject.optString("groupId");
        DeleteGroupEvent event = new DeleteGroupEvent(312, serial, result, userId, groupId);
        event.setPayloadJson(jsonObject);
        if (!TextUtils.isEmpty(groupId) && result == 0) {
            DeviceGroupDao.getInstance().deleteByGroupId(groupId);
        }
        EventBus.getDefault().post(event);
    }

}
