/*
 * Manages one family's floors and rooms. It resolves the family id, builds a RoomManagerPresenter
 * and then acts as that presenter's view, drawing FloorItem rows in a RecyclerView and turning its
 * callbacks into dialogs, toasts and screen launches. onResume asks the presenter to reload every
 * time, which also picks up edits made in the screens this activity opens. Rows can be reordered
 * by long-press drag: each move is saved through the presenter at once, and the list is redrawn
 * once when the drag ends. A self-removing layout listener, re-added after each data change, sizes
 * a filler view below the list and then shows the add-floor button.
 */
package com.zenlavex.homemate.roomfloor.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.base.FloorItem;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.floor.ModifyFloorActivity;
import com.zenlavex.homemate.roomfloor.manager.adapter.FloorRoomAdapter;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.room.BatchAddRoomActivity;
import com.zenlavex.homemate.roomfloor.touch.ItemTapLongPressListener;
import com.zenlavex.homemate.roomfloor.touch.RoomFloorDragCallback;
import com.zenlavex.homemate.roomfloor.touch.SwipeDragCallback;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.SpaceDecoration;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 房间管理
 *
 */
public class RoomManagerActivity extends BaseActivity implements RoomManagerContract.View2 {
    public static final int REQUEST_CODE = 0x90;
    private RecyclerView floorsRecyclerView;
    private TextView dragTipView;
    private TextView addFloorView;
    private NavigationBar navigationBar;
    private String familyId;
    private RoomManagerPresenter presenter;
    private FloorRoomAdapter floorAdapter;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View bottomView;
    private CustomizeDialog dialog;
    //拖动排序后，拖动结束时刷新一次列表
    private boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
        // The family id comes from the "family_id_key" extra and falls back to the current family
        // when the extra is empty.
        familyId = getIntent().getStringExtra("family_id_key");
        if (StringUtil.isEmpty(familyId)) {
            Logger2.getLongLogger().logInfo("RoomManagerActivity FamilyId is Null !");
            familyId = FamilyManager.getCurrentFamilyId();
        }
        // finish() does not end onCreate, so the presenter and views are still built with the
        // empty id before the screen closes.
        if (StringUtil.isEmpty(familyId)) {
            Logger2.getLongLogger().logError("FamilyId is Null !");
            finish();
        }
        initPresenter();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            // Runs on first show and after every return, including from the modify and batch-add
            // screens started below, so their changes appear here.
            presenter.reloadFloorRooms();
        }
    }

    private void initViews() {
        bottomView = findViewById(R.id.bottom_full_view);
        addFloorView = (TextView) findViewById(R.id.add_floor_tv);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        dragTipView = (TextView) findViewById(R.id.drag_tip_tv);
        floorsRecyclerView = (RecyclerView) findViewById(R.id.floors_rv);
        floorsRecyclerView.setHasFixedSize(true);
        // Sizes the filler view. It takes the screen height and subtracts the status bar,
        // navigation bar, list, drag tip, add-floor height plus its bottom margin, and the action
        // button minimum height. For example, 1920 - 60 - 150 - 900 - 60 - (150 + 30) - 150 = 420
        // px of filler.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = floorsRecyclerView.getHeight();
                // A height of 0 means the list is not laid out yet, so the listener waits for a
                // later pass; once it has run it removes itself, so each addLayoutListener call
                // gives one resize.
                if (height > 0) {
                    floorsRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
                    int viewHeight = DisplayUtil.getScreenHeight((Context) RoomManagerActivity.this) - StatusBarHelper.getStatusBarHeight((Context) RoomManagerActivity.this)
                            - navigationBar.getHeight() - height - dragTipView.getHeight()
                            - (getResources().getDimensionPixelSize(R.dimen.room_manager_add_floor_height) + getResources().getDimensionPixelSize(R.dimen.room_manager_add_floor_margin_bottom))
                            - DisplayUtil.getActionButtonMinHeight(RoomManagerActivity.this);
                    // When the list leaves no room (a result of 0 or below), the filler falls back
                    // to 10 dp.
                    if (viewHeight > 0) {
                        params.height = viewHeight;
                    } else {
                        params.height = DisplayUtil.dp2px(RoomManagerActivity.this, 10.0F);
                    }
                    bottomView.setLayoutParams(params);
                    // The add-floor button is made visible only after the filler has been sized.
                    addFloorView.setVisibility(View.VISIBLE);
                }
            }
        };
        // Armed once here; the callbacks that change list contents arm it again so the filler
        // follows the new list height.
        addLayoutListener();
        addFloorView.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new RoomManagerPresenter(mAppContext, this, familyId);
    }

    @Override
    public void onClick(View v) {
        // Add-floor is the only id handled; the presenter does the actual work.
        if (v.getId() == R.id.add_floor_tv) {
            if (presenter != null) {
                presenter.addFloor();
            }
        }
    }

    @Override
    public void checkFloorDeletable(Floor floor) {
        if (presenter != null) {
            presenter.checkFloorDeletable(floor);
        }
    }

    @Override
    public void checkRoomDeletable(Room room) {
        if (presenter != null) {
            presenter.checkRoomDeletable(room);
        }
    }

    @Override
    public void openModifyFloor(Floor floor) {
        // The floor travels under the same "it_floor" key that ModifyFloorActivity reads.
        Intent intent = new Intent(this, ModifyFloorActivity.class);
        intent.putExtra("it_floor", floor);
        startActivityForResult(intent, 103);
    }

    @Override
    public void openModifyRoom(Room room) {
        Intent intent = new Intent(this, AddOrModifyRoomActivity.class);
        intent.putExtra("family_id_key", familyId);
        intent.putExtra("it_room", room);
        intent.putExtra("modify_room_from_home", false);
        intent.putExtra("it_edit_type", 11);
        startActivityForResult(intent, 104);
    }

    @Override
    public void openBatchAddRoom(int sequence, Floor floor) {
        // A null floor opens nothing.
        if (floor != null) {
            Intent intent = new Intent(this, BatchAddRoomActivity.class);
            intent.putExtra("family_id_key", familyId);
            intent.putExtra("it_floor_id", floor.getFloorId());
            intent.putExtra("it_sequence", sequence);
            intent.putExtra("it_edit_type", 10);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onFloorSaveResult(String floorId, boolean add) {
        // Saving a floor can change the list height, so the filler is re-measured; the presenter
        // then marks the saved floor as selected.
        addLayoutListener();
        if (presenter != null) {
            presenter.setFloorSelected(floorId, add);
        }
    }

    @Override
    public void showFloorRoomList(List<FloorItem> items) {
        addLayoutListener();
        // Later lists only replace the adapter items; the first call sets up the adapter, divider,
        // layout manager and drag handling once.
        if (floorAdapter != null) {
            floorAdapter.setItems(items);
        } else {
            floorAdapter = new FloorRoomAdapter(this, familyId, items, this);
            floorsRecyclerView.addItemDecoration(new SpaceDecoration.Builder(this)
                    .type(0, R.drawable.bg_list_divider_room_manager).create());
            floorsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            floorsRecyclerView.setNestedScrollingEnabled(false);
            SwipeDragCallback callback = new SwipeDragCallback(floorAdapter);
            callback.setListener(new RoomFloorDragCallback.DragListener() {
                @Override
                public void onItemMoved(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder toHolder) {
                }

                @Override
                public void onStateChanged(int state) {
                    // A redraw happens only when the drag has ended and at least one move occurred
                    // during it.
                    if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
                        if (needsRefresh) {
                            floorAdapter.notifyDataSetChanged();
                        }
                    }
                    // Cleared on every state change, so a move counts only for the drag in
                    // progress.
                    needsRefresh = false;
                }
            });
            // Kept final so the long-press listener below can start drags on it.
            final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(floorsRecyclerView);
            floorsRecyclerView.setAdapter(floorAdapter);
            floorsRecyclerView.addOnItemTouchListener(new ItemTapLongPressListener(floorsRecyclerView) {
                @Override
                public void onItemLongPress(RecyclerView.ViewHolder holder) {
                    // Only a holder inside the adapter's item count starts a drag, after a 70 ms
                    // vibration.
                    if (holder.getLayoutPosition() < floorAdapter.getItemCount()) {
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(70L);
                        touchHelper.startDrag(holder);
                    }
                }
            });
        }
    }

    @Override
    public void onFloorDeleteChecked(Floor floor, boolean exist) {
        Logger2.getCommLogger().logWarn("delFloor:" + floor + " floorHasDevice" + exist);
        // When the check reports the floor still holds content, only a notice is shown and no
        // delete is offered.
        if (exist) {
            showFloorNotEmptyTip();
        } else {
            confirmDeleteFloor(floor);
        }
    }

    @Override
    public void onRoomDeleteChecked(Room room, boolean inUse) {
        // For a room in use, the choice between a warning dialog and deleting at once depends on
        // imgUrl.
        if (inUse) {
            if (room == null) {
                Logger2.getLongLogger().logError("delRoom is empty !");
                return;
            }
            long roomImage = 0;
            try {
                // A null or non-numeric imgUrl makes parseLong throw and leaves 0.
                roomImage = Long.parseLong(room.getImgUrl());
            } catch (Exception e) {
                // 非数字时按0处理
            }
            // Example: imgUrl "15" gives 15 > 12 and shows the device warning dialog; "3" or "abc"
            // deletes at once without a dialog.
            if (!StringUtil.isEmpty(room.getImgUrl()) && roomImage > 12) {
                confirmDeleteRoomWithDevices(room);
            } else {
                presenter.deleteRoom(room);
            }
        } else {
            // A room not in use still gets a plain confirmation before deleting.
            confirmDeleteRoom(room);
        }
    }

    @Override
    public void onItemMoved(List<FloorItem> items, int action, int position) {
        if (presenter != null) {
            // Each move is saved immediately; the redraw is deferred until the drag ends through
            // needsRefresh.
            presenter.saveFloorOrder(items, action, position);
        }
        needsRefresh = true;
    }

    @Override
    public void onRoomListRefreshed(int position, List<Room> rooms) {
        addLayoutListener();
        if (presenter != null) {
            // The presenter stores the refreshed rooms for the floor at this position, and the
            // layout listener is re-armed first because the list height may change.
            presenter.updateFloorRooms(position, rooms);
        }
        // 通知更新首页属性的变更
        EventBus.getDefault().post(new HomeViewRefreshEvent(1));
    }

    public void addLayoutListener() {
        // Registers the shared listener instance, which runs on the next layout pass.
        floorsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onFlagChanged(boolean isShow) {
        if (isShow) {
            // The presenter drives the progress dialog through this flag: true shows it and false
            // hides it.
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onMessage(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Floor state is cleared while the presenter is still set, before the base class tears
            // down.
            presenter.clearFloorStates();
        }
        super.onDestroy();
    }

    /**
     * 楼层不为空提示
     */
    public void showFloorNotEmptyTip() {
        // Each prompt goes through resetDialog, so only one dialog is on screen at a time.
        resetDialog();
        dialog.showSingleKnowBtnDialog(getString(R.string.floor_delete_floor_tip_1));
    }

    /**
     * 确认删除楼层
     */
    public void confirmDeleteFloor(final Floor floor) {
        resetDialog();
        // 第一个按钮不设置监听
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_floor_tip_2), ButtonTextStyle.DELETE_BTN,
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Only the delete button acts; it closes the dialog before asking the
                        // presenter to delete.
                        dialog.dismiss();
                        presenter.deleteFloor(floor);
                    }
                }});
    }

    /**
     * 确认删除房间
     */
    public void confirmDeleteRoom(final Room room) {
        resetDialog();
        // Used when the room is not in use; confirmDeleteRoomWithDevices differs only in its
        // message.
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_room_tip_1), ButtonTextStyle.DELETE_BTN,
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        presenter.deleteRoom(room);
                    }
                }});
    }

    /**
     * 确认删除房间
     */
    public void confirmDeleteRoomWithDevices(final Room room) {
        resetDialog();
        // Shown only for in-use rooms that pass the imgUrl check in onRoomDeleteChecked.
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_room_tip_2), ButtonTextStyle.DELETE_BTN,
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        presenter.deleteRoom(room);
                    }
                }});
    }

    /**
     * 重置dialog
     */
    public void resetDialog() {
        // Any open dialog is closed and a fresh one is always created, so button callbacks bind to
        // the current floor or room.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomizeDialog(this);
    }
}
