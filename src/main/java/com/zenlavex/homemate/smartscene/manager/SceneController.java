/*
 * Runs a scene in one of two ways: through a remote SceneServiceRequest, or, when the server is
 * not connected and local devices are found, through one DeviceController per device uid.
 * startControl picks the path and the uids, and each result is posted on the handler after
 * delayMillis before SceneControlListener hears it. On the local path the first success stops all
 * controllers, while failure is reported only once every controller has failed. currentSceneNo
 * marks the scene in flight, so starting it again first stops the earlier attempt; stopAll or a
 * remote result clears it.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.SceneServiceRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ProtocolVersionUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景控制器
 * 服务器连接时通过服务器控制场景，否则尝试本地多设备控制
 */
public class SceneController {
    /**
     * Default wait in milliseconds before a control result is passed on.
     */
    private static final long DEFAULT_DELAY_MILLIS = 1500;
    private long delayMillis = DEFAULT_DELAY_MILLIS;
    private boolean showErrorTip = true;
    private Context context;                            // 上下文
    private Map<String, DeviceController> controllers = new HashMap<>();  // 设备控制器
    private SceneServiceRequest sceneRequest;           // 场景请求
    private SceneControlListener listener;              // 场景执行后的结果回调
    private List<String> deviceIds = new ArrayList<>(); // 控制失败的设备uid
    private String currentSceneNo;                      // 当前控制的场景编号
    private Handler handler;                            // 延迟回调
    private ResultListener eventDataListener;

    public SceneController(Context context) {
        this.context = context;
        // Handler() binds to the looper of the constructing thread, so the controller must be
        // created on a thread with a looper, normally the main thread. All delayed results run
        // there.
        handler = new Handler();
        initSceneRequest();
    }

    public void setListener(SceneControlListener listener) {
        this.listener = listener;
    }

    public void setDelayMillis(long delayMillis) {
        // Negative delays are clamped to 0.
        this.delayMillis = delayMillis < 0 ? 0 : delayMillis;
    }

    public void setShowErrorTip(boolean showErrorTip) {
        this.showErrorTip = showErrorTip;
    }

    public void setEventDataListener(ResultListener resultHandler) {
        this.eventDataListener = resultHandler;
    }

    // ================================== 本地局域网场景控制 ====================================

    /**
     * 场景控制回调
     */
    public interface SceneControlListener {
        void onControlResult(boolean success, String sceneNo, int status);
        void onSceneNoAck(String sceneNo);
    }

