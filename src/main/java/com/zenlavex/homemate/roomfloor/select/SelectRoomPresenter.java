/*
 * Checks on a background task whether a previously chosen room still exists in the current family
 * and, if not, falls back to the first room of the first floor that has any. The full floor list,
 * chosen room and its floor and room indices are packed into a Message and delivered through a
 * main-looper Handler, so the listener runs on the UI thread. An empty floor list is reported as
 * onRoomsEmpty instead. The listener is read when the message is handled, not when validation
 * starts.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;

import java.util.List;

public class SelectRoomPresenter implements RoomSelectContract.OnRoomValidateListener{

    private RoomSelectContract.OnFloorRoomsResultListener callback;
    private static final int MSG_SHOW_ROOMS = 1;
    /**
     * Created in the constructor on the main looper; sendResult posts only through it.
     */
    private Handler handler;

    public SelectRoomPresenter(){
        initHandler();

    }

    public SelectRoomPresenter setCallback(RoomSelectContract.OnFloorRoomsResultListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void validateRoom(final Room roomToValidate) {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                String currentFamilyId = FamilyManager.getCurrentFamilyId();
                List<Floor> floorList = FloorDao.getInstance().getFloors(currentFamilyId);//每次都重新获取全部的楼层列表
                Room roomResult = roomToValidate;
                // When no floor has rooms, the original room is sent with room index -1 and the
                // index of its own floor if found, else 0.
                int matchedFloorIndex = 0;
                int matchedRoomIndex = -1;
                if(roomToValidate != null){
                    //先找到房间所属的楼层，再在该楼层中寻找此房间
                    boolean isRoomValid = false;//判断房间是否存在，不存在的话会走兜底逻辑
                    int floorSize = floorList.size();
                    for (int k = 0; k < floorSize; k++) {
                        if(floorList.get(k).getFloorId().equals(roomToValidate.getFloorId())){
                            matchedFloorIndex = k;
                            // Rooms are re-read for that floor so the index matches their current
                            // order.
                            List<Room> newRoomList = RoomManagerDao.getInstance().getFloorRooms(currentFamilyId, roomToValidate.getFloorId());
                            int newRoomSize = newRoomList.size();
                            for (int i = 0; i < newRoomSize; i++) {
                                Room room = newRoomList.get(i);
                                if (roomToValidate.getRoomId().equals(room.getRoomId())) {
                                    matchedRoomIndex = i;
                                    isRoomValid = true;
                                    break;
                                }
                            }
                            // Stops at the first floor with a matching id, whether or not the room
                            // was found there.
                            break;
                        }
                    }
                    if(!isRoomValid){//如果原先的房间已经不存在，则选用第一个有房间的楼层中的第一个房间
                        Logger2.getCommLogger().logWarn("房间已被删除，重新分配楼层房间");
                        // Example: floors A with no rooms and B with rooms r1, r2 give floor index
                        // 1, room index 0 and room r1.
                        for (int i = 0; i < floorSize; i++) {
                            Floor floor = floorList.get(i);
                            List<Room> newRoomList = RoomManagerDao.getInstance().getFloorRooms(currentFamilyId, floor.getFloorId());
                            if(!newRoomList.isEmpty()){
                                matchedFloorIndex = i;
                                matchedRoomIndex = 0;
                                roomResult = newRoomList.get(matchedRoomIndex);
                                break;
                            }
                        }
                    }
                }
                // Sends even an empty floor list, so the handler can report onRoomsEmpty.
                sendResult(floorList,roomResult,matchedFloorIndex,matchedRoomIndex);
            }
        });
    }

    private void sendResult(List<Floor> floorList,Room room, int floorIndex, int roomIndex) {
        if(handler != null) {
            // Floor list goes in obj, indices in arg1 and arg2, and the room as a Serializable
            // under "room".
            Message msg = handler.obtainMessage(MSG_SHOW_ROOMS);
            msg.obj = floorList;
            msg.arg1 = floorIndex;
            msg.arg2 = roomIndex;
            // getData creates the Bundle when none exists, so setData just re-attaches the same
            // one.
            Bundle data = msg.getData();
            data.putSerializable("room",room);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    private void initHandler() {
        // Handler运行在主线程
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW_ROOMS){

                    List<Floor> floorList = (List<Floor>) msg.obj;
                    // With no listener at delivery time the result is dropped.
                    if(callback != null) {
                        if (floorList != null && !floorList.isEmpty()) {
                            int floorIndex = msg.arg1;
                            int roomIndex = msg.arg2;
                            Room room= (Room) msg.getData().getSerializable("room");
                            callback.onRoomsLoaded(floorList,room, floorIndex, roomIndex);
                        }else {
                            callback.onRoomsEmpty();
                        }
                    }
                }
            }
        };
    }
}
