/*
 * Fetches the latest messages of a family and passes the outcome to registered listeners, through
 * one shared instance per process. queryLastMessage reads the newest local time from
 * MessageLastDao, records when it asked, and starts a first-page query on LastMessageModel. The
 * model reports back through onResultReturn, which clears the family's entry and calls every
 * listener with either the list or the failure code. The requestTimes map is the only guard
 * against repeat queries: a family whose entry is younger than ten seconds is skipped.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.LastMessageModel;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class LatestMessageManager implements ResultListener {

    /**
     * 重复请求的间隔时间
     */
    private static final long REQUEST_INTERVAL = 10 * 1000;
    private static final String LOCK_NAME = "queryLatestMessageLock";
    private static LatestMessageManager instance;
    /**
     * Copy-on-write set: the notify loops walk a snapshot, so a listener may add or remove itself
     * inside a callback, and adding the same listener twice keeps one copy.
     */
    private CopyOnWriteArraySet<LatestMessageListener> listeners = new CopyOnWriteArraySet<>();
    private Context context;
    private LastMessageModel messageRequest;
    private MessageLastDao localStore;
    /**
     * Maps a family id to the time in milliseconds a query was sent; an entry exists only while no
     * reply for that family has arrived.
     */
    private HashMap<String, Long> requestTimes;

    private LatestMessageManager(Context context) {
        this.context = context;
        requestTimes = new HashMap<>();
        messageRequest = new LastMessageModel(context);
        messageRequest.setEventDataListener(this);
        localStore = new MessageLastDao();
    }

    /**
     * Lazy double-checked singleton; the context of the first call is kept and later contexts are
     * ignored.
     */
    public static LatestMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK_NAME) {
                if (instance == null) {
                    instance = new LatestMessageManager(context);
                }
            }
        }
        return instance;
    }

    public void queryLastMessage(String familyId) {
        // Example: a query sent at 0 ms with no reply yet is skipped at 5000 ms and sent again at
        // 10001 ms; exactly 10000 ms is still skipped because the test is strictly greater.
        boolean needRequest = !StringUtil.isEmpty(familyId)
                && requestTimes != null && (!requestTimes.containsKey(familyId)
                || (requestTimes.containsKey(familyId)
                && (System.currentTimeMillis() - requestTimes.get(familyId) > REQUEST_INTERVAL)));
        if (needRequest) {
            // The time is stamped before sending so that calls arriving while this query is in
            // flight are throttled.
            requestTimes.put(familyId, System.currentTimeMillis());
            long lastTime = localStore.getLastTime(familyId);
            Logger2.getCommLogger().logDebug("familyId:" + familyId + ",lastTime:" + lastTime);
            messageRequest.queryFirstPage(familyId, lastTime, 0, 20);
        } else {
            // Also reached for a null or empty family id, which is never queried.
            Logger2.getRequestLogger().logInfo("家庭=" + familyId + "正在请求数据不重复请求");
        }
    }

    /**
     * Drops every listener, so callers must register again after cancelling; requestTimes is left
     * as is, so a family cancelled mid-query stays throttled until its ten seconds pass.
     */
    public void cancel() {
        BaseRequest.stopRequests(messageRequest);
        if (listeners != null) {
            listeners.clear();
        }
    }

    @Override
    public final void onResultReturn(BaseEvent event) {
        Logger2.getCommLogger().logDebug(event);
        if (event != null && event instanceof QueryLastMessageEvent) {
            // Any reply, success or failure, clears the throttle, so the next call for that family
            // is sent at once.
            requestTimes.remove(((QueryLastMessageEvent) event).getFamilyId());
            int result = ((QueryLastMessageEvent) event).getResult();
            if (result == 0) {
                notifySuccess(((QueryLastMessageEvent) event).getMessageList());
            } else {
                notifyFailure(result);
            }
        }
    }

    public void addListener(LatestMessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(LatestMessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifySuccess(List<MessageLast> list) {
        if (listeners != null && !listeners.isEmpty()) {
            for (LatestMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onQuerySuccess(list);
                }
            }
        }
    }

    private void notifyFailure(int result) {
        if (listeners != null && !listeners.isEmpty()) {
            for (LatestMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onQueryFail2(result);
                }
            }
        }
    }

    public interface LatestMessageListener {
        void onQuerySuccess(List<MessageLast> list);

        void onQueryFail2(int result);
    }
}
