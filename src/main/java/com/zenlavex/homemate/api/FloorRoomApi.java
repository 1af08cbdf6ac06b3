/*
 * Adds, renames and deletes floors and rooms. Each method builds a fresh request or model object
 * bound to the application context, overrides its result hook with an empty body, sets a listener
 * and sends one request. The add and modify methods wrap the caller's ObjectResultListener so that
 * only the matching event type gets through. That type is AddFloorEvent, ModifyFloorEvent,
 * AddRoomEvent or ModifyRoomEvent, and the wrapper hands on the Floor or Room it carries. The
 * delete methods pass the caller's plain listener straight to the request.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.model.AddFloorModel;
import com.zenlavex.homemate.model.AddRoomModel;
import com.zenlavex.homemate.model.DeleteFloorRequest;
import com.zenlavex.homemate.model.DeleteRoomRequest;
import com.zenlavex.homemate.model.ModifyFloorRequest;
import com.zenlavex.homemate.model.RoomModel;

public class FloorRoomApi extends AppBootstrap {

    /**
     * Captured once at class load and passed to every request object this class builds.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * Private constructor, so only the static methods are used.
     */
    private FloorRoomApi() {
    }

    /** 添加楼层 */
    public static void addFloor(final String uid, String familyId, String requestId, final ExtendedResultListener.ObjectResultListener listener) {
        AddFloorModel addFloorModel = new AddFloorModel(appContext) {
            @Override
            public void onAddFloorResult(Floor floorEvent, int errorCode) {
                //hook
            }
        };
        addFloorModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // A null listener makes the event be dropped instead of causing a call on null;
                // events of any other type are dropped too.
                if (listener == null || !(baseEvent instanceof AddFloorEvent)) {
                    return;
                }
                AddFloorEvent event = (AddFloorEvent) baseEvent;
                listener.onResult(baseEvent, event.getFloor());
            }
        });
        addFloorModel.addFloor(uid, familyId, requestId);
    }

    /** 修改楼层 */
    public static void modifyFloor(String familyId, String floorId, String newName, final ExtendedResultListener.ObjectResultListener listener) {
        ModifyFloorRequest modifyFloorRequest = new ModifyFloorRequest(appContext) {
            @Override
            public void onModifyFloorResult(String familyId, long requestId, int result) {
                //hook
            }
        };
        modifyFloorRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener == null || !(baseEvent instanceof ModifyFloorEvent)) {
                    return;
                }
                ModifyFloorEvent event = (ModifyFloorEvent) baseEvent;
                // The caller receives the floor carried by the reply event, not the newName
                // argument itself.
                listener.onResult(baseEvent, event.getFloor());
            }
        });
        // null fills the second slot, between familyId and floorId, and newName goes last.
        modifyFloorRequest.modifyFloor(familyId,  null, floorId,newName);
    }
    /** 删除楼层 */
    public static void deleteFloor(String structureFloorId, String floorId, ExtendedResultListener listener) {
        DeleteFloorRequest deleteFloorRequest = new DeleteFloorRequest(appContext) {
            @Override
            public void onDeleteResult(long requestId, int cmd, String result) {
                //hook
            }
        };
        // Plain listener with no type filter: as in deleteRoom, the caller gets the raw event.
        deleteFloorRequest.setEventDataListener(listener);
        deleteFloorRequest.deleteFloor(structureFloorId, floorId);
    }
    /** 添加区域 */
    public static void addRoom(String uid, String roomName, String floorId, int roomType, final ExtendedResultListener.ObjectResultListener listener) {
       AddRoomModel addRoomModel = new AddRoomModel(appContext) {
           @Override
           public void onAddRoomResult(Room room, int errorCode) {
               //hook
           }
       };
       addRoomModel.setEventDataListener(new ResultListener() {
           @Override
           public void onResultReturn(BaseEvent baseEvent) {
               if (listener == null || !(baseEvent instanceof AddRoomEvent)) {
                   return;
               }
               AddRoomEvent event = (AddRoomEvent) baseEvent;
               listener.onResult(baseEvent, event.getRoom());
           }
       });
       // roomType is forwarded unchanged; its value is not checked here.
       addRoomModel.addRoom(uid,roomName, floorId, roomType);
    }
    /** 修改区域 */
    public static void modifyRoom(Room room, final ExtendedResultListener.ObjectResultListener listener) {
        RoomModel model =  new RoomModel(appContext) {
            @Override
            public void onRoomResult(long id, int result) {
                //hook
            }
        };
        model.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener == null || !(baseEvent instanceof ModifyRoomEvent)) {
                    return;
                }
                ModifyRoomEvent event = (ModifyRoomEvent) baseEvent;
                // The listener gets event.getRoom() from the reply, not the Room object that was
                // passed in to modifyRoom.
                listener.onResult(baseEvent, event.getRoom());

            }
        });
        model.modifyRoom(room);
    }
    /** 删除区域 */
    public static void deleteRoom(String uid, String roomId, ExtendedResultListener listener) {
        DeleteRoomRequest deleteRoomRequest = new DeleteRoomRequest(appContext) {
            @Override
            public void onDeleteRoomResult(String requestId, int errorCode) {}
        };
        deleteRoomRequest.setEventDataListener(listener);
        deleteRoomRequest.deleteRoom(uid, roomId);
    }


}
