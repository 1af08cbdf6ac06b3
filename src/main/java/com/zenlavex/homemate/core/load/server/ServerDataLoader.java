/*
 * Singleton that reads a family's Wi-Fi device data from the server in pages and reports one
 * result per load. startLoad creates a LoadTableState, arms a 100 s timeout message and queries
 * page 0. Responses come through onResultReturn to handleQueryResult, which records pages and
 * re-arms a delayed loss check. Check and timeout messages run on an executor thread, where
 * retryLoad re-requests missing pages or the timeout ends the load with 10322. Every ending posts
 * MSG_LOAD_RESULT, which is handled on the main thread to notify listeners and to start one
 * deferred load if one was requested meanwhile.
 */
package com.zenlavex.homemate.core.load.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.NetworkPortOffset;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.WifiDeviceDataQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 加载服务器端数据管理类.
 */
public class ServerDataLoader implements ResultListener {
    /**
     * 读服务器端完成回调消息
     */
    private static final int MSG_LOAD_RESULT = 1;

    /**
     * 检查读丢失消息
     */
    private static final int MSG_CHECK_LOSE = 2;

    /**
     * 读服务器端超时消息
     */
    private static final int MSG_LOAD_TIMEOUT = 3;
    /**
     * Guards instance creation, the listener set, the sequence counter and the handling of check
     * and timeout messages.
     */
    private static final String LOCK = "loadServerDataLock";

    private static volatile ServerDataLoader instance;
    /**
     * Duplicate listeners are ignored, and iteration in notifyFinish runs over a snapshot of the
     * set.
     */
    private CopyOnWriteArraySet<LoadServerListener> listeners = new CopyOnWriteArraySet<>();
    private Context context;

    private String userId;
    private WifiDeviceDataQuery dataQuery;

    private Handler handler;
    /**
     * 读表统计服务器端数据
     */
    private LoadTableState loadStatistics;
    private volatile int sequence;// 读表处理流水号

    /**
     * Set when startLoad is called during an active load. It is checked after the result is
     * delivered, to start one follow-up load.
     */
    private volatile boolean reloadPending;
    /**
     * lastUpdateTime of the current load. A follow-up load reuses it, and a value of 0, as
     * reloadAll sets, suppresses the follow-up.
     */
    private volatile long loadUpdateTime;

