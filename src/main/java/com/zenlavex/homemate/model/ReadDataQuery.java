/*
 * Sends paged read requests for a LoadTarget and reports each returned page on a background thread
 * through onReadResult. Each sent request's serial is mapped to its LoadTarget in loadTargets, so
 * a reply can be tied back to the target it reads. Entries are removed when a read fails or a
 * request is stopped. Errors during the send are turned into a QueryDataEvent with cmd 4 and
 * posted on EventBus, so they reach the same handler as server replies. Subclasses override
 * onReadResult to consume the pages.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DateUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 读取数据
 */
public class ReadDataQuery extends BaseRequest {
    public final String readLockKey = "readLock";
    private Context context;
    /**
     * 获取数据时需要对应的loadTarget
     */
    private ConcurrentHashMap<Long, LoadTarget>
            loadTargets = new ConcurrentHashMap<Long, LoadTarget>(3);

    public ReadDataQuery(Context context) {
        this.context = context;
    }

    /**
     * 读取数据
     *
     * @param loadTarget 加载目标target
     * @param pageIndex  读取第几页数据
     * @param dataType   数据类型
     * @param updateTime 更新时间
     * @return 返回请求对象
     */
    public final CommandRequest readPage(LoadTarget loadTarget, int pageIndex,
                                         String dataType, long updateTime) {
        // Same as readPageWithConfig without a caller config, so the builder's own config is kept.
        return readPageWithConfig(loadTarget, pageIndex, dataType, updateTime, null);
    }

    /**
     * 读取数据
     *
     * @param loadTarget    加载目标target
     * @param pageIndex     读取第几页数据
     * @param dataType      数据类型
     * @param updateTime    更新时间
     * @param requestConfig 请求配置
     * @return 返回请求对象
     */
    public final CommandRequest readPageWithConfig(LoadTarget loadTarget, int pageIndex,
                                                   String dataType, long updateTime,
                                                   RequestConfig requestConfig) {
        Logger2.requestLog().logDebug("read()-" + loadTarget + "的第" + pageIndex + "页的数据"
                + ",dataType:" + dataType
                + ",updateTime:" + updateTime
                + "[" + DateUtil.formatDateTime(1000L * updateTime) + "]"
                + ",requestConfig:" + requestConfig);

        String userName = UserAccountStore.getLastLoginUserName(context);
        CommandRequest commandRequest = ServerRequestBuilder.buildReadCommand(
                context, loadTarget, userName, updateTime, pageIndex, dataType, requestConfig);
        RequestConfig defRequestConfig = commandRequest.getRequestConfig();
        // A caller config replaces the built one, but if its requestConf is unset, that part is
        // first copied from the built default. A config with requestConf null therefore still
        // sends the default requestConf.
        if (requestConfig != null) {
            if (requestConfig.requestConf == null) {
                requestConfig.requestConf = defRequestConfig.requestConf;
            }
            commandRequest.setRequestConfig(requestConfig);
        }
        long serial = commandRequest.getSerial();
        // The target is registered before sending, so a reply or an async error for this serial
        // can look it up.
        synchronized (readLockKey) {
            loadTargets.put(serial, loadTarget);
        }
        doRequestAsync(context, this, commandRequest);
        return commandRequest;
    }

    /**
     * Runs on EventBus's background thread. It only accepts cmd 4 replies whose serial belongs to
     * this request.
     */
    public final void onEventBackgroundThread(QueryDataEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 4) {
            stopSendTask(reSerial);
            // get returns null if the serial was already removed, for example by stopRequest, in
            // which case onReadResult receives a null target.
            onReadResult(loadTargets.get(reSerial), event.getReadDataResult());
            // A successful read keeps its entry in loadTargets. Only a failure removes it here.
            if (!event.isSuccess()) {//失败时移除
                loadTargets.remove(reSerial);
            }
        } else {
            Logger2.requestLog().logError("Serial not equal reSerial:" + reSerial
                    + ",serial:" + mSerials + "," + this);
        }
    }

    /**
     * 读取数据返回结果
     *
     * @param loadTarget     加载目标target
     * @param readDataResult 读取到的数据
     */
    protected void onReadResult(LoadTarget loadTarget, ReadDataResult readDataResult) {

    }

    @Override
    public void stopRequest() {
        super.stopRequest();
        // Stopping all requests also forgets all their targets. Stopping one serial removes only
        // that serial's entry.
        loadTargets.clear();
    }

    @Override
    public void stopRequest(long serial) {
        super.stopRequest(serial);
        loadTargets.remove(serial);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        LoadTarget loadTarget = loadTargets.get(serial);
        Logger2.requestLog().logWarn("loadTarget:" + loadTarget + ",serial:" + serial + ",errorCode:" + errorCode);
        String tableName = loadTarget.tableName;
        // An error code of 10322 is reported as 10264.
        if (errorCode == 10322) {
            errorCode = 10264;
        }
        // Builds a failed result for the serial's table, with dataType "all" and pageIndex, tPage
        // and latestTableUpdateTime set to -1. It goes through the same handler as a server reply.
        ReadDataResult result = new ReadDataResult();
        result.dataType = "all";
        result.pageIndex = -1;
        result.tPage = -1;
        result.tableName = tableName;
        result.latestTableUpdateTime = -1L;
        result.result = errorCode;
        result.uid = uid;
        result.serial = serial;
        result.cmd = 4;
        QueryDataEvent event = new QueryDataEvent(result);
        EventBus.getDefault().post(event);
    }

    private String buildLockKey(LoadTarget loadTarget, long serial) {
        if (loadTarget == null) {
            Logger2.commonLog().logWarn("loadTarget is null,maybe this data will never release.serial:" + serial);
            return serial + "";
        }
        return (loadTarget.getUpdateTimeKey()) + "_" + serial;
    }
}
