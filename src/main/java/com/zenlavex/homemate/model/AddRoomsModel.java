/*
 * Sends one command that adds a list of rooms for a family and reports the reply for command 270
 * to subclasses. addRooms builds the request without a context and sends it with the inherited
 * mContext. On result 0, onEventMainThread saves each returned room and posts a home view refresh.
 * It then hands the whole event to onAddRoomsResult and the listener.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Add room models
 */

public abstract class AddRoomsModel extends BaseRequest {

    /**
     * Add rooms
     *
     * @param userName          userName
     * @param familyId          familyId
     * @param allRoomInFloorMap rooms
     */
    public void addRooms(String userName, String familyId, List<Room> allRoomInFloorMap) {
        CommandRequest cr = ServerRequestBuilder.buildAddRooms(userName, familyId, allRoomInFloorMap);
        doRequestAsync(mContext, this, cr);
    }


    public final void onEventMainThread(AddRoomsEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 270) {
            // The request is stopped before the isUpdateData check, so it is stopped even when the
            // event is then dropped.
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            List<Room> roomList = event.getRooms();
            if (event.getResult() == 0) {
                // A null or empty room list saves nothing, but a result of 0 still posts the
                // refresh.
                if (!CollectionUtils.isEmpty(roomList)) {
                    for (Room room : roomList) {
                        RoomDao.getInstance().addRoom(room);
                    }
                }
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            }
            onAddRoomsResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * Stops the pending request and unregisters the model. onEventMainThread never unregisters it.
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String method, long serial, int result) {
        // Failures post an AddRoomsEvent with no rooms and the result unchanged.
        EventBus.getDefault().post(new AddRoomsEvent(270, serial, result, null));
    }

    public abstract void onAddRoomsResult(BaseEvent event);
}
