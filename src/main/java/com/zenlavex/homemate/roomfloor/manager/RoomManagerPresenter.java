/*
 * Loads floor and room groups from RoomManagerDao on a background executor and hands each result
 * to a Handler, which stores the list in floorRoomList and passes it to the view. Adding a floor,
 * deleting a floor and deleting a room each go through a request object created on first use; its
 * result callback hides the progress indicator and then reloads the list or shows the server
 * error. Which floors are unfolded is kept per floor id in floorSelectedStates, so it survives
 * reloads. restoreFloorStates reapplies that map after reloadFloorRooms, while selectFloor clears
 * it and unfolds only one floor.
 */
package com.zenlavex.homemate.roomfloor.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.AddFloorModel;
import com.zenlavex.homemate.model.DeleteFloorRequest;
import com.zenlavex.homemate.model.DeleteRoomRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomManagerPresenter implements RoomManagerContract.Presenter {

    private static final String TAG = "RoomManagerPresenter";

    /**
     * Message codes handled in initHandler: code 1 carries a boolean in its data bundle, code 2
     * carries the error text in obj, and code 3 has no payload and makes the handler push the
     * current floorRoomList to the view.
     */
    private static final int MSG_SHOW_PROGRESS = 1;

    private static final int MSG_ERROR = 2;

    private static final int MSG_REFRESH = 3;

    private Context context;

    private RoomManagerContract.View2 view;

    private Handler handler;

    private String familyId;

    /**
     * Replaced as a whole by each reload on the handler's thread; updateFloorRooms indexes into it
     * by position, so positions must match the list last shown.
     */
    private List<FloorItem> floorRoomList = new ArrayList<>();

    /**
     * Each request object is built on first use and then reused for later requests of the same
     * kind.
     */
    private AddFloorModel addFloorCallback;

    private DeleteFloorRequest deleteFloorCallback;

    private DeleteRoomRequest deleteRoomCallback;

    /**
     * Maps floor id to its unfolded flag. Entries outlive list replacement so they can be
     * reapplied, and a floor with no entry keeps unfolded = true as set by getFloorRoomGroups.
     */
    private HashMap<String, Boolean> floorSelectedStates = new HashMap<>();

    public RoomManagerPresenter(Context context, RoomManagerContract.View2 view, String familyId) {
        this.context = context;
        this.view = view;
        this.familyId = familyId;
        // The no-argument Handler binds to the Looper of the constructing thread, so the presenter
        // must be built on a thread that has one, and all view calls made through it run there.
        initHandler();
    }

    /**
     * Runs off the handler's thread because getFloorRoomGroups first calls moveOldDefaultRoom,
     * which can delete and rewrite room and floor rows, so this reload also writes to the
     * database.
     */
    public void reloadFloorRooms() {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                // The list is built here and handed to the handler's thread, which replaces the
                // field and refreshes the view, also when the list is empty.
                final List<FloorItem> floorItems = RoomManagerDao.getInstance().getFloorRoomGroups(familyId, true);
                if (floorItems != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            floorRoomList = floorItems;
                            // Reapplying remembered flags before the refresh keeps the user's
                            // expanded and collapsed floors after a delete triggers a reload.
                            restoreFloorStates();
                            sendMessage(MSG_REFRESH);
                        }
                    });
                }
            }
        });
    }

    /**
     * Works like reloadFloorRooms but drops all remembered flags and unfolds only the given floor;
     * it runs after a floor is added, so the new floor opens and the others collapse.
     */
    public void selectFloor(final String selectedFloorId) {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                final List<FloorItem> floorItems = RoomManagerDao.getInstance().getFloorRoomGroups(familyId, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        floorRoomList = floorItems;
                        updateSelectedFloor(selectedFloorId);
                        sendMessage(MSG_REFRESH);
                    }
                });
            }
        });
    }

    @Override
    public void addFloor() {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                List<Floor> floors = FloorDao.getInstance().getFloors(familyId);
                int floorCount = 0;
                if (floors != null) {
                    floorCount = floors.size();
                }
                // The limit is checked before any progress is shown, so with 8 floors already
                // present the error appears and no request is sent.
                if (floorCount >= 8) {
                    sendErrorMessage(context.getResources().getString(R.string.floor_add_floor_max_error));
                    return;
                }

                sendProgressMessage(true);
                if (addFloorCallback == null) {
                    initAddFloorCallback();
                }
                // The name comes from the new position: with 3 existing floors, getFloorName(4)
                // names the new one.
                String floorName = RoomFloorUtils.getFloorName(floorCount + 1);
                addFloorCallback.addFloor(UserAccountStore.getLastLoginUserName(context), floorName, familyId);
            }
        });
    }

    private void initAddFloorCallback() {
        addFloorCallback = new AddFloorModel(context) {
            @Override
            public void onAddFloorResult(Floor floor, int result) {
                // Result 0 means success; the returned floor's id goes to selectFloor, so after
                // the reload only that floor is unfolded.
                cancelRequest();
                sendProgressMessage(false);
                if (result == 0) {
                    Logger2.getLongLogger().logInfo("RoomManagerPresenter add floor success ! ");
                    selectFloor(floor.getFloorId());
                } else {
                    view.onMessage(ErrorMessages.getServerErrorMessage(context, result));
                }
            }
        };
    }

    private void initDeleteFloorCallback() {
        deleteFloorCallback = new DeleteFloorRequest(context) {
            @Override
            public void onDeleteResult(long requestId, int result, String floorId) {
                Logger2.getCommLogger().logDebug("result:" + result + ",floorId:" + floorId);
                deleteFloorCallback.cancel();
                sendProgressMessage(false);
                // A success reload keeps the remembered unfold flags; any other result code is
                // turned into a server error text.
                if (result == 0) {
                    reloadFloorRooms();
                } else if (view != null) {
                    view.onMessage(ErrorMessages.getServerErrorMessage(context, result));
                }
            }
        };

    }

    @Override
    public void checkFloorDeletable(Floor floor) {
        if (floor == null || TextUtils.isEmpty(floor.getFloorId())) {
            Logger2.getCommLogger().logError("floor error " + floor);
            return;
        }
        // The DAO queries here run on the calling thread. There are three outcomes: devices on the
        // floor gives a view callback with true, rooms but no devices gives a callback with false,
        // and an empty floor is deleted at once without asking.
        boolean hasDevice = DeviceDao.getInstance().hasDevicesOnFloor(floor);
        if (hasDevice) {
            if (view != null) {
                view.onFloorDeleteChecked(floor, true);
            }
        } else {
            List<String> roomIds = RoomDao.getInstance().listRoomIdsByFloor(floor.getFloorId());
            if (roomIds == null || roomIds.isEmpty()) {
                deleteFloor(floor);
            } else {
                if (view != null) {
                    view.onFloorDeleteChecked(floor, false);
                }
            }
        }
    }

    private void initDeleteRoomCallback() {
        deleteRoomCallback = new DeleteRoomRequest(context) {
            @Override
            public void onDeleteRoomResult(String roomId, int result) {
                deleteRoomCallback.cancel();
                sendProgressMessage(false);
                if (view != null) {
                    if (result == 0) {
                        reloadFloorRooms();
                    } else {
                        view.onMessage(ErrorMessages.getServerErrorMessage(context, result));
                    }
                }
            }
        };
    }

    @Override
    public void checkRoomDeletable(Room room) {
        if (room == null) {
            Logger2.getCommLogger().logError("room is null");
            return;
        }
        if (view != null) {
            // A count of 0 or less marks the room as free of devices; for example, a count of 2
            // passes false to the view.
            int deviceCount = RoomFloorUtils.getDeviceCount(familyId, room.getRoomId());
            view.onRoomDeleteChecked(room, deviceCount <= 0);
        }
    }

    @Override
    public void deleteFloor(Floor floor) {
        sendProgressMessage(true);
        if (deleteFloorCallback == null) {
            initDeleteFloorCallback();
        }
        deleteFloorCallback.deleteFloor(UserAccountStore.getLastLoginUserName(context), floor.getFloorId());
    }

    @Override
    public void deleteRoom(Room room) {
        sendProgressMessage(true);
        if (deleteRoomCallback == null) {
            initDeleteRoomCallback();
        }

        // The family's default room id is sent with the delete request, and an empty string is
        // sent when the family has no default room.
        Room defaultRoom = RoomDao.getInstance().findDefaultRoom(familyId);
        String defaultRoomId = defaultRoom != null ? defaultRoom.getRoomId() : "";
        deleteRoomCallback.deleteRoomWithName(UserAccountStore.getLastLoginUserName(context),
                room.getRoomId(), defaultRoomId);
    }

    /**
     * Remember the order of the floors
     *
     * @param floorRoomList 楼层数据源
     * @param fromPos       起始移动位置
     * @param toPos         结束移动位置
     */
    public void saveFloorOrder(List<FloorItem> floorRoomList, int fromPos, int toPos) {
        // Numbers every floor from 1 by its list position, so the list must already be in its new
        // order when this is called.
        RoomManagerDao.getInstance().saveFloorSequence(floorRoomList);
    }

    public void updateFloorRooms(int floorPosition, List<Room> roomList) {
        // floorPosition indexes the current floorRoomList; the rooms are renumbered 1 to n in the
        // given order and stored.
        FloorItem floorItem = floorRoomList.get(floorPosition);
        floorItem.setRooms(roomList);
        RoomManagerDao.getInstance().saveRoomSequence(roomList);
    }

    /**
     * 根据楼层ID更新需要展开的楼层
     *
     * @param selectedFloorId 需要设置为展开的楼层ID
     */
    public void updateSelectedFloor(String selectedFloorId) {
        //先清除选中状态
        clearFloorStates();
        // Because the states are cleared first, an empty id leaves every item's flag as it is but
        // forgets all remembered states, so a later restore changes nothing.
        if (!StringUtil.isEmpty(selectedFloorId) && floorRoomList != null && floorRoomList.size() > 0) {
            for (FloorItem floorItem : floorRoomList) {
                if (floorItem != null && floorItem.floor != null) {
                    String floorId = floorItem.floor.getFloorId();
                    if (selectedFloorId.equals(floorId)) {
                        floorItem.unfolded = true;
                        floorSelectedStates.put(floorId, true);
                    } else {
                        floorItem.unfolded = false;
                        floorSelectedStates.put(floorId, false);
                    }
                }
            }
        }
    }

    public void restoreFloorStates() {
        for (FloorItem floorItem : floorRoomList) {
            if (floorItem != null && floorItem.floor != null) {
                String floorId = floorItem.floor.getFloorId();
                if (floorSelectedStates.containsKey(floorId)) {
                    // Only floors that have a remembered flag are changed; a floor seen for the
                    // first time keeps its default.
                    floorItem.unfolded = floorSelectedStates.get(floorId);
                }
            }
        }
    }

    public void setFloorSelected(String floorId, boolean selected) {
        if (floorRoomList == null || floorRoomList.isEmpty()) {
            return;
        }
        for (FloorItem item : floorRoomList) {
            if (item != null && item.floor != null && item.floor.getFloorId().equals(floorId)) {
                // The flag is set on the item and also remembered, so the choice survives the next
                // reloadFloorRooms.
                item.unfolded = selected;
                floorSelectedStates.put(floorId, selected);
            }
        }
    }

    public void clearFloorStates() {
        if (floorSelectedStates != null) {
            floorSelectedStates.clear();
        }
    }

    /**
     * The progress flag travels in the message's data bundle under the key showProgress and is
     * read back in handleMessage.
     */
    private void sendProgressMessage(boolean showProgress) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_SHOW_PROGRESS);
            Bundle bundle = message.getData();
            bundle.putBoolean("showProgress", showProgress);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    private void sendMessage(int msgWhat) {
        if (handler != null) {
            handler.sendEmptyMessage(msgWhat);
        }
    }

    /**
     * These helpers can be called from executor threads; the handler delivers each message on its
     * own thread, where the view is called.
     */
    private void sendErrorMessage(String error) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_ERROR);
            msg.obj = error;
            handler.sendMessage(msg);
        }
    }


    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_PROGRESS:
                        if (view != null) {
                            boolean showProgress = msg.getData().getBoolean("showProgress");
                            view.onFlagChanged(showProgress);
                        }
                        break;

                    case MSG_ERROR:
                        if (view != null) {
                            String errorMsg = (String) msg.obj;
                            view.onMessage(errorMsg);
                        }
                        break;
                    case MSG_REFRESH:
                        // Reads the field at delivery time, so the view gets the most recent list
                        // assigned on this thread.
                        final List<FloorItem> floorRoomList = RoomManagerPresenter.this.floorRoomList;
                        if (view != null) {
                            view.showFloorRoomList(floorRoomList);
                        }
                        break;
                }
            }
        };
    }
}
