/*
 * Shows a sensor's status records grouped by day from the local store, then asks the server for
 * newer ones through StatusRecordModel. The adapter's records are reread from StatusRecordDao, for
 * the current family and this device, in onCreate, in onResume, and when the model reports a
 * non-empty batch. The server's list itself only decides whether to reread.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.StatusRecordModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * The status records of a sensor ("device" extra), by day, newest first as stored; the newer ones
 * are asked of the server and stored, and the list is drawn again when they arrive.
 */
public class SensorStatusRecordActivity extends BaseControlActivity {

    private StatusRecordAdapter adapter;
    private StatusRecordModel recordModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_base_light; the record list is added in code to its fragment_container
        // below.
        setContentView(R.layout.activity_base_light);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(deviceName);
        }
        ListView listView = new ListView(this);
        adapter = new StatusRecordAdapter(this, device,
                StatusRecordDao.getInstance().getRecordsByDay(FamilyManager.getCurrentFamilyId(), deviceId));
        listView.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(listView);
        recordModel = new StatusRecordModel(mAppContext) {
            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> statusRecordList, int count) {
                // A null or empty batch leaves the list as it is, whatever the result code. A
                // non-empty one causes a reread of the whole store rather than an append, and the
                // records come again from the store in its order.
                if (!CollectionUtils.isEmpty(statusRecordList)) {
                    adapter.setRecords(StatusRecordDao.getInstance().getRecordsByDay(FamilyManager.getCurrentFamilyId(), deviceId));
                    adapter.notifyDataSetChanged();
                }
            }
        };
        recordModel.loadLatestRecords(userName, familyId, device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads on each return to the screen, so records stored while another screen was in
        // front appear here.
        adapter.setRecords(StatusRecordDao.getInstance().getRecordsByDay(FamilyManager.getCurrentFamilyId(), deviceId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the model's pending work after the base teardown.
        recordModel.cancel();
    }
}
