/*
 * Drives incremental table reads. startLoad records a LoadTableStatistics per table key, arms a
 * 60-second timeout message and asks ReadDataQuery for page 0, whose responses arrive in
 * handleReadResult. Responses are handled under the shared LOCK_NAME monitor, pages are merged
 * into pendingDatas, and check messages with per-load sequence ids make handleMessage3 re-request
 * missing pages or time the load out on an executor thread. When a table is complete, its newest
 * timestamp is saved in LoadTableCache and MSG_RESULT and MSG_DATA are posted to a main-looper
 * Handler; it calls the listeners and then cancels the load, freeing its key for the next
 * startLoad.
 */
package com.zenlavex.homemate.core.load.loadtable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ReadDataQuery;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 读取表格状态管理(单例)
 */
public class LoadTableManager {

    /**
     * Context from the first getInstance call, used for the cache and by ReadDataQuery.
     */
    private Context context;

    /**
     * Bundle key under which every message carries its LoadTarget; handleMessage3 reads it back.
     */
    private static final String TARGET_KEY = "LoadTarget";
    //获取结果
    private static final int MSG_RESULT = 1;
    //获取数据回调
    private static final int MSG_DATA = 2;

    /**
     * Receives the merged rows of a finished table on the main thread; release does not clear this
     * set.
     */
    private CopyOnWriteArraySet<TableDataListener> dataListeners = new CopyOnWriteArraySet<>();
    /**
     * Rows collected so far per table key. Each handled page appends to the list, and the entry is
     * removed when startLoad begins a new load or the load finishes.
     */
    private ConcurrentHashMap<String, List<?>> pendingDatas = new ConcurrentHashMap<>();
    /**
     * Latest LoadParam per key, overwritten by each startLoad; its requestConfig is reused when
     * pages are requested again.
     */
    private ConcurrentHashMap<String, LoadParam> loadParams = new ConcurrentHashMap<>();

    /**
     * Called on the main thread once per reported result, success or failure.
     */
    public interface LoadTableListener {

        /**
         * 表数据加载完成
         *
         * @param loadTarget 加载目标
         * @param noData     网关是否无数据，true=无数据
         * @param result     result
         */
        void onLoadFinished(LoadTarget loadTarget, boolean noData, int result);
    }

    /**
     * Gets the rows of all handled pages merged into one list.
     */
    public interface TableDataListener {
        void onDataLoaded(LoadTarget loadTarget, List<?> datas);
    }

    /**
     * Its onReadResult is overridden in the constructor to feed handleReadResult.
     */
    private ReadDataQuery dataRequester;
    /**
     * 加载完回调
     */
    private CopyOnWriteArraySet<LoadTableListener> tableListeners;
    //避免同一张表正在读取时再次调用了读取逻辑
    private ConcurrentHashMap<String, LoadTableStatistics> loadStatistics;
    /**
     * Bound to the main looper, so both listener types are called on the main thread.
     */
    private Handler handler;
    //序号(消息Id)
    private volatile int sequence;
    private static volatile LoadTableManager instance;
    /**
     * This one string literal is the monitor for singleton creation and for the state changes in
     * this class.
     */
    private static final String LOCK_NAME = "loadTableLock";

