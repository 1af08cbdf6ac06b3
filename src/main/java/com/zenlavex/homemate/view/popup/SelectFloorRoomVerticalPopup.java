/*
 * Shows a popup anchored to a view that lets the user pick a floor from one list and a room from a
 * second list beside it, and saves the picked room id through RoomCache. init reads the current
 * user and family, builds the FloorAndRoomSelect that holds the selection, and restores the last
 * saved room id. show must run after init, because it reads that selection to fill both adapters
 * and to size the lists. Clicks from the bottom view and from the adapters' rows, plus the back
 * key, come back to this object, which passes them to mSelectRoom. The onRoomSelect and
 * onFloorSelect overrides save the room, rebuild the room list and resize the popup, and the
 * synthetic ids "emptyFloor" and "allRoom" mark the all-floors and all-rooms rows placed in front
 * of the real entries.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.prefs.RoomCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.adapter.FloorAdapter;
import com.zenlavex.homemate.roomfloor.adapter.RoomAdapter;
import com.zenlavex.homemate.util.DisplayUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :垂直显示房间楼层弹窗
 */

public class SelectFloorRoomVerticalPopup extends CommonPopup implements View.OnClickListener, View.OnKeyListener {

    private static final String TAG = SelectFloorRoomVerticalPopup.class.getSimpleName();
    private FloorAdapter mFloorAdapter;
    private RoomAdapter mRoomAdapter;
    private ListView floorListView;
    private ListView roomListView;
    /**
     * Picks which RoomCache entry is used: init reads from it and onRoomSelect writes to it, so a
     * room is restored from the same store it was saved to.
     */
    private volatile boolean recordRoom = false;
    /**
     * Set once in init from mSelectRoom; show reads it to decide whether the floor list is shown
     * at all.
     */
    private boolean isOnlyOneFloor;
    private View mContentView;
    /**
     * Height in pixels of one list row, measured from the floor list's first row; it stays 0 until
     * a measurement succeeds, so it is retried on every resize until then.
     */
    private int itemHeight;
    /**
     * Created in init; show, the click and key handlers and dismissal all read the selection from
     * this object, so it must exist before any of them run.
     */
    public FloorAndRoomSelect mSelectRoom;
    private TextView bottomView;
    private Activity activity;
    private String userId;
    private String familyId;
    private LinearLayout ll_list;
    private volatile boolean mShowGatewayIfNoneDevice = false;
    private volatile boolean mShowRoomNoHasDevices = false;
    /**
     * Only decides whether show makes the arrow view visible or gone.
     */
    private volatile boolean mShowArrow = true;
    private ImageView mArrow_iv;


    public SelectFloorRoomVerticalPopup(Activity activity, View view, boolean recordRoom,
                                        boolean mShowGatewayIfNoneDevice,
                                        boolean mShowRoomNoHasDevices,
                                        boolean mShowArrow) {
        // Passes doInit as true, so the selection is loaded at once and show can be called right
        // after construction.
        this(activity, view, recordRoom, mShowGatewayIfNoneDevice, mShowRoomNoHasDevices, mShowArrow, true);
    }


    /**
     * @param activity                  上下文
     * @param view                      箭头图标
     * @param recordRoom                是否需要记录房间
     * @param mShowGatewayIfNoneDevice
     * @param mShowRoomNoHasDevices
     * @param mShowArrow                是否显示箭头
     * @param doInit                    是否需要初始化
     */
    public SelectFloorRoomVerticalPopup(Activity activity, View view, boolean recordRoom,
                                        boolean mShowGatewayIfNoneDevice,
                                        boolean mShowRoomNoHasDevices,
                                        boolean mShowArrow,
                                        boolean doInit) {
        mCommonPopupContext = activity;
        this.activity = activity;
        // The anchor argument is cast to ImageView, so callers must pass an image view; the popup
        // swaps its drawable between the up arrow and the default selector.
        this.mArrow_iv = (ImageView) view;
        this.recordRoom = recordRoom;
        this.mShowGatewayIfNoneDevice = mShowGatewayIfNoneDevice;
        this.mShowRoomNoHasDevices = mShowRoomNoHasDevices;
        this.mShowArrow = mShowArrow;
        // With doInit false, init must be called before show, since show reads mSelectRoom and
        // isOnlyOneFloor, which init sets.
        if (doInit) {
            init();
        }
    }