    private ServerDataLoader(Context context) {
        this.context = context;
        dataQuery = new WifiDeviceDataQuery(context);
        dataQuery.setEventDataListener(this);
        // Bound to the main looper, so result delivery and listener callbacks run on the main
        // thread wherever the query response arrives.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMessage2(msg);
            }
        };
        sequence = 10;
    }

    /**
     * Double-checked creation on a volatile field. Only the context from the first call is kept;
     * later arguments are ignored.
     */
    public static ServerDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ServerDataLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载所有的数据
     */
    public final void loadAll() {
        LoadParam param = LoadParam.getLoadServerParam(context, UserAccountStore.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
        startLoad(param);
    }

    /**
     * 重新加载所有的数据
     */
    public final void reloadAll() {
        LoadParam param = LoadParam.getLoadServerParam(context, UserAccountStore.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
        // Zero replaces the stored update time. It also means no follow-up load is started if
        // another request arrives during this one.
        param.lastUpdateTime = 0;
        startLoad(param);
    }

    public final void startLoad(LoadParam param) {
        // Only a flag is kept, not this param. The follow-up reuses the running load's update time
        // and the then-current family.
        if (isLoading()) {
            Logger2.getCommDebugLogger().logWarn("已经有操作在读表，等待此读表结束\n" + param + "\nmLoadServerStatistics:" + loadStatistics);
            //标记当前读表结束后重新加载
            reloadPending = true;
            return;
        }
        String userId = UserAccountStore.getCurrentUserId(context);
        if (param == null) {
            // A null param falls back to the default server parameters.
            param = LoadParam.getLoadServerParam(context);
        }
        Logger2.getCommDebugLogger().logDebug("start to load " + param);
        this.userId = userId;
        reloadPending = false;
        // A fresh state per load, so read pages, table names and the loss count of a previous load
        // are discarded.
        loadStatistics = new LoadTableState(param.lastUpdateTime);
        loadStatistics.msgWhat = MSG_CHECK_LOSE;
        loadStatistics.msgTimeoutWhat = MSG_LOAD_TIMEOUT;
        loadStatistics.startTime = System.currentTimeMillis();
        loadStatistics.familyId = param.loadTarget.familyId;
        loadUpdateTime = param.lastUpdateTime;
        // Arms the 100 s timeout. Its presence in the handler queue is what isLoading tests, so
        // the load counts as active from here on.
        removeMessages(MSG_LOAD_TIMEOUT);
        sendTimeoutMessage(MSG_LOAD_TIMEOUT);
        // Starts with page index 0. Later retries ask either for specific 1-based pages from
        // getUnreadPages or for page 0 again.
        dataQuery.queryWifiDeviceData(this.userId, param.loadTarget.familyId, param.lastUpdateTime, 0, "all");
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event instanceof QueryWifiDeviceDataEvent) {
            // Responses arriving after cancelLoad, a timeout or completion are dropped, because by
            // then the timeout message is no longer queued.
            if (isLoading()) {
                handleQueryResult((QueryWifiDeviceDataEvent) event);
            } else {
                Logger2.getCommDebugLogger().logError("已不再进行读表操作");
            }
        }
    }

    public final void addListener(LoadServerListener listener) {
        synchronized (LOCK) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(LoadServerListener listener) {
        if (listener != null) {
            synchronized (LOCK) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Besides dropping the state, clearing the queue also removes any MSG_LOAD_RESULT not yet
     * handled, so listeners are not told about this load.
     */
    public void cancelLoad() {
        Logger2.getCommDebugLogger().logDebug("Cancel load " + loadStatistics);
        try {
            clearPendingMessages();
            if (loadStatistics != null) {
                loadStatistics = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 取消队列中待处理的消息.
     */
    private void clearPendingMessages() {
        if (handler != null) {
            // Passing null removes every message and callback, so this also ends isLoading.
            handler.removeCallbacksAndMessages(null);
        }
        if (dataQuery != null) {
            dataQuery.cancelQuery();
        }
    }

    private void handleQueryResult(QueryWifiDeviceDataEvent event) {
        Logger2.getCommDebugLogger().logDebug("event:" + event);
        if (loadStatistics != null) {
            int result = event.getResult();
            int tPage = event.gettPage();
            int pageIndex = event.getPageIndex();
            int what = loadStatistics.msgWhat;
            // Each response cancels the pending loss check, and it is re-armed below unless the
            // load ends. The check therefore fires only after a quiet period with no responses.
            removePendingMessages(what);
            if (result == 0) {
                loadStatistics.updateLatestTime(event.getLastUpdateTime());
                loadStatistics.addTableNames(event.getTableNames());
                // A successful response without a page count ends the load immediately.
                if (tPage <= 0) {
                    Logger2.getCommDebugLogger().logError("tPage:" + tPage);
                    clearPendingMessages();
                    notifyResult(result);
                } else {
                    boolean pageRead = loadStatistics.isPageRead(pageIndex);
                    // A duplicate page changes nothing except re-arming the loss check.
                    if (pageRead) {
                        Logger2.getCommDebugLogger().logWarn("pageIndex:" + pageIndex + " has been processed,don't process again.");
                        checkDataLose(what, 1);
                        return;
                    }
                    loadStatistics.markPageRead(pageIndex);
                    // Taken from each successful response, so the most recent count reported is
                    // the one used.
                    loadStatistics.totalPage = tPage;
                    // Example: with tPage 3 and pages 1 and 3 read, page 2 is still unread and the
                    // check is re-armed. Once page 2 arrives the unread list is empty and the load
                    // completes.
                    boolean allPagesRead = loadStatistics.isAllPagesRead();

                    //数据已读完，停止检查丢失数据
                    if (allPagesRead) {
                        clearPendingMessages();
                        Logger2.getCommDebugLogger().logInfo("Wifi devices have been load finish.");
                        // 保存最新的更新时间
                        if (loadStatistics.latestUpdateTime > 0) {
                            // The stored update time advances only when some response carried a
                            // positive time. It is saved under the server target key of the load's
                            // family.
                            long updateTime = loadStatistics.latestUpdateTime;
                            String familyId = loadStatistics.familyId;
                            LoadTarget target = LoadTarget.getServerTarget(familyId);
                            UpdateTimeStore.saveUpdateTime(context, target.getUpdateTimeKey(), updateTime);
                        }
                        notifyResult(result);
                    } else {
                        checkDataLose(what, 1);
                    }
                }
            } else if (result == 10264 || result == 10322) {
                int delay = loadStatistics.totalPage <= 0 ? 0 : 1;
                checkDataLose(what, delay);
            } else {
                clearPendingMessages();
                notifyResult(result);
            }
        } else {
            Logger2.getCommDebugLogger().logWarn("mLoadServerStatistics is null");
        }
    }

    private void handleMessage2(Message msg) {
        int what = msg.what;
        // Runs on the main thread. clearPendingMessages drops the timeout, so isLoading is false
        // before the follow-up startLoad, which is therefore not treated as a nested request.
        if (what == MSG_LOAD_RESULT) {
            int result = msg.arg1;
            Logger2.getCommDebugLogger().logDebug("Ready to callback.result:" + result);
            clearPendingMessages();
            notifyFinish(result);
            // Example: a startLoad call during a load that began from update time 1500 sets
            // reloadPending. After this result, a new load for the current family starts from
            // 1500.
            if (reloadPending && loadUpdateTime > 0) {
                Logger2.getCommLogger().logWarn("Data updated when loading data,reload data base on updateTime:" + loadUpdateTime);
                LoadParam param = LoadParam.getLoadServerParam(context, UserAccountStore.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
                param.lastUpdateTime = loadUpdateTime;
                startLoad(param);
            }
        } else {
            // Check and timeout messages are processed on an executor thread, so the 50 ms pauses
            // in requestPages do not block the main thread.
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                public void run() {
                    handleWifiDeviceCheckMsg(what);
                }
            });
        }
    }

    private void handleWifiDeviceCheckMsg(int what) {
        // Holding LOCK keeps two check messages from retrying at the same time.
        synchronized (LOCK) {
            Logger2.getCommDebugLogger().logWarn("what:" + what + ",mLoadServerStatistics:" + loadStatistics);
            if (loadStatistics != null) {
                // msgWhat is MSG_CHECK_LOSE and msgTimeoutWhat is MSG_LOAD_TIMEOUT, as set in
                // startLoad.
                if (loadStatistics.msgWhat == what) {
                    retryLoad();
                } else if (loadStatistics.msgTimeoutWhat == what) {
                    Logger2.getCommDebugLogger().logError("Timeout to load wifi device data");
                    clearPendingMessages();
                    // A timeout ends the load with 10322, even when some pages were read.
                    notifyResult(10322);
                } else {
                    Logger2.getCommDebugLogger().logWarn("Unknown message action " + what);
                }
            } else {
                Logger2.getCommDebugLogger().logError("mLoadServerStatistics is null");
            }
        }
    }

    /**
     * 判断是否在读表中
     *
     * @return true表示正在读表,false未读取表
     */
    public boolean isLoading() {
        // A load is active only while its timeout message is queued. The message leaves the queue
        // through clearPendingMessages or when it fires, so a fired timeout already reads as not
        // loading.
        return handler != null
                && loadStatistics != null
                && handler.hasMessages(loadStatistics.msgTimeoutWhat);
    }

    private void retryLoad() {
        if (loadStatistics != null) {
            // A response handled while this check was queued may have completed the page set, and
            // then the load finishes with result 0.
            if (loadStatistics.isAllPagesRead()) {
                if (dataQuery != null) {
                    dataQuery.cancelQuery();
                }
                clearPendingMessages();
                notifyResult(0);
            } else {
                // Counts one retry round.
                loadStatistics.increaseLoseCount();

                List<Integer> needReadPages = loadStatistics.getUnreadPages();
                int lost = needReadPages.size();
                Logger2.getCommDebugLogger().logWarn("There are(" + lost + ") " + needReadPages +
                        " datas still no read,start to try read again.");
                // Retries reuse the update time the load started with, not latestUpdateTime. No
                // new check is armed here; the next one starts only when a response arrives, and
                // if none does, the 100 s timeout ends the load.
                long lastUpdateTime = loadStatistics.updateTime;
                // When the count is unknown or no page has been read, the whole query is repeated
                // from page 0; otherwise only the missing pages are requested.
                if (loadStatistics.isAllPagesKnown()) {
                    dataQuery.queryWifiDeviceData(userId, loadStatistics.familyId, lastUpdateTime, 0, "all");
                } else {
                    requestPages(needReadPages);
                }
            }
        } else {
            Logger2.getCommDebugLogger().logError("mLoadServerStatistics is null");
        }
    }

    private void requestPages(List<Integer> needReadPages) {
        // At most five pages per round. Example: unread [2, 4, 5, 7, 8, 9] requests 2, 4, 5, 7 and
        // 8 now, and page 9 in a later round.
        int maxRequestSize = 5;
        if (needReadPages.size() > maxRequestSize) {
            needReadPages = needReadPages.subList(0, maxRequestSize);
        }
        Logger2.getCommDebugLogger().logDebug("needReadPages:" + needReadPages);
        LoadTableState stats = loadStatistics;
        if (stats != null) {
            for (int i : needReadPages) {
                // Stops once the load is cancelled or replaced, because stats then no longer
                // matches the current state.
                if (stats != loadStatistics) {
                    break;
                }
                dataQuery.queryWifiDeviceData(userId, stats.familyId, stats.updateTime, i, "all");
                try {
                    // A 50 ms pause between page requests, taken on the executor thread.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        } else {
            Logger2.getCommDebugLogger().logError("mLoadServerStatistics is null");
        }
    }

    /**
     * 发送超时消息
     */
    private void sendTimeoutMessage(int msgType) {
        Message msg = buildMessage(msgType);
        if (msg != null) {
            handler.removeMessages(msgType);
            // 100000 ms, that is 100 s, before the load is treated as timed out.
            handler.sendMessageDelayed(msg, 100000L);
        }
    }

    private void removeMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    private void checkDataLose(int msgType, int type) {
        Logger2.getCommDebugLogger().logWarn("Start to check data is lose." + "what:" + msgType + ",type:" + type);
        Message msg = buildMessage(msgType);
        if (msg != null) {
            handler.removeMessages(msgType);
            if (type == 0) {
                // The base delays of 6000 and 4000 ms are adjusted by NetworkPortOffset for the
                // current network type.
                long delay6s = NetworkPortOffset.adjustByNetworkType(context, 6000);
                handler.sendMessageDelayed(msg, delay6s);
            } else {
                long delay4s = NetworkPortOffset.adjustByNetworkType(context, 4000);
                handler.sendMessageDelayed(msg, delay4s);
            }
        }
    }

    private Message buildMessage(int msgType) {
        if (handler == null) {
            Logger2.getCommDebugLogger().logError("Handler is " + handler);
            return null;
        }
        return handler.obtainMessage(msgType);
    }

    private void removePendingMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    private int nextSequence() {
        synchronized (LOCK) {
            sequence = sequence + 1;
            return sequence;
        }
    }

    private String joinKey(String userId, String familyId) {
        return userId + "_" + familyId;
    }

    /**
     * 发出加载结果消息通知
     */
    private void notifyResult(int result) {
        // Posting moves delivery to the main thread. Every caller in this class clears the queue
        // just before, so this message is the only one left.
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_LOAD_RESULT);
            msg.arg1 = result;
            handler.sendMessage(msg);
        } else {
            Logger2.getCommDebugLogger().logError("Handler is " + handler);
        }
    }

    /***
     * 加载服务器数据完成
     */
    private void notifyFinish(int result) {
        // The family reported is the current one at delivery time, not loadStatistics.familyId, so
        // a family switch during the load changes what listeners receive.
        String familyId = FamilyManager.getCurrentFamilyId();
        // Stays null when the state has been dropped, and listeners then receive null.
        List<String> tableNames = null;
        if (loadStatistics != null) {
            long cost = System.currentTimeMillis() - loadStatistics.startTime;
            tableNames = loadStatistics.getTableNames();
            Logger2.getCommDebugLogger().logInfo("Load wifi datas cost " + cost + " ms." + "tableNames:" + tableNames);
            if (CollectionUtils.isNotEmpty(tableNames)) {
                // The view event is posted only when at least one table name was collected.
                EventBus.getDefault().post(new ViewEvent(familyId, 3, tableNames, result));
            }
        } else {
            Logger2.getCommDebugLogger().logError("mLoadServerStatistics is null");
        }
        // Listeners are called on the main thread while LOCK is held.
        synchronized (LOCK) {
            Logger2.getCommLogger().logDebug(listeners);
            if (CollectionUtils.isNotEmpty(listeners)) {
                for (LoadServerListener listener : listeners) {
                    if (listener != null) {
                        listener.onLoadServerFinish(familyId, tableNames, result);
                    }
                }
            }
        }
    }
}
