/*
 * Deletes a room on the server and, on success, moves the room's devices using the stored room
 * name and removes the room locally. A DeleteRoomEvent with command 13 carries the outcome to
 * onEventMainThread, which calls onDeleteRoomResult. roomId and roomName are stored by the send
 * methods for that handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;

import de.greenrobot.event.EventBus;

public abstract class DeleteRoomRequest extends BaseRequest {
    private final static String TAG = DeleteRoomRequest.class.getSimpleName();
    private String roomId;
    private String roomName = "";
    private Context context;

    public DeleteRoomRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除房间[server]
     *
     * @param uid     uid
     * @param roomId  房间ID
     */
    public void deleteRoom(String uid, String roomId) {
        this.roomId = roomId;
        // The name is reset to empty so that a name from an earlier deleteRoomWithName call is not
        // used here. The device update then receives "".
        this.roomName = "";
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteRoom(
                context, uid, roomId);
        doRequestAsync(context, this, commandRequest);
    }

    public void deleteRoomWithName(String uid, String roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteRoom(
                context, uid, roomId);
        doRequestAsync(context, this, commandRequest);
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public abstract void onDeleteRoomResult(String roomId, int result);

    /**
     * 处理数据回调
     */
    public final void onEventMainThread(DeleteRoomEvent event) {
        long reSerial = event.getSerial();
        boolean needProcess = needProcess(reSerial);
        if (needProcess && event.getCmd() == 13) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();

            // Result 26 is treated as success and also written back into the event, so
            // eventDataListener sees 0 as well.
            if (result == 26) {
                result = 0;
                event.setResult(result);
            }

            if (result == 0) {
                // The devices are updated before the room row is deleted, and both use the roomId
                // stored at send time rather than a value from the event.
                DeviceDao.getInstance().updateRoomId(roomId, roomName);
                RoomDao.getInstance().deleteRoom(roomId);
                // The home view is told to refresh only after the local tables have changed.
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            }

            onDeleteRoomResult(roomId, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // The failure is posted as a command-13 event so that it goes through onEventMainThread
        // and reaches onDeleteRoomResult.
        DeleteRoomEvent event = new DeleteRoomEvent(13, serial, exceptionCode, "");
        EventBus.getDefault().post(event);
    }
}
