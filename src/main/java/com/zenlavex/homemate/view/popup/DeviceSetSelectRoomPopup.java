/*
 * Builds the choice list again on every call to show, reading the current family's floors and
 * their rooms from the DAOs on the calling thread. The list is shown as a single-choice alert
 * dialog. Three lists are filled in step, so a tapped index points to the room, its floor and its
 * label alike.
 */
package com.zenlavex.homemate.view.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Room picker of a device's settings: every room of the current family, each shown with its
 * floor's name when the family has more than one floor, the device's room checked. Picking a room
 * calls onSelect with the room and its floor.
 */
public abstract class DeviceSetSelectRoomPopup {

    private final Context context;
    private AlertDialog dialog;

    public DeviceSetSelectRoomPopup(Context context) {
        this.context = context;
    }

    public abstract void onSelect(Floor floor, Room room);

    public void show(String roomId) {
        String familyId = FamilyManager.getCurrentFamilyId();
        List<Floor> floors = FloorDao.getInstance().getFloors(familyId);
        final List<Room> rooms = new ArrayList<>();
        final List<Floor> roomFloors = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Stays -1, so no item is checked, when roomId is empty or matches no room; otherwise it
        // holds the flat index of the match.
        int checked = -1;
        if (floors != null) {
            for (Floor floor : floors) {
                List<Room> floorRooms = RoomDao.getInstance().listRoomsByFloor(floor.getFloorId());
                // A floor without a room list is skipped and adds no row.
                if (floorRooms == null) {
                    continue;
                }
                for (Room room : floorRooms) {
                    if (!TextUtils.isEmpty(roomId) && roomId.equals(room.getRoomId())) {
                        checked = rooms.size();
                    }
                    rooms.add(room);
                    roomFloors.add(floor);
                    // With two floors "1F" and "2F", a kitchen on 1F reads "1F Kitchen"; with a
                    // single floor it reads "Kitchen".
                    names.add(floors.size() > 1 ? floor.getFloorName() + " " + room.getRoomName() : room.getRoomName());
                }
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The dialog closes before onSelect runs, and a tap on any row, even the
                        // one already checked, reports a pick.
                        dialogInterface.dismiss();
                        onSelect(roomFloors.get(which), rooms.get(which));
                    }
                })
                .create();
        dialog.show();
    }
}
