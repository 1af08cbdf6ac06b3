/*
 * Loads the current user's families and the current family's rooms, tracks the selected room,
 * stores that choice per user and family, and passes selection and refresh state to the view.
 * refresh must run first: it reads the user and family ids, builds both lists, and creates the
 * Handler that later delivers the refresh-enable flag and delayed reselection. The room list and
 * its index are shared between callers and guarded by this object's monitor.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.RoomCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRoomPresenter implements Handler.Callback, HomeContract2.Presenter {
    /**
     * Message codes: MSG_ROOM_REFRESH reapplies roomIndex in the view, and MSG_HOME_REFRESH
     * carries the refresh-enable flag in arg1.
     */
    private static final int MSG_ROOM_REFRESH = 1;
    private static final int MSG_HOME_REFRESH = 2;

    /**
     * Delay before a scheduled reselection runs; repeated scheduleRefresh calls within it collapse
     * into one.
     */
    private static final int REFRESH_DELAY_MS = 100;
    private HomeContract2.View2 view;
    private String userId;
    private String familyId;
    private Context context;
    private FamilyDao familyDao;
    private List<Family> families;
    private int familyIndex;
    /**
     * family页面当前显示的房间list
     */
    private List<Room> rooms;
    /**
     * 当前选中的房间序号
     */
    private int roomIndex;


    private Handler handler;

    public HomeRoomPresenter(HomeContract2.View2 view, Context context) {
        this.view = view;
        this.context = context;
        familyDao = FamilyDao.getInstance();
        rooms = new ArrayList<>();
    }

    @Override
    public void refresh() {
        userId = UserAccountStore.getCurrentUserId(context);
        familyId = FamilyManager.getCurrentFamilyId();
        // The Handler binds to the calling thread's Looper, so refresh must run on a thread that
        // has one.
        handler = new Handler(this);
        Logger2.getCommLogger().logDebug("HomeRefresh,curFamilyId:" + familyId);
        // Families load first because loadFamilies also refreshes familyId, which loadRooms then
        // uses to look up the stored room.
        loadFamilies();
        loadRooms();
        Message msg = handler.obtainMessage(MSG_HOME_REFRESH);
        // arg1 is 0 when the family's default room is in use, and handleMessage turns 0 into
        // enabling refresh; 1 disables it.
        msg.arg1 = RoomManagerDao.getInstance().isDefaultRoomUsed(familyId) ? 0 : 1;
        handler.sendMessage(msg);
    }

    private void loadFamilies() {
        families = familyDao.listByUserId(userId);
        updateSelectedFamilyIndex();
    }

    public void loadRooms() {
        // The room id last saved by selectRoom for this user and family, used to restore the
        // selection.
        String currentRoomId = RoomCache.getRoomStore(context, userId, familyId);
        synchronized (this) {
            rooms = RoomManagerDao.getInstance().getRoomsOfRoom(FamilyManager.getCurrentFamilyId(), currentRoomId);

            int currentRoomIndex = 0;
            // Falls back to index 0 when the saved room is not in the list. For example, saved id
            // r9 with rooms [r1, r2] selects r1.
            for (int i = 0; i < rooms.size(); i++) {
                if (rooms.get(i).getRoomId().equals(currentRoomId)) {
                    currentRoomIndex = i;
                    break;
                }
            }
            roomIndex = currentRoomIndex;
        }

    }

    /**
     * Sets familyIndex to the position of the current family id in families, or to 0 when that id
     * is not found.
     */
    private void updateSelectedFamilyIndex() {
        familyIndex = 0;
        familyId = FamilyManager.getCurrentFamilyId();
        Logger2.getCommLogger().logDebug("curFamilyId:" + familyId);
        // 查找当前家庭的位置
        for (int i = 0; i < families.size(); i++) {
            if (families.get(i).getFamilyId().equals(familyId)) {
                familyIndex = i;
                break;
            }
        }
    }


    @Override
    public synchronized void selectRoom(int roomPosition) {
        Logger2.getCommLogger().logDebug("roomPosition:" + roomPosition + ",rooms:" + rooms);
        // Positions at or past the end are ignored, leaving both the selection and the stored room
        // unchanged.
        if (rooms != null && roomPosition < rooms.size()) {
            roomIndex = roomPosition;
            Room room = rooms.get(roomPosition);
            // Storing the id lets loadRooms restore this room after the next refresh.
            RoomCache.setRoomStore(context, userId, familyId, room.getRoomId());
            view.selectRoomView(roomPosition);
        }
    }

    @Override
    public void updateRooms(List<Room> rooms, int roomPosition) {
        if (rooms != null && roomPosition < rooms.size()) {
            // This must be computed before this.rooms is replaced, because the check compares the
            // new list against the old one.
            boolean unchanged = isRoomListUnchanged(rooms);
            synchronized (this) {
                this.rooms = rooms;
                roomIndex = roomPosition;
            }
            if (!unchanged) {
                view.notifyRoomsChanged();
            }
            // Reselecting stores the room id and updates the view even when the list itself did
            // not change.
            selectRoom(roomPosition);
        }
    }

    /**
     * The comparison ignores order: it is true only when the sizes match and every new room has an
     * isEquals match in the old list. For example, old [A, B] and new [B, A] count as unchanged,
     * so the view is not told to rebuild.
     */
    private synchronized boolean isRoomListUnchanged(List<Room> rooms) {
        boolean isEquals = false;
        if (this.rooms != null && rooms.size() == this.rooms.size()) {
            isEquals = true;
            for (Room newRoom : rooms) {
                boolean hasEquals = false;
                for (Room room : this.rooms) {
                    if (room.isEquals(newRoom)) {
                        hasEquals = true;
                        break;
                    }
                }
                if (!hasEquals) {
                    isEquals = false;
                    break;
                }
            }
        }

        return isEquals;
    }

    @Override
    public void updateRoom(Room room, int roomPosition) {
        synchronized (this) {
            // roomPosition must lie within the list, or List.set throws.
            rooms.set(roomPosition, room);
        }
        view.refreshRoomView(roomPosition);
    }

    /**
     * Homento builds allow switching with any floor at all. Other builds need more than one floor,
     * or one floor with more than one room. For example, a non-Homento build with 1 floor and 3
     * rooms returns true; 1 floor with 1 room returns false; 0 floors returns false.
     */
    public boolean isRoomSwitchable() {
        boolean isHomento = AppConstants.OEM_TYPE.equals("OEM_HOMENTO");
        // 非HOMENTO版本时，数量需大于1
        int threshold = isHomento ? 0 : 1;
        int floorCount = FloorDao.getInstance().getFloorCount(FamilyManager.getCurrentFamilyId());
        if (floorCount > threshold) {
            return true;
        }
        // A single floor reaches this point only when the threshold is 1, so the room count
        // decides.
        if (floorCount == 1) {
            synchronized (this) {
                return rooms != null && rooms.size() > threshold;
            }
        }
        return false;
    }

    /**
     * Replaces families but leaves familyIndex as the last refresh computed it.
     */
    public List<Family> reloadFamilies() {
        families = FamilyDao.getInstance().listByUserId(UserAccountStore.getCurrentUserId(context));
        return families;
    }

    /**
     * Returns the index cached by the last refresh; the current family id is only logged here, not
     * checked again.
     */
    public int getSelectedFamilyPosition() {
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        Logger2.getCommLogger().logDebug("selectFamilyPosition:" + familyIndex + ",curFamilyId:" + curFamilyId);
        return familyIndex;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public int getRoomPosition() {
        return roomIndex;
    }

    public Room getRoom(int position) {
        if (CollectionUtils.isNotEmpty(rooms) && rooms.size() > position) {
            return rooms.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when the id is empty, the list is empty or no room matches, so 0 also stands for
     * not found.
     */
    public int findRoomPosition(String roomId) {
        synchronized (this) {
            if (CollectionUtils.isNotEmpty(rooms) && !TextUtils.isEmpty(roomId)) {
                int size = rooms.size();
                for (int i = 0; i < size; i++) {
                    String currentRoomId = rooms.get(i).getRoomId();
                    if (StringUtil.isEqual(currentRoomId, roomId)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A delayed reselection queued by scheduleRefresh applies whatever roomIndex holds at the
        // moment it fires.
        if (msg.what == MSG_ROOM_REFRESH) {
            view.selectRoomView(roomIndex);
        } else if (msg.what == MSG_HOME_REFRESH) {
            boolean refreshEnable = msg.arg1 == 0;
            view.setRefreshEnabled(refreshEnable);
        }
        return false;
    }

    /**
     * Debounces reselection by dropping any queued message and queueing a new one 100 ms later, so
     * calls at 0 ms and 60 ms give a single reselection at 160 ms. Does nothing before refresh or
     * after release, while handler is null.
     */
    public void scheduleRefresh() {
        if (handler != null) {
            handler.removeMessages(MSG_ROOM_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_ROOM_REFRESH, REFRESH_DELAY_MS);
        }
    }

    /**
     * Drops families and every queued message but keeps rooms and the selection. refresh creates a
     * new handler.
     */
    public void release() {
        Logger2.getDevLogger().logInfo("是否HomeRoomPresenter");
        if (families != null) {
            families.clear();
            families = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
