/*
 * Turns a floor selection into that floor's rooms for the current family: while a listener is set,
 * onFloorSelected reads the rooms synchronously on the caller's thread and passes them straight
 * on, and release drops the listener so later selections do nothing.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;

import java.util.List;

public class RoomIdPresenter implements RoomSelectContract.OnFloorSelectedListener{

    private RoomSelectContract.OnRoomsLoadedListener callback;

    public RoomIdPresenter(Context context) {

    }

    /**
     * Returns this so construction and wiring can be chained in one expression.
     */
    public RoomIdPresenter setCallback(RoomSelectContract.OnRoomsLoadedListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onFloorSelected(String floorId) {
        if(callback != null){
            List<Room> roomList= RoomManagerDao.getInstance().getFloorRooms(FamilyManager.getCurrentFamilyId(), floorId);
            callback.onRoomListLoaded(roomList);
        }
    }

    public void release(){
        callback = null;
    }
}
