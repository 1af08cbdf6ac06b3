/*
 * Lets the user pick how long the alarm host sounds, from 5, 15, 30 or 60 seconds or 0, the value
 * the setting fragment shows as continuous. The list opens with the stored keep time from
 * DeviceSettingDao highlighted and scrolled into view. Tapping an option sends it with a
 * DeviceSettingRequest. On success the screen closes and returns the value under "delayTime". On
 * failure it shows the error code, restores the stored value and stays open unless the result is
 * 26.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAlarmKeepTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private NavigationBar navigationBar;
    private Device device;

    private DeviceSettingRequest alarmKeepTimeModel;
    /**
     * Seconds; 0 is one of the offered options and sits last in the list.
     */
    private int keepTimeSec;
    /**
     * splitSeconds recomputes hours, minutes and seconds from keepTimeSec whenever keepTimeSec
     * changes.
     */
    private int hours;
    private int minutes;
    private int seconds;
    private DelayTimeAdapter keepTimeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alarm_keep_time);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            keepTimeSec = DeviceSettingDao.getInstance().getKeepTime(device.getDeviceId());
        }
        Logger2.getCommLogger().logDebug("keepTimeSec:" + keepTimeSec);
        loadKeepTime();
    }

    /**
     * For example, 3725 gives 3725 / 3600 = 1 hour, (3725 - 3600) / 60 = 2 minutes and 125 % 60 =
     * 5 seconds.
     */
    private void splitSeconds(int sec) {
        hours = sec / 3600;
        minutes = (sec - hours * 3600) / 60;
        seconds = (sec - hours * 3600) % 60;
    }

    private void initKeepTimeList() {
        ListView keepTimeListView = (ListView) findViewById(R.id.lv_keepTime);
        List<Integer> keepTimeList = buildKeepTimeOptions();
        keepTimeAdapter = new DelayTimeAdapter(mAppContext, keepTimeList, keepTimeSec);
        keepTimeListView.setAdapter(keepTimeAdapter);
        keepTimeAdapter.notifyDataSetChanged();
        keepTimeListView.setOnItemClickListener(this);
        // Posted so the scroll happens after the list has laid out the adapter's rows; keepTimeSec
        // is read when the runnable runs.
        keepTimeListView.post(new Runnable() {
            @Override
            public void run() {
                keepTimeListView.setSelection(keepTimeToIndex(keepTimeSec));
            }
        });
        navigationBar = (NavigationBar) findViewById(R.id.mNavBar);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * This order must match keepTimeToIndex: 5, 15, 30, 60, then 0 last.
     */
    private List<Integer> buildKeepTimeOptions() {
        List<Integer> keepTimeList = new ArrayList<Integer>();
        keepTimeList.add(5);
        keepTimeList.add(15);
        keepTimeList.add(30);
        keepTimeList.add(60);
        keepTimeList.add(0);
        return keepTimeList;
    }

    private void loadKeepTime() {
        initKeepTimeList();
        splitSeconds(keepTimeSec);
    }

    @Override
    public void onBarLeftClick(View v) {
        // Leaving returns the current keepTimeSec as RESULT_OK, whether or not a change was sent.
        returnResult(keepTimeSec);
    }

    @Override
    public void onBackPressed() {
        returnResult(keepTimeSec);
    }

    private void returnResult(int delayTime) {
        Intent intent = new Intent();
        intent.putExtra("delayTime", delayTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The value comes from the row's content description as text, not from position, and
        // integerOrZero turns it into seconds.
        String seconds = view.getContentDescription() + "";
        try {
            keepTimeSec = ObjectParser.integerOrZero(seconds);
            splitSeconds(keepTimeSec);
            // The highlight moves before the device confirms; the failure branch moves it back.
            keepTimeAdapter.setSelected(keepTimeSec);
            sendKeepTime();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Inverse of the order in buildKeepTimeOptions. A value not in the list, such as 45, falls
     * back to index 0, the 5-second row.
     */
    private int keepTimeToIndex(int keepTimeSec) {
        int index = 0;
        switch (keepTimeSec) {
            case 5:
                index = 0;
                break;
            case 15:
                index = 1;
                break;
            case 30:
                index = 2;
                break;
            case 60:
                index = 3;
                break;
            case 0:
                index = 4;
                break;
        }
        return index;
    }

    private void sendKeepTime() {
        if (device == null) {
            return;
        }
        // Each tap builds a new request with its own listener.
        alarmKeepTimeModel = new DeviceSettingRequest(mContext);
        alarmKeepTimeModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                navigationBar.cancelLoadProgressBar();
                if (event.isSuccess()) {
                    // Success leaves through onBarLeftClick, which returns the new value.
                    onBarLeftClick(null);
                } else {
                    ToastUtil.showErrorCode(event.getResult());
                    // Restores the stored value so the highlight and fields match the device
                    // again.
                    keepTimeSec = DeviceSettingDao.getInstance().getKeepTime(device.getDeviceId());
                    splitSeconds(keepTimeSec);
                    keepTimeAdapter.setSelected(keepTimeSec);
                    if (event.getResult() == 26) {
                        finish();
                    }
                }
            }
        });
        navigationBar.showLoadProgressBar();
        // The keep time is sent as a decimal string, so 30 becomes "30"; userName comes from the
        // base class.
        alarmKeepTimeModel.sendKeepTime(device.getUid(), userName, device.getDeviceId(), keepTimeSec + "");
    }
}
