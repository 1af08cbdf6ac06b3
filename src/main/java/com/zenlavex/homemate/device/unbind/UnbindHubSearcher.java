/*
 * Searches the local network for gateways and, when one reports itself unbound, offers a dialog
 * leading to adding it; when none is unbound and the caller asked for it while Wi-Fi is connected,
 * it falls back to a query for unbound Wi-Fi devices with its own dialog. searchLocalHubs
 * registers this object as callback of a reused HubBindStatusRequest and posts a message to a
 * main-looper handler, which starts the gateway search; onResult then chooses between the hub
 * dialog and the device search, which is also started through the handler. Both dialogs start an
 * add activity only if the user is still in the current family when the button is pressed, and
 * release stops both searches and drops pending messages.
 */
package com.zenlavex.homemate.device.unbind;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.hub.addhub.AddHubBeanFactory;
import com.zenlavex.homemate.device.lanunbind.LanUnbindDeviceCache;
import com.zenlavex.homemate.device.manage.add.AddUnbindDeviceActivity;
import com.zenlavex.homemate.device.manage.add.AddUnbindHubActivity;
import com.zenlavex.homemate.model.WifiSocketUnbindQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatusRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.searchgateway.cache.GatewayModelCache;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索网关,发现待添加网关时显示提示.
 * 1.搜索局域网内的网关.2.查询绑定状态列表中是否包含没有绑定的网关. 3.弹出提示框.
 */
public class UnbindHubSearcher implements HubBindStatusRequest.BindStatusCallback {

    private static final int MSG_SEARCH_HUBS = 1;
    private static final int MSG_SEARCH_DEVICES = 2;
    private BaseActivity activity;
    private Context context;
    private Resources resources;
    private WifiSocketUnbindQuery deviceQuery;
    private HubBindStatusRequest bindStatusSearcher;
    private CustomizeDialog hubDialog;
    /**
     * Set on each searchLocalHubs call and read in onResult, so the latest call decides whether a
     * hub-less result falls back to the device search.
     */
    private boolean searchWifiDevice;

