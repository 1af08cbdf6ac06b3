/*
 * Lazily created singleton that passes family-change notices on to registered listeners.
 * postFamilyChanged posts a FamilyIdWrapper on the default EventBus. The notifier, registered with
 * the bus when built, receives it on the main thread, reads that user's families from FamilyDao
 * and passes the same list to every listener. Listeners live in a copy-on-write set, so adding or
 * removing during dispatch is allowed and a listener added twice is held once.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 用于家庭变化事件通知.
 */
public class FamilyChangeNotifier {
    private CopyOnWriteArraySet<OnFamilyChangedListener> listeners;
    private static FamilyChangeNotifier instance;


    private FamilyChangeNotifier() {
        listeners = new CopyOnWriteArraySet<>();
        try {
            // A registration failure is only logged; the notifier then exists but receives no
            // FamilyIdWrapper events.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.commonLogger().e(e);
        }
    }

    public static final FamilyChangeNotifier getInstance() {
        if (instance == null) {
            instance = new FamilyChangeNotifier();
        }
        return instance;
    }

    public void onEventMainThread(FamilyIdWrapper familyIdWrapper) {
        String userId = familyIdWrapper.getValue();
        Logger2.requestLogger().d("userId:" + userId + ",mOnFamilyChangedListeners:" + listeners);
        // The database is read only when at least one listener is registered.
        if (CollectionUtils.isNotEmpty(listeners)) {
            List<Family> families = FamilyDao.getInstance().listByUserId(userId);
            for (OnFamilyChangedListener listener : listeners) {
                listener.onFamilyChanged(families);
            }
        }
    }

    public interface OnFamilyChangedListener {
        /**
         * 家庭变更
         * @param familyList 变更后的家庭列表
         */
        void onFamilyChanged(List<Family> familyList);
    }

    public void addListener(OnFamilyChangedListener listener) {
        // Null listeners are ignored, both here and in removeListener.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnFamilyChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void release() {
        // The instance is cleared after release, so later getInstance calls create a new notifier
        // that is registered again.
        listeners.clear();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.commonLogger().e(e);
        }
        if (instance == this) {
            instance = null;
        }
    }

    public static void postFamilyChanged(String userId) {
        // Null or empty user IDs are dropped, so no event is posted for them.
        if (!TextUtils.isEmpty(userId)) {
            EventBus.getDefault().post(new FamilyIdWrapper(userId));
        }
    }
}
