/*
 * Searches the local network for cameras through the native CamObj API and adds each new one that
 * is already stored for the current family. startCameraSearch2 resets the found set, restarts a
 * countdown on a main-looper Handler and starts the LAN search. onLANSearch receives raw responses
 * from CallbackService and hands matching IDs to an AddCameraModel subclass on the main thread.
 * When the countdown runs out, or stopSearch2 is called, the search stops, the native API is
 * released and the callback service is stopped. Successful adds are forwarded to the
 * DeviceFoundListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.CallbackService;
import com.zenlavex.homemate.camera.CamObj;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.p2p.SEARCH_RESP;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 局域网摄像头搜索
 */
public class LanDeviceSearcher implements CallbackService.ILANSearch {
    private static final String TAG = "t";
    /**
     * Countdown start value; ticks come once a second. With firstTickPending false, the first tick
     * keeps 250 and then 250 decrements follow, so the search ends after about 251 seconds. With
     * it true, the first tick already drops to 249, so it ends after about 249 seconds.
     */
    private static final int SEARCH_TIMEOUT_SECONDS = 250;
    private Context context;
    /**
     * True between starting and stopping the native search, so startSearchInLan does not start it
     * twice.
     */
    private boolean searching = false;
    private DeviceSearchRequest searchCallback;
    private Handler handler;
    private final static int WHAT_TICK = 0;
    private final static int WHAT_STOP = 1;
    /**
     * When false, the first tick at the full timeout skips its decrement and sets this to true.
     */
    private boolean firstTickPending;
    private volatile String uid;
    /**
     * DIDs already handed to addCamera during the current search; cleared at each start so that
     * every search can add them again.
     */
    private Set<String> foundDids = new HashSet<>();
    private volatile boolean searchRunning = false;
    private DeviceFoundListener listener;

    public LanDeviceSearcher(Context context) {
        this.context = context;
        createHandler(context);
    }

    private void initCallbackService() {
        CamObj.initAPI();
        ServiceStarter.start(context, CallbackService.class);
        CallbackService.setLANSearchInterface(this);
        // A new add-camera helper is created on every call, replacing the previous one.
        searchCallback = new DeviceSearchRequest(context);
    }

    public void startCameraSearch2(String uid, boolean firstTickPending) {
        Logger2.getCommDebugLogger().logDebug("startCameraSearch()");
        searchRunning = true;
        this.firstTickPending = firstTickPending;
        this.uid = uid;
        foundDids.clear();
        // The countdown is set before the search, and startSearchInLan cancels it again when there
        // is no network.
        restartCountdown();
        startSearchInLan();
    }

    public void startSearchInLan() {
        try {
            if (NetworkUtil.isNetworkConnected(context)) {
                // Initialisation runs on each call while connected, even when a search is already
                // running.
                initCallbackService();

                if (!searching) {
                    searching = true;
                    CamObj.startSearchInLAN();
                    Logger2.getCommDebugLogger().logDebug("startSearch()");
                }

            } else {
                cancelCountdown();
            }
        } catch (UnsatisfiedLinkError exception) {
            Logger2.getCommLogger().logError(exception);
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        } catch (Error e) {
            Logger2.getCommLogger().logError(e);
        }
    }

    private void restartCountdown() {
        cancelCountdown();
        startCountdown();
    }

    public void stopSearch2() {
        Logger2.getCommDebugLogger().logDebug("stopSearch()");
        searchRunning = false;
        try {
            if (NetworkUtil.isNetworkConnected(context)) {
                // With an empty uid, the native search and service are left alone and only the
                // countdown is cancelled.
                if (!StringUtil.isEmpty(uid)) {
                    if (searching) {
                        searching = false;
                        CamObj.stopSearchInLAN();
                        Logger2.getCommDebugLogger().logDebug("stopSearch()");
                    }

                    CamObj.deinitAPI();

                    // stop service
                    Intent localIntent = new Intent();
                    localIntent.setClass(context, CallbackService.class);
                    context.stopService(localIntent);
                }

                cancelCountdown();
            } else {
                cancelCountdown();
            }
        } catch (UnsatisfiedLinkError exception) {
        }
    }


    private void cancelCountdown() {
        if (handler != null) {
            // A null token clears both tick and stop messages.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void createHandler(Context context) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == WHAT_TICK) {
                    // 处理计时
                    removeMessages(WHAT_TICK);
                    int timeLeft = msg.arg1;
                    // Example: started with firstTickPending false, the tick carrying 250 sets the
                    // flag and requeues 250. Every later tick decrements, down to 0.
                    if (!firstTickPending && timeLeft == SEARCH_TIMEOUT_SECONDS) {
                        // 首次计时不递减
                        firstTickPending = true;
                    } else {
                        timeLeft--;
                    }

                    // Reaching zero queues a stop message, which calls stopSearch2 on the
                    // handler's thread.
                    if (timeLeft <= 0) {
                        sendEmptyMessage(WHAT_STOP);
                    } else {
                        Message message = handler.obtainMessage(WHAT_TICK);
                        message.arg1 = timeLeft;
                        sendMessageDelayed(message, 1000L);
                    }
                } else if (what == WHAT_STOP) {
                    stopSearch2();
                    cancelCountdown();
                }
            }
        };
    }

    private void startCountdown() {
        Message message = handler.obtainMessage(WHAT_TICK);
        message.arg1 = SEARCH_TIMEOUT_SECONDS;
        handler.sendMessage(message);
    }

    @Override
    public void onLANSearch(byte[] carrayRecvData, int nLen) {
        SEARCH_RESP resp = new SEARCH_RESP(carrayRecvData);
        final String did = resp.getDID();
        final boolean isP2p=DeviceTypeHelper.getInstance().isViewUid(did);
        Logger2.getCommDebugLogger().logDebug("Searched: DID=" + did + ", ip=" + resp.getIpAddr()+",isP2p:"+isP2p);
        // Posting to the main-looper handler runs the cache check, the found set and the
        // add-camera call on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only IDs recognised as view UIDs that are already stored for the current family
                // are added, and each one only once per search.
                if (isP2p&&isDeviceInCache(did)) {
                    if (!foundDids.contains(did)) {
                        foundDids.add(did);
                        searchCallback.addCamera(uid, UserAccountStore.getLastLoginUserName(context), 0, did);
                    }
                } else {
                    Logger2.getCommLogger().logSkipped();
                }
            }
        });
    }

    private boolean isDeviceInCache(String extAddr) {
        String familyId = FamilyManager.getCurrentFamilyId();
        // A non-empty result from the family and address query means the device is known locally.
        return CollectionUtils.isNotEmpty((Collection) DeviceDao.getInstance().queryDevicesByFamilyAndExtAddr(familyId, extAddr));
    }

    /**
     * 通知回调
     *
     * @param device
     */
    private void notifyDeviceFound(Device device) {
        if (listener != null) {
            listener.onDeviceFound(device);
        }
    }

    public void setListener(DeviceFoundListener listener) {
        this.listener = listener;
    }


    private class DeviceSearchRequest extends AddCameraModel {
        public DeviceSearchRequest(Context context) {
            super(context);
        }

        @Override
        public void onAddCameraResult(String uid, long serial, int result, Device device) {
            // Only successful adds reach the listener; failures are dropped.
            if (result == 0) {
                notifyDeviceFound(device);
            }
        }
    }

    public interface DeviceFoundListener {
        void onDeviceFound(Device device);
    }
}
