/*
 * Settings screen for CO (type 66) and formaldehyde (type 65) detectors. It has four items: alarm
 * level, alarm style, calibration and indicator brightness. Each visit refreshes the item texts
 * from local SensorEvent, SecurityWarning, MessagePush and Account data. It also asks
 * LoadTableManager to reload the securityWarning and warningMember tables, and refreshes again
 * when either load succeeds. Taps open an activity chosen by item and device type; the screens
 * opened for a result cause the device to be reloaded from DeviceDao when they return. The load
 * listener is added in onViewCreated and removed in onDestroy.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinSensorArmSetActivity;
import com.zenlavex.homemate.device.manage.DetectorWarningSetActivity;
import com.zenlavex.homemate.device.manage.FormalinFixActivity;
import com.zenlavex.homemate.device.manage.LightProgressAdjustActivity;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.SensorLevelHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

/**
 * CO甲醛设置
 */

public class CoFormalinDectorSettingFragment extends BaseFragment implements LoadTableManager.LoadTableListener {

    private Device device;
    private CustomItemView armItem;
    private CustomItemView armStyleItem;
    private CustomItemView fixItem;
    private CustomItemView lightItem;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application's shared context is used so that LoadTableManager is reached through the
        // same instance when listening, loading and removing.
        context = ViHomeProApp.getSharedContext();
        Bundle arguments = getArguments();
        device = (Device) arguments.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formalin_setting, container, false);
        armItem = (CustomItemView) view.findViewById(R.id.view1);
        armStyleItem = (CustomItemView) view.findViewById(R.id.view2);
        fixItem = (CustomItemView) view.findViewById(R.id.view3);
        lightItem = (CustomItemView) view.findViewById(R.id.view4);
        // Each item sends its click to this fragment, and onClick chooses the action by view id.
        armItem.setOnClickListener(this);
        armStyleItem.setOnClickListener(this);
        fixItem.setOnClickListener(this);
        lightItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoadTableManager.getInstance(context).addListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The items are drawn from local data first, then the two table loads below may trigger a
        // second refresh through onLoadFinished.
        refreshItems();
        LoadParam securityParam = LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "securityWarning");
        LoadTableManager.getInstance(context).startLoad(securityParam);
        LoadParam memberParam = LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "warningMember");
        LoadTableManager.getInstance(context).startLoad(memberParam);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.view1:
                if (device != null) {
                    intent = new Intent(getActivity(), CoFormalinSensorArmSetActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("deviceType", device.getDeviceType());
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.view2:
                // The alarm-style item opens a different screen per type: 66 opens the
                // security-warning screen with a Security whose id is the device id and whose
                // secType is -1, and 65 opens the detector warning screen; other types do nothing.
                if (device != null && device.getDeviceType() == 66) {
                    Security security = new Security();
                    security.setSecType(-1);
                    security.setSecurityId(device.getDeviceId());
                    Intent intent2 = new Intent(hostContext, SecurityWarningActivity.class);
                    intent2.putExtra("security", security);
                    startActivity(intent2);
                } else if (device != null && device.getDeviceType() == 65) {
                    intent = new Intent(hostContext, DetectorWarningSetActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
            case R.id.view3:
                if (device != null) {
                    intent = new Intent(getActivity(), FormalinFixActivity.class);
                    intent.putExtra("deviceType", device.getDeviceType());
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.view4:
                if (device != null) {
                    intent = new Intent(getActivity(), LightProgressAdjustActivity.class);
                    intent.putExtra("deviceType", device.getDeviceType());
                    intent.putExtra("device", device);
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (device != null) {
            // Re-reads the device after any returning activity, because these screens may have
            // changed it.
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
    }

    /**
     * 刷新Items设置
     */
    private void refreshItems() {
        if (device != null) {
            SensorEventDao eventDao = new SensorEventDao();
            SensorEvent sensorEvent = eventDao.findByUid(device.getUid());


            // Devices of types other than 66 and 65 leave all four items as the layout draws them.
            if (device.getDeviceType() == 66) {
                String arm;
                // With no sensor event stored, the CO detector defaults to alarm level 1 and
                // brightness 15.
                int alarmLevel = sensorEvent != null ? sensorEvent.getAlarmLevel() : 1;
                int brightness = sensorEvent != null ? sensorEvent.getBrightness() : 15;
                // Levels 3, 2 and 1 map to the left, centre and right tab labels; any other level
                // shows no text.
                if (alarmLevel == 3) {
                    arm = getString(R.string.tab_name_left);
                } else if (alarmLevel == 2) {
                    arm = getString(R.string.tab_name_center);
                } else if (alarmLevel == 1) {
                    arm = getString(R.string.tab_name_right);
                } else {
                    arm = "";
                }
                String securityMessage;
                SecurityWarning securityWarning = new SecurityWarningDao().findByUserIdAndSecurityId(UserAccountStore.getCurrentUserId(hostContext), device.getDeviceId());
                // A non-zero warning type selects the "app and phone" text; a missing record or
                // type 0 selects the app-only text.
                if (securityWarning != null && securityWarning.getWarningType() != 0) {
                    securityMessage = getResources().getString(R.string.security_warning_setting_app_phone);
                } else {
                    securityMessage = getResources().getString(R.string.security_warning_setting_app);
                }


                armItem.setLeftText(getString(R.string.formalin_arm_title));
                armStyleItem.setLeftText(getString(R.string.arm_style));
                lightItem.setLeftText(getString(R.string.light_set));

                armItem.setRightText(arm);
                fixItem.setVisibility(View.GONE);
                // Brightness becomes a percentage by scaling the helper's ratio by 100 and
                // truncating, so a ratio of 0.456 shows "45%".
                lightItem.setRightText((int) (SensorLevelHelper.getAlphaRatio(brightness) * 100) + "%");


                Account account = AccountDao.getInstance().findByUserId(UserAccountStore.getCurrentUserId(hostContext));
                // Without app settings loaded, the alarm-style item stays clickable with a plain
                // right text.
                if (ViHomeProApp.sAppSetting != null) {

                    // The item becomes read-only, with no arrow, when email sign-up is on and SMS
                    // sign-up is off, or when the locale is not Chinese and the account has no
                    // phone number.
                    if ((AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) || (!DeviceUtils3.isZhLocale() && account != null && StringUtil.isEmpty(account.getPhone()))) {
                        armStyleItem.setClickable(false);
                        armStyleItem.setRightNoArrowText(securityMessage);
                        armStyleItem.setRightArrowVisibility(View.INVISIBLE);
                    } else {
                        armStyleItem.setRightText(securityMessage);
                    }
                } else {
                    armStyleItem.setRightText(securityMessage);
                }
            } else if (device.getDeviceType() == 65) {
                String arm;
                // With no sensor event stored, the formaldehyde detector defaults to alarm level
                // 2, unlike the CO detector's 1.
                int alarmLevel = sensorEvent != null ? sensorEvent.getAlarmLevel() : 2;
                int brightness = sensorEvent != null ? sensorEvent.getBrightness() : 15;
                if (alarmLevel == 3) {
                    arm = getString(R.string.formalin_tab_name_left);
                } else if (alarmLevel == 2) {
                    arm = getString(R.string.formalin_tab_name_center);
                } else if (alarmLevel == 1) {
                    arm = getString(R.string.formalin_tab_name_right);
                } else {
                    arm = "";
                }

                String arm2 = "";

                MessagePushDao messagePushDao = new MessagePushDao();
                MessagePush push = messagePushDao.findByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
                // Push counts as on when there is no type-9 record or its isPush is 0.
                boolean messageSwitch = push == null || push.getIsPush() == 0;
                boolean alarmSoundState = true;
                SensorEventDao sensorEventDao = new SensorEventDao();
                SensorEvent sensorEvent1 = sensorEventDao.findByUid(device.getUid());
                if (sensorEvent1 != null) {
                    // The alarm sound counts as on unless a stored event reports mute status 0.
                    alarmSoundState = sensorEvent1.getMuteStatus() != 0;
                }
                // Push on with sound on shows "push and sound", push only shows the app text, and
                // sound only shows the sound text; with both off the text stays empty.
                if (messageSwitch && alarmSoundState) {
                    arm2 = getString(R.string.arm_push_and_sound);
                } else if (messageSwitch && !alarmSoundState) {
                    arm2 = getString(R.string.security_warning_setting_app);
                } else if (!messageSwitch && alarmSoundState) {
                    arm2 = getString(R.string.arm_sound);
                }
                armItem.setLeftText(getString(R.string.formalin_arm_title));
                armStyleItem.setLeftText(getString(R.string.arm_style));
                fixItem.setLeftText(getString(R.string.formalin_fix_title));
                lightItem.setLeftText(getString(R.string.light_set));

                armItem.setRightText(arm);
                armStyleItem.setRightText(arm2);
                lightItem.setRightText((int) (SensorLevelHelper.getAlphaRatio(brightness) * 100) + "%");

            }
        }
    }

    @Override
    public void onLoadFinished(LoadTarget target, boolean isSuccess, int resultCode) {
        // Only successful loads of the two tables requested in onResume redraw the items; other
        // tables loaded through the shared manager are ignored.
        if (isSuccess && (target.tableName.equals("securityWarning") || target.tableName.equals("warningMember"))) {
            refreshItems();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so the manager stops calling back into a destroyed fragment.
        LoadTableManager.getInstance(context).removeListener(this);
    }
}
