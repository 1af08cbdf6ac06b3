/*
 * Shows the settings screen for a percentage curtain: up to four stored preset positions, a
 * scheduled-reminder switch, and a button that sends a turn-to command. onCreate reads the device
 * from the arguments, onCreateView binds the rows, onViewCreated wires the reminder switch, and
 * each onResume reloads the presets from FrequentlyModeDao and decides which rows the device model
 * shows. Tapping a preset row opens PercentCurtainSetPercentActivity with the device and that
 * preset. The reminder switch and its result callback share the messagePush field, which is
 * toggled before sending and flipped back if the result is an error. Loading indicators are routed
 * through the host activity.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.PercentCurtainSetPercentActivity;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ProductGroups;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.List;

public class PercentCurtainSettingFragment extends BaseFragment {

    /**
     * Read from the "device" argument in onCreate; the DAO queries, the reminder record and the
     * turn-to command all use its id, uid or model.
     */
    private Device device;
    /**
     * Presets 1 to 4 for this device, reloaded on each resume; a field is null when the DAO has no
     * preset for that slot, and its row is then hidden.
     */
    private FrequentlyMode modeOne;
    private FrequentlyMode modeTwo;
    private FrequentlyMode modeThree;
    private FrequentlyMode modeFour;
    private FrequentlyModeDao frequentlyModeDao;
    private CustomItemView modeOneItem;
    private CustomItemView modeTwoItem;
    private CustomItemView modeThreeItem;
    private CustomItemView modeFourItem;
    private CustomItemView scheduledRemindersItem;
    private RelativeLayout turnToLayout;
    /**
     * Reminder record for this device, shared by the switch listener and its result callback;
     * isPush 0 makes the switch show as on.
     */
    private MessagePush messagePush;
    /**
     * Created on the first turn-to request and reused for later ones, so its result callback is
     * built only once.
     */
    private DeviceController deviceControlCallback;
    private Button unitViewButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must put the device under "device"; onResume, the switch setup and the turn-to
        // command all read from it.
        device = (Device) getArguments().getSerializable("device");
        frequentlyModeDao = new FrequentlyModeDao();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound scheduledRemindersItem, which the switch setup writes
        // to.
        setupScheduleSwitch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_percent_curtain_setting, container, false);
        modeFourItem = (CustomItemView) view.findViewById(R.id.modeFour);
        modeThreeItem = (CustomItemView) view.findViewById(R.id.modeThree);
        modeTwoItem = (CustomItemView) view.findViewById(R.id.modeTwo);
        modeOneItem = (CustomItemView) view.findViewById(R.id.modeOne);
        turnToLayout = (RelativeLayout) view.findViewById(R.id.turnTo_layout);
        scheduledRemindersItem = (CustomItemView) view.findViewById(R.id.scheduled_reminders);
        unitViewButton = (Button) view.findViewById(R.id.unitView_btn);
        // The four preset rows share this fragment's onClick, which tells them apart by view id.
        modeOneItem.setOnClickListener(this);
        modeTwoItem.setOnClickListener(this);
        modeThreeItem.setOnClickListener(this);
        modeFourItem.setOnClickListener(this);
        unitViewButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                turnToPercent();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up presets edited in PercentCurtainSetPercentActivity
        // once it returns.
        refreshModes();
    }

    /**
     * Always starts PercentCurtainSetPercentActivity with the device; the preset for the tapped
     * row is added as "frequentlyMode", and a view id outside the four rows adds no preset.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), PercentCurtainSetPercentActivity.class);
        switch (v.getId()) {
            case R.id.modeOne:
                intent.putExtra("frequentlyMode", modeOne);
                break;
            case R.id.modeTwo:
                intent.putExtra("frequentlyMode", modeTwo);
                break;
            case R.id.modeThree:
                intent.putExtra("frequentlyMode", modeThree);
                break;
            case R.id.modeFour:
                intent.putExtra("frequentlyMode", modeFour);
                break;
        }
        startActivity(intent);
    }


    /**
     * Loads presets 1 to 4 one by one plus the full list, and shows rows only when the list holds
     * exactly four entries: then each non-null preset's row shows its name and formatted value,
     * while with any other count every row is hidden. The second half sets the turn-to and
     * reminder rows by model group.
     */
    private void refreshModes() {
        modeOne = frequentlyModeDao.getMode(device.getDeviceId(), 1);
        modeTwo = frequentlyModeDao.getMode(device.getDeviceId(), 2);
        modeThree = frequentlyModeDao.getMode(device.getDeviceId(), 3);
        modeFour = frequentlyModeDao.getMode(device.getDeviceId(), 4);
        List<FrequentlyMode> list = frequentlyModeDao.getModes(device.getDeviceId());
        if (list != null && list.size() == 4) {

            if (modeOne != null) {
                modeOneItem.setVisibility(View.VISIBLE);
                modeOneItem.setLeftText(modeOne.getName());
                modeOneItem.setRightText(formatModeValue(modeOne.getValue1()));
            } else {
                modeOneItem.setVisibility(View.GONE);
            }

            if (modeTwo != null) {
                modeTwoItem.setVisibility(View.VISIBLE);
                modeTwoItem.setLeftText(modeTwo.getName());
                modeTwoItem.setRightText(formatModeValue(modeTwo.getValue1()));
            } else {
                modeTwoItem.setVisibility(View.GONE);
            }

            if (modeThree != null) {
                modeThreeItem.setVisibility(View.VISIBLE);
                modeThreeItem.setLeftText(modeThree.getName());
                modeThreeItem.setRightText(formatModeValue(modeThree.getValue1()));
            } else {
                modeThreeItem.setVisibility(View.GONE);
            }

            if (modeFour != null) {
                modeFourItem.setVisibility(View.VISIBLE);
                modeFourItem.setLeftText(modeFour.getName());
                modeFourItem.setRightText(formatModeValue(modeFour.getValue1()));
            } else {
                modeFourItem.setVisibility(View.GONE);
            }
        } else {
            modeOneItem.setVisibility(View.GONE);
            modeTwoItem.setVisibility(View.GONE);
            modeThreeItem.setVisibility(View.GONE);
            modeFourItem.setVisibility(View.GONE);
        }

        // Special-uid models always show the reminder row; the turn-to row is hidden for the first
        // and third groups, but a model that is also in the fourth group ends up visible because
        // that check runs last.
        if (DeviceTypeHelper.isSpecialUid(device.getModel())) {
            if (ProductGroups.isInFirstGroup(device.getModel()) || ProductGroups.isInThirdGroup(device.getModel())) {
                turnToLayout.setVisibility(View.GONE);
                scheduledRemindersItem.setBottomLine(false);
            } else {
                turnToLayout.setVisibility(View.VISIBLE);
                scheduledRemindersItem.setBottomLine(true);
            }
            if (ProductGroups.isInFourthGroup(device.getModel())) {
                turnToLayout.setVisibility(View.VISIBLE);
                scheduledRemindersItem.setBottomLine(true);
            }
            scheduledRemindersItem.setVisibility(View.VISIBLE);

        } else {
            // Other models never show the reminder row; a fourth-group model shows the turn-to row
            // with a top margin of margin_x4, set through LinearLayout params copied from its
            // current ones.
            if (ProductGroups.isInFourthGroup(device.getModel())){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(turnToLayout.getLayoutParams());
                int margin = getResources().getDimensionPixelOffset(R.dimen.margin_x4);
                layoutParams.setMargins(0,margin,0,0);
                turnToLayout.setLayoutParams(layoutParams);
                turnToLayout.setVisibility(View.VISIBLE);
            }else {
                turnToLayout.setVisibility(View.GONE);
            }
            scheduledRemindersItem.setVisibility(View.GONE);
        }
    }


    /**
     * Turns a stored position into display text: 0 gives the all-off string, 100 the all-on
     * string, and any other value a percent, so 35 becomes "35%".
     */
    private String formatModeValue(int value) {
        String text;
        if (value == 0)
            text = getString(R.string.all_off);
        else if (value == 100)
            text = getString(R.string.all_on);
        else
            text = value + "%";
        return text;
    }

    /**
     * Finds this device's reminder record for the current user and family, or builds a default
     * with push on and both times at midnight. Type 1 is set in either case, and loadMessagePush
     * may then force the record off before the switch is drawn.
     */
    private void setupScheduleSwitch() {
        messagePush = new MessagePushDao().findByUserFamilyTask(userName, familyId, device.getDeviceId());
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);// 0打开，1关闭
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        messagePush.setType(1);
        loadMessagePush();
        scheduledRemindersItem.setRightCheck(messagePush.getIsPush() == 0);
        // The record is toggled before sending, so the switch already shows the requested state;
        // the callback then adopts the returned record on success or flips the field back on
        // error.
        scheduledRemindersItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton customSwitchButton, View v, boolean isChecked) {
                showLoading();
                MessagePushModel messagePushModel = new MessagePushModel() {
                    @Override
                    public void onMessagePushResult(int result, MessagePush messagePush) {
                        hideLoading();
                        if (result == 0) {
                            if (messagePush != null) {
                                PercentCurtainSettingFragment.this.messagePush = messagePush;
                                // Re-applying the master switch here means a success can still
                                // leave this switch off while push is disabled family-wide.
                                loadMessagePush();
                                //同步UI
                                scheduledRemindersItem.setRightCheck(PercentCurtainSettingFragment.this.messagePush.getIsPush() == 0);
                            }
                        } else {
                            ToastUtil.showErrorCode(result);
                            // Undoes the toggle made before sending so the record and the switch
                            // return to their state before the tap.
                            PercentCurtainSettingFragment.this.messagePush.setIsPush(PercentCurtainSettingFragment.this.messagePush.getIsPush() == 0 ? 1 : 0);
                            scheduledRemindersItem.setRightCheck(PercentCurtainSettingFragment.this.messagePush.getIsPush() == 0);
                        }
                        stopProcessResult();
                    }
                };
                //切换状态
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                messagePushModel.sendMessagePush(messagePush);
            }
        });
    }
    /**
     * Shows loading and greys out the button so it can't be tapped again until the result arrives.
     * The callback re-enables it, restores a themed pressed drawable when a font colour is set in
     * app settings or the default selector otherwise, then toasts success for result 0 or the
     * error code.
     */
    public void turnToPercent() {
        showLoading();
        if (unitViewButton != null) {
            unitViewButton.setClickable(false);
            unitViewButton.setBackgroundResource(R.drawable.button_green_disable);
        }
        if (deviceControlCallback == null) {
            deviceControlCallback = new DeviceController(context) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int result) {
                    hideLoading();
                    if (unitViewButton != null) {
                        unitViewButton.setClickable(true);
                        if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                            unitViewButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createPressButtonDrawable(mContext));
                        } else {
                            unitViewButton.setBackgroundResource(R.drawable.lock_open_selector);
                        }
                    }
                    if (result == 0) {
                        ToastUtil.showToastResId(R.string.curtain_halves_setting_success);
                    } else {
                        ToastUtil.showErrorCode(result);
                    }
                }
            };
        }
        // Sends the command with the device's uid and id; the outcome arrives in
        // onControlDeviceResult.
        deviceControlCallback.curtainPercentTurnTo(device.getUid(), device.getDeviceId());
    }
       /**
        * Reads the family-wide record of type 0; when it exists with isPush 1 the per-device
        * record is forced to 1, so this switch can't show on while that master switch is off. It
        * never turns the record on.
        */
       private void loadMessagePush() {
        MessagePush allOff = new MessagePushDao().findByUserFamilyType(userName, familyId, 0);
        if (allOff != null) {
            if (allOff.getIsPush() == 1) {// 消息推送总开关已关闭
                messagePush.setIsPush(1);
            }
        }
    }

    /**
     * Delegates to the host activity, which must be a BaseDeviceSettingActivity; when the fragment
     * is detached getActivity returns null and nothing happens.
     */
    public void showLoading(){
        BaseDeviceSettingActivity activity=(BaseDeviceSettingActivity)getActivity();
        if(activity!=null){
            activity.showLoading();
        }
    }

    public void hideLoading(){
        BaseDeviceSettingActivity activity=(BaseDeviceSettingActivity)getActivity();
        if(activity!=null){
            activity.hideLoading();
        }
    }

}
