/*
 * Shows the energy saving reminder setting for the current family: a header with an on/off switch
 * and start and end times, above the family's active devices sorted by room. refreshView loads the
 * latest type 11 MessagePush record, or builds a default one, and mirrors it into the switch and
 * the time labels. The time popup and updateTimeViews write edited times back into that same
 * record. Toggling the switch or leaving the screen sends the record through MessagePushModel.
 * onMessagePushResult then clears the in-flight flag, undoes the toggle on failure, refreshes on
 * success, and finishes the activity when the send came from back navigation.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnergySavingRemindSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener{
    private DeviceDao deviceManager;
    private MessagePushDao messagePushDao;
    /**
     * This is the record shown and edited on screen. It is also the tag of pushSwitchButton, so
     * the switch callback changes this same object.
     */
    private MessagePush messagePush;
    private MessagePushModel pushResultListener;

    private ListView deviceListView;
    private LinearLayout timeStartLayout;
    private LinearLayout timeEndLayout;
    private TextView timeStartTextView;
    private TextView timeEndTextView;
    private LinearLayout timeIntervalLayout;
    private LinearLayout timeIntervalLinearLayout;
    private TextView timeIntervalTextView;
    private TextView remindDevicesTextView;
    private EnergySavingRemindAdapter adapter;

    /**
     * The switch and the record of the last toggle are kept so that a failed result can undo that
     * toggle.
     */
    private SwitchButton lastSwitchButton;
    private MessagePush lastMessagePush;

    private DeviceSetTimePopup timePopup;
    /**
     * These hours and minutes are the ones currently shown. They give the popup its initial values
     * and are written into messagePush as the start and end times.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    private List<Device> devices;
    private ArrayList<Device> cacheDevices = new ArrayList<>();
    /**
     * Maps each pushId to its switch, so a failed result that carries a record can find which
     * switch to flip back.
     */
    private Map<String, SwitchButton> map = new HashMap();
    private SwitchButton pushSwitchButton;
    /**
     * Tells the shared popup callback whether the picked time is the start or the end.
     */
    private boolean setStartTime = true;
    /**
     * True while a toggle request waits for its result; further toggles are logged and ignored
     * until the result arrives.
     */
    private boolean request;
    /**
     * Set by back navigation so that the result callback finishes the activity once the save has
     * been answered.
     */
    private boolean isBackForSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energy_saving_remind_setting_activity);
        initViews();
        refreshView();
    }

    private void initViews() {
        deviceManager = DeviceDao.getInstance();
        messagePushDao = new MessagePushDao();

        deviceListView = (ListView) findViewById(R.id.devicesEnergySetListView);
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        // The header is added to the ListView so the settings scroll with the device rows. Its
        // child views must therefore be looked up on the header view, not on the activity.
        View view = layoutInflater.inflate(R.layout.view_energy_saving_header, null);
        //添加
        deviceListView.addHeaderView(view);
        timeIntervalTextView = (TextView) view.findViewById(R.id.timeIntervalTextView);
        timeIntervalLinearLayout = (LinearLayout) view.findViewById(R.id.timeIntervalLinearLayout);
        timeStartLayout = (LinearLayout) view.findViewById(R.id.timeStartLinearLayout);
        timeEndLayout = (LinearLayout) view.findViewById(R.id.timeEndLinearLayout);
        timeStartTextView = (TextView) view.findViewById(R.id.timeStartTextView);
        timeEndTextView = (TextView) view.findViewById(R.id.timeEndTextView);
        timeIntervalLayout = (LinearLayout) view.findViewById(R.id.ll_time_interval);
        pushSwitchButton = (SwitchButton) view.findViewById(R.id.switchButton);

        remindDevicesTextView = (TextView) findViewById(R.id.tv_energy_remind_devices);


        timeStartLayout.setOnClickListener(this);
        timeEndLayout.setOnClickListener(this);
        timeIntervalLinearLayout.setBackgroundResource(R.color.white);
        timeIntervalTextView.setBackgroundResource(R.color.white);
        pushSwitchButton.setOnSwitchButtonOnOffListener(this);
        // With click state changes turned off, the switch's visible state is set only in code, by
        // onSwitchButtonOnOff, the result callback and refreshView.
        pushSwitchButton.setClickChangeState(false);
        initPushListener();
        initTimePopup();
    }


    private void refreshView() {
        devices = deviceManager.queryActiveDevices(familyId);
        devices = RoomFloorUtils.sortDevicesByRoom(devices);

        cacheDevices.addAll(devices);
        // Type 11 selects the energy saving reminder record. When none is stored, a default is
        // built: 10:00:00 to 16:00:00, week 255, isPush 0, and an empty uid and task id.
        messagePush = messagePushDao.findLatestByFamilyType(familyId, 11);
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid("");
            messagePush.setTaskId("");
            messagePush.setStartTime("10:00:00");
            messagePush.setEndTime("16:00:00");
            messagePush.setWeek(255);
            messagePush.setFamilyId(familyId);
            messagePush.setIsPush(0);
            messagePush.setType(11);
        }
        pushSwitchButton.setTag(messagePush);
        // isPush 0 means reminders are on, so the switch is turned on and the time rows are shown
        // and filled in. isPush 1 hides the rows and leaves the time fields as they were.
        pushSwitchButton.setIsOn(messagePush.getIsPush() == 0);
        if (messagePush.getIsPush() == 1) {
            timeIntervalLayout.setVisibility(View.GONE);
        } else {
            timeIntervalLayout.setVisibility(View.VISIBLE);
            applyMessagePush(messagePush);
        }

        // The adapter is built once and afterwards refreshed with setDevices, because onRefresh
        // and successful results call this method again.
        if (adapter == null) {
            adapter = new EnergySavingRemindAdapter(mAppContext, this, devices);
            deviceListView.setAdapter(adapter);
        } else {
            adapter.setDevices(devices);
        }
        int count = adapter.getCount();
        //如果设备数量小于等于0，则隐藏提醒设备个数ui
        if (count <= 0) {
            remindDevicesTextView.setVisibility(View.GONE);
        } else {
            remindDevicesTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only an event for the messagePush table reloads the view.
        if (isLoadedTables(event, "messagePush")) {
            refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.timeStartLinearLayout:
                // The popup opens at the current start or end time, and setStartTime decides which
                // pair onSetTime writes.
                setStartTime = true;
                timePopup.show(getString(R.string.time_start_choose), startHour, startMinute);
                break;
            case R.id.timeEndLinearLayout:
                setStartTime = false;
                timePopup.show(getString(R.string.time_end_choose), endHour, endMinute);
                break;
        }
    }

    /**
     * 初始化选择时间的PopupWindow。
     */
    private void initTimePopup() {
        timePopup = new DeviceSetTimePopup(mContext) {

            @Override
            public void onSetTime(int hour, int minute) {
                if (setStartTime) {
                    startHour = hour;
                    startMinute = minute;
                } else {
                    endHour = hour;
                    endMinute = minute;
                }
                updateTimeViews();
            }

        };

    }

    /**
     * 根据messagePush更新界面上的时间显示。
     *
     * @param messagePush
     */
    private void applyMessagePush(MessagePush messagePush) {
        String startTime = messagePush.getStartTime();
        // An empty time falls back to midnight. For example, "10:00:00" splits into 10, 00 and 00,
        // giving hour 10 and minute 0. If either time has no colon, all four fields keep their old
        // values and the labels are not redrawn.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00:00";
        }
        String endTime = messagePush.getEndTime();
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00:00";
        }
        String[] startTimeArgs = startTime.split(":");
        String[] endTimeArgs = endTime.split(":");
        if (startTimeArgs.length > 1 && endTimeArgs.length > 1) {
            startHour = ObjectParser.integerOrZero(startTimeArgs[0]);
            startMinute = ObjectParser.integerOrZero(startTimeArgs[1]);
            endHour = ObjectParser.integerOrZero(endTimeArgs[0]);
            endMinute = ObjectParser.integerOrZero(endTimeArgs[1]);
            updateTimeViews();
        }
    }

    /**
     * 根据startHour、startMinute、 endHour、 endMinute的变化更新时间界面，更新messagePush的时间属性。
     */
    private void updateTimeViews() {
        timeStartTextView.setText(TimeUtil.formatTime(mAppContext, startHour, startMinute));
        timeEndTextView.setText(TimeUtil.formatTime(mAppContext, endHour, endMinute));
        // The stored times are the same formatted labels with ":00" appended as seconds.
        messagePush.setStartTime(TimeUtil.formatTime(mAppContext, startHour, startMinute) + ":00");
        messagePush.setEndTime(TimeUtil.formatTime(mAppContext, endHour, endMinute) + ":00");
    }

    public void initPushListener() {
        pushResultListener = new MessagePushModel() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                Logger2.getInstance().debug((Object) ("onSetMessagePushResult() - result：" + result));
                request = false;
                // The last toggled record is taken and cleared first, so each result undoes at
                // most one toggle.
                MessagePush toggledPush = lastMessagePush;
                lastMessagePush = null;
                // On success, only a type 11 record triggers a reload from storage, which redraws
                // the switch and the times.
                if (result == 0) {
                    if(messagePush!=null&& messagePush.getType()==11){
                        refreshView();
                    }
                } else {
                    if (toggledPush != null) {
                        // On failure, the record's isPush is flipped back so that it matches the
                        // switch again.
                        toggledPush.setIsPush(toggledPush.getIsPush() == 1 ? 0 : 1);
                    }

                    // When the result carries a record, the switch is found by its pushId;
                    // otherwise the last toggled switch is used.
                    if (messagePush != null) {
                        //退回前一个状态
                        SwitchButton switchButton = map.get(messagePush.getPushId());
                        if (switchButton != null) {
                            switchButton.setIsOn(!switchButton.isOn(), true);
                        }
                    } else {
                        //为空,退回前一个状态
                        if (lastSwitchButton != null) {
                            boolean isOn = lastSwitchButton.isOn();
                            lastSwitchButton.setIsOn(!isOn, true);
                        }
                    }
                    ToastUtil.showErrorCode(result);
                }
                dismissDialog();
                // After a save triggered by back navigation, the activity finishes whatever the
                // result, but posts the messagePush event only on success.
                if (isBackForSave) {
                    if (result == 0) {
                        ViewEvent.postViewEvent("messagePush");
                    }
                    finish();
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The device list is saved on every pause, including each time the screen is left.
        deviceManager.saveAll(devices);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushResultListener != null) {
            // Ends result processing for this listener when the activity is destroyed.
            pushResultListener.stopProcessResult();
        }
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
        if (request) {
            Logger2.getInstance().e("onSwitchButtonOnOff:" + request);
            return;
        }
        request = true;
        // The switch (left as it was by the tap) is flipped here; a failed result flips it back,
        // and a success for the type 11 record redraws it from the stored record (refreshView).
        switchButton.setIsOn(!isOn, true);
        MessagePush messagePush = (MessagePush) view.getTag();
        // Flips isPush between 0 and 1 on the record held in the switch's tag, which is the
        // screen's messagePush, then sends it.
        if (messagePush.getIsPush() == 1) {
            messagePush.setIsPush(0);
        } else {
            messagePush.setIsPush(1);
        }
        pushResultListener.sendMessagePush(messagePush);
        // These are remembered so that onMessagePushResult can undo this toggle if the request
        // fails.
        map.put(messagePush.getPushId(), switchButton);
        lastSwitchButton = switchButton;
        lastMessagePush = messagePush;
    }

    @Override
    public void onBackPressed() {
        // While reminders are on (isPush not 1), leaving first sends the edited times and shows a
        // dialog; the result callback then finishes the activity. Otherwise the event is posted
        // and the screen closes at once.
        if (messagePush != null && messagePush.getIsPush() != 1) {
            isBackForSave = true;
            messagePush.setFamilyId(familyId);
            pushResultListener.sendMessagePush(messagePush);
            showDialog();
        } else {
            ViewEvent.postViewEvent("messagePush");
            super.onBackPressed();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // The title bar's back button goes through the same save path as the system back key.
        onBackPressed();
    }
}
