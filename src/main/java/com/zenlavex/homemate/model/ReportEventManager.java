/*
 * Receives device report events, replies to the server for each one, and passes the event to
 * registered ReportListener objects. One lazily created instance registers itself on the event
 * bus. Report events that arrive there are acknowledged with returnResult before notifyListeners
 * runs. handleReport delivers an event that was obtained another way to the same listeners without
 * sending a reply. release stops event delivery, and adding a callback or listener registers
 * again.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Listener and callback sets are changed only while holding the instance lock.
 */
public class ReportEventManager extends CommandHandler {
    private static ReportEventManager instance;
    private Set<ReportCallback> reportCallbacks = new HashSet<>();
    private Set<ReportListener> reportListeners = new HashSet<>();

    /**
     * The first creation needs a non-null context unless mContext is already set, and throws
     * NullPointerException otherwise.
     */
    private ReportEventManager(Context context) {
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    /**
     * Only the call that creates the instance uses its context. Use setContext to replace the
     * context afterwards.
     */
    public static ReportEventManager getInstance2(Context context) {
        return obtainInstance(context);
    }

    private static ReportEventManager obtainInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * Checks again under the class lock so that threads racing through obtainInstance create only
     * one instance.
     */
    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new ReportEventManager(context);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public interface ReportCallback {
        void onReportResult(String family, String deviceId, int code);
    }

    public interface ReportListener {
        void onReport(OOReportEvent reportEvent);
    }

    /**
     * 增加上报状态监听
     *
     * @param callback 监听器
     */
    public void addReportCallback(ReportCallback callback) {
        if (callback != null) {
            synchronized (this) {
                reportCallbacks.add(callback);
            }
            // Registering again after each add means the manager receives events again even after
            // release unregistered it.
            registerEvent(this);
        }
    }

    /**
     * 移除上报状态监听
     *
     * @param callback 监听器
     */
    public void removeReportCallback(ReportCallback callback) {
        if (callback != null) {
            synchronized (this) {
                reportCallbacks.remove(callback);
            }
        }
    }

    /**
     * 增加上报监听
     *
     * @param listener 监听器
     */
    public void addReportListener(ReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                reportListeners.add(listener);
            }
            registerEvent(this);
        }
    }

    /**
     * 移除上报监听
     *
     * @param listener 监听器
     */
    public void removeReportListener(ReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                reportListeners.remove(listener);
            }
        }
    }

    /**
     * 停止接收上报事件
     */
    public void release() {
        // Events stop arriving until the next addReportCallback or addReportListener call
        // registers again. The registered sets are kept.
        unregisterEvent(this);
    }

    public final void onEventMainThread(OOReportEvent reportEvent) {
        Logger2.getCommDebugLogger().logDebug("onEventMainThread()-event:" + reportEvent);
        long reSerial = reportEvent.getSerial();
        // The reply is sent with command 53, the event's uid and serial, and result 0 before any
        // listener runs, so a listener that throws cannot stop it.
        returnResult(reportEvent.getUid(), 53, reSerial, 0);
        notifyListeners(reportEvent);
    }

    /**
     * 处理上报
     *
     * @param reportEvent 上报事件
     */
    public void handleReport(OOReportEvent reportEvent) {
        // Null events are ignored. Unlike onEventMainThread, no reply goes back to the server.
        if (reportEvent != null) {
            notifyListeners(reportEvent);
        }
    }

    /**
     * 通知监听者上报信息
     *
     * @param reportEvent 上报事件
     */
    private void notifyListeners(OOReportEvent reportEvent) {
        // Listeners run while the lock is held over a copy of the set, so a listener may add or
        // remove listeners from inside onReport.
        synchronized (this) {
            for (ReportListener listener : new HashSet<>(reportListeners)) {
                if (listener != null) {
                    listener.onReport(reportEvent);
                }
            }
        }
    }
}
