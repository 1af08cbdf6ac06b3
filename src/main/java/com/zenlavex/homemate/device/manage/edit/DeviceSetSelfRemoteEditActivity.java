/*
 * Lets the user reorder a device's custom IR remote entries (DeviceIr) in a two-column grid and
 * open one to edit it. onCreate reads the device from the intent, creates the SyncIrRequest with
 * this activity as listener, and initList loads the entries by deviceId and wires drag support. A
 * long press inside the drag callback's range starts a drag, and each move reorders deviceIrList
 * and renumbers the adapter. The right bar button syncs the adapter's sort maps under "deviceIr";
 * on success onResultReturn reloads and finishes. Table refreshes reload the list and close the
 * screen when it is empty.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.device.infrared.DeviceIrAdapter2;
import com.zenlavex.homemate.device.manage.ModifySelfRemoteActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SyncIrRequest;
import com.zenlavex.homemate.scenelinkage.drag.DragTouchListener;
import com.zenlavex.homemate.scenelinkage.drag.ItemDragCallback;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义遥控器 编辑
 * 1.自定义遥控器名称
 * 2.长按拖动进行每一个遥控器排序
 */
public class DeviceSetSelfRemoteEditActivity extends BaseIrActivity implements ResultListener, DeviceIrAdapter2.OnSelfRemoteClickListener, ItemDragCallback.OnItemMoveListener {
    /**
     * Null until initList runs, which is why onRefresh checks it together with the adapter.
     */
    private DeviceIrDao deviceIrManager;
    private SyncIrRequest dataSender;
    private RecyclerView recycleView;
    private DeviceIrAdapter2 adapter;
    private RelativeLayout emptyView;

    /**
     * Passed to the adapter's constructor and reordered in place by onItemMove; onRefresh replaces
     * it with a fresh list from the DAO and hands that list to the adapter.
     */
    private List<DeviceIr> deviceIrList = new ArrayList<>();
    private DeviceIr selectedDeviceIr;

    private String uid;
    private String deviceId;
    private Device device;

    private ItemTouchHelper itemTouchHelper;
    private ItemDragCallback dragCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote_new);
        // The "device" extra must be present, since its id and uid are read at once.
        device = (Device) getIntent().getSerializableExtra("device");
        deviceId = device.getDeviceId();
        uid = device.getUid();
        initViews();
        // Created before initList and given this activity as listener, so sync results arrive in
        // onResultReturn.
        dataSender = new SyncIrRequest();
        dataSender.setEventDataListener(this);
        initList();
    }


    private void initViews() {
        initActivityView();
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);

        NavigationBar bar = (NavigationBar) findViewById(R.id.nbTitle);
        if (bar != null) {
            bar.setCenterTitleText(getResources().getString(R.string.device_set_self_remote_edit));
            bar.setRightText(getResources().getString(R.string.device_set_self_remote_finish));
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Reloads only when the refresh covers the "deviceIr" table and initList has already set
        // the DAO and the adapter.
        if (isLoadedTables(event, "deviceIr")) {
            if (deviceIrManager != null && !TextUtils.isEmpty(deviceId) && adapter != null) {
                deviceIrList = deviceIrManager.listByDeviceId(deviceId);
                // An empty list finishes the screen, but the adapter is still updated because
                // finish does not return from this method.
                if (CollectionUtils.isEmpty((Collection) deviceIrList)) {
                    finish();
                }
                adapter.setDeviceIrs(deviceIrList);
            }
        }
    }

    private void initList() {
        deviceIrManager = DeviceIrDao.getInstance();
        deviceIrList = deviceIrManager.listByDeviceId(deviceId);
        // An empty list finishes the activity, yet the setup below still runs on that empty list,
        // since finish does not stop this method.
        if (CollectionUtils.isEmpty((Collection) deviceIrList)) {
            finish();
        }
        adapter = new DeviceIrAdapter2(this, deviceIrList, this);
        dragCallback = new ItemDragCallback(this);
        // After a drag ends, a full rebind follows the per-move notifyItemMoved calls made in
        // onItemMove.
        dragCallback.setOnDragFinishedListener(new ItemDragCallback.OnDragFinishedListener() {
            @Override
            public void onDragFinished() {
                adapter.notifyDataSetChanged();
            }
        });
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recycleView);
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(new WrapContentGridLayoutManager(this, 2));
        recycleView.addOnItemTouchListener(new DragTouchListener(recycleView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh, View clickView) {
                int adapterPosition = vh.getAdapterPosition();
                // A long press starts a drag only for a valid position (RecyclerView uses -1 for
                // none) that lies inside the callback's start and end range.
                if (adapterPosition > -1 && adapterPosition >= dragCallback.getRangeStart() && adapterPosition <= dragCallback.getRangeEnd()) {
                    itemTouchHelper.startDrag(vh);
                }
            }

        });

    }


    @Override
    public void onBarRightClick(View v) {
        saveDeviceIrs();
    }

    private void saveDeviceIrs() {
        if (adapter == null) {
            return;
        }

        // A null map list sends nothing and leaves the screen open.
        ArrayList<HashMap<String, String>> deviceIrMapList = adapter.getSortMaps();
        if (deviceIrMapList != null) {
            // The whole order is sent under the "deviceIr" table; the outcome comes back in
            // onResultReturn.
            dataSender.sync(userName, "deviceIr", deviceIrMapList);
        }
    }


    /**
     * Adjacent swaps shift the items in between by one place. Example: from 1 to 3 swaps (1,2)
     * then (2,3), so the dragged item ends at 3 and the old items 2 and 3 move to 1 and 2; from 3
     * to 1 swaps (3,2) then (2,1).
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //上下拖动时，拖动的item应该替换掉他覆盖到的位置
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(deviceIrList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(deviceIrList, i, i - 1);
            }
        }
        // The grid is told about the move before updateSortNumbers recomputes the order from the
        // new positions.
        adapter.notifyItemMoved(fromPosition, toPosition);
        adapter.updateSortNumbers();
    }

    /**
     * Swipe dismissal has no effect; entries can only be reordered here.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onClick(int position, View clickView) {
        // position indexes deviceIrList, which stays in the same order as the grid because
        // onItemMove swaps it in step with each notifyItemMoved.
        selectedDeviceIr = deviceIrList.get(position);
        if (deviceId != null) {
            Intent intent = new Intent(this, ModifySelfRemoteActivity.class);
            intent.putExtra("deviceIr", selectedDeviceIr);
            startActivity(intent);
        } else {
            Logger2.getCommLogger().logError("deviceIr is null." + "position:" + position + ",deviceIrs:" + deviceIrList);
        }
    }


    @Override
    public void onResultReturn(BaseEvent event) {
        // A failed sync shows its error and keeps the screen, with the new order, for another save.
        if (!event.isSuccess()) {
            ToastUtil.showErrorCode(event.getResult());
            return;
        }
        //重刷数据
        List<DeviceIr> list = deviceIrManager.listByDeviceId(deviceId);
        if (adapter != null) {
            adapter.setDeviceIrs(list);
        }
        finish();
    }

}
