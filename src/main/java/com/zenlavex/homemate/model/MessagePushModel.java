/*
 * Sends one push-setting change. On a successful reply it writes the change to the local
 * MessagePushDao and copies its isPush flag onto related push types, then calls
 * onMessagePushResult. sendMessagePush records the push type under the request serial.
 * onAsyncException uses that record to build a failure SetMessagePushEvent with command 97, which
 * then goes through onEventMainThread like a server reply. The model uses the application context,
 * not a caller's context.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 推送设置
 */
public abstract class MessagePushModel extends BaseRequest {

    /**
     * Maps each request serial to its push type, so that overlapping sends each keep their type
     * for the failure event. Entries are added in sendMessagePush and only read after that.
     */
    private ConcurrentHashMap<Long, Integer> pushTypes = new ConcurrentHashMap<Long, Integer>();
    private Context context;
    private MessagePush messagePush;
    private MessagePushDao messagePushDao;

    public MessagePushModel() {
        this.context = ViHomeApplication.getAppContext();
        messagePushDao = new MessagePushDao();
    }

    /**
     * 设置信息推送
     *
     * @param messagePush
     */
    public void sendMessagePush(MessagePush messagePush) {
        // Kept for getTaskId and replaced on each send; getTaskId returns null before the first
        // send.
        this.messagePush = messagePush;
        CommandRequest request = ServerRequestBuilder.buildMessagePushRequest(context, messagePush);
        RequestConfig config = request.getConfig();
        config.state = 2;
        pushTypes.put(request.getSerial(), messagePush.getType());
        doRequestAsync(context, this, request);
    }

    public String getTaskId() {
        if (messagePush != null) {
            return messagePush.getTaskId();
        }
        return null;
    }

    /**
     * Handles only replies with command 97 whose serial needProcess accepts. eventDataListener is
     * notified before the local database changes.
     */
    public final void onEventMainThread(SetMessagePushEvent setMessagePushEvent) {
        long serial = setMessagePushEvent.getSerial();
        if (needProcess(serial) && setMessagePushEvent.getCmd() == 97) {
            stopRequest(serial);
            Logger2.getCommDebugLogger().logDebug("onEventMainThread()-TimerPushEvent:"
                    + setMessagePushEvent);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(setMessagePushEvent);
            }

            String userId = UserAccountStore.getCurrentUserId(context);
            String familyId = FamilyCache.getCurrentFamilyId();
            int messagePushType = setMessagePushEvent.getType();
            int result = setMessagePushEvent.getResult();
            MessagePush messagePush = setMessagePushEvent.getMessagePush();
            // Only a zero result touches the database, and the MessagePush written comes from the
            // event, not from the one that was sent.
            if (result == 0) {
                messagePushDao.update5(messagePush);
                int isPush = messagePush.getIsPush();
                // Type 1, 3 or 17 copies isPush onto the type-2 record, and type 2 copies it onto
                // every type-3 record of the same user and family. For example, a type-3 change
                // with isPush 0 sets the type-2 record to 0, while isPush 1 leaves it unchanged.
                // Any other type changes only its own row.
                if (messagePushType == 1) {
                    //同步类型为2的推送状态
                    updatePushState(userId, familyId, isPush);
                } else if (messagePushType == 2) {
                    //同步所有类型为3的推送状态
                    List<MessagePush> familyMessagePushList = messagePushDao.listByUserFamilyType(userId, familyId, 3);
                    for (MessagePush familyMessagePush : familyMessagePushList) {
                        familyMessagePush.setIsPush(isPush);
                    }
                    messagePushDao.saveAll(familyMessagePushList);
                } else if (messagePushType == 3
                        || messagePushType == 17) {
                    //同步类型为2的推送状态
                    updatePushState(userId, familyId, isPush);
                }
            }
            onMessagePushResult(result, messagePush);
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-sendSerial:" + mSerials
                    + " not contains serverSerial:" + serial);
        }
    }

    /**
     * isPush为1时不更新
     */
    private void updatePushState(String userId, String familyId, int isPush) {
        if (isPush == 1) {
            return;
        }
        // A user and family that have no type-2 record are skipped.
        MessagePush showMessagePush = messagePushDao.findByUserFamilyType(userId, familyId, 2);
        if (showMessagePush != null) {
            showMessagePush.setIsPush(isPush);
            messagePushDao.update5(showMessagePush);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        int type = 0;
        // A serial that sendMessagePush never recorded falls back to type 0.
        if (pushTypes != null && pushTypes.get(serial) != null) {
            type = pushTypes.get(serial);
        }
        // The failure event carries null push data.
        SetMessagePushEvent event = new SetMessagePushEvent(97, serial, result,
                type, null);
        EventBus.getDefault().post(event);
    }

    /**
     * 推送设置返回
     *
     * @param result      0表示成功，失败请查阅错误码
     * @param messagePush 返回的推送信息
     */
    public abstract void onMessagePushResult(int result, MessagePush messagePush);
}
