/*
 * Adds one hub through the server and reports the outcome to a HubOperationListener on the main
 * thread. addHub checks connectivity, marks the uid DOING in a HubTaskTracker, stores the hub bean
 * and starts a GatewayBindRequest for the current family; when offline it posts failure 10319
 * instead. The bind callback may rewrite result 117, then every result goes through the
 * main-looper Handler, which notifies the listener and removes the uid from the tracker.
 * addingAlarmHost and retryCount are shared between addHub and the asynchronous callback, and
 * release stops the request and drops queued results.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;

/**
 * 网关相关操作的管理类.
 */
public class AddHubController {


    /**
     * The two message codes are handled the same way by the Handler; the listener decides between
     * success and failure from arg1, not from this value.
     */
    private static final int MSG_SUCCESS = 1;

    private static final int MSG_FAILURE = 2;


    private Context context;

    private HubTaskTracker taskTracker = new HubTaskTracker();

    private GatewayBindRequest bindRequest;

    private Handler handler;

    private HubOperationListener listener;


    /**
     * Set by each addHub call and read later in the bind callback, so it holds the flag of the
     * most recent addHub call at the moment a result arrives.
     */
    private boolean addingAlarmHost;
    /**
     * Starts at 3 and is lowered by every alarm-host addHub call; nothing in this class raises it
     * again. Three alarm calls take it through 2, 1, 0, and a fourth makes it -1.
     */
    private int retryCount = 3;

    public AddHubController(Context context) {
        this.context = context;
        initBindRequest();
        initHandler();
        addingAlarmHost = false;
        Logger2.getCommLogger().logWarn("isAddAlarmHost =  " + addingAlarmHost + " tryNumber = " + retryCount);
    }

    /**
     * 向后台请求添加网关
     *
     * @param hubBaseBean
     */
    public void addHub(HubBaseBean hubBaseBean, boolean isAlarm) {
        // Fails before any state changes, so a null bean neither consumes a retry nor creates a
        // tracker entry.
        if (hubBaseBean == null) {
            throw new NullPointerException("hubBaseBean is null");
        }
        addingAlarmHost = isAlarm;
        // The decrement comes before the network check, so an offline alarm attempt also uses up
        // one retry.
        if (isAlarm) {
            --retryCount;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            // Marking DOING before the request starts makes HubTaskTracker.isIdle report false
            // while the bind is pending.
            taskTracker.setActionState(hubBaseBean.getUid(), HomeMateActionState.DOING);
            taskTracker.addHub(hubBaseBean);
            bindRequest.startBind(hubBaseBean.getUid(), FamilyManager.getCurrentFamilyId());
        } else {
            // The offline failure is still delivered through the Handler, so the listener hears
            // about it asynchronously on the main thread, just like a server result.
            sendResultMessage(hubBaseBean.getUid(), 10319);
        }
    }


    /**
     * When operate finish, call this method to remove task.
     *
     * @param uid Wait hub uid.
     */
    public void removeHub(String uid) {
        // Clears every tracker record for the uid; an empty uid is ignored by the tracker.
        taskTracker.removeUid(uid);
    }

    public void release() {
        // Order matters: result handling for the pending bind stops first, then the tracker is
        // emptied, then every queued result message is removed, so the listener hears nothing more
        // for results already posted.
        bindRequest.cancel();
        taskTracker.clearAll();
        handler.removeCallbacksAndMessages(null);
    }

    private void initBindRequest() {
        bindRequest = new GatewayBindRequest(context) {
            @Override
            public void onBindResult(String uid, long serial, int result) {
                // Only result 117 is special. The local lookup runs for a normal add, or for an
                // alarm add once retryCount is exactly 0. If the gateway row or the family bind
                // row is missing, a server load is requested. A normal add then has its result
                // turned into 0 and reaches onSuccess. A third alarm attempt (retryCount 0) runs
                // the lookup but keeps 117 and reaches onFailure(uid, 117).
                if (result == 117) {
                    Logger2.getCommLogger().logWarn("isAddAlarmHost =  " + addingAlarmHost + " tryNumber = " + retryCount);
                    // Since && binds tighter than ||, this condition is the same as
                    // !addingAlarmHost || retryCount == 0.
                    if (!addingAlarmHost || addingAlarmHost && retryCount == 0) {
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(FamilyManager.getCurrentFamilyId())) {
                            final GatewayDao gatewayDao = GatewayDao.getInstance();
                            final Gateway dbGateway = gatewayDao.getGateway(uid);
                            final UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
                            final UserGatewayBind dbBing = userGatewayBindDao.findByFamilyAndUid(FamilyManager.getCurrentFamilyId(), uid);
                            if (dbGateway == null || dbBing == null) {
                                Logger2.getCommLogger().logWarn("Could not load " + uid + " hub data ,start to load server data now.");
                                ViCenterNotifier.sendServerLoadRequest();
                            }
                        }
                        if (!addingAlarmHost) {
                            result = 0;
                        }
                    }
                }
                // Every result, rewritten or not, goes through the main-thread Handler.
                sendResultMessage(uid, result);
            }
        };
    }

    private void initHandler() {
        // Bound to the main looper, so the listener callbacks run on the UI thread whatever thread
        // the bind result arrives on.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SUCCESS:
                    case MSG_FAILURE:
                        String uid = (String) msg.obj;
                        notifyListener(uid, msg.arg1);
                        // Runs after the listener call for both success and failure, so each
                        // delivered result ends the tracking of its uid, even when no listener is
                        // set.
                        removeHub(uid);
                        break;
                }
            }
        };
    }


    private void sendResultMessage(String uid, int result) {
        // A result of 0 maps to MSG_SUCCESS and any other value to MSG_FAILURE; the raw code
        // travels in arg1 and the uid in obj.
        Message message = handler.obtainMessage(result == 0 ? MSG_SUCCESS : MSG_FAILURE);
        message.obj = uid;
        message.arg1 = result;
        handler.sendMessage(message);
    }


    private void notifyListener(String uid, int result) {
        if (listener != null) {
            if (result == 0) {
                listener.onSuccess(uid);
            } else {
                listener.onFailure(uid, result);
            }
        }
    }

    public void setListener(HubOperationListener listener) {
        this.listener = listener;
    }
}