    public UnbindHubSearcher(BaseActivity activity) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.context = activity.getApplicationContext();
    }

    /**
     * 搜索本地网关
     *
     * @param searchWifiDevice 是否搜索wifi设备.
     *                         没有新网关时,是否搜索WiFi设备并显示提示框.如果需要Activity显示搜索结果的ui,则传true.
     */
    public void searchLocalHubs(boolean searchWifiDevice) {
        Logger2.getCommDebugLogger().logDebug("Start to search local hubs." + "searchWifiDevice:" + searchWifiDevice);
        this.searchWifiDevice = searchWifiDevice;
        // The request is created once and reused; the callback is set again on every call.
        if (bindStatusSearcher == null) {
            bindStatusSearcher = new HubBindStatusRequest(context);
        }
        bindStatusSearcher.setCallback(this);
        // The search starts on the main thread on a later message, not inside this call.
        handler.sendEmptyMessage(MSG_SEARCH_HUBS);
    }

    /**
     * Initialised with the field before the constructor body runs, so it already exists when
     * searchLocalHubs posts to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_HUBS:
                    bindStatusSearcher.searchGateways();
                    break;
                case MSG_SEARCH_DEVICES:
                    // Uses the query built by initDeviceQuery, which searchWifiDevices runs before
                    // posting this message, with false and the current SSID.
                    deviceQuery.queryWifiSockets(context, false, WifiUtil.getWifiSsid(context));
                    break;
            }
        }
    };

    /**
     * 网关绑定状态查询结果
     *
     * @param code     请求结果
     * @param bindList 绑定网关结果
     */
    @Override
    public void onResult(int code, List<HubBindStatus> bindList) {
        // Null, empty or fully bound lists end here, and the result code is not consulted.
        if (CollectionUtils.isEmpty(bindList) || (!hasUnboundHub(bindList))) {
            if (searchWifiDevice && NetworkUtil.isWifiConnected(context)) {
                searchWifiDevices();
            }
            return;
        }

        List<String> newHubs = new ArrayList<String>();
        HubBindStatus hubStatus2 = null;
        // Collects unbound uids in list order and stops at the first whose model maps to Wi-Fi
        // flag 3, so unbound hubs after it are not collected.
        for (HubBindStatus hubBindStatus : bindList) {
            if (hubBindStatus.getBindStatus() != 0) {// 已经绑定
                continue;
            }
            newHubs.add(hubBindStatus.getUid());
            String model = GatewayModelCache.getModel(context, hubBindStatus.getUid());
            int hubType = DeviceTypeHelper.getInstance().getWifiFlagByModel(model);
            if (hubType == 3) {
                hubStatus2 = hubBindStatus;
                break;
            }
        }
        // A dialog is offered only while FamilyManager reports the current user in the family.
        if (CollectionUtils.isNotEmpty(newHubs)
                && FamilyManager.isCurrentUserInFamily()) {
            String uid = newHubs.get(0);
            String model = GatewayModelCache.getModel(context, uid);
            int hubType = DeviceTypeHelper.getInstance().getWifiFlagByModel(model);

            // A flag-3 hub wins over the first unbound one, e.g. [A bound, B unbound with flag 2,
            // C unbound with flag 3] gives newHubs [B, C] and a dialog for C with flag 3.
            if (hubStatus2 != null) {
                hubType = 3;
                uid = hubStatus2.getUid();
                model = GatewayModelCache.getModel(context, uid);
            }
            String deviceDesc = null;
            // Flags 2 and 257 get their own text formatted with a count of 1; any other flag, 3
            // included, gets a generic one-item string.
            if (hubType == 2) {
                deviceDesc = String.format(resources.getString(R.string.unbind_device_found_hub_content), 1);
            } else if (hubType == 257) {
                deviceDesc = String.format(resources.getString(R.string.unbind_device_found_alarm_host_content), 1);
            } else {
                deviceDesc = context.getResources().getString(R.string.count_plurals_for_one);
            }
            // Stored so dismissDialog can close it; the device dialogs are not stored.
            hubDialog = showFoundDialog(deviceDesc,
                    resources.getString(R.string.cancel),
                    resources.getString(R.string.add),
                    buildHubIntent(uid, model));
        } else {
            Logger2.getCommLogger().logDebug("newHubs:" + newHubs);
        }
    }


    /**
     * Public, so the device search can also be started without a hub search first.
     */
    public void searchWifiDevices() {
        Logger2.getCommDebugLogger().logDebug("searchWifiDevice()");
        initDeviceQuery();
        handler.sendEmptyMessage(MSG_SEARCH_DEVICES);
    }

    /**
     * Null entries are skipped, and only a bind status of 0 counts as unbound.
     */
    private boolean hasUnboundHub(List<HubBindStatus> hubStatuses) {
        if (hubStatuses != null) {
            for (HubBindStatus hubBindStatus : hubStatuses) {
                if (hubBindStatus == null) {
                    continue;
                }
                if (hubBindStatus.getBindStatus() == 0) {// 未绑定
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Each part is null-checked, so this can run before any search started; pending hub or device
     * search messages are dropped.
     */
    public void release() {
        if (deviceQuery != null) {
            deviceQuery.cancel();
        }
        if (bindStatusSearcher != null) {
            bindStatusSearcher.stopSearch();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initDeviceQuery() {
        // Built once; later calls reuse the same query and callback.
        if (deviceQuery == null) {
            deviceQuery = new WifiSocketUnbindQuery(context) {
                @Override
                public void onDeviceUnbindResult(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds, long timestamp, int result) {
                    super.onDeviceUnbindResult(deviceQueryUnbinds, timestamp, result);
                    // Keeps only devices that pass the family filter and have a description, the
                    // description being needed for the single-device text.
                    ArrayList<DeviceQueryUnbind> unbindList = new ArrayList<DeviceQueryUnbind>();
                    if (deviceQueryUnbinds != null && !deviceQueryUnbinds.isEmpty()) {
                        for (DeviceQueryUnbind queryUnbind : deviceQueryUnbinds) {
                            // 忽略已经添加过的设备
                            if (DeviceTypeHelper.getInstance().isNotInFamilyUnbind(queryUnbind)) {
                                if (!TextUtils.isEmpty(DeviceIconUtil.getDeviceDesc(queryUnbind))) {
                                    unbindList.add(queryUnbind);
                                } else {
                                    Logger2.getCommLogger().logError("找不到" + queryUnbind + "设备描述数据，不显示已找到的设备提示");
                                }
                            }
                        }
                    }
                    // Only a successful query overwrites the list cached for the current SSID; a
                    // failure leaves the saved list as it was.
                    if (result == 0) {
                        LanUnbindDeviceCache.saveUnbindDevices(unbindList, WifiUtil.getWifiSsid(mContext));
                    }

                    if (FamilyManager.isCurrentUserInFamily()) {
                        // Besides family membership, a dialog needs a visible activity, a
                        // successful result and at least one kept device.
                        if (activity != null && activity.isVisible() && result == 0 && deviceQueryUnbinds != null && unbindList.size() != 0) {
                            String deviceDesc;
                            // One device gets its description in the text and an add button;
                            // several get the count and a look button, e.g. three devices fill the
                            // count with 3. Both open the device activity with the full kept list.
                            if (unbindList.size() == 1) {
                                deviceDesc = DeviceIconUtil.getDeviceDesc(unbindList.get(0));
                                deviceDesc = String.format(mContext.getString(R.string.unbind_device_found_content), deviceDesc);
                                showFoundDialog(deviceDesc,
                                        resources.getString(R.string.cancel),
                                        resources.getString(R.string.add),
                                        buildDeviceIntent(unbindList));
                            } else {
                                deviceDesc = String.format(resources.getString(R.string.unbind_devices_found_content), unbindList.size());
                                showFoundDialog(deviceDesc,
                                        resources.getString(R.string.cancel),
                                        resources.getString(R.string.unbind_device_found_look),
                                        buildDeviceIntent(unbindList));
                            }
                        }
                    } else {
                        Logger2.getCommLogger().logDebug("Family member,don't show found unbind device dialog.");
                    }
                }
            };
        }
    }


    private CustomizeDialog showFoundDialog(String content, String negativeText,
                                            String positiveText, final Intent intent) {
        // The dialog is always created, but configured and shown only when the activity is not
        // null.
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        if (activity != null) {
            dialog.setDialogTitleText(resources.getString(R.string.unbind_device_found));
            dialog.setMultipleBtnText(negativeText, positiveText);
            dialog.showMultipleBtnCustomDialog(content, 2, null, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // Membership is checked again at click time, since it can change while the
                    // dialog is open.
                    if (FamilyManager.isCurrentUserInFamily()) {
                        activity.startActivity(intent);
                    } else {
                        Logger2.getCommLogger().logDebug("Current family is member,can not add hub.");
                    }

                }
            });
        }
        return dialog;
    }

    public void dismissDialog() {
        // Skipped when no hub dialog exists or the activity is finishing or destroyed; an
        // exception from dismiss is printed and logged instead of propagating.
        if (hubDialog != null && activity != null && !activity.isFinishingOrDestroyed()) {
            try {
                hubDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 点击后跳转的 activity
     */
    private Intent buildDeviceIntent(ArrayList<DeviceQueryUnbind> unbindList) {
        // Built on the application context, carrying the list under the key "device".
        Intent intent = new Intent(context, AddUnbindDeviceActivity.class);
        intent.putExtra("device", unbindList);
        return intent;
    }

    private Intent buildHubIntent(String hubUid, String model) {
        AddHubBean addHubBean = AddHubBeanFactory.createHubBean(context, hubUid, model, 0);
        // Built on the activity, carrying the bean made from the hub's uid and model under
        // "addHubBean".
        Intent intent = new Intent(activity, AddUnbindHubActivity.class);
        intent.putExtra("addHubBean", addHubBean);
        return intent;
    }

}