    /**
     * 初始化多设备控制器
     * @param uids
     */
    private void startDeviceControls(List<String> uids) {
        // Each call replaces the whole controller map and clears the failure list, so only the
        // latest scene's controllers count. An empty or null uid list leaves the old controllers
        // in place.
        if (!CollectionUtils.isEmpty(uids)) {
            if (controllers == null) {
                controllers = new HashMap<>();
            }
            controllers.clear();
            if (deviceIds == null) {
                deviceIds = new ArrayList<>();
            }
            deviceIds.clear();
            for (String uid : uids) {
                DeviceController controller = new DeviceController(context) {
                    @Override
                    public void onControlDeviceResult(String uid, final String deviceId, final int status) {
                        // 延迟后再处理控制结果
                        Logger2.getCommDebugLogger().logDebug("onControlDeviceResult()-:" + status + "deviceId =" + deviceId);
                        final DeviceController self = this;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Results from a controller that stopAll has since removed are
                                // dropped, so a late answer from an earlier run cannot end the
                                // current one.
                                if (!controllers.containsValue(self)) {
                                    return;
                                }
                                if (status == 0) {
                                    notifyResult(true, deviceId, status);
                                    stopAll();
                                } else {
                                    // Failure counting with three controllers: the first two
                                    // failures only add their uids. The third brings the count up
                                    // to the map size, which shows the error tip if enabled,
                                    // notifies failure with the last status and stops everything.
                                    deviceIds.add(uid);
                                    if (deviceIds.size() >= controllers.size()) { // 所有设备都失败时才通知失败
                                        if (showErrorTip) {
                                            ToastUtil.showErrorCode(status);
                                        }
                                        notifyResult(false, deviceId, status);
                                        stopAll();
                                    }
                                }
                            }
                        }, delayMillis);
                    }
                };
                controllers.put(uid, controller);
            }
        }

    }

    private void notifyResult(boolean success, String sceneNo, int status) {
        if (listener != null) {
            listener.onControlResult(success, sceneNo, status);
        }
    }

    private void stopAll() {
        // Stops every controller before clearing the map, and resets currentSceneNo to the empty
        // string so that a new start of the same scene is not treated as a repeat.
        if (!CollectionUtils.isEmpty(controllers)) {
            for (Map.Entry<String, DeviceController> entry : controllers.entrySet()) {
                entry.getValue().stopControl();
            }
            controllers.clear();
        }
        if (deviceIds != null) {
            deviceIds.clear();
        }
        currentSceneNo = "";
    }

    /**
     * 发送多设备控制请求
     * @param scene 对应的场景
     */
    private void sendSceneControl(Scene scene) {
        if (!CollectionUtils.isEmpty(controllers)) {
            for (Map.Entry<String, DeviceController> entry : controllers.entrySet()) {
                DeviceController controller = entry.getValue();
                if (eventDataListener != null) {
                    controller.setEventDataListener(eventDataListener);
                }
                String uid = entry.getKey();
                // Every request is local-only. When both the build check and the hub-uid check
                // pass for a uid, the variant of the local config built with true is used.
                controller.controlScene(uid, scene.getSceneId(), scene.getSceneNo(),
                        AppUtils.isMixPadBuild() && DeviceTypeHelper.isMixpadHubUid(uid)
                                ? RequestConfig.getOnlyLocalConfig(true)
                                : RequestConfig.getOnlyLocalConfig());
            }
        }
    }

    // ================================== 网关远程场景控制 ====================================

    /**
     * 初始化场景请求，远程控制
     */
    private void initSceneRequest() {
        sceneRequest = new SceneServiceRequest(context) {
            @Override
            public void onSceneServiceResult(long l, final int resultCode, final String sceneNo) {
                Logger2.getCommDebugLogger().logDebug("onControlDeviceResult()-:" + resultCode + "sceneNo =" + sceneNo);
                // currentSceneNo is cleared as soon as the remote result arrives, while the
                // notification still waits delayMillis. Only result code 0 counts as success.
                currentSceneNo = "";
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean success;
                        if (resultCode == 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                        if (!success && showErrorTip) {
                            ToastUtil.showErrorCode(resultCode);
                        }
                        notifyResult(success, sceneNo, resultCode);
                    }
                }, delayMillis);
            }
        };
    }

    /**
     * 发送场景请求
     * @param uid
     * @param scene
     */
    private void sendSceneRequest(String uid, Scene scene) {
        if (eventDataListener != null) {
            sceneRequest.setEventDataListener(eventDataListener);
        }
        sceneRequest.enableSceneService(uid, scene.getSceneNo());
    }

    /**
     * 控制场景
     * 服务器已连接时发送场景请求；否则如果有本地设备则批量控制，没有则发送场景请求
     */
    public void startControl(String uid, Scene scene) {
        Logger2.getSceneLogger().logDebug(scene);
        String sceneNo = scene.getSceneNo();
        // Restarting the scene already in flight cancels both the remote request and the local
        // controllers first.
        if (sceneNo.equals(currentSceneNo)) {
            sceneRequest.stopRequest();
            stopAll();
        }
        currentSceneNo = sceneNo;
        boolean serverConnect = ReconnectManager.getInstance().isConnectedAndLoggedIn();
        Logger2.getControlLogger().logInfo("startControl:" + currentSceneNo + ", isServerConnect:" + serverConnect);
        if (serverConnect) {
            sendSceneRequest(uid, scene);
        } else {
            // This path runs only when the server is not connected. Uids are collected without
            // duplicates, in insertion order, and a binding uid must pass all three checks below.
            List<String> curUids = new ArrayList<>();
            // onOffFlag小于2时使用家庭下所有uid，否则使用场景绑定中支持的wifi设备uid
            if (scene.getOnOffFlag() < 2) {
                List<String> allUids = FamilyManager.getCurrentFamilyUids();
                if (!CollectionUtils.isEmpty(allUids)) {
                    for (String allUid : allUids) {
                        addUniqueId(ViHomeProApp.getSharedContext(), allUid, curUids);
                    }
                }
            } else {
                SceneBindDao sceneBindDao = new SceneBindDao();
                List<SceneBind> sceneBindList = sceneBindDao.listBySceneNo(sceneNo);
                if (!CollectionUtils.isEmpty(sceneBindList)) {
                    for (SceneBind sceneBind : sceneBindList) {
                        String uid2 = sceneBind.getUid();
                        boolean wifiDeviceUid = DeviceTypeHelper.getInstance().isWifiDeviceUid(uid2);
                        if (!TextUtils.isEmpty(uid2) && wifiDeviceUid
                                && ProtocolVersionUtil.isDeviceVersionSupported(ViHomeProApp.getSharedContext(), uid2)) {
                            addUniqueId(ViHomeProApp.getSharedContext(), uid2, curUids);
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(curUids)) {
                startDeviceControls(curUids);
                sendSceneControl(scene);
            } else {
                // When no local uid qualifies, the remote request is sent even though the server
                // is not connected.
                sendSceneRequest(uid, scene);
            }
        }
        // The acknowledgement fires right after sending, on every path, before any result arrives.
        if (listener != null) {
            listener.onSceneNoAck(scene.getSceneNo());
        }
    }

    private void addUniqueId(Context context, String id, List<String> ids) {
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }

    public void cancelControl() {
        stopAll();
        // Removing all handler callbacks also discards result notifications still waiting out
        // their delay, so none reaches the listener after cancelling.
        if (sceneRequest != null) sceneRequest.cancel();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
