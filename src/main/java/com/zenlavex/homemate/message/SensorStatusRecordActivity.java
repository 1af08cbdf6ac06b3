package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * The status records of a sensor ("device" extra), by day, newest first as stored.
 */
public class SensorStatusRecordActivity extends BaseControlActivity {

    private StatusRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(deviceName);
        }
        ListView listView = new ListView(this);
        adapter = new StatusRecordAdapter(this, device,
                StatusRecordDao.getInstance().getRecordsByDay(FamilyManager2.getCurrentFamilyId(), deviceId));
        listView.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setRecords(StatusRecordDao.getInstance().getRecordsByDay(FamilyManager2.getCurrentFamilyId(), deviceId));
    }
}