    /**
     * 初始化room
     */
    public void init() {
        Logger2.getCommDebugLogger().logDebug("init()-Start to init room");
        userId = UserAccountStore.getCurrentUserId(activity);
        familyId = FamilyManager.getCurrentFamilyId();
        // The selector must be built before the saved room id is applied to it on the next steps.
        initSelectRoom(activity, familyId);
        String currentRoomId;
        // The saved room id comes from the store chosen by recordRoom, the same one onRoomSelect
        // later writes, so reopening the popup restores the last pick.
        if (recordRoom) {
            currentRoomId = RoomCache.getRoomStore(mCommonPopupContext, userId, familyId);
        } else {
            currentRoomId = RoomCache.getRoomImgUrl(mCommonPopupContext, familyId);
        }
        Logger2.getCommDebugLogger().logDebug("init()-familyId:" + familyId + ",oldRoomId:" + currentRoomId);
        mSelectRoom.initShowFloorAndRoomData(currentRoomId);
        // Cached here after the selection is loaded, so show does not query it again.
        isOnlyOneFloor = mSelectRoom.isOnlyOneFloor();
        Logger2.getCommDebugLogger().logDebug("init()-Finish to init room");
    }

    @Override
    protected void onPopupDismiss() {
        super.onPopupDismiss();
        // Clears any arrow animation and puts back the default arrow drawable once the popup has
        // closed.
        mArrow_iv.setAnimation(null);
        mArrow_iv.setImageResource(R.drawable.select_room_arrow_selector);
    }

    /**
     * 显示楼层房间弹窗
     */
    public void show(View view) {
        Logger2.getUiLogger().logInfo("isNoneFloor? " + mSelectRoom.isNoneFloor());
        if (mShowArrow) {
            mArrow_iv.setVisibility(View.VISIBLE);
        } else {
            mArrow_iv.setVisibility(View.GONE);
        }
        // Switches to the up arrow while the popup is open; onPopupDismiss puts back the default
        // drawable.
        mArrow_iv.setImageResource(R.drawable.select_room_arrow_up_selector);

        //显示楼层房间弹窗
        mContentView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_select_floor_and_room_vertical, null);
        bottomView = (TextView) mContentView.findViewById(R.id.bottom_view);
        bottomView.setOnClickListener(SelectFloorRoomVerticalPopup.this);

        //只有一个楼层时，隐藏楼层列表
        floorListView = (ListView) mContentView.findViewById(R.id.lv_floor_listview);
        ll_list = (LinearLayout) mContentView.findViewById(R.id.ll_list);
        // The floor list is used only when there are several floors; with one floor or none it is
        // hidden and mFloorAdapter is not rebuilt.
        if (!isOnlyOneFloor && !mSelectRoom.isNoneFloor()) {
            List<Floor> floors = mSelectRoom.getAllFloors();
            String selectedFloorId = mSelectRoom.getSelectedFloorId();
            Logger2.getCommDebugLogger().logDebug("showPopup()-floors:" + floors + ",selectedFloorId:" + selectedFloorId);
            //当房间选中【全部房间】时，将楼层列表【全部楼层】置为选中状态
            if ("allRoom".equals(mSelectRoom.getSelectedRoomId())) {
                selectedFloorId = "emptyFloor";
            }
            Floor allFloor = new Floor();
            allFloor.setFloorId("emptyFloor");
            allFloor.setFloorName(mCommonPopupContext.getString(R.string.all_floor));
            allFloor.setSequence(0);
            // The all-floors row is put at index 0 unless the list already holds an equal entry,
            // which keeps it from being added twice across repeated calls.
            if (!floors.contains(allFloor)) {
                floors.add(0, allFloor);
            }
            mFloorAdapter = new FloorAdapter(mCommonPopupContext, floors, selectedFloorId, this);
            floorListView.setAdapter(mFloorAdapter);
            floorListView.setOnKeyListener(this);
            floorListView.setVisibility(View.VISIBLE);
        } else {
            floorListView.setVisibility(View.GONE);
        }


