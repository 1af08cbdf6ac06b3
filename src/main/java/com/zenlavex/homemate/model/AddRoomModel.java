/*
 * Sends an add-room command and reports the reply for command 8 to subclasses. The Room overload
 * requires a non-null room, stores it, and adds the last logged-in user name before calling the
 * flat overload. On result 0, onEventMainThread saves the returned room and posts a home view
 * refresh; if the reply has no image URL, it first copies the URL from the stored room. Async
 * failures post an AddRoomEvent with a null room through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

/**
 * 功能：添加房间
 */
public abstract class AddRoomModel extends BaseRequest {
    private static final String TAG = "l";

    private Context context;

    public AddRoomModel(Context context) {
        this.context = context;
    }

    /**
     * 添加房间
     *
     * @param room
     */
    public void addRoom(Room room) {
        // A null room fails fast with NullPointerException before any request is built.
        if (room == null)
            throw new NullPointerException("Room is null");
        // Stored so its image URL can be copied onto the returned room. The flat overload does not
        // clear it, so a room from an earlier call stays in place.
        this.room=room;
        addRoom(UserAccountStore.getLastLoginUserName(context), room.getRoomName(),
                room.getFloorId(), room.getRoomType());
    }

    /**
     * 添加房间
     *
     * @param userName
     * @param roomName
     * @param floorId
     * @param roomType
     */
    public void addRoom(String userName, String roomName, String floorId, int roomType) {
        CommandRequest cr = ServerRequestBuilder.buildAddRoom(context, userName, roomName, floorId, roomType);
        doRequestAsync(context, this, cr);
    }

    /*
    取消请求
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    private Room room;



    public final void onEventMainThread(AddRoomEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 8) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            Room room = event.getRoom();
            if (event.getResult() == 0) {
                if (this.room!= null) {
                    // Both a null URL and the literal text "null" count as missing. For example, a
                    // reply with imgUrl "null" takes the stored room's URL.
                    if (room.getImgUrl() == null || "null".equals(room.getImgUrl())) {
                        room.setImgUrl(this.room.getImgUrl());
                    }
                }
                RoomDao roomDao = RoomDao.getInstance();
                roomDao.addRoom(room);
                // The refresh event is posted only after a successful save.
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            }
            onAddRoomResult(room, event.getResult());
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
        // Code 10322 is reported as 10272.
        if (result == 10322) {
            result = 10272;
        }
        EventBus.getDefault().post(new AddRoomEvent(8, serial, result, null));
    }

    /**
     * 添加房间结果
     *
     * @param room
     * @param result
     */
    public abstract void onAddRoomResult(Room room, int result);
}
