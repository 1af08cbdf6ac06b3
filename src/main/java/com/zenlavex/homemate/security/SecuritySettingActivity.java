/*
 * Shows the security settings screen for the current family. It holds entries that open the
 * in-home and away arming scenes, the arming schedule list and the arming voice choice, plus two
 * switches backed by per-user message push rows. Each switch reads its state from a MessagePushDao
 * row of a fixed type: 15 for the timing reminder and 19 for the arming voice; type 18 holds the
 * chosen voice. Changes are sent as a MessagePush through a MessagePushModel. While a request is
 * pending, the toggled switch is dimmed and disabled; the result callback re-enables both switches
 * and re-reads the affected row. Switch states are read again on every resume and every refresh
 * event.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.smartscene.manager.SecurityManagerActivity;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

/**
 * Description:安全设置界面
 */
public class SecuritySettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener{

    private LinearLayout securityLayout;// 安全设置界面
    private RelativeLayout outLayout;// 外出布防界面
    private RelativeLayout inHomeLayout;// 在家布防界面
    private RelativeLayout timeLayout;// 布防时间界面
    /**
     * Filled from SecurityDao by loadSecurities. The matching row ignores clicks while the value
     * is null or its id is "-1".
     */
    private Security outHomeSecurity;
    private Security inHomeSecurity;
    private SecurityDao securityDb;
    private SwitchButton timingRemindSwitch;//布防定时推送,定时布防无法布防推送开关
    private SwitchButton voiceSwitch;//布防语音
    private TextView voiceTypeText;//布防语音选择结果
    /**
     * Replaced on every resume by initPushListener. Both switch handlers send through the current
     * instance, and onDestroy stops that instance.
     */
    private MessagePushModel pushResultListener;
    private NavigationBar navigationBar;
    private RelativeLayout clearMsgLayout;//清除推送消息
    private LinearLayout voiceLayout;//语音播报开关:布防

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        securityLayout = (LinearLayout) findViewById(R.id.security_ll);
        outLayout = (RelativeLayout) findViewById(R.id.out_layout);
        inHomeLayout = (RelativeLayout) findViewById(R.id.inhome_layout);
        timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.security_voice_ll);
        clearMsgLayout = (RelativeLayout) findViewById(R.id.rlClearMsg);
        voiceTypeText = (TextView) findViewById(R.id.tv_device_voice_type);
        timingRemindSwitch = (SwitchButton) findViewById(R.id.security_timing_remind_sb);
        voiceSwitch = (SwitchButton) findViewById(R.id.security_voice_sb);
        outLayout.setOnClickListener(this);
        inHomeLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        findViewById(R.id.rl_device_arm).setOnClickListener(this);
        timingRemindSwitch.setOnSwitchButtonOnOffListener(this);
        voiceSwitch.setOnSwitchButtonOnOffListener(this);
        clearMsgLayout.setOnClickListener(this);
        securityDb = SecurityDao.getInstance();

        // Outside a family the security records are never loaded, so both fields stay null and the
        // two arming rows hide with security_ll.
        if (FamilyManager.isCurrentUserInFamily()) {
            securityLayout.setVisibility(View.VISIBLE);
            loadSecurities();
        } else {
            securityLayout.setVisibility(View.GONE);
        }
        // The voice announcement section is shown only for a Chinese locale.
        if (DeviceUtils3.isZhLocale()) {
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener must exist before either switch can be toggled, since both handlers call
        // sendMessagePush on it.
        initPushListener();
        refreshTimingRemindState();
        refreshVoiceSwitchState();
        refreshVoiceType();
        // Asks LoadTableManager to reload the securityWarning and warningMember tables for this
        // family each time the screen returns to the front.
        LoadTableManager.getInstance(getApplicationContext())
                .startLoad(LoadParam.getLoadDeviceSingleTableParam(getApplicationContext(), familyId, null, "securityWarning"));
        LoadTableManager.getInstance(getApplicationContext())
                .startLoad(LoadParam.getLoadDeviceSingleTableParam(getApplicationContext(), familyId, null, "warningMember"));
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Re-reads all three push rows so the switches and the voice label match what the database
        // now holds.
        refreshTimingRemindState();
        refreshVoiceSwitchState();
        refreshVoiceType();
    }

    public void initPushListener() {
        pushResultListener = new MessagePushModel(){

            @Override
            public void onMessagePushResult(int resultCode, MessagePush messagePush) {
                // Runs for any resultCode: the progress bar is cleared and both switches are
                // re-enabled first. Only the control tied to the returned type is then refreshed:
                // 15 the reminder switch, 18 or 20 the voice label, and 19 the voice switch. Other
                // types only re-enable the switches.
                navigationBar.cancelLoadProgressBar();
                enableSwitches();
                if (messagePush.getType() == 15) {
                    refreshTimingRemindState();
                } else if (messagePush.getType() == 18
                        || messagePush.getType() == 20) {
                    refreshVoiceType();
                } else if (messagePush.getType() == 19) {
                    refreshVoiceSwitchState();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.out_layout:// 外出布防
                // Opens SecurityManagerActivity with the scene as an extra only when a real scene
                // was loaded.
                if (outHomeSecurity == null || "-1".equals(outHomeSecurity.getSecurityId())) {
                    return;
                }
                Intent outIntent = new Intent(SecuritySettingActivity.this, SecurityManagerActivity.class);
                outIntent.putExtra("security", outHomeSecurity);
                startActivity(outIntent);
                break;
            case R.id.inhome_layout:// 在家布防
                if (inHomeSecurity == null || "-1".equals(inHomeSecurity.getSecurityId())) {
                    return;
                }
                Intent homeIntent = new Intent(SecuritySettingActivity.this, SecurityManagerActivity.class);
                homeIntent.putExtra("security", inHomeSecurity);
                startActivity(homeIntent);
                break;
            case R.id.time_layout:// 布防时间
                Intent intent = new Intent(SecuritySettingActivity.this, SecurityTimeListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_device_arm:
                Intent voiceIntent = new Intent(SecuritySettingActivity.this, ArmVoiceSettingActivity.class);
                // Type 18 is the same push type that refreshVoiceType reads, so the label follows
                // the choice once it is stored.
                voiceIntent.putExtra("messageType", 18);
                startActivity(voiceIntent);
                break;
            case R.id.rlClearMsg:
                showClearMessageDialog();
                break;
        }
    }

    /**
     * 删除布防推送信息
     */
    private void showClearMessageDialog() {
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.clear_security_message_tip),
                getString(R.string.message_clear),
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        MessageSecurityDao messageSecurityDao = new MessageSecurityDao();
                        // When a message exists, the newest one's sequence is saved under the
                        // family id key before the family's messages are deleted, so that number
                        // survives the deletion. With no messages, only the delete runs.
                        MessageSecurity ms = messageSecurityDao.findLatest(familyId);
                        if (ms != null) {
                            SharedPrefsCache.putInt(familyId, ms.getSequence());
                        }
                        messageSecurityDao.deleteByFamily(familyId);
                        ToastUtil.showToastResId(R.string.tips_clear_lock_record_success);
                    }
                });
    }

    private void enableSwitches() {
        timingRemindSwitch.setAlpha(1.0f);
        timingRemindSwitch.setEnabled(true);
        voiceSwitch.setAlpha(1.0f);
        voiceSwitch.setEnabled(true);
    }

    private void refreshTimingRemindState() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush pushSetting = messagePushDao.findByUserFamilyType(userId,familyId, 15);
        if (pushSetting != null) {
            // isPush 0 means the reminder is on, and a missing row also means on. For example, a
            // row with isPush 1 turns the switch off.
            timingRemindSwitch.setIsOn(pushSetting.getIsPush() == 0 ? true : false);
        } else {
            timingRemindSwitch.setIsOn(true);
        }
    }

    private void refreshVoiceSwitchState() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush pushSetting = messagePushDao.findByUserFamilyType(userId,familyId, 19);
        if (pushSetting != null) {
            // The voice switch uses a different encoding: isPush 2 is on, any other value is off,
            // and a missing row means off.
            voiceSwitch.setIsOn(pushSetting.getIsPush() == 2 ? true : false);
        } else {
            voiceSwitch.setIsOn(false);
        }
    }

    private void refreshVoiceType() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush pushSetting = messagePushDao.findByUserFamilyType(userId, familyId, 18);
        // Voice type 2 is used when no type-18 row exists, and SecurityUtils turns the number into
        // the text shown.
        int type = 2;
        if (pushSetting != null) {
            type = pushSetting.getIsPush();
        }
        String voice = SecurityUtils.getArmVoice(SecuritySettingActivity.this, type);
        voiceTypeText.setText(voice);
    }

    /**
     * Loading the security status.
     * 加载布防状态.
     */
    private void loadSecurities() {
        // Type 0 is the in-home scene and type 1 the away scene.
        inHomeSecurity = getInHomeSecurity();
        outHomeSecurity = getOutHomeSecurity();
    }

    /**
     * 从数据库中获取在家布防，没有返回null
     */
    private Security getInHomeSecurity() {
        return securityDb.findByFamilyAndType(familyId, 0);
    }

    /**
     * 从数据库中获取外出布防，没有返回null
     */
    private Security getOutHomeSecurity() {
        return securityDb.findByFamilyAndType(familyId, 1);
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton view, View v, boolean isOn) {
        if (v.getId() == R.id.security_voice_sb) {
            // Both switches share this listener, so the view id selects the handler.
            handleVoiceSwitch(v, isOn);
        } else if (v.getId() == R.id.security_timing_remind_sb) {
            handleTimingRemindSwitch(v, isOn);
        }
    }

    private void handleVoiceSwitch(View view, boolean isOn) {
        // Without a network, nothing is sent and the switch is reset from the stored row, undoing
        // the user's toggle.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext.getString(R.string.net_not_connect));
            refreshVoiceSwitchState();
        } else {
            navigationBar.showLoadProgressBar();
            // Dimming and disabling the switch blocks a second toggle until onMessagePushResult
            // re-enables it.
            view.setAlpha(0.5f);
            view.setEnabled(false);
            MessagePush pushSetting = new MessagePush();
            pushSetting.setFamilyId(familyId);
            pushSetting.setUserId(userId);
            // Sends 2 for on and 1 for off, the same values refreshVoiceSwitchState reads back.
            pushSetting.setIsPush(isOn ? 2 : 1);
            if (view.getId() == R.id.security_voice_sb) {
                pushSetting.setType(19);
            }
            pushResultListener.sendMessagePush(pushSetting);
        }
    }

    private void handleTimingRemindSwitch(View view, boolean isOn) {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext.getString(R.string.net_not_connect));
            refreshTimingRemindState();
        } else {
            navigationBar.showLoadProgressBar();
            view.setAlpha(0.5f);
            view.setEnabled(false);
            MessagePush pushSetting = new MessagePush();
            pushSetting.setFamilyId(familyId);
            pushSetting.setUserId(userId);
            // The reminder sends 0 for on and 1 for off, which is the opposite polarity to the
            // voice switch and matches refreshTimingRemindState.
            pushSetting.setIsPush(isOn ? 0 : 1);
            if (view.getId() == R.id.security_timing_remind_sb) {
                pushSetting.setType(15);
            }
            pushResultListener.sendMessagePush(pushSetting);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the current push model to stop processing results. It is null only if the activity
        // never reached onResume.
        if (pushResultListener != null) {
            pushResultListener.stopProcessResult();
        }
    }
}
