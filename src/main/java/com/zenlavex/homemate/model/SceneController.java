/*
 * Starts a scene either through a scene-service request or, when the server is not connected and
 * logged in, by sending the scene to each local device through one DeviceController per device
 * uid. startControl and startControlScene choose the path and fall back to the scene-service
 * request when no local uid is found. Results reach ControlListener after delayMillis via the
 * handler. On the local path, one device success means success, and failure is reported only once
 * every controller has failed. currentSceneNo, controllers and failedDeviceIds are shared state
 * cleared by resetControl; release stops everything.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.MixPadPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ProtocolVersionUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景控制类。<br>
 * 不要忘记调用{@link #setCallback(ControlListener)}设置监听，否则监听不到控制结果。
 */
public class SceneController {
    /**
     * Default wait of 1500 ms between a device or scene-service result and the listener callback.
     */
    private static final long DEFAULT_DELAY = 1500;
    private ControlListener listener;
    private SceneServiceRequest sceneRequest;
    private Context context;
    /**
     * Uids of local controllers that reported failure in the current run; compared with
     * controllers.size() to decide overall failure.
     */
    private List<String> failedDeviceIds = new ArrayList<>();
    /**
     * One controller per device uid for the local path. It is refilled by createControllers and
     * emptied by resetControl, and delayed callbacks check membership here to drop stale results.
     */
    private Map<String, DeviceController> controllers = new HashMap<>();
    // 正在执行的场景编号
    private String currentSceneNo;
    private long delayMillis = DEFAULT_DELAY;// 回调结果前的延时
    private Handler handler;
    private ResultListener eventListener;// 用于监听请求事件

    public SceneController(Context context) {
        this.context = context;
        // A Handler built with no Looper argument binds to the current thread's Looper, so the
        // constructor must run on a thread that has one; every delayed result is delivered on that
        // thread.
        handler = new Handler();
        initSceneRequest();
    }