    /**
     * 读取网关单张表
     *
     * @param uid       uid
     * @param deviceId  设备id
     * @param tableName 表名
     */
    public final void loadHubSingleTable(String uid, String deviceId, String tableName) {
        // The cached time is looked up by the same key startLoad uses. A -1 from the cache becomes
        // 0, and startLoad then skips its own lookup because the value is no longer -1.
        LoadParam loadParam = LoadParam.getLoadHubSingleTableParam(context, uid, deviceId, tableName);
        String key = getKey(loadParam.loadTarget);
        long lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, key);
        if (lastUpdateTime < 0) {
            lastUpdateTime = 0;
        }
        loadParam.lastUpdateTime = lastUpdateTime;
        startLoad(loadParam);
    }

    /**
     * 开始读表
     */
    public final void startLoad(LoadParam loadParam) {
        if (loadParam == null) {
            throw new NullPointerException("读表参数没有设置");
        }
        LoadTarget loadTarget = loadParam.loadTarget;
        String key = loadTarget.getUpdateTimeKey();
        long lastUpdateTime = loadParam.lastUpdateTime;
        // -1 asks for the cached time; if the cache also answers -1, or 0 for a table never saved,
        // the check below sets 0.
        if (lastUpdateTime == -1) {
            lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, key);
        }
        if (lastUpdateTime <= 0) {
            lastUpdateTime = 0;
            loadParam.lastUpdateTime = lastUpdateTime;
        }
        // Stored outside the lock, even when this key is already loading, so a repeated call still
        // replaces the parameters used for later page requests.
        loadParams.put(key, loadParam);
        Logger2.getCommDebugLogger().debug((Object) ("loadParam:" + loadParam));
        synchronized (LOCK_NAME) {
            // Only one load per key runs at a time. The entry stays until cancel removes it after
            // the finish callback, so calls made meanwhile only log a warning.
            if (!loadStatistics.containsKey(key)) {
                final LoadTableStatistics statistics = new LoadTableStatistics(loadTarget, lastUpdateTime);
                //记录开始读表的时间
                statistics.startTime = System.currentTimeMillis();
                // Two distinct ids come from the shared counter: msgWhat for progress checks and
                // msgTimeoutWhat for the timeout. handleMessage3 compares incoming ids with these
                // to tell which one fired.
                int msgWhat = nextSerial();
                statistics.msgWhat = msgWhat;

                int msgTimeoutWhat = nextSerial();
                statistics.msgTimeoutWhat = msgTimeoutWhat;

                loadStatistics.put(key, statistics);
                // Drops rows left from an earlier load of the same key so they are not merged into
                // this one.
                pendingDatas.remove(key);
                cancelTimeout(msgTimeoutWhat);
                scheduleTimeout(loadTarget, msgTimeoutWhat);
                // Requests page 0 with "all" and the resolved time; the response comes back
                // through handleReadResult.
                dataRequester.readPageWithConfig(loadTarget, 0, "all", lastUpdateTime, loadParam.requestConfig);
            } else {
                Logger2.getCommDebugLogger().warn("Loading " + key);
            }
        }
    }

    private LoadTableManager(Context context) {
        this.context = context;

        // Every read response is routed into handleReadResult.
        dataRequester = new ReadDataQuery(context) {
            @Override
            protected void onReadResult(LoadTarget loadTarget, ReadDataResult readDataResult) {
                handleReadResult(loadTarget, readDataResult);
            }
        };
        synchronized (LOCK_NAME) {
            tableListeners = new CopyOnWriteArraySet<>();
        }

        loadStatistics = new ConcurrentHashMap<>();


        // Messages may be sent from any thread but are handled on the main thread; handleMessage3
        // moves check and timeout work back onto an executor.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                handleMessage3(msg);
            }
        };
        // Ids from nextSerial start at 11, above MSG_RESULT (1) and MSG_DATA (2), so check and
        // timeout messages never share a what value with them.
        sequence = 10;
    }

    /**
     * Double-checked creation, locked on the LOCK_NAME string. Only the context of the first call
     * is kept; later arguments are ignored.
     */
    public static LoadTableManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK_NAME) {
                if (instance == null) {
                    instance = new LoadTableManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 取消加载
     */
    private void cancel(LoadTarget loadTarget) {
        cancel(loadTarget, null);
    }

    /**
     * 取消加载
     */
    public void cancel(LoadTarget loadTarget, LoadTableListener listener) {
        Logger2.getCommLogger().debug((Object) ("Cancel load data.loadTarget:" + loadTarget + ",listener:" + listener));

        // A null target maps to the empty key.
        String key = getKey(loadTarget);
        try {
            LoadTableStatistics loadTableStatistics = loadStatistics.remove(key);

            Logger2.getCommDebugLogger().debug((Object) ("Cancel load " + loadTableStatistics));
            // Removing both messages keeps a pending check or timeout from acting on a load that
            // is gone; handleMessage3 would also ignore them because the key is absent.
            if (loadTableStatistics != null) {
                //取消超时
                cancelTimeout(loadTableStatistics.msgTimeoutWhat);
                //取消消息callback
                cancelMessages(loadTableStatistics.msgWhat);
            }

            if (loadStatistics.isEmpty()) {//如果都取消完成，就全部停止请求
                // The no-argument stopRequest runs only when no table is left loading.
                if (dataRequester != null) {
                    dataRequester.stopRequest();
                }
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().info(e);
        }

        if (listener != null) {
            try {
                synchronized (LOCK_NAME) {
                    tableListeners.remove(listener);
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().info(e);
            }
        }
    }


    public void removeListener(LoadTableListener loadTableListener) {
        // The null target maps to the empty key. Besides removing the listener, this only removes
        // statistics stored under "" and stops the requester when no load is active.
        cancel(null, loadTableListener);
    }

    public void release() {
        if (handler != null) {
            // Removes every pending message, including undelivered finish and data messages, so
            // loads in flight produce no callbacks. dataListeners, pendingDatas and loadParams are
            // left as they are.
            handler.removeCallbacksAndMessages(null);
        }
        if (dataRequester != null) {
            dataRequester.stopRequest();
        }
        synchronized (LOCK_NAME) {
            loadStatistics.clear();
            tableListeners.clear();
        }
    }

    /**
     * 清空全部加载监听
     */
    public void clearListeners() {
        Logger2.getCommLogger().error("Clear all load listeners " + tableListeners);
        // Clears only the finish listeners; data listeners stay registered.
        tableListeners.clear();
    }

    private void handleReadResult(final LoadTarget loadTarget, final ReadDataResult readDataResult) {
        if (readDataResult != null) {
            Logger2.getCommLogger().debug((Object) ("loadTarget:" + loadTarget + ",readDataResult:" + readDataResult + ",datas:" + readDataResult.datas));
        }
        String key = getKey(loadTarget);
        // A null response counts as result 0 with no pages, which reaches the one-shot branch
        // below and reports success.
        int result = readDataResult != null ? readDataResult.result : 0;
        int tPage = readDataResult != null ? readDataResult.tPage : 0;
        int pageIndex = readDataResult != null ? readDataResult.pageIndex : 0;

        //处理读表结果的时候，避免其他线程干扰
        synchronized (LOCK_NAME) {
            // A missing key means the load was cancelled or already finished, so late or duplicate
            // responses are only logged.
            if (loadStatistics.containsKey(key)) {
                LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
                if (loadTableStatistics == null) {
                    Logger2.getCommDebugLogger().error("Couldn't found loadTableStatistics by " + key);
                    if (readDataResult != null) {
                        dataRequester.stopRequest(readDataResult.serial);
                    }
                    return;
                }
                int msgWhat = loadTableStatistics.msgWhat;
                // The pending check for this load is removed first; each path below either
                // reschedules it, finishes, or reports a result.
                cancelMessages(msgWhat);
                boolean hasReadSuccess = result == 0;
                if (hasReadSuccess) {
                    // A tPage of 0 or less is handled as a one-shot answer: the result is posted
                    // at once, with no page tracking and no saved update time.
                    if (tPage <= 0) {
                        if (readDataResult != null && CollectionUtils.isNotEmpty(readDataResult.datas)) {
                            loadTableStatistics.setNoData(true);
                            dataRequester.stopRequest(readDataResult.serial);
                        }
                        Logger2.getCommLogger().warn("tPage less than 0");
                        postResult(loadTarget, result);
                    } else {
                        // A page delivered twice is not merged again; only the check is rearmed.
                        if (loadTableStatistics.isPageRead(pageIndex)) {
                            Logger2.getCommDebugLogger().warn("loadTarget:" + loadTarget + ",pageIndex:" + pageIndex + " has been processed,don't process again.");
                            scheduleCheck(loadTarget, msgWhat, 1);
                            return;
                        }
                        loadTableStatistics.setNoData(true);
                        loadTableStatistics.markPageRead(pageIndex);
                        if (tPage > 0) {
                            loadTableStatistics.totalPage = tPage;//更新总页数
                        }

                        // Each page is appended to the previous entries, so on finish postData
                        // delivers the data of all handled pages.
                        if (readDataResult.datas != null) {
                            // A new list is built each time instead of appending to the stored
                            // one.
                            List<Object> merged = new ArrayList<>();
                            List<?> previous = pendingDatas.get(key);
                            if (previous != null) {
                                merged.addAll(previous);
                            }
                            merged.addAll(readDataResult.datas);
                            pendingDatas.put(key, merged);
                        }
                        // The response time is divided by 1000 before updateLatestTime records it;
                        // the recorded value is what gets saved to LoadTableCache on finish.
                        loadTableStatistics.updateLatestTime(readDataResult.latestTableUpdateTime / 1000);

                        boolean finished = loadTableStatistics.isFinished();
                        if (!finished) {//没完成检查表格数据
                            // While pages are missing, a check is scheduled; its delay depends on
                            // totalPage, as computed in scheduleCheck.
                            scheduleCheck(loadTarget, msgWhat, 1);
                        } else {
                            Logger2.getCommDebugLogger().info((Object) (loadTarget + " has been load finish."));
                            // The saved time becomes the lastUpdateTime sent by the next startLoad
                            // for this key.
                            LoadTableCache.saveLatestUpdateTime(context, loadTarget.getUpdateTimeKey(), loadTableStatistics.latestUpdateTime);
                            // The result is posted before the data to the same main-thread queue,
                            // so listeners see onLoadFinished before onDataLoaded.
                            postResult(loadTarget, result);
                            List datas = pendingDatas.remove(key);
                            if (CollectionUtils.isNotEmpty(datas)) {
                                postData(loadTarget, datas);
                            } else {
                                Logger2.getCommLogger().debug((Object) (key + "'s data is empty."));
                            }
                            // Stops the request with this response's serial once all pages are in.
                            dataRequester.stopRequest(readDataResult.serial);
                        }
                    }
                } else {
                    // These two result codes lead to another check instead of a failure; 10322 is
                    // also the code this class posts on timeout. Delay type 1 is used once a page
                    // count is known; otherwise type 0 gives a fixed 12 s.
                    boolean needCheck = result == 10264 || result == 10322;
                    if (needCheck) {
                        // 稍后再检查一次读表进度
                        scheduleCheck(loadTarget, msgWhat, loadTableStatistics.totalPage > 0 ? 1 : 0);
                    } else {
                        // Any other error finishes the load with that code, and the finish path
                        // then cancels it.
                        postResult(loadTarget, result);
                    }
                }
            } else {
                Logger2.getCommDebugLogger().warn(loadStatistics + " not contain " + key);
            }
        }
    }

    private void handleMessage3(final Message msg) {
        final int what = msg.what;
        // Every message built in this class carries its LoadTarget in the bundle, so it is read
        // before branching.
        final LoadTarget loadTarget = (LoadTarget) msg.getData().getSerializable(TARGET_KEY);
        if (what == MSG_RESULT) {
            int result = msg.arg1;
            Logger2.getCommDebugLogger().debug((Object) ("Ready to callback.result:" + result));
            // notifyFinish calls the listeners and then cancels the load.
            notifyFinish(loadTarget, result);
        } else if (what == MSG_DATA) {
            Logger2.getCommDebugLogger().debug((Object) ("Ready to callback data.mICallbackTableData:" + dataListeners));
            if (CollectionUtils.isNotEmpty(dataListeners)) {
                // The list travels in obj, not in the bundle, so it is handed over by reference.
                List datas = (List) msg.obj;
                for (TableDataListener dataListener : dataListeners) {
                    if (dataListener != null) {
                        dataListener.onDataLoaded(loadTarget, datas);
                    }
                }
            } else {
                Logger2.getCommLogger().warn("mICallbackTableData is empty");
            }
        } else {
            // Any other what is a check or timeout id from nextSerial. The work runs on an
            // executor because continueLoad may send several requests with sleeps between them.
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK_NAME) {
                        String key = getKey(loadTarget);
                        Logger2.getCommDebugLogger().warn("what:" + what + ",key:" + key + ",mLoadTableStates:" + loadStatistics);
                        if (loadStatistics.containsKey(key)) {
                            LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
                            if (loadTableStatistics != null) {
                                // Ids are compared with the current statistics, so a leftover
                                // message from an earlier load of the same key, carrying older
                                // ids, only logs a warning.
                                if (loadTableStatistics.msgWhat == what) {
                                    continueLoad(loadTarget);
                                } else if (loadTableStatistics.msgTimeoutWhat == what) {
                                    Logger2.getCommDebugLogger().error("Timeout to load " + loadTarget);
                                    postResult(loadTarget, 10322);
                                } else {
                                    Logger2.getCommDebugLogger().warn("Other message action " + what + " from " + key);
                                }
                            } else {
                                Logger2.getCommDebugLogger().error("Don't load " + key + " data.loadTableStatistics: " + null);
                            }
                        } else {
                            Logger2.getCommDebugLogger().warn("Don't load " + key + " data because it has been canceled.");
                        }
                    }
                }
            });
        }
    }

    /**
     * 检查读表进度，重新读取还没有读到的页
     */
    private void continueLoad(LoadTarget loadTarget) {
        // Called from handleMessage3's executor task while that task holds LOCK_NAME.
        if (loadTarget == null) {
            Logger2.getCommDebugLogger().error("loadTarget is empty");
            return;
        }
        String key = getKey(loadTarget);

        LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
        if (loadTableStatistics == null) {
            Logger2.getCommLogger().error("Could not found " + key + "'s statistics " + loadStatistics);
            return;
        }
        boolean finished = loadTableStatistics.isFinished();
        if (finished) {
            // Reports success once every page is marked read.
            postResult(loadTarget, 0);
        } else {
            // isTimeout is decided by the statistics; a timeout reports 10322, the same code the
            // timeout message posts.
            boolean isTimeout = loadTableStatistics.isTimeout();
            if (isTimeout) {
                Logger2.getCommDebugLogger().error("Read loadTarget:" + loadTarget + " timeout.");
                postResult(loadTarget, 10322);
            } else {
                loadTableStatistics.incrementLostCount();

                List<Integer> needReadPages = loadTableStatistics.getUnreadPages();

                int unloadPages = needReadPages.size();
                Logger2.getCommDebugLogger().warn("There are(" + unloadPages + ") " + needReadPages + " datas still no read,start to try read these data.loadTarget:" + loadTarget);

                long lastUpdateTime = loadTableStatistics.updateTime;
                // When isAllPagesLoaded holds, the read restarts at page 0 with the stored
                // updateTime; otherwise only the unread pages are requested.
                if (loadTableStatistics.isAllPagesLoaded()) {
                    LoadParam loadParam = loadParams.get(key);
                    if (loadParam != null) {
                        dataRequester.readPageWithConfig(loadTarget, 0, "all", lastUpdateTime, loadParam.requestConfig);
                    } else {
                        Logger2.getCommLogger().warn("获取不到读表参数 by " + loadTarget + ",allLoadParams:" + loadParams);
                        // Without stored parameters, the request goes out without a request
                        // config.
                        dataRequester.readPage(loadTarget, 0, "all", lastUpdateTime);
                    }
                } else {
                    requestPages(loadTarget, needReadPages, lastUpdateTime);
                }

            }
        }
    }

    private void requestPages(final LoadTarget loadTarget, List<Integer> needReadPages, long lastUpdateTime) {
        // At most five pages go out per check. For unread pages [3, 4, 5, 6, 7, 8], only 3 to 7
        // are requested now, and page 8 waits for a later check.
        if (needReadPages.size() > 5) {
            needReadPages = needReadPages.subList(0, 5);
        }

        String key = getKey(loadTarget);
        Logger2.getCommDebugLogger().debug((Object) ("needReadPages:" + needReadPages));
        LoadParam loadParam = loadParams.get(key);
        for (int page : needReadPages) {
            // Checked before each page, so a load cancelled between requests stops the loop.
            boolean isUserLogin = loadStatistics.containsKey(key);
            if (isUserLogin) {
                if (loadParam != null) {
                    dataRequester.readPageWithConfig(loadTarget, page, "all", lastUpdateTime, loadParam.requestConfig);
                } else {
                    Logger2.getCommLogger().warn("获取不到读表参数 by " + loadTarget + ",allLoadParams:" + loadParams);
                    dataRequester.readPage(loadTarget, page, "all", lastUpdateTime);
                }
                try {
                    // The 50 ms pause spaces out the requests. It runs on the executor thread
                    // while the caller holds LOCK_NAME, so the whole batch can keep the lock for
                    // up to about 250 ms.
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().info(e);
                }
            } else {
                Logger2.getCommDebugLogger().error("Ready to load " + key + " data " + needReadPages + ".But user has been cancelLogin.");
                break;
            }
        }
    }

    /**
     * 定时超时
     */
    private void scheduleTimeout(LoadTarget loadTarget, int what) {
        Message message = buildMessage(loadTarget, what);
        if (message != null) {
            // Removing first keeps a single timeout per id; it fires after 60 s unless cancel
            // removes it.
            handler.removeMessages(what);
            handler.sendMessageDelayed(message, 60000L);
        }
    }

    /**
     * 取消定时超时
     */
    private void cancelTimeout(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * 定时检查表数据是否完整
     *
     * @param loadTarget loadTarget
     * @param what       what
     * @param delayType  0表示12秒,1表示延迟
     */
    private void scheduleCheck(LoadTarget loadTarget, int what, int delayType) {
        String key = getKey(loadTarget);
        Logger2.getCommDebugLogger().debug((Object) ("Start to check " + key + " data." + "what:" + what + ",type:" + delayType));
        Message message = buildMessage(loadTarget, what);
        if (message != null) {
            handler.removeMessages(what);
            // Type 0 waits a fixed 12 s; any other type uses the page-based delay below.
            if (delayType == 0) {
                handler.sendMessageDelayed(message, 12000L);
            } else {
                LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
                int totalPage = 1;
                if (loadTableStatistics != null) {
                    totalPage = loadTableStatistics.totalPage;
                }
                // The delay is (totalPage % 10) * 1000 + 6000 ms, so between 6 and 15 s. For
                // example, 3 pages give 9000 ms and 12 pages give 8000 ms; without statistics,
                // totalPage 1 gives 7000 ms.
                handler.sendMessageDelayed(message, totalPage % 10 * 1000 + 6000);
            }
        }
    }

    private Message buildMessage(LoadTarget loadTarget, int msgId) {
        if (handler == null) {
            Logger2.getCommDebugLogger().error("Handler is " + handler);
            return null;
        }
        // The message gets the given what, and handleMessage3 reads the target back with
        // TARGET_KEY.
        Message message = handler.obtainMessage(msgId);
        Bundle bundle = message.getData();
        bundle.putSerializable(TARGET_KEY, loadTarget);
        message.setData(bundle);
        return message;
    }

    private void cancelMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    private int nextSerial() {
        synchronized (LOCK_NAME) {
            // Increment and read happen under LOCK_NAME, so concurrent starts get different ids;
            // the first id is 11.
            int id = ++sequence;
            return id;
        }
    }

    /**
     * 通知结果
     *
     * @param loadTarget 读表目标
     * @param result     结果
     */
    private void postResult(LoadTarget loadTarget, int result) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_RESULT);
            // The result code travels in arg1. Nothing is cleaned up here; cleanup happens when
            // notifyFinish calls cancel.
            message.arg1 = result;
            Bundle bundle = message.getData();
            bundle.putSerializable(TARGET_KEY, loadTarget);
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            Logger2.getCommDebugLogger().error("Handler is " + handler);
        }

    }


    private void postData(LoadTarget loadTarget, List<?> datas) {
        if (handler != null) {
            // Queued after any MSG_RESULT already posted for the same load.
            Message message = handler.obtainMessage(MSG_DATA);
            message.obj = datas;
            Bundle bundle = message.getData();
            bundle.putSerializable(TARGET_KEY, loadTarget);
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            Logger2.getCommDebugLogger().error("Handler is " + handler);
        }

    }

    /**
     * 完成读表
     *
     * @param loadTarget 读表目标
     * @param result     结果
     */
    private void notifyFinish(LoadTarget loadTarget, int result) {
        String key = getKey(loadTarget);
        boolean noData = true;
        try {
            synchronized (LOCK_NAME) {
                LoadTableStatistics loadTableStatistics = loadStatistics.get(key);
                if (loadTableStatistics != null) {
                    // noData comes from the statistics; if the load was already cancelled, it
                    // falls back to true.
                    noData = loadTableStatistics.isNoData();
                    //计算读该表耗时
                    long time = System.currentTimeMillis() - loadTableStatistics.startTime;
                    Logger2.getCommDebugLogger().info((Object) ("Load " + loadTarget + " cost " + time + " ms."));
                } else {
                    Logger2.getCommLogger().error("Could not found " + key + "'s loadTableStatistics from " + loadStatistics);
                    noData = true;
                }

            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().info(e);
        }

        /*如果网关当前表返回失败，则不通知。*/
        if (result == 0 && noData) {
            //读取成功且无数据，通知主页面去掉转圈
            EventBus.getDefault().post(new ViewEvent(loadTarget.uid, 10, loadTarget.tableName, result));
        }
        // Listeners run on the main thread while LOCK_NAME is held, so a listener that blocks also
        // holds up handleReadResult and startLoad.
        synchronized (LOCK_NAME) {
            if (tableListeners != null && !tableListeners.isEmpty()) {
                for (LoadTableListener listener : tableListeners) {
                    listener.onLoadFinished(loadTarget, noData, result);
                }
            }
            Logger2.getCommDebugLogger().info((Object) ("loadTarget:" + loadTarget + ",result:" + result + ",mLoadTableListeners:" + tableListeners));
        }

        // Cancelling last removes the statistics entry. After that, responses for this key are
        // ignored and a new startLoad for it can proceed.
        cancel(loadTarget);
    }

    public final void addListener(LoadTableListener loadTableListener) {
        synchronized (LOCK_NAME) {
            // Null and already registered listeners are skipped.
            if (loadTableListener != null && !tableListeners.contains(loadTableListener)) {
                tableListeners.add(loadTableListener);
            }
        }
    }


    public void addDataListener(TableDataListener dataListener) {
        if (dataListener != null) {
            dataListeners.add(dataListener);
        }
    }

    public void removeDataListener(TableDataListener dataListener) {
        if (dataListener != null) {
            dataListeners.remove(dataListener);
        }
    }

    private String getKey(LoadTarget loadTarget) {
        // A null target maps to the empty string; otherwise the key is the target's update-time
        // key, which is also the key LoadTableCache stores under.
        if (loadTarget == null) {
            return "";
        }
        String key = loadTarget.getUpdateTimeKey();
        return key;
    }
}
