/*
 * Drives camera joining on top of hub join mode. A DeviceSearchRequest opens and closes join mode
 * on a hub. NewDeviceModel reports new devices and cameras, LanDeviceSearcher finds cameras on the
 * local network, and OnlineStatusRequest picks an online hub to search from. Components are
 * created lazily on the first start and reused, and every result goes to one optional
 * CameraJoinListener. startJoin opens join mode on the given hub, while startJoinWithHub first
 * queries hub online statuses and starts a camera search on the first online hub.
 */
package com.zenlavex.homemate.model.join;

import android.content.Context;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceInfoListener;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.LanDeviceSearcher;
import com.zenlavex.homemate.model.NewDeviceModel;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.Map;
import java.util.Set;

/**
 * 加入摄像机入口辅助类，网关加入基础上加入摄像机流程。
 *
 */
public class CameraJoin implements DeviceInfoListener {

    private Context context;
    /**
     * Created once with the first hubId. Later starts with a different hubId reuse it.
     */
    private DeviceSearchRequest joinTask;
    private NewDeviceModel newDeviceWatcher;
    private CameraJoinListener listener;
    /**
     * Becomes true when join mode opens or the status query begins. It becomes false on close, on
     * a search error, and at the start of each join.
     */
    private volatile boolean joining = false;
    private LanDeviceSearcher cameraFinder;
    /**
     * Holds the online hub chosen by the status query, not the id passed to startJoinWithHub.
     */
    private String hubId;
    private OnlineStatusRequest hubStatusQuery;

    public CameraJoin(Context context) {
        this.context = context;
        newDeviceWatcher = new NewDeviceModel();
        newDeviceWatcher.setDeviceListener(this);
        Logger2.getCommDebugLogger().logDebug("DeviceJoinin()-setOnNewDeviceListener");
    }

    /**
     * 网关加入+摄像机加入
     *
     * @param hubId
     */
    public void startJoin(String hubId) {
        // The flag is reset here and only becomes true in onOpenSuccess.
        joining = false;
        initJoinComponents(hubId);
        joinTask.openSearch(hubId, true);
        // The finder's listener is replaced on each start. LAN-found devices go through the same
        // handleDevice path as onDeviceAdded.
        cameraFinder.setListener(new LanDeviceSearcher.DeviceFoundListener() {
            @Override
            public void onDeviceFound(Device device) {
                Logger2.getCommDebugLogger().logDebug("onNewCamera()-device:" + device);
                handleDevice(device);
            }
        });
        // The watcher is initialized only after its listeners are in place.
        newDeviceWatcher.init(context);
    }


    /**
     * 查询网关在线状态后开启摄像机搜索
     *
     * @param hubId
     */
    public void startJoinWithHub(String hubId, boolean search) {
        joining = false;
        initJoinComponents(hubId);
        cameraFinder.setListener(new LanDeviceSearcher.DeviceFoundListener() {
            @Override
            public void onDeviceFound(Device device) {
                Logger2.getCommDebugLogger().logDebug("onNewCamera()-device:" + device);
                handleDevice(device);
            }
        });
        newDeviceWatcher.init(context);
        // This path has no open-search callback, so the flag is set as soon as the status query
        // starts.
        joining = true;
        // The camera search itself starts only inside onStatusResult, once an online hub is found.
        hubStatusQuery.requestOnlineStatus(hubId);
    }

    /**
     * 初始化网关加入组件
     *
     * @param hubId
     */
    private void initJoinComponents(String hubId) {
        newDeviceWatcher.setDeviceListener(this);
        // Each component is built only when it is still null, so repeated starts reuse the same
        // instances.
        if (joinTask == null) {
            createJoinTask(hubId);
        }
        if (cameraFinder == null) {
            createCameraFinder();
        }
        if (hubStatusQuery == null) {
            createHubQuery();
        }
    }

    /**
     * 取消摄像机加入操作
     */
    public void cancel() {
        // The null checks cover components that exist only after a start; newDeviceWatcher is
        // created in the constructor.
        if (joinTask != null) {
            joinTask.closeSearch();
        }
        if (newDeviceWatcher != null) {
            newDeviceWatcher.release();
        }
        if (cameraFinder != null) {
            cameraFinder.stopSearch2();
        }
        if (hubStatusQuery != null) {
            hubStatusQuery.stopProcessResult();
        }
    }

