/*
 * Shows and edits a camera's clock and time zone. When the view is created, TimeSettingPresenter
 * loads the device data. Its results arrive through TimeSettingResult: a time in seconds and a raw
 * zone string, stored in selectedTime and timezoneName. Tapping the time opens a date picker whose
 * choice is parsed to seconds and sent together with the current zone name. Tapping the zone opens
 * the zone list in DanaleSettingActivity, and a successful return reloads the data.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.camera.danale.setting.TimeSettingModelImpl;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingPresenter;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingPresenterImpl;
import com.zenlavex.homemate.camera.danale.setting.TimeSettingResult;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.datetimepicker.CustomDatePicker;
import com.smarthome.gynoid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DanaleSetTimeFragment extends DanaleBaseFragment implements TimeSettingResult {
    private TimeSettingPresenter presenter;
    private RelativeLayout timezoneLayout;
    private TextView timezoneText, nowTimeText;
    /**
     * Must match the picker's output format; if parsing fails, the error is only printed and
     * nothing is sent.
     */
    private SimpleDateFormat dateFormat;
    private CustomDatePicker datePicker;
    private String timezoneName;
    /**
     * Time in seconds, shared by the display, the picker's starting value and the zone-list
     * request.
     */
    private long selectedTime;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danale_set_time, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        timezoneLayout = (RelativeLayout) view.findViewById(R.id.rl_timezone);
        timezoneText = (TextView) view.findViewById(R.id.tv_time_zone);
        nowTimeText = (TextView) view.findViewById(R.id.tv_camera_now_time);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        presenter = new TimeSettingPresenterImpl(new TimeSettingModelImpl(), this);
        // The load starts as soon as the views exist, so device must already be set.
        presenter.loadData(device.getDeviceId());
        timezoneLayout.setOnClickListener(this);
        nowTimeText.setOnClickListener(this);

    }

    private void showTime(long timestamp) {
        selectedTime = timestamp;
        String dateText = DateUtil.formatDateMinuteFromSeconds(timestamp);
        nowTimeText.setText(dateText);
    }

    /**
     * Only the text before the first newline is kept; for example, "GMT+08:00\nCity" becomes
     * "GMT+08:00". An empty string leaves the previous name and text.
     */
    private void showTimeZone(String timRawZone) {
        if (!StringUtil.isEmpty(timRawZone)) {
            int N = timRawZone.indexOf("\n");
            if (N != -1) {
                timRawZone = timRawZone.substring(0, N);
            }
            timezoneName = timRawZone;
            timezoneText.setText(timRawZone);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_timezone:
                Intent intent = new Intent(getActivity(), DanaleSettingActivity.class);
                intent.putExtra("fragment_name", DanaleTimeZoneListFragment.class.getSimpleName());
                intent.putExtra("device", deviceInfo);
                intent.putExtra("danale_alarminfo_key", timezoneName);
                // The current zone and time are passed so the zone list can work from the current
                // values.
                intent.putExtra("danale_time_key", selectedTime);
                // Request code 24 is matched in onActivityResult.
                startActivityForResult(intent, 24);
                break;
            case R.id.tv_camera_now_time:

                // The picker is built once and reused; each tap re-shows it starting at
                // selectedTime.
                if (datePicker == null) {
                    datePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
                        @Override
                        public void handle(String time) { // 回调接口，获得选中的时间
                            Logger2.getLogger().logInfo((Object) ("修改摄像头时间，time = " + time));
                            nowTimeText.setText(time);
                            try {
                                // Milliseconds are divided by 1000 to get seconds. For example,
                                // 1500000000000 ms becomes 1500000000. Because the format has
                                // minute precision, the seconds part is always zero.
                                long timestamp = (dateFormat.parse(time).getTime()) / 1000;
                                selectedTime = timestamp;
                                Logger2.getLogger().logInfo((Object) ("选择时间的时间戳 = " + timestamp));
                                setTime(timestamp);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // 设置时间选择对话框样式
                    datePicker.showSpecificTime(true);
                    datePicker.setIsLoop(false);
                }
                String dateText = DateUtil.formatDateMinuteFromSeconds(selectedTime);
                datePicker.show(dateText);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The zone and time are reloaded from the device instead of
        // being read from the returned intent.
        if (resultCode == -1 && requestCode == 24) {
            presenter.loadData(device.getDeviceId());
        }
    }

    private void setTime(long timestamp) {
        presenter.setTime(device.getDeviceId(), timestamp, timezoneName);
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void hideLoading() {
        hideLoading2();
    }

    @Override
    public void showError(String errMsg) {
        Logger2.getLogger().logError(errMsg);
        // The picked time stays on screen after a failed set.
        ToastUtil.showToastResId(R.string.set_fail);
    }

    @Override
    public void onGetTime(long time) {
        showTime(time);
    }

    @Override
    public void onGetTimeZone(String timezone) {
        showTimeZone(timezone);
    }

    /**
     * Nothing more is done here, because the picker callback has already shown the new time.
     */
    @Override
    public void onSetTimeSucc() {

    }
}
