/*
 * Allows at most one server-key request, and at most one key request per hub uid, to run at a
 * time, then tells registered listeners how each one ended. requestServerKey and requestHubKey2
 * put a marker in doingRequestUids under lock before asking the shared ServerConnectModel to
 * connect. The model's callbacks, built in initCallback, remove the marker and notify the server
 * or hub listeners. A result that arrives after its marker is gone, for example after
 * cancelAllRequests, is logged and dropped.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.ServerConnectModel;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Desc:关于webserver的key的请求。方便处理服务器key或者网关key.
 *
 */

public class RequestKeyManager implements RequestKeyCallback {

    /**
     * Marker that stands for the server-key request in doingRequestUids, alongside the hub uids.
     */
    private static final String SERVER_KEY_UID = "";
    /**
     * Set on every getInstance call. The singleton's ServerConnectModel is built with the context
     * passed on the first call, because the holder creates the instance at that moment.
     */
    private static Context appContext;
    /**
     * Guards the check-then-add on doingRequestUids so two threads cannot both see "not
     * requesting" and start the same request.
     */
    private Object lock = new Object();
    private ServerConnectModel keyRequester;
    private CopyOnWriteArraySet<ServerKeyListener> serverKeyListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<HubKeyListener> hubKeyListeners = new CopyOnWriteArraySet<>();
    private volatile CopyOnWriteArraySet<String> doingRequestUids = new CopyOnWriteArraySet<>();

    /**
     * The holder class is loaded on first use, so the instance is created lazily and only once,
     * under the class-initialisation lock.
     */
    private static class SingletonHolder {
        static RequestKeyManager INSTANCE = new RequestKeyManager();
    }

    public static RequestKeyManager getInstance(Context context) {
        appContext = context;
        return SingletonHolder.INSTANCE;
    }

    private RequestKeyManager() {
        initCallback();
    }

    /**
     * @param userName 账号名或房间Id
     * @param isNewKey 是否需要重新,正常情况false
     */
    @Override
    public void requestServerKey(String userName, boolean isNewKey, boolean isNoNeedNetwork) {
        Logger2.getCommLogger().logDebug(doingRequestUids);

        boolean serverKeyRequesting;
        //如果没做防护，很容易出现多线程乱序问题。
        synchronized (lock) {
            serverKeyRequesting = isServerKeyRequesting();
            if (!serverKeyRequesting) {
                doingRequestUids.add(SERVER_KEY_UID);
            }
        }

        // A second call while a request is running only logs, and no new connection is made.
        if (serverKeyRequesting) {
            Logger2.getCommDebugLogger().logError(userName + " is doing request server key.");
        } else {
            // The marker stays set until onConnectFailed clears it, clearServerKeyMarker is
            // called, or all requests are cancelled.
            keyRequester.connectServerForUser(isNewKey, userName, isNoNeedNetwork);
        }
    }

    /**
     * 主动取消所有key请求。
     */
    public void cancelAllRequests() {
        Logger2.getCommLogger().logError("Cancel all request key action.");
        keyRequester.cancel();
        // Clearing the markers makes any late callback from the cancelled model find nothing
        // requesting, so it is logged instead of being passed to listeners.
        doingRequestUids.clear();
    }