    /**
     * 停止网关的加入操作
     */
    public void stopJoin(boolean stop) {
        // Does the same teardown as cancel, but releases the watcher first.
        newDeviceWatcher.release();
        if (joinTask != null) {
            joinTask.closeSearch();
        }
        if (cameraFinder != null) {
            cameraFinder.stopSearch2();
        }
        if (hubStatusQuery != null) {
            hubStatusQuery.stopProcessResult();
        }
    }

    /**
     * 发现新设备回调
     *
     * @param device
     */
    @Override
    public void onDeviceAdded(Device device) {
        // Forwards to the listener as onDeviceFound, the same path as cameras found on the LAN.
        this.handleDevice(device);
    }

    /**
     * 发现新摄像机的回调
     *
     * @param info
     */
    @Override
    public void onCameraAdded(CameraInfo info) {
        this.handleCameraInfo(info);
    }

    /**
     * 创建加入任务
     *
     * @param hubId
     */
    private void createJoinTask(String hubId) {
        joinTask = new DeviceSearchRequest(context, hubId) {
            /**
             * 开启加入了的回调
             */
            @Override
            public void onOpenSuccess() {
                // Each override calls super first, then updates joining and notifies the listener.
                super.onOpenSuccess();
                joining = true;
                if (listener != null) {
                    listener.onJoinStarted();
                }
            }

            /**
             * 关闭加入的回调
             */
            @Override
            public void onCloseSuccess() {
                super.onCloseSuccess();
                joining = false;
                // Releasing the watcher when join mode closes stops further new-device callbacks.
                newDeviceWatcher.release();
                if (listener != null) {
                    listener.onJoinFinished();
                }
            }

            @Override
            public void onSearchError(int error) {
                super.onSearchError(error);
                joining = false;
                // A search error is passed to the listener as onJoinProgress with the error code.
                handleResult(error);
            }
        };
    }

    /**
     * 创建摄像机的搜索器
     */
    private void createCameraFinder() {
        cameraFinder = new LanDeviceSearcher(context);
    }

    /**
     * 用于检查网关的在线状态，以查询是否有在线网关
     */
    private void createHubQuery() {
        hubStatusQuery = new OnlineStatusRequest() {
            @Override
            protected void onStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                super.onStatusResult(result, hubOnlineStatuses);
                // Needs result 0 and a non-empty map. Status 1 counts as online, and the first
                // such entry in the map's iteration order wins. For example, {h1: 0, h2: 1}
                // searches h2.
                if (result == 0 && CollectionUtils.isNotEmpty(hubOnlineStatuses)) {
                    Set<Map.Entry<String, Integer>> set = hubOnlineStatuses.entrySet();
                    for (Map.Entry<String, Integer> entry : set) {
                        String hubId = entry.getKey();
                        Integer status = entry.getValue();
                        if (status == 1) {
                            CameraJoin.this.hubId = hubId;
                            cameraFinder.startCameraSearch2(hubId, true);
                            return;
                        }
                    }
                }
                // The warning is reached only when no hub qualified, and in that case no camera
                // search starts.
                Logger2.getCommLogger().logWarn("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
            }
        };
    }

    private void handleDevice(Device device) {
        if (hasListener()) {
            listener.onDeviceFound(device);
        }
    }

    private void handleResult(int result) {
        if (hasListener()) {
            listener.onJoinProgress(result);
        }
    }

    private void handleCameraInfo(CameraInfo info) {
        if (hasListener()) {
            listener.onCameraFound(info);
        }
    }

    /**
     * Every forwarding method checks this, so events with no listener set are dropped.
     */
    private boolean hasListener() {
        return listener != null;
    }

    public void setListener(CameraJoinListener listener) {
        this.listener = listener;
    }

    public void removeListener(CameraJoinListener callback) {
        listener = null;
    }

    public interface CameraJoinListener {
        void onDeviceFound(Device device);

        void onCameraFound(CameraInfo info);

        void onJoinProgress(int result);

        void onJoinError(int result);

        void onJoinStarted();

        void onJoinFinished();

        void onJoinCancelled();
    }

}