    /**
     * 设置监听。
     */
    public void setCallback(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * 设置延时回调，小于0时按0处理
     *
     * @param millis 延时毫秒数
     */
    public void setDelayMillis(long millis) {
        // For example, setDelayMillis(-200) stores 0. Scene-service results are then reported
        // immediately, while local device results are still posted to the handler with no delay.
        delayMillis = (millis >= 0L) ? millis : 0L;
    }

    public void setEventListener(ResultListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 获得控制情景中所有设备的控制器,添加到map中
     *
     */
    private void createControllers(List<String> deviceUids) {
        // A null or empty list leaves the existing controllers and failures untouched.
        if (!CollectionUtils.isEmpty(deviceUids)) {
            if (controllers == null) {
                controllers = new HashMap<>();
            }
            // Old controllers are stopped before the map is cleared; their pending Runnables later
            // find themselves missing from the map and return.
            for (DeviceController old : controllers.values()) {
                old.stopControl();
            }
            controllers.clear();
            if (failedDeviceIds == null) {
                failedDeviceIds = new ArrayList<>();
            }
            failedDeviceIds.clear();
            for (String uid : deviceUids) {
                DeviceController controller = new DeviceController(context) {
                    @Override
                    public void onControlDeviceResult(String uid, final String deviceId,
                                                      final int resultCode) {
                        Logger2.common().debug((Object) ("onControlDeviceResult()-thread:" + Thread.currentThread() + "deviceId =" + deviceId));
                        stopProcessResult();
                        // Captured so the delayed Runnable can check that this controller still
                        // belongs to the current run.
                        final DeviceController self = this;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If resetControl or a newer createControllers has removed this
                                // controller, the late result is dropped, so an earlier run can
                                // neither notify nor count against the current one.
                                if (!controllers.containsValue(self)) {
                                    return;
                                }
                                // The first success ends the whole run: the listener gets success
                                // with that device id, and every controller is stopped so that
                                // later results hit the check above.
                                if (resultCode == 0) {
                                    notifyResult(true, deviceId, resultCode);
                                    resetControl();
                                } else {
                                    // For example, with three controllers the first two failures
                                    // only record uids; the third brings the count to 3 and
                                    // reports failure with the last device id, then resets.
                                    failedDeviceIds.add(uid);
                                    // 失败的设备数目等于控制设备数目时，控制失败。
                                    if (failedDeviceIds.size() >= controllers.size()) {
                                        notifyResult(false, deviceId, resultCode);
                                        resetControl();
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

    /**
     * With no listener set, results are dropped.
     */
    private void notifyResult(boolean success, String id, int result) {
        if (listener != null) {
            listener.onResult(success, id, result);
        }
    }

    /**
     * 重置控制。
     */
    private void resetControl() {
        // 如果集合不为空
        if (!CollectionUtils.isEmpty(controllers)) {
            // Every controller is stopped before clearing, so none keeps working after the run is
            // reset.
            for (Map.Entry<String, DeviceController> entry : controllers.entrySet()) {
                entry.getValue().stopControl();
            }
            // 清空集合
            controllers.clear();
        }
        // currentSceneNo ends up empty, so the next start of any scene is not treated as a repeat
        // of a running one.
        if (failedDeviceIds != null) {
            // 清空集合
            failedDeviceIds.clear();
        }
        // 场景编号重置为空
        currentSceneNo = "";
    }

    /**
     * 通过各设备控制器控制情景
     */
    private void sendSceneToControllers(Scene scene) {
        // 如果集合不为空
        if (!CollectionUtils.isEmpty(controllers)) {
            for (Map.Entry<String, DeviceController> entry : controllers.entrySet()) {
                DeviceController controller = entry.getValue();
                if (eventListener != null) {
                    controller.setEventDataListener(eventListener);
                }
                String uid = entry.getKey();
                // Both scene id and number come from the scene. In a MixPad build a MixPad hub uid
                // gets getOnlyLocalConfig(true); every other uid gets the plain local-only config.
                controller.controlScene(uid, scene.getSceneId(), scene.getSceneNo(),
                        AppUtils.isMixPadBuild() && DeviceTypeHelper.isMixpadHubUid(uid) ? RequestConfig.getOnlyLocalConfig(true)
                                : RequestConfig.getOnlyLocalConfig());
            }
        }
    }

    /**
     * Used when only the scene number is known: the scene id is passed as 0, and every controller
     * gets getOnlyLocalConfig(true) with no MixPad hub check.
     */
    private void sendSceneLocally(String sceneNo) {
        if (!CollectionUtils.isEmpty(controllers)) {
            for (Map.Entry<String, DeviceController> entry : controllers.entrySet()) {
                DeviceController controller = entry.getValue();
                if (eventListener != null) {
                    controller.setEventDataListener(eventListener);
                }
                controller.controlScene(entry.getKey(), 0, sceneNo, RequestConfig.getOnlyLocalConfig(true));
            }
        }
    }

    private void initSceneRequest() {
        // A scene-service reply ends the run by clearing currentSceneNo and reports success
        // exactly when result is 0. With delayMillis at 0 the listener is called at once;
        // otherwise the call is posted on the handler.
        sceneRequest = new SceneServiceRequest(context) {
            @Override
            public void onSceneServiceResult(long id, final int result, final String sceneNo) {
                Logger2.common().debug((Object) ("sceneNo =" + sceneNo));
                // 停止控制
                currentSceneNo = "";
                if (delayMillis <= 0) {
                    boolean success = result == 0;
                    notifyResult(success, sceneNo, result);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean success = result == 0;
                            notifyResult(success, sceneNo, result);
                        }
                    }, delayMillis);
                }
            }
        };
    }

    private void startLocalScene(String sceneUid, Scene scene) {
        // The scene is started with controlMode 0 and a null request config.
        startRequest(sceneUid, scene.getSceneNo(), 0);
    }

    private void startRequest(String sceneUid, String sceneNo, int controlMode) {
        sendRequest(sceneUid, sceneNo, controlMode, null);
    }

    /**
     * The listener is attached before every send, so replies to this request also reach
     * eventListener.
     */
    private void sendRequest(String sceneUid, String sceneNo, int controlMode, RequestConfig requestConfig) {
        if (eventListener != null) {
            sceneRequest.setEventDataListener(eventListener);
        }

        sceneRequest.sendEnableSceneService(sceneUid, sceneNo, controlMode, requestConfig);
    }

    /**
     * 控制情景。
     *
     */
    public void startControl(String sceneUid, String sceneNo) {
        // An empty number returns here with state unchanged and no listener call.
        if (StringUtil.isEmpty(sceneNo)) {
            Logger2.param().error("sceneNo must not be null");
            return;
        }
        // Restarting the scene that is already running first stops the pending scene request and
        // clears the local controllers, whose delayed results are then dropped.
        if (sceneNo.equals(currentSceneNo)) {
            // 停止控制
            sceneRequest.stopRequest();
            resetControl();
        }
        currentSceneNo = sceneNo;
        boolean isServerConnect = ReconnectManager.getInstance().isConnectedAndLoggedIn();
        Logger2.control().info((Object) ("startControl:" + currentSceneNo + ", isServerConnect:" + isServerConnect));
        // When connected, one scene-service request with controlMode 1 is sent, using a config
        // chosen by whether the scene is bound to the local MixPad.
        if (isServerConnect) {// 服务器已连接
            // 发送请求
            sendRequest(sceneUid, sceneNo, 1, getRequestConfig(sceneNo));
        } else {
            // 如果网络没有连接上，取出局域网设备，远程设备不进行控制
            ArrayList<String> deviceUids = new ArrayList<String>();
            // Candidates are the family's current local uids plus every controller device of the
            // current family, merged without duplicates; a null list is treated as none.
            List<String> lanDeviceUids = FamilyManager.getCurrentLocalUids();
            if (lanDeviceUids == null) {
                lanDeviceUids = new ArrayList<String>();
            }
            List<Device> controllerDevices = DeviceDao.getInstance().queryControllerDevices(FamilyManager.getCurrentFamilyId());
            if (CollectionUtils.isNotEmpty(controllerDevices)) {
                for (Device device : controllerDevices) {
                    if (!lanDeviceUids.contains(device.getUid())) {
                        lanDeviceUids.add(device.getUid());
                    }
                }
            }
            // 如果集合不为空
            if (!CollectionUtils.isEmpty(lanDeviceUids)) {
                for (String uid : lanDeviceUids) {
                    addUidIfAbsent(ViHomeApplication.getContext(), uid, deviceUids);
                }
            }

            // 如果集合不为空
            if (!CollectionUtils.isEmpty(deviceUids)) {
                // 创建多个设备控制器并保存在map集合中
                createControllers(deviceUids);
                // Only the scene number is known on this path, so the id-less local send is used.
                sendSceneLocally(sceneNo);
            } else {
                // If no local uid was found, the scene-service request is still sent, with
                // controlMode 1 and a null config.
                startRequest(sceneUid, sceneNo, 1);
            }
        }
        // onSceneStarted fires right after sending, before any result, on every path past the
        // empty-number check.
        if (listener != null) {
            listener.onSceneStarted(sceneNo);
        }
    }

    public void startControlBySceneNo(String sceneUid, String sceneNo) {
        if (StringUtil.isEmpty(sceneNo)) {
            Logger2.param().error("sceneNo must not be null");
            return;
        }
        SceneDao2 sceneDao = new SceneDao2();
        // A null scene from this lookup is handled by startControlScene, which logs it and
        // returns.
        Scene scene = sceneDao.findActiveScene(sceneNo);
        startControlScene(sceneUid, scene);
    }

    public void startControlScene(String sceneUid, Scene scene) {
        if (scene == null) {
            Logger2.param().error("the scene must not be null");
            return;
        }
        Logger2.scene().debug(scene);
        String sceneNo = scene.getSceneNo();
        if (sceneNo.equals(currentSceneNo)) {
            // 停止控制
            sceneRequest.stopRequest();
            resetControl();
        }
        currentSceneNo = sceneNo;
        boolean isServerConnect = ReconnectManager.getInstance().isConnectedAndLoggedIn();
        Logger2.control().info((Object) ("startControl:" + currentSceneNo + ", isServerConnect:" + isServerConnect));
        if (isServerConnect) {// 服务器已连接
            // While connected, MixPad builds send controlMode 0 with the bind-dependent config;
            // other builds use startLocalScene, which passes a null config.
            if (AppUtils.isMixPadBuild()) {
                sendRequest(sceneUid, sceneNo, 0, getRequestConfig(sceneNo));
            } else {
                startLocalScene(sceneUid, scene);
            }
        } else {
            // 如果网络没有连接上，取出局域网设备，远程设备不进行控制
            ArrayList<String> deviceUids = new ArrayList<>();
            // A flag below 2 uses the same family-wide candidates as startControl. A flag of 2 or
            // more keeps only bound uids that are non-empty, are Wi-Fi devices or MixPad hosts,
            // and pass the protocol version check. For example, two bindings of which only one
            // passes give a single controller.
            if (scene.getOnOffFlag() < 2) {
                List<String> lanDeviceUids = FamilyManager.getCurrentLocalUids();
                if (lanDeviceUids == null) {
                    lanDeviceUids = new ArrayList<String>();
                }
                List<Device> controllerDevices = DeviceDao.getInstance().queryControllerDevices(FamilyManager.getCurrentFamilyId());
                if (CollectionUtils.isNotEmpty(controllerDevices)) {
                    for (Device device : controllerDevices) {
                        if (!lanDeviceUids.contains(device.getUid())) {
                            lanDeviceUids.add(device.getUid());
                        }
                    }
                }
                // 如果集合不为空
                if (!CollectionUtils.isEmpty(lanDeviceUids)) {
                    for (String uid : lanDeviceUids) {
                        addUidIfAbsent(ViHomeApplication.getContext(), uid, deviceUids);
                    }
                }
            } else {// 从情景绑定中筛选可本地控制的设备
                SceneBindDao sceneBindDao = new SceneBindDao();
                List<SceneBind> sceneBinds = sceneBindDao.listBySceneNo(sceneNo);
                if (!CollectionUtils.isEmpty(sceneBinds)) {
                    for (SceneBind sceneBind : sceneBinds) {
                        String uid = sceneBind.getUid();
                        String model = DeviceTypeHelper.getInstance().resolveModel(uid);
                        boolean isLocalDevice = DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)
                                || DeviceTypeHelper.isMixpadHostModel(model);
                        if (!TextUtils.isEmpty(uid) && isLocalDevice
                                && ProtocolVersionUtil.isDeviceVersionSupported(ViHomeApplication.getContext(), uid)) {
                            addUidIfAbsent(ViHomeApplication.getContext(), uid, deviceUids);
                        }
                    }
                }
            }
            // 如果集合不为空
            if (!CollectionUtils.isEmpty(deviceUids)) {
                // 创建多个设备控制器并保存在map集合中
                createControllers(deviceUids);
                // Unlike the startControl path, controllers here receive both scene id and number.
                sendSceneToControllers(scene);
            } else {
                // With no usable local uid, the local-scene request is sent instead.
                startLocalScene(sceneUid, scene);
            }
        }
        if (listener != null) {
            listener.onSceneStarted(scene.getSceneNo());
        }
    }

    /**
     * Uses getOnlyLocalConfig(true) when the scene is bound to the stored MixPad uid; otherwise
     * the remote-only config.
     */
    private RequestConfig getRequestConfig(String sceneNo) {
        RequestConfig config;
        // 有本地绑定，则走本地
        if (hasLocalBind(sceneNo)) {
            config = RequestConfig.getOnlyLocalConfig(true);
        } else {
            // 否则只走远程
            config = RequestConfig.getOnlyRemoteConfig();
        }
        return config;
    }

    /**
     * 情景是否绑定了本地MixPad
     *
     * @param sceneNo 情景号
     * @return true - 包含本地绑定；false - 不包含本地绑定
     */
    private boolean hasLocalBind(String sceneNo) {
        boolean hasLocalBind = false;
        // With no stored MixPad uid, false is returned without reading any bindings.
        String mixPadUid = MixPadPrefs.getMixPadUid();
        if (!TextUtils.isEmpty(mixPadUid)) {
            SceneBindDao dao = new SceneBindDao();
            List<SceneBind> sceneBinds = dao.listBySceneNo(sceneNo);
            // The first binding whose uid equals the MixPad uid decides, and the loop stops there.
            for (SceneBind sceneBind : sceneBinds) {
                if (StringUtil.isEqual(mixPadUid, sceneBind.getUid())) {
                    hasLocalBind = true;
                    break;
                }
            }
        }
        return hasLocalBind;
    }

    /**
     * 如果uid没有添加到集合中则添加。
     */
    private void addUidIfAbsent(Context context, String uid, List<String> uids) {
        // Keeps the order in which uids are first seen and drops repeats.
        if (!uids.contains(uid)) {
            uids.add(uid);
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        // Pending controllers and the scene request are stopped, and every Runnable still queued
        // on the handler is removed, so no delayed result queued before release reaches the
        // listener.
        resetControl();
        if (sceneRequest != null) {
            sceneRequest.stopRequest();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * onSceneStarted is called once per accepted start, and onResult once per finished run. On the
     * local device path, the id given to onResult is a device id, not the scene number.
     */
    public interface ControlListener {
        /**
         * 控制情景。
         *
         * @param id 情景sceneNo
         */
        void onSceneStarted(String id);

        /**
         * 控制结果。
         *
         * @param id     情景sceneNo
         * @param result 结果
         */
        void onResult(boolean success, String id, int result);
    }
}
