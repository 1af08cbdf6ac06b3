/*
 * Runs one control command against a device group and reports the outcome through the overridable
 * onControlResult hook. controlDeviceGroup caches the command in GroupStateCache and arms a
 * per-group timeout on a main-looper Handler. It then loads the member uids and sends either one
 * cloud request for the whole group or one LAN request per member. Two DeviceController instances
 * feed results back: a cloud failure that is not an auth or session error can fall back to LAN,
 * while LAN failures are counted per member until every member has answered. notifyResult clears
 * the group's cache entry and timeout before calling the hook.
 */
package com.zenlavex.homemate.model.device.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.prefs.MixPadPrefs;
import com.zenlavex.homemate.prefs.SocketModeStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

/**
 * 设备分组控制器。
 * 内部按设备组缓存控制状态，同时管理云端控制与局域网控制结果。
 *
 * 内部监听控制设备结果（这里的结果可能来自云端或者局域网）,
 * 因为局域网控制结果不管成功还是失败都返回，
 * 而云端控制结果只在失败时需要返回它的结果码。
 * 所以这里（仅内部）接收到失败的云端控制结果时，如支持局域网即启动局域网控制。
 *
 * 云端和局域网混合。
 * 如果同时收到云端和局域网结果（这里的结果指支持局域网且失败的结果），
 * 仅需提供一个结果返回给上层（取第一个返回的结果）
 *
 */
public class DeviceGroupController implements Handler.Callback {

    /**
     * Timeout message codes always start above this value, the first being 101, so they never
     * collide with WHAT_EMPTY_GROUP and handleMessage can tell them apart with one comparison.
     */
    private static final int TIMEOUT_THRESHOLD = 100;
    private static final int WHAT_EMPTY_GROUP = 1;
    private static final int TIMEOUT_MILLIS = 20 * 1000;

    private DeviceController remoteController;
    private DeviceController localController;
    private GroupStateCache groupStates;
    /**
     * Last issued timeout code; nextSequence increments before returning, so codes run 101, 102
     * and onward across all groups.
     */
    private volatile int messageSequence = TIMEOUT_THRESHOLD;
    private Handler mHandler;
    private Context mContext;