    /**
     * 在设备key返回时调用，通知其他可以请求。
     */
    public void removeRequesting(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            doingRequestUids.remove(uid);
        }
    }

    /**
     * 在服务器key返回时调用，通知其他可以请求。
     */
    public void clearServerKeyMarker() {
        doingRequestUids.remove(SERVER_KEY_UID);
    }

    /**
     * 请求设备key，正在请求时不重复请求。
     *
     * @param requestKeyUid
     * @param isNewKey
     */
    @Override
    public void requestHubKey2(String requestKeyUid, boolean isNewKey, RequestConfig requestConfig) {
        Logger2.getCommLogger().logDebug("uid:" + requestKeyUid + ",mDoingRequestKeyUids:" + doingRequestUids);
        boolean hubKeyRequesting = false;
        synchronized (lock) {
            hubKeyRequesting = isHubKeyRequesting(requestKeyUid);
            if (!hubKeyRequesting) {
                doingRequestUids.add(requestKeyUid);
            }
        }
        if (hubKeyRequesting) {
            Logger2.getCommDebugLogger().logError("requestHubKey()-" + requestKeyUid + " is doing request key.");
        } else {
            // The uid stays marked until onKeyReceived reports the same uid, removeRequesting is
            // called, or all requests are cancelled.
            keyRequester.connectDevice(requestKeyUid, requestConfig);
        }
    }

    /**
     * 添加服务器key结果监听，不再需要时调用removeServerKeyListener方法。
     *
     * @param listener
     */
    public void addServerKeyListener(ServerKeyListener listener) {
        if (listener != null) {
            serverKeyListeners.add(listener);
        }
    }

    /**
     * 移除服务器key结果监听。
     *
     * @param listener
     */
    public void removeServerKeyListener(ServerKeyListener listener) {
        if (listener != null) {
            serverKeyListeners.remove(listener);
        }
    }

    /**
     * 添加网关key结果监听，不再需要时调用removeHubKeyListener方法。
     *
     * @param listener
     */
    public void addHubKeyListener(HubKeyListener listener) {
        if (listener != null) {
            hubKeyListeners.add(listener);
        }
    }

    /**
     * 移除网关key结果监听。
     *
     * @param listener
     */
    public void removeHubKeyListener(HubKeyListener listener) {
        if (listener != null) {
            hubKeyListeners.remove(listener);
        }
    }

    @Override
    public boolean isServerKeyRequesting() {
        return doingRequestUids.contains(SERVER_KEY_UID);
    }

    @Override
    public boolean isHubKeyRequesting(String hubUid) {
        // An empty or null uid never counts as requesting.
        return !TextUtils.isEmpty(hubUid) && doingRequestUids.contains(hubUid);
    }

    private void initCallback() {
        keyRequester = new ServerConnectModel(appContext) {

            @Override
            public void onConnectFailed(int result, String target) {
                // A failed connection ends the server-key request. Only when that marker is set is
                // it cleared and the server listeners called, with a null key so that
                // notifyListeners picks the server list.
                boolean isServerKeyRequesting = false;
                synchronized (RequestKeyManager.this.lock) {
                    isServerKeyRequesting = RequestKeyManager.this.isServerKeyRequesting();
                }
                if (isServerKeyRequesting) {
                    RequestKeyManager.this.clearServerKeyMarker();
                    RequestKeyManager.this.notifyListeners(true, target, null, result);
                } else {
                    Logger2.getCommDebugLogger().logError("User has been cancelLogin request server key.");
                }
            }

            @Override
            public void onKeyReceived(String key, int errorCode, String target) {
                // The key argument is looked up as a hub uid. A match frees that uid and calls the
                // hub listeners with it.
                boolean hubKeyRequesting = false;
                synchronized (RequestKeyManager.this.lock) {
                    hubKeyRequesting = RequestKeyManager.this.isHubKeyRequesting(key);
                }
                if (hubKeyRequesting) {
                    RequestKeyManager.this.removeRequesting(key);
                    RequestKeyManager.this.notifyListeners(false, target, key, errorCode);
                } else {
                    Logger2.getCommDebugLogger().logError("onRequestResult()-User has been cancelLogin request " + key + " key.");
                }
            }

        };
    }

    private void notifyListeners(boolean isServerKey, String target, String key, int errorCode) {
        // A null or empty key routes to the server listeners, and any other key to the hub
        // listeners.
        if (TextUtils.isEmpty(key)) {
            if (CollectionUtils.isNotEmpty(serverKeyListeners)) {
                // Iterating a CopyOnWriteArraySet walks a snapshot, so a listener may remove
                // itself during its callback.
                for (ServerKeyListener listener : serverKeyListeners) {
                    if (listener != null) {
                        listener.onServerKeyResult(target, errorCode);
                    }
                }
            } else {
                Logger2.getCommDebugLogger().logError("onRequestServerKeyListeners is empty");
            }
        } else {
            if (CollectionUtils.isNotEmpty(hubKeyListeners)) {
                for (HubKeyListener listener : hubKeyListeners) {
                    if (listener != null) {
                        listener.onHubKeyResult(key, target, errorCode);
                    }
                }
            } else {
                Logger2.getCommDebugLogger().logError("onRequestHubKeyListeners is empty");
            }
        }
    }

}
