/*
 * Requests a distribution box's cached data and, on success, stores the returned entries through
 * ControllerDataDao before notifying the listener. queryCache starts the asynchronous request
 * through the singleton. onEventMainThread accepts any event whose serial passes needProcess, with
 * no command check, and unregisters from the bus before looking at the result. Errors are posted
 * as an event built on a BaseEvent with command 170 and no data.
 */
package com.zenlavex.homemate.model.devicecontrol;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ControllerDataDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Description:配电箱缓存数据请求
 */

public class DistributionBoxCacheQuery extends BaseRequest {
    private static DistributionBoxCacheQuery instance = new DistributionBoxCacheQuery();

    public static DistributionBoxCacheQuery getInstance() {
        return instance;
    }

    private DistributionBoxCacheQuery() {

    }

    public void queryCache(String uid, String cid, String deviceId) {
        CommandRequest commandRequest = ServerRequestBuilder.createBoxCacheQueryRequest(mContext, uid, cid, deviceId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(DistributionBoxCacheDataEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {

            unregisterEvent(this);

            if (!isUpdateData(serial, event.getResult())) {
                // Only a successful reply is logged and saved. getDistributionBoxCacheData is read
                // twice: once for the count in the debug log and once for saveAll.
                if (event.isSuccess()) {
                    Logger2.getBinLogger().logDebug(event.getDistributionBoxCacheData().size());
                    ControllerDataDao.getInstance().saveAll(event.getDistributionBoxCacheData(), new String[0]);
                }
                // stopRequest runs whether or not the save happened.
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new DistributionBoxCacheDataEvent(
                new BaseEvent(170, serial, uid, errorCode), null));
    }

    /**
     * Unregisters this request from the event bus.
     */
    public void unregister() {
        unregisterEvent(this);
    }

}