        roomListView = (ListView) mContentView.findViewById(R.id.lv_room_listview);
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The popup is closed first, then the row's Room tag is read and the pick is
                // passed to mSelectRoom, which saves it in onRoomSelect.
                dismissAfterAnim();
                Room room = (Room) itemView.getTag(R.id.tag_room);
                Logger2.getCommDebugLogger().logDebug("onItemClick()-room:" + room);
                mRoomAdapter.setSelectedRoomId(room.getRoomId());
                mSelectRoom.currentSelectRoom(room.getFloorId(), room.getRoomId());

            }
        });
        roomListView.setOnKeyListener(this);
        String selectFloorId = mSelectRoom.getSelectedFloorId();
        List<Room> rooms =  mSelectRoom.getRooms(selectFloorId);
        List<Floor> floors = mSelectRoom.getAllFloors();
        List<Room> roomList = new ArrayList<>();
        // The all-rooms row is placed first when no real floor is selected or there is at most one
        // floor. Example: two floors with floor A selected gives only A's rooms; one floor gives
        // all-rooms followed by that floor's rooms.
        if (selectFloorId == null || "emptyFloor".equals(selectFloorId)||floors == null || floors.size() <= 1) {
            Room room = new Room();
            room.setRoomId("allRoom");
            room.setRoomName(mCommonPopupContext.getString(R.string.all_room));
            roomList.add(0,room);
        }
        if(rooms != null){
            roomList.addAll(rooms);
        }

        String selectRoomId = mSelectRoom.getSelectedRoomId();
        Logger2.getCommDebugLogger().logDebug("showPopup()-rooms:" + roomList + ",selectedRoomId:" + selectRoomId + ",selectedFloorId:" + selectFloorId);
        mRoomAdapter = new RoomAdapter(mCommonPopupContext, roomList, selectRoomId, this);
        roomListView.setAdapter(mRoomAdapter);
        // When the all-rooms row or all-floors row is the pick, no row scrolling is done;
        // otherwise the list scrolls to the selected room's index.
        if ("allRoom".equals(selectRoomId) || "emptyFloor".equals(selectFloorId)){
            selectAllRooms(true);
        } else if (!roomList.isEmpty()) {
            int roomNum = roomList.size();
            int position = -1;
            // Linear search for the selected room id; position stays -1 when no row matches.
            for (int i = 0; i < roomNum; i++) {
                if (selectRoomId.equals(roomList.get(i).getRoomId())) {
                    position = i;
                    break;
                }
            }
            selectAllRooms(false);
            roomListView.setSelection(position);
        }

        // Sizing needs both adapters in place, because the row count is taken from them.
        resetPopupHeight();
        show(mCommonPopupContext, mContentView, view, true);
    }

    /**
     * 调节列表高度
     */
    private void resetPopupHeight() {
        // The row height is measured once and reused; when the floor list is hidden it has no
        // adapter, the result is 0 and the next call tries again.
        if (itemHeight <= 0) {
            //调节楼层列表高度
            itemHeight = getListItemHeight(floorListView);
        }
        int floorCount = mFloorAdapter != null ? mFloorAdapter.getCount() : 0;
        int roomCount = mRoomAdapter != null ? mRoomAdapter.getCount() : 0;
        // The taller of the two lists sets the height, since both lists share one container.
        int maxCount = Math.max(floorCount, roomCount);
        int itemsHeight = itemHeight * maxCount;
        if (maxCount > 0) {
            // Adds the gaps between rows. Example: 6 rows of 120px with a 2px divider gives 720 +
            // 10 = 730.
            itemsHeight += floorListView != null ? floorListView.getDividerHeight() * (maxCount - 1) : 0;
        }

        int screenHeight = DisplayUtil.getScreenHeight(mCommonPopupContext);
        // Clamps to between a third and two thirds of the screen. Example: screen 1800 gives the
        // range 600 to 1200, so 730 stays 730, 242 becomes 600 and 1462 becomes 1200; with a row
        // height of 0 the result is always the minimum.
        int height = Math.min(Math.max(screenHeight / 3, itemsHeight), screenHeight*2/3);
        Logger2.getLayoutLogger().logInfo("floorHeight:" + itemsHeight + ",screenHeight:" + screenHeight);
        if (floorListView != null) {
            ViewGroup.LayoutParams layoutParams = floorListView.getLayoutParams();
            // Both lists fill the container, so only ll_list's height, set below, decides the
            // visible size.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            floorListView.setLayoutParams(layoutParams);
        }

        if (roomListView != null) {
            ViewGroup.LayoutParams layoutParams = roomListView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            roomListView.setLayoutParams(layoutParams);
        }
        if (ll_list != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_list.getLayoutParams();
            layoutParams.height = height;
            ll_list.setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取列表item高度
     */
    public int getListItemHeight(ListView lv) {
        // Returns 0 for a missing list, a missing adapter or an empty adapter, which
        // resetPopupHeight treats as not yet measured.
        if (lv == null) {
            return 0;
        }
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int itemHeight = 0;
        if (adapter.getCount() > 0) {
            // Only the first row is built and measured with unspecified bounds, and its height is
            // used for every row.
            View firstView = adapter.getView(0, null, lv);
            firstView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = firstView.getMeasuredHeight();
        }
        return itemHeight;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_view:
                // Before closing from the bottom view, mSelectRoom is asked to correct its
                // selected room.
                mSelectRoom.correctSelectedRoom();
                dismissAfterAnim();
                break;
            // Rows in the floor adapter get this popup as click listener; picking a floor changes
            // the selection without closing the popup.
            case R.id.floorNameTextView:
                Floor newFloor = (Floor) v.getTag(R.id.tag_floor);
                mSelectRoom.currentSelectFloor(newFloor.getFloorId());
                break;
            // Same handling as the room list's item click: close, highlight the row and pass the
            // pick to mSelectRoom.
            case R.id.roomLinearLayout:
                dismissAfterAnim();
                Room room = (Room) v.getTag(R.id.tag_room);
                Logger2.getCommDebugLogger().logDebug("onItemClick()-room:" + room);
                mRoomAdapter.setSelectedRoomId(room.getRoomId());
                mSelectRoom.currentSelectRoom(room.getFloorId(), room.getRoomId());
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacts only to the release of a first, non-repeated back press while the popup is
        // showing, so a held key or a press after dismissal falls through.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0
                && isShowing()) {
            Logger2.getCommDebugLogger().logDebug("onKey()");
            mSelectRoom.correctSelectedRoom();
            dismissAfterAnim();
            // Returning true consumes the back key so it does not also reach the activity.
            return true;

        }
        return false;
    }


    public void dismissAfterAnim() {
        // Uses bottomView, which show sets, so this must not run before show.
        mArrow_iv.setImageResource(R.drawable.select_room_arrow_up_selector);
        bottomView.setVisibility(View.GONE);
        dismiss();
    }


    /**
     * 初始化 FloorAndRoomSelect
     */
    private void initSelectRoom(Context context, final String familyId) {
        // familyId is final because the anonymous selector below keeps it and writes the saved
        // room under it.
        Logger2.getCommDebugLogger().logDebug("initSelectRoom()-familyId:" + familyId);
        final DeviceDao deviceDao = DeviceDao.getInstance();
        final boolean hasDevicesInFamily = !deviceDao.isNoDeviceInFamily(familyId);
        final boolean hasWifiDevice = !deviceDao.queryWifiDevices(familyId).isEmpty();
        mSelectRoom = new FloorAndRoomSelect(context) {

            @Override
            protected void onRoomSelect(Floor floor, Room room) {
                // A picked room is saved to the store chosen by recordRoom; with no room, the
                // selector's current room id is written through setRoomImgUrl instead.
                if (room != null) {
                    if (recordRoom) {
                        RoomCache.setRoomStore(mCommonPopupContext, userId, familyId, room.getRoomId());
                    } else {
                        RoomCache.setRoomImgUrl(mCommonPopupContext, familyId, room.getRoomId());
                    }
                } else {
                    RoomCache.setRoomImgUrl(mCommonPopupContext, familyId, mSelectRoom.getSelectedRoomId());
                }
                boolean selectAllRooms;
                // Only a room whose id is "allRoom" counts as the all-rooms pick; a null room or
                // any real room gives false.
                if (room == null || !"allRoom".equals(room.getRoomId())) {
                    selectAllRooms = false;
                } else {
                    selectAllRooms = true;
                }
                selectAllRooms(selectAllRooms);
                // Hook for subclasses, called after the room has been saved; room may be null
                // here.
                onRoomSelected(floor, room);
            }

            @Override
            protected void onFloorSelect(String floorId, List<Room> rooms) {
                // Uses mFloorAdapter, which show only builds when the floor list is visible.
                mFloorAdapter.setSelectedFloorId(floorId);
                // Choosing the all-floors row throws away the given rooms and shows a single
                // all-rooms row. Example: with two floors, picking all floors leaves one row.
                if (floorId.equals("emptyFloor")) {
                    rooms = new ArrayList<>();
                    Room room = new Room();
                    room.setRoomId("allRoom");
                    room.setRoomName(mCommonPopupContext.getString(R.string.all_room));
                    rooms.add(0,room);
                }
                // A new adapter is built, keeping the selector's current room highlighted, and the
                // popup is resized because the room count changed.
                mRoomAdapter = new RoomAdapter(mCommonPopupContext, rooms, mSelectRoom.getSelectedRoomId(), SelectFloorRoomVerticalPopup.this);
                roomListView.setAdapter(mRoomAdapter);
                resetPopupHeight();
            }


        };
    }


    private  void scroll(){

    }
    /**
     * 是否选中《所有房间》
     *
     * @param selected
     */
    private void selectAllRooms(boolean selected) {

    }


    /**
     * 当前选中房间
     * @param selectFloor
     * @param selectRoom
     */
    protected void onRoomSelected(Floor selectFloor,Room selectRoom) {

    }

}
