/*
 * Sends an add-floor command and reports the reply for command 7 to subclasses. addFloor stores
 * the uid and starts the async request. onEventMainThread stores any returned floor under that
 * uid, then calls onAddFloorResult and the event listener. Async failures post an AddFloorEvent
 * with a null floor, so the same handler reports them without storing anything.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.AddFloorEvent;

import de.greenrobot.event.EventBus;

/**
 * 功能：添加楼层
 */
public abstract class AddFloorModel extends BaseRequest {
    private static final String TAG = "h";
    private Context context;

    public AddFloorModel(Context context) {
        this.context = context;
    }

    /**
     * 添加楼层
     *
     * @param userName  用户名
     * @param floorName 楼层名称
     */
    public void addFloor(String userName, String floorName, String uid) {
        // Kept for the handler, which files the returned floor under this uid.
        this.uid = uid;
        CommandRequest cr = ServerRequestBuilder.buildAddFloor(context, uid, userName, floorName);
        doRequestAsync(context, this, cr);
    }


    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }


    private String uid;

    public final void onEventMainThread(AddFloorEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 7) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            Floor floor = event.getFloor();
            // The save depends on a floor being present, not on the result. A non-null floor is
            // stored even when the result is not 0.
            if (floor != null) {
                FloorDao.getInstance().addFloor(uid, floor);
            }
            onAddFloorResult(floor, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        // The result code is posted unchanged, with no floor.
        EventBus.getDefault().post(new AddFloorEvent(7, serial, result, null));
    }

    /**
     * 添加楼层结果
     *
     * @param floor  楼层实体类
     * @param result 请求结果
     */
    public abstract void onAddFloorResult(Floor floor, int result);
}
