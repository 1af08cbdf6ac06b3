package com.zenlavex.homemate.device.control.coAndFormalin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.alarm.AlarmLevelSetRequest;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Arming setting of a CO (type 66) or formaldehyde (type 65) detector, opened from its settings
 * (CoFormalinDectorSettingFragment) with "device" for a result. It shows the three alarm levels
 * under the names the settings show (3 left, 2 center, 1 right tab; CO and formaldehyde each their
 * own) with the stored one checked (without a sensor event: 1 for CO, 2 for formaldehyde). A tap
 * sends that level (AlarmLevelSetRequest, cmd 149); once it is set, the level is stored in the
 * sensor event of the device's uid, the check moves and RESULT_OK goes back.
 */
public class CoFormalinSensorArmSetActivity extends BaseActivity {

    private static final int[] LEVEL_ROWS = {R.id.level1, R.id.level2, R.id.level3};
    private static final int[] LEVEL_TEXTS = {R.id.levelText1, R.id.levelText2, R.id.levelText3};
    private static final int[] LEVEL_CHECKS = {R.id.levelCheck1, R.id.levelCheck2, R.id.levelCheck3};

    private Device device;
    private AlarmLevelSetRequest levelRequest;
    private int sentLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_co_formalin_arm_set);
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(getString(R.string.formalin_arm_title));
        boolean isCo = device.getDeviceType() == 66;
        int[] names = isCo
                ? new int[]{R.string.tab_name_right, R.string.tab_name_center, R.string.tab_name_left}
                : new int[]{R.string.formalin_tab_name_right, R.string.formalin_tab_name_center, R.string.formalin_tab_name_left};
        for (int i = 0; i < LEVEL_ROWS.length; i++) {
            ((TextView) findViewById(LEVEL_TEXTS[i])).setText(names[i]);
            findViewById(LEVEL_ROWS[i]).setOnClickListener(this);
        }
        levelRequest = new AlarmLevelSetRequest(mAppContext);
        levelRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                dismissDialog();
                if (event.getResult() == 0) {
                    saveLevel(sentLevel);
                    showLevel(sentLevel);
                    setResult(RESULT_OK);
                } else {
                    ToastUtil.showErrorCode(event.getResult());
                }
            }
        });
        SensorEvent sensorEvent = new SensorEventDao().findByUid(device.getUid());
        showLevel(sensorEvent != null ? sensorEvent.getAlarmLevel() : (isCo ? 1 : 2));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < LEVEL_ROWS.length; i++) {
            if (v.getId() == LEVEL_ROWS[i]) {
                sentLevel = i + 1;
                showDialog();
                levelRequest.setAlarmLevel(userName, device.getUid(), device.getDeviceId(), sentLevel, 0);
            }
        }
    }

    private void showLevel(int level) {
        for (int i = 0; i < LEVEL_CHECKS.length; i++) {
            findViewById(LEVEL_CHECKS[i]).setVisibility(i + 1 == level ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void saveLevel(int level) {
        SensorEventDao sensorEventDao = new SensorEventDao();
        SensorEvent sensorEvent = sensorEventDao.findByUid(device.getUid());
        if (sensorEvent == null) {
            // the detector's other settings as its settings show them without an event: full
            // brightness (15), sound on
            sensorEvent = new SensorEvent();
            sensorEvent.setUid(device.getUid());
            sensorEvent.setDeviceId(device.getDeviceId());
            sensorEvent.setBrightness(15);
            sensorEvent.setMuteStatus(1);
        }
        sensorEvent.setAlarmLevel(level);
        List<SensorEvent> sensorEvents = new ArrayList<SensorEvent>();
        sensorEvents.add(sensorEvent);
        sensorEventDao.saveAll(sensorEvents, new String[0]);
    }

    @Override
    protected void onDestroy() {
        if (levelRequest != null) {
            levelRequest.cancelRequest();
        }
        super.onDestroy();
    }
}
