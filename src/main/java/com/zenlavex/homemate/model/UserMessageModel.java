/*
 * Queries a user's security and general messages and stores them locally. queryUserMessage sends
 * the request asynchronously and returns it. onEventMainThread takes the matching reply, saves any
 * returned lists through their DAOs on success, posts a home view refresh when either list has
 * entries, and always forwards the reply to eventDataListener. Asynchronous failures are posted on
 * the default EventBus as command-172 events, and cancelQuery stops result processing.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @Des 用户消息
 */
public class UserMessageModel extends BaseRequest {

    public UserMessageModel(Context context) {
        // Keeps the application context, so the model does not hold on to the Activity or other
        // short-lived context passed in.
        mContext = context.getApplicationContext();
    }


    public CommandRequest queryUserMessage(String uid, String userId, int deviceType, String appDeviceId, String messageType, int size, int start, int msgType) {
        // The numeric deviceType is sent as text, for example 5 becomes "5".
        CommandRequest request = ServerRequestBuilder.buildUserMessage(mContext, uid, userId, deviceType + "", appDeviceId, null, start, size, msgType);
        doRequestAsync(mContext, this, request);
        return request;
    }

    /**
     * appDeviceId is parsed as the device type: "12" gives 12, while an empty or non-numeric value
     * such as "abc" leaves 0, and the parse error is only logged.
     */
    public void queryUserMessagePage(String uid, String appDeviceId, String type, int start, int size, int subType) {
        int deviceType = 0;
        if (!TextUtils.isEmpty(appDeviceId)) {
            try {
                deviceType = Integer.valueOf(appDeviceId);
            } catch (NumberFormatException e) {
                Logger2.getCommLogger().logWarn(e);
            }
        }
        // type is passed in the appDeviceId position, with no userId and no messageType.
        queryUserMessage(uid, null, deviceType, type, null, size, start, subType);
    }

    @SuppressWarnings({"unused", "MethodWithMoreThanThreeNegations"})
    public final void onEventMainThread(QueryUserMessageEvent event) {
        long reSerial = event.getSerial();
        // There is no command check here: any QueryUserMessageEvent whose serial passes
        // needProcess is handled.
        if (!needProcess(reSerial)) {
            return;
        }
        stopRequest(reSerial);
        unregisterEvent(this);
        if (event.getResult() == 0) {
            List<MessageSecurity> securityMessages = event.getMessageSecurityList();
            if (securityMessages != null) {
                // A new security DAO is created for each reply, while common messages use the
                // shared MessageCommonDao instance.
                MessageSecurityDao securityDao = new MessageSecurityDao();
                securityDao.saveAll(securityMessages);
            }
            List<MessageCommon> commonMessages = event.getMessageCommonList();
            if (commonMessages != null) {
                MessageCommonDao.getInstance().saveAll(commonMessages);
            }
            // Only non-empty lists trigger a refresh of the home view. The event carries the
            // argument 3.
            if(CollectionUtils.isNotEmpty(commonMessages) || CollectionUtils.isNotEmpty(securityMessages)){
                EventBus.getDefault().post(new HomeViewRefreshEvent(3));
            }

        }
        // The listener is told on success and on failure, after any local saves have been made.
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    public void cancelQuery() {
        stopProcessResult();
    }

    @Override
    protected void onAsyncException(String uid, long serialNo, int result) {
        // The failure goes out on the EventBus as a command-172 event with the serial and error
        // result, so it can reach onEventMainThread like a server reply.
        QueryUserMessageEvent event = new QueryUserMessageEvent(172, serialNo, result);
        EventBus.getDefault().post(event);
    }
}
