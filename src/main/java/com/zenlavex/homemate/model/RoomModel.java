package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;

import de.greenrobot.event.EventBus;

/**
 * 修改房屋。
 */
public abstract class RoomModel extends BaseRequest {
    private static final String TAG = RoomModel.class.getSimpleName();
    private Context context;
    private Room room;

    public RoomModel(Context context) {
        this.context = context;
    }


    /**
     * 修改房屋(名称)-外部调用。
     *
     * @param room 房屋
     */
    public void modifyRoom(Room room) {
        this.room = room;
        // The Room is kept so the reply can reuse its image URL and delete it on result 26.
        // Calling requestModifyRoom directly for another room drops any earlier room.
        requestModifyRoom(room.getUserName(), room.getRoomId(), room.getRoomName(), room.getFloorId(), room.getRoomType());
    }

    /**
     * 修改房屋。
     *
     * @param userName 登录账号
     * @param roomId   房屋Id
     * @param name     房屋名称
     * @param floorId  楼层Id
     * @param type     房屋类型
     */
    public void requestModifyRoom(String userName, String roomId, String name, String floorId, int type) {
        if (this.room != null && (roomId == null || !roomId.equals(this.room.getRoomId()))) {
            this.room = null;
        }
        CommandRequest request = ServerRequestBuilder.buildModifyRoom(context, userName, roomId, name, floorId, type);
        doRequestAsync(context, this, request);
    }


    /**
     * Stops the request before unregistering, so no further reply for it is delivered to this
     * model.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(ModifyRoomEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 10) {// 判断是否需要处理的消息事件。<br />
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult()))
                return;
            stopRequest(serial);

            if (event.getResult() == 0) {// 控制成功，保存数据
                Room room = event.getRoom();
                if (room != null) {
                    // Without a room from modifyRoom, the stored room's image URL is written back.
                    Room keptRoom = this.room != null ? this.room : RoomDao.getInstance().findRoomById(room.getRoomId());
                    String roomImgUrl = "";
                    if (keptRoom != null) {
                        roomImgUrl = keptRoom.getImgUrl();
                    }
                    // The name and id come from the reply's room, but the image URL comes from the
                    // locally kept or stored room.
                    RoomDao.getInstance().updateImgAndName(roomImgUrl, room.getRoomName(), room.getRoomId());
                }
                // 刷新首页房间列表
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            } else if (event.getResult() == 26 && this.room != null) {
                // On result 26 the local room is deleted, but only when it was passed in through
                // modifyRoom.
                RoomDao.getInstance().deleteRoom(this.room.getRoomId());
                // 刷新首页房间列表
                EventBus.getDefault().post(new HomeViewRefreshEvent(1));
            }
            // 回调方法给界面刷新。
            onRoomResult(serial, event.getResult());

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public abstract void onRoomResult(long serial, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // The exception event carries a null room, so even a zero result would skip the local
        // update.
        EventBus.getDefault().post(new ModifyRoomEvent(10, serial, exceptionCode, null));
    }
}
