/*
 * Lets the user reorder an infrared device's keys by dragging and saves the new order. onCreate
 * reads the device from the intent extra "device" and loads its KKIr rows from IrDao into a
 * two-column grid. It also attaches an ItemTouchHelper driven by ItemDragCallback, which calls
 * onItemMove while a key is dragged. The save button takes the adapter's sort list and syncs it to
 * the "kkIr" table through SyncIrRequest. onResultReturn then reloads the rows and closes on
 * success, or shows the error and stays.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.device.infrared.InfraredAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SyncIrRequest;
import com.zenlavex.homemate.scenelinkage.drag.DragTouchListener;
import com.zenlavex.homemate.scenelinkage.drag.ItemDragCallback;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑红外面板按键顺序
 */
public class SortBtnSequenceActivity extends BaseIrActivity implements ResultListener, ItemDragCallback.OnItemMoveListener {
    private SyncIrRequest irSaver;
    private IrDao irDao;
    private RecyclerView recyclerView;
    private InfraredAdapter infraredAdapter;
    protected List<KKIr> kkIrList = new ArrayList<>();
    private String deviceId;
    private Device device;
    private ItemDragCallback dragCallback;
    private ItemTouchHelper touchHelper; //ItemTouchHelper 除了拖动，也负责滑动，当然也可以做其他额外的动作，从而来实现我们需要的效果。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_sequence);
        device = (Device) getIntent().getSerializableExtra("device");
        // The device extra is required; deviceId and uid are taken from it before the views and
        // list are built.
        deviceId = device.getDeviceId();
        uid = device.getUid();
        setupViews();
        irSaver = new SyncIrRequest();
        // Results of each sync come back to onResultReturn of this activity.
        irSaver.setEventDataListener(this);
        initRecyclerView();
    }

    private void setupViews() {
        initActivityView();
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        if (nbTitle != null) {
            String title = getResources().getString(R.string.sort_key);
            nbTitle.setLeftText(getResources().getString(R.string.cancel));
            nbTitle.setCenterTitleText(title);
            nbTitle.setRightText(getResources().getString(R.string.save));
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only a refresh of the kkIr table reloads the list; the field is replaced and handed to
        // the adapter, so later onItemMove swaps act on the reloaded rows.
        if (isLoadedTables(event, "kkIr")) {
            // irDao and the adapter exist only after initRecyclerView, which is why this refresh
            // checks them.
            if (irDao != null && !TextUtils.isEmpty(deviceId)) {
                if (infraredAdapter != null) {
                    kkIrList = irDao.listByDeviceId(deviceId);
                    infraredAdapter.setData(kkIrList);
                }
            }
        }
    }

    private void initRecyclerView() {
        irDao = IrDao.getInstance();
        kkIrList = irDao.listByDeviceId(deviceId);
        infraredAdapter = new InfraredAdapter(SortBtnSequenceActivity.this, kkIrList);
        dragCallback = new ItemDragCallback(this);
        // The helper is kept in a field because drags start through it by hand on long press, not
        // by its own gesture detection.
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(infraredAdapter);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 2));
        recyclerView.addOnItemTouchListener(new DragTouchListener(recyclerView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh, View childView) {
                int apt = vh.getAdapterPosition();
                // 只有可拖动范围内的按键才开始拖动
                if (apt > -1 && apt >= dragCallback.getRangeStart() && apt <= dragCallback.getRangeEnd()) {
                    touchHelper.startDrag(vh);
                }
            }
        });
    }

    @Override
    public void onBarRightClick(final View v) {
        saveSequence();
    }

    private void saveSequence() {
        if (infraredAdapter != null) {
            // The adapter builds the list of key maps to sync; a null list sends nothing and the
            // screen stays open.
            ArrayList<HashMap<String, String>> list = infraredAdapter.getSortList();
            if (list != null) {
                // The result arrives in onResultReturn, which closes the screen once saved.
                irSaver.sync(userName, "kkIr", list);
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moving one step at a time keeps the order of the keys in between; from 1 to 4 it swaps
        // (1,2), (2,3) and (3,4), so the key at 1 ends at 4 and the keys from 2 to 4 each shift up
        // by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(kkIrList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(kkIrList, i, i - 1);
            }
        }
        // Both adapter calls follow every move, so the order getSortList reads on save matches the
        // current list.
        infraredAdapter.notifyItemMoved(fromPosition, toPosition);
        infraredAdapter.updateSequence();
    }

    /**
     * Progress updates from the sync are ignored.
     */
    public void onProgress(int process) {
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A failed save shows its error and keeps the screen, with the new order, for another save.
        if (!event.isSuccess()) {
            ToastUtil.showErrorCode(event.getResult());
            return;
        }
        // Reloaded from IrDao after a successful save, and then the screen closes. This local
        // list shadows the field.
        List<KKIr> kkIrList = irDao.listByDeviceId(deviceId);
        if (infraredAdapter != null) {
            infraredAdapter.setData(kkIrList);
        }
        finish();
    }
}
