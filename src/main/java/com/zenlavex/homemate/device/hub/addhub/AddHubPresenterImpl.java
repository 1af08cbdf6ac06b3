/*
 * Drives the add-hub screen. handleIntent reads the unbound hubs, the bound hubs and an optional
 * BLE device from the intent and filters out some models. It then posts the first UI state and,
 * when it has both unbound hubs and gateway infos, starts a bind-status query. Bind-status results
 * arrive in onResult, and add results arrive from AddHubController in onSuccess and onFailure.
 * Each of these rewrites the state numbers of the matching unbound beans and then queues a redraw.
 * Every view call goes through messageHandler on the main looper, and a list redraw always shows
 * the unbound hubs followed by the bound ones.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.model.gateway.AddHubController;
import com.zenlavex.homemate.model.gateway.HubOperationListener;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatusRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

public class AddHubPresenterImpl implements AddHubContract.AddHubPresenter, HubBindStatusRequest.BindStatusCallback, HubOperationListener {
    /**
     * Request code that goToSetHubName uses to start the rename screen.
     */
    public static final int REQUEST_SET_NAME = 1;

    /**
     * The message codes below are handled in initHandler. Each one maps to a single view call.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int MSG_SHOW_LOADING = 2;
    private static final int MSG_HIDE_BUTTON = 3;
    private static final int MSG_SHOW_BUTTON = 4;
    private static final int MSG_SHOW_HINT = 5;
    private static final int MSG_HIDE_HINT = 6;
    private static final int MSG_SHOW_EMPTY = 7;
    private static final int MSG_HIDE_EMPTY = 8;
    private static final int MSG_UPDATE_PROGRESS = 9;
    private final BaseActivity activity;
    private final Context appContext;
    private final AddHubContract.AddHubView view;

    /**
     * These beans have their states rewritten by the bind-status and add results.
     */
    private ArrayList<AddHubBean> unboundHubs = new ArrayList<>();
    /**
     * True only for the first query started from handleIntent. onResult reads it to skip the error
     * toast and then clears it.
     */
    private boolean bindChecking;
    private Device bleDevice;
    /**
     * Read inside synchronized(this) in buildHubList.
     */
    private volatile List<AddHubBean> boundHubs = new ArrayList<>();

    private AddHubController gatewayAddModel;

    private Handler messageHandler;

    /**
     * Keeps every bind-status query that has been started, so that stopChecking and release can
     * stop all of them.
     */
    private List<HubBindStatusRequest> bindStatusTasks=new ArrayList<>();


    /**
     * The handler is created before anything can post to it, and the application context is what
     * the controller and the queries receive.
     */
    public AddHubPresenterImpl(BaseActivity activity, AddHubContract.AddHubView view) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.view = view;
        initHandler();
        gatewayAddModel = new AddHubController(appContext);
    }

    @Override
    public void handleIntent(Intent intent) {
        unboundHubs = (ArrayList<AddHubBean>) intent.getSerializableExtra("unbindHud");
        boundHubs = (ArrayList<AddHubBean>) intent.getSerializableExtra("boundHub");
        bleDevice = (Device) intent.getSerializableExtra("ble_device");

        Logger2.getCommLogger().logDebug("addHubBeans:" + unboundHubs);
        Logger2.getCommLogger().logDebug("addedHubBeans:" + boundHubs);
        // When the unbound extra is present, it is replaced by a new list holding only the beans
        // whose model isWifiModelFlagOne rejects.
        if (unboundHubs == null) {
            unboundHubs = new ArrayList<>();
        } else {
            unboundHubs = filterHubBeans(boundHubs);
        }
        if (boundHubs == null) {
            boundHubs = new ArrayList<>();
        }

        // The list redraw is queued first. The handler runs messages in the order they were sent,
        // so the redraw happens before the hint and button changes.
        requestListUpdate();
        // An empty unbound list turns the binding hint on. If the bound list is empty as well,
        // refreshing is also turned off.
        if (CollectionUtils.isEmpty(unboundHubs)) {
            messageHandler.sendEmptyMessage(MSG_SHOW_HINT);
            if (CollectionUtils.isEmpty(boundHubs)) {
                messageHandler.sendEmptyMessage(MSG_HIDE_EMPTY);
            }
        } else {
            messageHandler.sendEmptyMessage(MSG_HIDE_HINT);
        }
        // Bound hubs disable the button, and otherwise loading is shown. A BLE device shows
        // loading in either case.
        if (CollectionUtils.isNotEmpty(boundHubs)) {
            postMessage(MSG_HIDE_BUTTON);
        } else {
            postMessage(MSG_SHOW_LOADING);
        }
        if (bleDevice != null) {
            postMessage(MSG_SHOW_LOADING);
        }

        // The casts and the filter run inside this try, so a failure is logged and no bind check
        // starts.
        try {
            ArrayList<GatewayInfo> gatewayInfos = (ArrayList<GatewayInfo>) intent.getSerializableExtra("gatewayList");
            gatewayInfos = filterGatewayInfos(gatewayInfos);
            Logger2.getCommLogger().logDebug("gatewayInfos:" + gatewayInfos);
            if (CollectionUtils.isNotEmpty(unboundHubs)
                    && CollectionUtils.isNotEmpty(gatewayInfos)) {
                postProgress(0);
                // The flag is set before the query so that onResult treats its first result as the
                // initial check.
                bindChecking = true;
                checkAllBindStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }
    /**
     * 根据model过滤网关信息
     */
    private ArrayList<GatewayInfo> filterGatewayInfos(List<GatewayInfo> gatewayInfos) {
        ArrayList<GatewayInfo> list;
        // With no unbound hubs this returns an empty list, which keeps handleIntent from starting
        // a check.
        if(unboundHubs.size() > 0) {
            list = new ArrayList<>(gatewayInfos.size());
        } else {
            return new ArrayList<>();
        }
        for (GatewayInfo g : gatewayInfos) {
            String model = g.getModel();
            if (!DeviceTypeHelper.getInstance().isWifiModelFlagOne(model)) {
                list.add(g);
            }
        }
        return list;
    }

    private ArrayList<AddHubBean> filterHubBeans(List<AddHubBean> hubBeans) {
        ArrayList<AddHubBean> list;
        // Reads the unbound hubs to build the list and keeps only those whose model
        // isWifiModelFlagOne rejects.
        if(unboundHubs.size() > 0) {
            list = new ArrayList<>(unboundHubs.size());
        } else {
            return new ArrayList<>();
        }
        for (AddHubBean addHubBean : unboundHubs) {
            String model = addHubBean.getModel();
            if (!DeviceTypeHelper.getInstance().isWifiModelFlagOne(model)) {
                list.add(addHubBean);
            }
        }
        return list;
    }
    /**
     * 检测本地未绑定列表的绑定状态
     */
    private void checkAllBindStatus() {
        // Collects the uids of all unbound hubs and queries them together in one request.
        List<String> uids = new ArrayList<>();
        for (AddHubBean unBoundHub : unboundHubs) {
            uids.add(unBoundHub.getUid());
        }
        checkBindStatus(uids);
    }
    /**
     * 检测绑定状态
     */
    private void checkBindStatus(List<String> uids) {
        // Each call creates a new request whose callback forwards to this class's onResult.
        HubBindStatusRequest statusRequest = new HubBindStatusRequest(appContext);
        statusRequest.setCallback(new HubBindStatusRequest.BindStatusCallback() {
            @Override
            public void onResult(int result, List<HubBindStatus> statuses) {
                AddHubPresenterImpl.this.onResult(result,statuses);
            }
        });
        statusRequest.queryBindStatus(uids);
        bindStatusTasks.add(statusRequest);
    }
    @Override
    public void goToSetHubName(AddHubBean addHubBean) {
        // Opens the rename screen only for hubs added by the current user. It passes a Device with
        // the bean's uid, model and name and type 44, and the result comes back to the activity
        // under REQUEST_SET_NAME.
        Logger2.getCommLogger().logDebug("Go to set hub name activity.addHubBean:" + addHubBean);
        boolean showEditName = addHubBean.isNewAddedByCurrentUser() || addHubBean.isAddedByCurrentUser();
        if (showEditName) {
            Device device = new Device();
            device.setUid(addHubBean.getUid());
            device.setModel(addHubBean.getModel());
            device.setDeviceName(addHubBean.getHubName());
            device.setDeviceType(44);
            Intent intent = new Intent(activity, DeviceNameActivity.class);
            intent.putExtra("device", device);
            activity.startActivityForResult(intent, REQUEST_SET_NAME);
        }
    }

    @Override
    public void addHub(AddHubBean addHubBean) {
        Logger2.getCommLogger().logDebug("Ready to add hub." + addHubBean);
        // The progress is reset to 0 and this presenter is set as the listener before the add
        // starts, so the result reaches onSuccess or onFailure.
        postProgress(0);
        gatewayAddModel.setListener(this);
        gatewayAddModel.addHub(addHubBean, false);
    }

    @Override
    public void refreshHub(AddHubBean addHubBean) {
        Logger2.getCommLogger().logDebug("Ready to refresh hub." + addHubBean);
        // Marks the bean with state 4 and queues a redraw, then queries the bind status of that
        // one uid only.
        updateHubState(addHubBean.getUid(), 4);
        List<String> uids=new ArrayList<>();
        uids.add(addHubBean.getUid());
        checkBindStatus(uids);
    }

    @Override
    public void stopChecking() {
        // Sets every unbound bean to state 5 and redraws, then stops all queries recorded in
        // bindStatusTasks.
        if (CollectionUtils.isNotEmpty(unboundHubs)) {
            for (AddHubBean addHubBean : unboundHubs) {
                addHubBean.setHubState(5);
            }
            requestListUpdate();
        } else {
            Logger2.getCommLogger().logWarn("addHubBeans is emtpy.");
        }
        if (CollectionUtils.isNotEmpty(bindStatusTasks)) {
            for (HubBindStatusRequest task : bindStatusTasks) {
                task.stopSearch();
            }
        }
    }

    @Override
    public void showHowToAddDialog(AddHubBean addHubBean) {
        Logger2.getCommLogger().logDebug("Show how to add hub dialog.");
        view.showAddHubDialog(addHubBean);
    }

    @Override
    public void release() {
        // Releases the add controller and stops every recorded bind-status query.
        if (gatewayAddModel != null) {
            gatewayAddModel.release();
        }
        if (CollectionUtils.isNotEmpty(bindStatusTasks)) {
            for (HubBindStatusRequest task : bindStatusTasks) {
                task.stopSearch();
            }
        }

    }

    @Override
    public void onResult(int result, List<HubBindStatus> hubBindStatuses) {
        // On result 0, each unbound bean that has a matching status is mapped from bind status to
        // state: 0 becomes 0, 1 becomes 2, 2 becomes 6, 4 becomes 1 and 5 becomes 5. Any other
        // bind value, or no matching status, keeps the bean's current state. For example, a bean
        // at state 4 with bind status 1 ends at state 2.
        if (result == 0) {
            if (CollectionUtils.isNotEmpty(unboundHubs)
                    && CollectionUtils.isNotEmpty(hubBindStatuses)) {
                for (AddHubBean addHubBean : unboundHubs) {
                    String uid = addHubBean.getUid();
                    int state = addHubBean.getHubState();
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        if (!StringUtil.isEqual(uid, hubBindStatus.getUid())) {
                            continue;
                        }
                        //将绑定状态转换为主机状态
                        switch (hubBindStatus.getBindStatus()) {
                            case 0:
                                state = 0;
                                break;
                            case 1:
                                state = 2;
                                break;
                            case 2:
                                state = 6;
                                break;
                            case 4:
                                state = 1;
                                break;
                            case 5:
                                state = 5;
                                break;
                        }
                        // Stops at the first status with the bean's uid, so any later duplicate
                        // statuses are ignored.
                        break;
                    }
                    addHubBean.setHubState(state);
                }
            }
        } else {
            // On a failed result, the beans whose uid appears in the statuses are set to state 5.
            // If no statuses came back, every unbound bean is set to 5.
            Logger2.getCommLogger().logDebug("addHubBeans:" + unboundHubs);
            Logger2.getCommLogger().logDebug("hubBindStatuses:" + hubBindStatuses);
            if (CollectionUtils.isNotEmpty(unboundHubs)) {
                if (CollectionUtils.isNotEmpty(hubBindStatuses)) {
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        for (AddHubBean addHubBean : unboundHubs) {
                            if (StringUtil.isEqual(addHubBean.getUid(), hubBindStatus.getUid())) {
                                addHubBean.setHubState(5);
                            }
                        }
                    }
                } else {
                    for (AddHubBean addHubBean : unboundHubs) {
                        addHubBean.setHubState(5);
                    }
                }
            }
        }
        // Whether the query succeeded or failed, the list is redrawn and refreshing is turned off.
        requestListUpdate();
        postProgress(MSG_HIDE_EMPTY);
        postMessage(MSG_HIDE_EMPTY);

        // An error toast appears only for a failed query that is not the initial check.
        if (!bindChecking&&result != 0) {//主机状态刷新成功时没有toast提示。
            ToastUtil.showErrorCode(result);
        }
        // Cleared after the first result, so later refresh queries show error toasts.
        if (bindChecking) {
            bindChecking = false;
        }
    }

    /**
     * 主机添加成功。
     *
     * @param uid
     */
    @Override
    public void onSuccess(String uid) {
        Logger2.getCommLogger().logInfo("Add hub success.uid:" + uid);
        // Sets the hub to state 3. The button is re-enabled only when no BLE device came in the
        // intent.
        updateHubState(uid, 3);
        if (bleDevice == null) {
            postMessage(MSG_SHOW_BUTTON);
        }
        postProgress(MSG_HIDE_EMPTY);
        postMessage(MSG_HIDE_EMPTY);
        if (view != null) {
            view.onAddSuccess(uid);
        }
    }

    /**
     * 主机添加失败。
     *
     * @param uid
     */
    @Override
    public void onFailure(String uid, int errorCode) {
        Logger2.getCommLogger().logError("Add hub fail.uid:" + uid);
        // Turns the error code into a state, so the row shows the matching widget.
        int state = mapErrorToHubState(errorCode);
        updateHubState(uid, state);
        postProgress(MSG_HIDE_EMPTY);
        postMessage(MSG_HIDE_EMPTY);
        if (view != null) {
            view.showAddFailed(uid, errorCode);
        }
    }

    /**
     * Updates only the first unbound bean with this uid and redraws. An unknown uid changes
     * nothing.
     */
    private void updateHubState(String uid, int hubState) {
        for (AddHubBean addHubBean : unboundHubs) {
            String hubUid = addHubBean.getUid();
            if (hubUid.equals(uid)) {
                addHubBean.setHubState(hubState);
                requestListUpdate();
                break;
            }
        }
    }

    /**
     * Builds a new list with the unbound hubs first and the bound hubs after them. Only the first
     * bound hub has its header flag set, and the others have it cleared. This runs on the main
     * looper through MSG_REFRESH_LIST.
     */
    private void buildHubList() {
        List<AddHubBean> list = new ArrayList<>();
        list.addAll(unboundHubs);
        synchronized (this) {
            if (CollectionUtils.isNotEmpty(boundHubs)) {
                for (int i = 0, size = boundHubs.size(); i < size; i++) {
                    AddHubBean addHubBean = boundHubs.get(i);
                    Logger2.getCommLogger().logDebug(addHubBean);
                    addHubBean.setShowAlreadyAddTip(i == 0);
                }
                list.addAll(boundHubs);
            }
        }
        view.showHubList(list);
    }

    /**
     * Queued rather than drawn directly, so callbacks on other threads never call the view
     * themselves.
     */
    private void requestListUpdate() {
        messageHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    private void postMessage(int messageType) {
        messageHandler.sendEmptyMessage(messageType);
    }

    /**
     * The value travels in arg1 and reaches view.updateProgress on the main thread.
     */
    private void postProgress(int progress) {
        Message message = messageHandler.obtainMessage(MSG_UPDATE_PROGRESS);
        message.arg1 = progress;
        messageHandler.sendMessage(message);
    }

    private void postProgressUpdate(int progress) {
        Message message = messageHandler.obtainMessage(MSG_UPDATE_PROGRESS);
        message.arg1 = progress;
        messageHandler.sendMessage(message);
    }

    private void initHandler() {
        // Bound to the main looper, so every view call runs on the UI thread whatever thread
        // posted the message.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_LIST:
                        buildHubList();
                        break;
                    case MSG_SHOW_EMPTY:
                        view.setRefreshing(true);
                        break;
                    case MSG_HIDE_EMPTY:
                        view.setRefreshing(false);
                        break;
                    case MSG_SHOW_LOADING:
                        view.showLoading();
                        break;
                    case MSG_HIDE_BUTTON:
                        view.setButtonEnabled(false);
                        break;
                    case MSG_SHOW_BUTTON:
                        view.setButtonEnabled(true);
                        break;
                    case MSG_SHOW_HINT:
                        view.setBindingProgress(true);
                        break;
                    case MSG_HIDE_HINT:
                        view.setBindingProgress(false);
                        break;
                    case MSG_UPDATE_PROGRESS:
                        view.updateProgress(msg.arg1);
                        break;
                }
            }
        };
    }

    /**
     * 将添加主机的错误码转换为主机状态
     */
    private int mapErrorToHubState(int errorCode) {
        // Maps error 0 to state 3, errors 6, 68, 112 and 113 to state 0, errors 27 and 9 to state
        // 2, and error 109 to state 6. Every other code maps to state 5, so error 27, for example,
        // gives state 2.
        int state;
        if (errorCode == 0) {
            state = 3;
        } else if (errorCode == 6
                || errorCode == 68
                || errorCode == 112
                || errorCode == 113) {
            state = 0;
        } else if (errorCode == 27
                || errorCode == 9) {
            state = 2;
        } else if (errorCode == 109) {
            state = 6;
        } else {
            state = 5;
        }
        return state;
    }
}
