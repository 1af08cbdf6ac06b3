/*
 * Queries the current state of a list of clothes-horse devices and stores what comes back.
 * sendQuery builds the request and sends it when the device list is non-empty; otherwise it
 * registers, records the serial and posts a cmd 100 error event to itself. onEventMainThread
 * accepts a cmd 100 result for a serial this object is waiting on, stops the request, writes the
 * returned statuses and countdowns to their DAOs when the result is 0, and passes the event to the
 * listener. cancel unregisters and stops the request.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 晾衣架状态查询
 */
public class ClotheShorseStatusQuery extends BaseRequest {
    private final static String TAG = "e";
    private Context context;

    public ClotheShorseStatusQuery(Context context) {
        super();
        this.context = context;
    }

    public void queryStatus(List<String> deviceLists) {
        Logger2.getCommDebugLogger().logDebug("QueryClotheShorseStatus.queryClotheShorseStatus deviceLists = " + deviceLists);
        sendQuery(deviceLists);
    }

    private void sendQuery(List<String> deviceLists) {
        CommandRequest commandRequest = ServerRequestBuilder.createClotheShorseStatusQueryRequest(context, deviceLists);
        // && binds tighter than ||, so the request is sent when the list is non-empty; a null or
        // empty list with a built request goes to the error path below.
        if (deviceLists != null && deviceLists.size() != 0 || commandRequest == null) {
            doRequestAsync(context, this, commandRequest);
            return;
        }
        // Registering and adding the serial first lets the handler accept the error event posted
        // next as its own.
        registerEvent(this);
        mSerials.add(commandRequest.getSerial());
        onAsyncException(null, commandRequest.getSerial(), 10354);
    }


    /**
     * 查询晾衣架状态结果(cmd:100)
     */
    public final void onEventMainThread(ClotheShorseAllStatusEvent baseEvent) {
        Logger2.getCommDebugLogger().logDebug("QueryClotheShorseStatus.onEventMainThread event.getClotheShorseStatusList() = " + baseEvent.getClotheShorseAllStatusList());
        long reSerial = baseEvent.getSerial();
        if (needProcess(reSerial) && baseEvent.getCmd() == 100) {
            // Stops requests without passing a serial, unlike the serial-specific stop used for
            // control results.
            stopRequest();
            unregisterEvent(this);
            int result = baseEvent.getResult();
            ArrayList<ClotheShorseAllStatus> clotheShorseStatusList = baseEvent.getClotheShorseAllStatusList();
            // Data is stored only when the result is 0 and the list is non-empty; the listener is
            // still notified in every accepted case, failures included.
            if (result == 0) {
                if (clotheShorseStatusList != null && clotheShorseStatusList.size() != 0) {
                    ClotheShorseStatusDao dao = new ClotheShorseStatusDao();
                    ArrayList<ClotheShorseAllStatus> clotheShorseStatuses = clotheShorseStatusList;
                    String[] array = new String[0];
                    // Both status and countdown tables are updated from the same returned list.
                    dao.updateClotheShorseStatuses(clotheShorseStatuses, array);
                    ClotheShorseCountdownDao clotheShorseCountdownDao = new ClotheShorseCountdownDao();
                    clotheShorseCountdownDao.updateClotheShorseCountdowns(clotheShorseStatuses);

                }
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(baseEvent);
            }
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Posts with a null uid and cmd 100 so the error takes the normal result path.
        EventBus.getDefault().post(new ClotheShorseAllStatusEvent(null, 100, serial, errorCode));
    }

    public void onStatusResult(ArrayList<ClotheShorseAllStatus> clotheShorseStatusList, long serial, int code) {
    }

    /**
     * 停止查询
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }
}
