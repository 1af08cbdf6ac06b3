/*
 * Asks the server for per-table data statistics for a uid and returns them through
 * onStatisticsResult. queryStatistics reads the stored update time for the uid,
 * queryStatisticsWithTime uses the time it is given, and queryStatisticsWithConfig also applies a
 * caller RequestConfig. Each one sends with the last logged-in user name. Replies with cmd 3 whose
 * serial belongs to this request are handled on the main thread. Send errors become a
 * QueryStatisticsEvent with null statistics, posted on EventBus.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 根据用户名查询数据统计信息
 */
public class StatisticsQuery extends BaseRequest {
    private static final String TAG = "cc";
    private Context context;

    public StatisticsQuery(Context context) {
        this.context = context;
    }

    public CommandRequest queryStatistics(String uid) {
        // Reads the update time stored for this uid, then delegates to queryStatisticsWithTime.
        long updateTime = UpdateTimeStore.getUpdateTime(context, uid);
        return queryStatisticsWithTime(uid, updateTime);
    }

    public CommandRequest queryStatisticsWithTime(String uid, long updateTime) {
        String userName = UserAccountStore.getLastLoginUserName(context);
        Logger2.requestLog().logDebug("statistics()-userName:" + userName + ",uid:" + uid + ",updateTime:" + updateTime);
        // No custom config is passed here, so the command keeps whatever config the builder sets.
        CommandRequest commandRequest = ServerRequestBuilder.buildStatisticsCommand(context, uid, userName, updateTime, null);
        doRequestAsync(context, this, commandRequest);
        return commandRequest;
    }

    public CommandRequest queryStatisticsWithConfig(String uid, long updateTime, RequestConfig requestConfig) {
        String userName = UserAccountStore.getLastLoginUserName(context);
        Logger2.requestLog().logDebug("statistics()-" +
                "userName:" + userName +
                ",uid:" + uid +
                ",updateTime:" + updateTime +
                ",requestConfig:" + requestConfig);
        CommandRequest commandRequest = ServerRequestBuilder.buildStatisticsCommand(
                context, uid, userName, updateTime, requestConfig);

        // Same merge as in the read query: the caller's config wins, but an unset requestConf is
        // copied from the built default before it is applied.
        RequestConfig defRequestConfig = commandRequest.getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.requestConf == null) {
                requestConfig.requestConf = defRequestConfig.requestConf;
            }
            commandRequest.setRequestConfig(requestConfig);
        }
        doRequestAsync(context, this, commandRequest);
        return commandRequest;
    }

    public final void onEventMainThread(QueryStatisticsEvent event) {
        long reSerial = event.getSerial();
        // The handler does not unregister itself, so cancelQuery is the call that stops this
        // instance from receiving further events.
        if (needProcess(reSerial) && event.getCmd() == 3) {
            stopRequest(reSerial);
            Logger2.requestLog().logInfo("onEventMainThread(" + event.getUid() + ")-statistics:" + event.getTableLoadStatisticses());
            // The result is passed on whether or not it succeeded. For send errors the statistics
            // map is null.
            onStatisticsResult(event.getUid(), event.getUserName(), event.getTableLoadStatisticses(), event.getResult());
        } else {
            Logger2.requestLog().logError("onEventMainThread()-Serial not equal reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    /**
     * 停止查询
     */
    public void cancelQuery() {
        Logger2.commonLog().logError("Stop to query data statistics.");
        // Unregisters before stopping, so a reply already in flight is not handled after the
        // cancel.
        unregisterEvent(this);
        stopRequest();

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The user name is read again at error time, not taken from the request that was sent.
        String userName = UserAccountStore.getLastLoginUserName(context);
        QueryStatisticsEvent event = new QueryStatisticsEvent(uid, userName, 3, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    /**
     * 查询数据统计返回结果回调
     *
     * @param uid                      查询的uid
     * @param userName                 查询的用户名
     * @param tableLoadStatisticsArray 查询到的数据统计信息
     * @param result                   查询的返回值
     */
    protected void onStatisticsResult(String uid, String userName, ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticsArray, int result) {

    }
}
