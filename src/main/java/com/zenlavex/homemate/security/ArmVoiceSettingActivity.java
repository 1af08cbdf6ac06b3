/*
 * Settings screen for one kind of arm voice message, chosen by the "messageType" extra (19 by
 * default, or 18), plus two switches stored as message types 20 and 22. Each stored setting is a
 * MessagePush row looked up by user, family and type. Tapping a tagged option previews its sound,
 * highlights it and sends the new value; toggling a switch sends that switch's value. The checks
 * and switches are rebuilt from the stored rows on resume, when the messagePush table reloads, and
 * when the model reports a send result.
 */
package com.zenlavex.homemate.security;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

/**
 * 消息推送设置界面
 */
public class ArmVoiceSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {

    /**
     * Holds the tagged TextView options for the current message type. Each tag is a numeric string
     * that serves both as the preview sound and as the isPush value that gets sent.
     */
    private ViewGroup choiceContainer;

    private SwitchButton switchButton;
    private SwitchButton repeatSwitch;

    private SecurityVoicePlayer armDisarmVoiceController;
    private SoundEffectPlayer armDeviceController;

    private MessagePushModel pushSettingModel;

    /**
     * Only 19 and 18 show an option list. For any other value both lists are hidden, while
     * choiceContainer still points at the hidden device list.
     */
    private int messageType;
    private NavigationBar navigationBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arm_select_voice);
        armDisarmVoiceController = new SecurityVoicePlayer(this);
        armDeviceController = SoundEffectPlayer.getInstance();
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        messageType = getIntent().getIntExtra("messageType", 19);
        navigationBar.setCenterTitleText(messageType == 19 ? getResources().getString(R.string.arm_disarm_voice) : getResources().getString(R.string.device_arm_voice));
        findViewById(R.id.ll_arm_disarm).setVisibility(messageType == 19 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_device_arm).setVisibility(messageType == 18 ? View.VISIBLE : View.GONE);
        choiceContainer = (ViewGroup)(messageType == 19 ? findViewById(R.id.ll_arm_disarm) : findViewById(R.id.ll_device_arm));
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        switchButton.setOnSwitchButtonOnOffListener(this);

        repeatSwitch = (SwitchButton) findViewById(R.id.sbRepeat);
        repeatSwitch.setOnSwitchButtonOnOffListener(this);

        // 消息推送设置
        pushSettingModel = new MessagePushModel() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                navigationBar.cancelLoadProgressBar();
                refreshPushSwitches();
                refreshRepeatSwitch();
            }
        };
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        if (isLoadedTables(viewEvent, "messagePush")) {
            refreshPushSwitches();
            refreshRepeatSwitch();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPushSwitches();
        refreshRepeatSwitch();
    }

    /**
     * 获取并刷新推送设置的开关
     */
    private void refreshPushSwitches() {
        MessagePush messagePush = new MessagePushDao().findByUserFamilyType(userId,
                familyId, messageType);
        MessagePush messagePushSwitch = new MessagePushDao().findByUserFamilyType(userId,
                familyId, 20);
        int type;
        boolean switchButtonIodOn = true;// 推送开关是否对应的是on
        // A stored value above 1 is highlighted directly. A value of 0 or 1, or no row at all,
        // highlights option 2. For example, isPush 3 highlights the option tagged "3", while
        // isPush 1 highlights "2".
        if (messagePush != null) {
            type = messagePush.getIsPush();
            if (type > 1) {
                highlightChoice(type);
            } else {
                highlightChoice(2);
            }
        } else {
            highlightChoice(2);
        }
        // Type 20 is read inverted: isPush 0 means on, and a missing row also shows on.
        // onSwitchButtonOnOff sends the same inversion back.
        if (messagePushSwitch != null) {
            type = messagePushSwitch.getIsPush();
            switchButtonIodOn = type == 0;
            switchButton.setIsOn(switchButtonIodOn);
        } else {
            switchButton.setIsOn(true);
        }
    }

    private void refreshRepeatSwitch() {
        MessagePush messagePush = new MessagePushDao().findByUserFamilyType(userId,
                familyId, 22);
        // Type 22 uses the direct sense: the switch is on only when a row exists with isPush 1, so
        // a missing row shows off.
        repeatSwitch.setIsOn(messagePush != null && messagePush.getIsPush() == 1);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Without a network connection a tap does nothing: no preview, no highlight and nothing
        // sent.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (view instanceof TextView) {
                Object tag = view.getTag();
                if (tag != null) {
                    //选择其中一个设置时，直接发送。
                    String type = (String) tag;
                    if (messageType == 19) {
                        // The tag string is parsed as the sound to preview, and the same number is
                        // sent as the isPush value.
                        armDisarmVoiceController.playForType(Integer.parseInt(type));
                    } else if (messageType == 18) {
                        armDeviceController.playAlarm(Integer.parseInt(type));
                    }
                    highlightChoice(Integer.parseInt(type));
                    sendPushSetting(messageType, Integer.parseInt(type));
                }
            }
        }
    }

    /**
     * 发送消息推送设置
     */
    private void sendPushSetting(int type, int isPush) {
        // The spinner is cleared only in the model's result callback.
        navigationBar.showLoadProgressBar();
        MessagePush messagePush = new MessagePush();
        messagePush.setFamilyId(familyId);
        messagePush.setIsPush(isPush);
        messagePush.setUserId(userId);
        messagePush.setType(type);
        pushSettingModel.sendMessagePush(messagePush);
    }

    /**
     * Marks the child whose tag equals type and clears every other tagged TextView. If no tag
     * matches, nothing is marked. Untagged children and views that are not TextViews are skipped.
     */
    private void highlightChoice(int type) {
        if (choiceContainer != null) {
            int count = choiceContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = choiceContainer.getChildAt(i);
                Object tag = child.getTag();
                if (tag != null && child instanceof TextView) {
                    if (type == Integer.parseInt((String) tag)) {
                        setChoiceDrawable(true, (TextView) child);
                    } else {
                        setChoiceDrawable(false, (TextView) child);
                    }
                }
            }
        }
    }

    private void setChoiceDrawable(boolean show, TextView textView) {
        if (show) {// 在右侧显示对勾
            Drawable drawable;
            // A non-empty fontColor selects the themed check icon. setBounds is required because
            // setCompoundDrawables draws a drawable using its current bounds.
            if (!TextUtils.isEmpty(fontColor)) {//主题
                drawable = ThemeDrawableFactory.getInstance().getChoiceIconDrawable(mContext);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
        int id = v.getId();
        if (id == R.id.switchButton) {
            // On sends 0 and off sends 1, matching the inverted read in refreshPushSwitches. The
            // repeat switch below sends on as 1.
            sendPushSetting(20, isOn ? 0 : 1);
        } else if (id == R.id.sbRepeat) {
            sendPushSetting(22, isOn ? 1 : 0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview sound still playing when the screen closes.
        if (armDeviceController != null) {
            armDeviceController.stopSound();
        }
        if (armDisarmVoiceController != null) {
            armDisarmVoiceController.release();
        }
        if (pushSettingModel != null) {
            pushSettingModel = null;
        }
    }

}
