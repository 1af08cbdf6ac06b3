/*
 * Screen for choosing an alarm host's media type and volume, starting from values that
 * DeviceSettingDao holds for the device passed in the "device" extra. Types are stored one-based
 * but handled zero-based here: the stored value minus one picks the list row, and one is added
 * back when sending. A list click moves the adapter's check mark and sends the new type at once,
 * while the volume seek bar sends only when a drag ends. Each send shows the nav bar progress
 * indicator, and the result listener set up in initModel hides it when the result arrives.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.graphics.Color;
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
import com.zenlavex.homemate.view.custom.seekbar.DiscreteSeekBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAlarmMediaTypeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, DiscreteSeekBar.OnProgressChangeListener {

    /**
     * Null when the extra is missing; both send methods then return without sending anything.
     */
    private Device device;
    /**
     * Zero-based, and it doubles as the list position, since buildMediaTypes puts value i at row
     * i.
     */
    private int selectedType;

    /**
     * Number of list rows: values 0 to 5, shown as 1 to 6.
     */
    private static final int mediaTypeCount = 6;
    private NavigationBar navBar;
    private AlarmMediaTypeAdapter mediaTypeAdapter;
    private DeviceSettingRequest alarmHostModel;


    private DiscreteSeekBar volumeSeekBar;
    private int volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alarm_media_type);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            // Example: a stored type of 3 gives selectedType 2, which checks the row labelled 3.
            selectedType = DeviceSettingDao.getInstance().getMediaType(device.getDeviceId()) - 1;
            volume = DeviceSettingDao.getInstance().getVolume(device.getDeviceId());
        }
        // Runs after the stored values are read, so the adapter and seek bar start from them;
        // without a device both start at 0.
        init();

    }

    private void initViews() {
        final ListView listView = (ListView) findViewById(R.id.lv_media_type);
        List<Integer> types = buildMediaTypes();
        mediaTypeAdapter = new AlarmMediaTypeAdapter(mAppContext, types, selectedType);
        listView.setAdapter(mediaTypeAdapter);
        mediaTypeAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
        // Posted so that the scroll to the selected row happens after the list has been laid out.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(selectedType);
            }
        });
        volumeSeekBar = (DiscreteSeekBar) findViewById(R.id.discrete);
        volumeSeekBar.setProgress(volume);
        volumeSeekBar.setPressed(true);
        volumeSeekBar.setOnProgressChangeListener(this);

        // Thumb size of 12 scaled by screen density, e.g. 24 pixels at density 2.0.
        int size = (int) (mContext.getResources().getDisplayMetrics().density * 12);
        volumeSeekBar.setThumbColor(Color.parseColor("#FFFFFF"), size);

        navBar = (NavigationBar) findViewById(R.id.mNavBar);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    private List<Integer> buildMediaTypes() {
        List<Integer> types = new ArrayList<>();
        for (int j = 0; j < mediaTypeCount; j++) {
            types.add(j);
        }
        return types;
    }

    private void init() {
        // Views must come first because the result listener in initModel uses navBar.
        initViews();
        initModel();
    }

    private void initModel() {
        alarmHostModel = new DeviceSettingRequest(mContext);
        alarmHostModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                navBar.cancelLoadProgressBar(true);
                if (!event.isSuccess()) {
                    ToastUtil.showErrorCode(event.getResult());
                    // Result code 26 also closes the screen after the error toast.
                    if (event.getResult() == 26) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBarLeftClick(View view) {
        exitActivity(selectedType);
    }

    @Override
    public void onBackPressed() {
        exitActivity(selectedType);
    }

    private void exitActivity(int selectedTime) {
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row's content description holds its raw value, as set by AlarmMediaTypeAdapter.
        String description = "" + view.getContentDescription();
        try {
            selectedType = ObjectParser.integerOrZero(description);
            mediaTypeAdapter.setSelected(selectedType);
            sendMediaType();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    private void sendMediaType() {
        if (device == null) {
            return;
        }
        navBar.showLoadProgressBar();
        // Example: a row value of 4 is sent as "5".
        alarmHostModel.sendMediaType(device.getUid(), userName, device.getDeviceId(), selectedType + 1 + "");
    }

    private void sendVolume() {
        if (device == null) {
            return;
        }
        navBar.showLoadProgressBar();
        alarmHostModel.sendVolume(device.getUid(), userName, device.getDeviceId(), volume + "");
    }



    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        Logger2.getCommLogger().logDebug((Object) ("value:" + value));
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Sending only on release keeps each drag step from triggering a request; onProgressChanged
     * only logs.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        Logger2.getCommLogger().logDebug((Object) ("value:" + seekBar.getProgress()));
        volume=seekBar.getProgress();
        sendVolume();
    }


}
