/*
 * Opens and closes device search by sending the same search command with the action "open" or
 * "close". The volatile isOpen flag, set before sending, decides whether a successful reply calls
 * onOpenSuccess or onCloseSuccess. Errors, including having no network, go to onSearchError. The
 * three callbacks are empty hooks for subclasses.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeviceSearchRequest extends BaseRequest {
    /**
     * volatile, because this flag and uid are written by the open and close methods and read on
     * the main thread when a reply arrives.
     */
    private volatile boolean isOpen = false;
    private Context context;
    private volatile String uid;

    public DeviceSearchRequest(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    public void openSearch(String uid, boolean isAppGateway) {
        // -1 is passed as the device type, and openSearchTyped then sends a null type list.
        openSearchTyped(uid, -1, isAppGateway);
    }

    /**
     * 只搜索传入类型的设备
     *
     * @param uid
     * @param deviceTypes
     */
    public void openSearchFiltered(String uid, List<String> deviceTypes) {
        openSearchWithOptions(uid, -1, deviceTypes);
    }

    public void openSearchTyped(String uid, int deviceType, boolean isAppGateway) {
        openSearchWithOptions(uid, deviceType, null);
    }

    public void openSearchWithOptions(String uid, int deviceType, List<String> deviceTypes) {
        // The flag is set before the request so that the reply is reported as an open.
        isOpen = true;
        this.uid = uid;
        requestSearch("open", deviceType, deviceTypes);
    }

    private void requestSearch(String action, int deviceType, List<String> deviceTypes) {
        // With no network, no request is built; onSearchError receives 10319 directly.
        if (NetworkUtil.isNetworkConnected(context)) {
            Logger2.getCommDebugLogger().logInfo("request()-registerEvent DeviceSearchEvent");
            String userName = UserAccountStore.getLastLoginUserName(context);
            CommandRequest commandRequest = ServerRequestBuilder.buildDeviceSearch(context, uid, userName, action, deviceType, deviceTypes);
            // The request uses the config from getOnlyRemoteConfig.
            commandRequest.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
            doRequestAsync(context, this, commandRequest);
        } else {
            onSearchError(10319);
        }
    }

    public void closeSearch() {
        isOpen = false;
        // With an empty uid there is nothing to send a close for, so the request is only stopped
        // and unregistered and no close callback runs.
        if (!IdValidator.isEmpty(uid)) {
            requestSearch("close", -1, null);
        } else {
            unregisterEvent(this);
            stopRequest();
        }
    }

    public void closeSearchForUid(String uid) {
        this.uid = uid;
        isOpen = false;
        requestSearch("close", -1, null);
    }

    /**
     * 处理数据回调
     */
    public final void onEventMainThread(DeviceSearchEvent event) {
        long reSerial = event.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (needProcess && event.getCmd() == 5) {
            unregisterEvent(this);
            Logger2.getCommDebugLogger().logWarn("onEventMainThread()-unregisterEvent DeviceSearchEvent");
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            Logger2.getCommDebugLogger().logDebug("onEventMainThread( " + result + ")-isOpen:" + isOpen);
            if (result == 0) {
                // isOpen holds whichever action was sent last, so a success is routed to the open
                // or close callback accordingly.
                if (isOpen) {
                    onOpenSuccess();
                } else {
                    onCloseSuccess();
                }
            } else {
                onSearchError(result);
            }

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        Logger2.getCommDebugLogger().logError("onAsyncException()-uid:" + uid + "," +
                "serial:" + serial + ",errorCode:" + exceptionCode);
        // The exception code is posted as a command-5 event, so the handler passes it to
        // onSearchError whenever it is non-zero.
        DeviceSearchEvent searchEvent = new DeviceSearchEvent(5, serial, uid, exceptionCode);
        EventBus.getDefault().post(searchEvent);
    }

    public void onOpenSuccess() {

    }

    public void onSearchError(int errorCode) {

    }

    public void onCloseSuccess() {

    }
}