    public DeviceGroupController(Context context) {
        this.mContext = context;
        groupStates = new GroupStateCache();
        initControllers();
        // Bound to the main looper, so timeout and empty-group results reach onControlResult on
        // the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * When the command is marked no-process, this also copies target into originalTarget, sets
     * type to 1 and replaces requestConf with one built from 1 and two 5 * 1000 values; other
     * commands get the plain cloud-only or LAN-only config.
     */
    private RequestConfig createRequestConfig(boolean isServer, CtrlCmdParam ctrlCmdParam) {
        RequestConfig config;
        if (ctrlCmdParam.isNoProcess()) {
            if (isServer) {
                config = RequestConfig.getOnlyRemoteConfig();
                config.originalTarget = config.target;
                config.type = 1;
            } else {
                config = RequestConfig.getOnlyLocalConfig();
                config.originalTarget = config.target;
                config.type = 1;
            }
            config.requestConf = RequestConf.getRequestsConf(1, 5 * 1000, 5 * 1000);
        } else {
            if (isServer) {
                config = RequestConfig.getOnlyRemoteConfig();
            } else {
                config = RequestConfig.getOnlyLocalConfig();
            }
        }
        return config;
    }

    /**
     * Only starts the work; the outcome arrives later through onControlResult. Calling it again
     * for a group still cached reuses its timeout code, so the earlier timeout is cancelled and
     * the 20 second window restarts.
     */
    public void controlDeviceGroup(CtrlCmdParam ctrlCmdParam) {
        String groupId = ctrlCmdParam.getGroupId();
        //将请求参数存入缓存
        groupStates.putControlParam(ctrlCmdParam);
        //为每个callbackWhat()创建独一的int WHAT值
        int what = getOrCreateMessageWhat(groupId);
        // putControlParam must run before this, because setWhat and setUids do nothing for a group
        // that is not cached.
        groupStates.setWhat(groupId, what);
        mHandler.removeMessages(what);
        //设备控制有超时限制
        Message message = mHandler.obtainMessage(what, ctrlCmdParam);
        mHandler.sendMessageDelayed(message, TIMEOUT_MILLIS);

        GroupMemberDao groupMemberDao = GroupMemberDao.getInstance();
        List<String> uids = groupMemberDao.getUidsByGroup(groupId);
        groupStates.setUids(groupId, uids);

        // With no known members there is nobody to address over LAN, so the whole command goes to
        // the cloud with the plain remote config.
        if (CollectionUtils.isEmpty(uids)) {
            // The uids is empty,as cloud control deviceGroup.
            remoteController.startControlDevice(ctrlCmdParam, RequestConfig.getOnlyRemoteConfig());
        } else {
            if (AppUtils.isMixPadBuild()) {
                // MixPad 内建节点场景：
                // 1. 成员是单个且为 MixPad 自己，走本地控制即可。
                // 2. 其他场景已连接云端时走远程，否则走局域网控制组成员。
                if (isSingleSelfMember(uids)) {
                    // Example: uids equal to just the MixPad uid sends one local request with
                    // getOnlyLocalConfig(true) and no per-member copy.
                    localController.startControlDevice(ctrlCmdParam, RequestConfig.getOnlyLocalConfig(true));
                } else if (SocketManager.getInstance().isServerConnected()) {
                    remoteController.startControlDevice(ctrlCmdParam, createRequestConfig(true, ctrlCmdParam));
                } else {
                    controlGroupMembers(uids, ctrlCmdParam);
                }
            } else if (SocketManager.getInstance().isServerConnected() || !NetworkUtil.isWifiConnected(mContext)) {
                // 已连接云端或者不在wifi环境下，以云端控制设备组。
                remoteController.startControlDevice(ctrlCmdParam, createRequestConfig(true, ctrlCmdParam));
            } else {
                // 未连接云端时，在wifi环境下才用局域网控制组成员。
                controlGroupMembers(uids, ctrlCmdParam);
            }
        }
    }

    /**
     * Cloud fallback: reads both the members and the command from the cache, keyed by the id
     * passed in, and replays the command over LAN.
     */
    private void startLocalControl(String uid) {
        Logger2.getCommLogger().logDebug("Start local control device group.groupId:" + uid);
        List<String> uids = groupStates.getUids(uid);
        CtrlCmdParam param = groupStates.getControlParam(uid);
        controlGroupMembers(uids, param);
    }

    /**
     * Each member gets its own copy of the command and its own LAN config, so each member's
     * failure comes back separately to localController. An empty list instead clears the group and
     * posts WHAT_EMPTY_GROUP, which handleMessage turns into result 520.
     */
    private void controlGroupMembers(List<String> uids, CtrlCmdParam ctrlCmdParam) {
        if (CollectionUtils.isNotEmpty(uids)) {
            // Not empty group controls device by uids.
            for (String uid : uids) {
                CtrlCmdParam memberParam = CtrlCmdParam.getNewCtrlCmd(ctrlCmdParam, uid);
                RequestConfig requestConfig = createRequestConfig(false, memberParam);
                if (StringUtil.isEqual(uid, MixPadPrefs.getMixPadUid())) {
                    // 如果是MixPad内建主机，需要忽略网络。
                    requestConfig.isNoNeedNetwork = true;
                }
                localController.startControlDevice(memberParam, requestConfig);
            }
        } else {
            // Empty group.
            Logger2.getCommLogger().logWarn("Some thing wrong,device group member uid is empty.");
            clearGroup(ctrlCmdParam.getGroupId());
            Message msg = mHandler.obtainMessage(WHAT_EMPTY_GROUP, ctrlCmdParam);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Order matters: the timeout code must be read before the entry is removed, since afterwards
     * getWhat yields -1 and removeMessages(-1) matches nothing.
     */
    private void clearGroup(String groupId) {
        mHandler.removeMessages(groupStates.getWhat(groupId));
        groupStates.removeGroup(groupId);
    }

    /**
     * 判断当前控制的成员是否仅仅为MixPad自身。
     *
     * @param uids 当前控制的组（需为场景）成员
     */
    private boolean isSingleSelfMember(List<String> uids) {
        return uids.size() == 1 && uids.contains(MixPadPrefs.getMixPadUid());
    }

    /**
     * 云端控制失败后，是否需要走局域网补偿。
     */
    private boolean needsLocalFallback(List<String> uids) {
        if (!CollectionUtils.isNotEmpty(uids)) {
            return false;
        }
        // Example: a MixPad build off Wi-Fi still falls back when at least one member's socket
        // mode is local.
        return NetworkUtil.isWifiConnected(mContext)
                || (AppUtils.isMixPadBuild() && anyMemberOnLan(uids));
    }

    private boolean anyMemberOnLan(List<String> uids) {
        if (uids == null) {
            return false;
        }
        for (String uid : uids) {
            if (SocketModeStore.isLocalMode(mContext, uid)) {
                return true;
            }
        }
        return false;
    }

    private void initControllers() {
        if (remoteController == null) {
            // Cloud side: onControlAction reports success with code 0, and a zero result in
            // onControlDeviceResult is ignored.
            remoteController = new DeviceController(mContext) {
                @Override
                public void onControlAction(String uid, String groupId, Action action) {
                    super.onControlAction(uid, groupId, action);
                    notifyResult(0, groupId, action);
                }

                @Override
                public void onControlDeviceResult(String uid, String groupId, int result) {
                    if (result != 0) {

                        if (AuthErrorHelper.isAuthFailed(result)) {// 验证失败结果码
                            notifyResult(result, groupId, null);
                        } else if (AuthErrorHelper.isSessionInvalid(result)) {//会话失效
                            notifyResult(result, groupId, null);
                        } else {
                            // 云端控制失败，检查是否支持局域网，如果支持则启用局域网控制。
                            if (!TextUtils.isEmpty(groupId) && needsLocalFallback(groupStates.getUids(groupId))) {
                                startLocalControl(groupId);
                            } else {
                                notifyResult(result, groupId, null);
                            }
                        }
                    }
                }
            };
        }
        if (localController == null) {
            localController = new DeviceController(mContext) {
                @Override
                public void onControlAction(String uid, String groupId, Action action) {
                    super.onControlAction(uid, groupId, action);
                    notifyResult(0, groupId, action);
                }

                @Override
                public void onControlDeviceResult(String uid, String groupId, int result) {
                    if (result != 0) {
                        // recordLocalResult returns false once the group has been cleared, so
                        // member failures arriving after a result or timeout are dropped. Example:
                        // with three members, the first two failures are only stored; the third
                        // triggers notifyResult with that third member's code.
                        if (groupStates.recordLocalResult(uid, groupId, result)) {
                            if (groupStates.isAllResultsReceived(groupId)) {
                                notifyResult(result, groupId, null);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Clearing first cancels the pending timeout and makes later LAN failures for this attempt
     * drop out in recordLocalResult.
     */
    private void notifyResult(int result, String groupId, Action action) {
        if (!TextUtils.isEmpty(groupId)) {
            clearGroup(groupId);
        }
        onControlResult(result, groupId, action);
    }

    /**
     * A fresh cache entry holds what = 0 and a missing one gives -1; both draw a new code, while a
     * positive cached code is reused.
     */
    private int getOrCreateMessageWhat(String uid) {
        int what = groupStates.getWhat(uid);
        if (what <= 0) {
            what = nextSequence();
        }
        return what;
    }

    private synchronized int nextSequence() {
        messageSequence++;
        return messageSequence;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message object is the command armed in controlDeviceGroup; a timeout reports code
        // 10322 and an empty group code 520.
        if (msg.what > TIMEOUT_THRESHOLD) {
            CtrlCmdParam param = (CtrlCmdParam) msg.obj;
            Logger2.getCommLogger().logWarn("Device group control timeout." + param);
            notifyResult(10322, param.getGroupId(), null);
        } else if (msg.what == WHAT_EMPTY_GROUP) {
            CtrlCmdParam param = (CtrlCmdParam) msg.obj;
            Logger2.getCommLogger().logWarn("Device group is empty." + param);
            notifyResult(520, param.getGroupId(), null);
        }
        return false;
    }

    /**
     * Stops both controllers' requests, forgets every group and drops all pending timeout and
     * empty-group messages, so no timeout or empty-group result follows.
     */
    public void release() {
        BaseRequest.stopRequests(remoteController, localController);
        groupStates.clearAll();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 控制组的回调结果
     *
     * @param result   回调的结果
     * @param groupId  组id
     * @param action   结果对应的设备状态或者控制的动作(如果失败，即为null)。
     */
    public void onControlResult(int result, String groupId, Action action) {

    }
}
