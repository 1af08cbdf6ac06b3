/*
 * Loads security and common user messages for a family page by page through UserMessageModel and
 * passes each reply to the registered listeners, through one shared instance per process. Each
 * query method first cancels the model's current query, then picks the sequences to send, either
 * from the local DAOs and cached preferences or from the caller, and asks for one page of
 * PAGE_SIZE. Replies come back through onResultReturn, which hands both message lists, or the
 * failure code, to every listener.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.UserMessageModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class UserMessageManager implements ResultListener {

    private static final String LOCK_NAME = "QueryUserMessageLock";
    private static UserMessageManager instance;
    /**
     * Page size sent with each of the three queries.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Copy-on-write set, so listeners may unregister inside a callback without disturbing the loop
     * in progress.
     */
    private CopyOnWriteArraySet<UserMessageListener> listeners = new CopyOnWriteArraySet<>();
    private Context context;
    private UserMessageModel messageRequest;
    private MessageSecurityDao securityDao;
    private MessageCommonDao commonDao;
    private String userId;

    private UserMessageManager(Context context) {
        this.context = context;
        messageRequest = new UserMessageModel(context);
        messageRequest.setEventDataListener(this);
        securityDao = new MessageSecurityDao();
        commonDao = MessageCommonDao.getInstance();
    }

    /**
     * Lazy double-checked singleton; only the first caller's context is kept.
     */
    public static UserMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK_NAME) {
                if (instance == null) {
                    instance = new UserMessageManager(context);
                }
            }
        }
        return instance;
    }

    public void queryMessageSecurity(String familyId) {
        // All three query methods share one model, so whatever query it is running is stopped
        // before a new one starts.
        messageRequest.cancelQuery();
        MessageSecurity info = securityDao.findLatest(familyId);
        // Last security sequence cached in preferences under the bare family id, or -1 when none
        // is stored.
        int localSequence = SharedPrefsCache.getIntWithDefault(familyId, -1);
        // 没有本地安防消息时沿用缓存的序号
        int sequence = localSequence;
        // Uses the newest local record when it is ahead of the cache. Otherwise it uses the cached
        // value, and -1 when nothing is cached.
        // Example: record 50, cache 40 gives 50; record 30, cache 40 gives 40; no record, cache 40
        // gives 40.
        if (info != null && info.getSequence() > localSequence) {
            sequence = info.getSequence();
        } else if (localSequence == -1) {
            sequence = -1;
        }
        Logger2.getCommLogger().logDebug("familyId:" + familyId + ",requestSequence:" + sequence);
        // The fourth argument is the slot where queryMessageCommonByMaxSequence passes its
        // maxSequence; here it is -1, and the chosen sequence goes in the fifth slot.
        messageRequest.queryUserMessagePage(familyId, "", "messageSecurity", -1, sequence, PAGE_SIZE);
    }

    public void queryMessageCommon(String userId, String familyId) {
        // Kept on the instance; the query itself uses only the values passed in.
        this.userId = userId;
        messageRequest.cancelQuery();
        MessageCommon info = commonDao.findLatest(userId, familyId);
        // Stays -1 when the user has no stored common message for this family.
        int sequence = -1;
        if (info != null) {
            sequence = info.getSequence();
        }
        Logger2.getMessageLogger().logDebug("userId:" + userId + ",sequence:" + sequence);
        // Unlike the security query, the second argument here is the string "-1" rather than an
        // empty string.
        messageRequest.queryUserMessagePage(familyId, String.valueOf(-1), "messageCommon", -1, sequence, PAGE_SIZE);
    }

    /**
     * No local lookup is made: the caller's maxSequence goes in the fourth slot and the fifth is
     * -1, the reverse of queryMessageCommon.
     */
    public void queryMessageCommonByMaxSequence(String familyId, int maxSequence) {
        messageRequest.cancelQuery();
        Logger2.getMessageLogger().logDebug("familyId:" + familyId + ",maxSequence:" + maxSequence);
        messageRequest.queryUserMessagePage(familyId, String.valueOf(-1), "messageCommon", maxSequence, -1, PAGE_SIZE);
    }

    public void cancel() {
        messageRequest.cancelQuery();
    }

    @Override
    public final void onResultReturn(BaseEvent event) {
        Logger2.getCommLogger().logDebug(event);
        // instanceof is false for null, so a null event is ignored.
        if (event instanceof QueryUserMessageEvent) {
            QueryUserMessageEvent e = (QueryUserMessageEvent) event;
            int result = e.getResult();
            if (result == 0) {
                // Both lists are passed together, whichever of the three queries was sent.
                notifySuccess(e.getMessageSecurityList(), e.getMessageCommonList());
            } else {
                notifyFailure(result);
            }
        }
    }

    public void addListener(UserMessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserMessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifySuccess(List<MessageSecurity> messageSecurities, List<MessageCommon> messageCommons) {
        if (listeners != null && !listeners.isEmpty()) {
            for (UserMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onQuerySuccess(messageSecurities, messageCommons);
                }
            }
        }
    }

    private void notifyFailure(int result) {
        if (listeners != null && !listeners.isEmpty()) {
            for (UserMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onQueryFail(result);
                }
            }
        }
    }

    /**
     * onQuerySuccess is called on result 0, and onQueryFail with the code otherwise.
     */
    public interface UserMessageListener {
        void onQuerySuccess(List<MessageSecurity> messageSecurities, List<MessageCommon> messageCommons);

        void onQueryFail(int result);
    }
}
