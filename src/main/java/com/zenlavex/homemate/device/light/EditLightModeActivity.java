/*
 * Edits one saved light mode: its name, its icon and the device action it runs. The mode arrives
 * as an intent extra and is changed in place. The icon and action are chosen in child activities
 * and copied back in onActivityResult. The save button in the navigation bar validates the name
 * and saves through HomeApi with this activity as listener. onResultReturn then closes the screen
 * on success or shows an error code.
 */
package com.zenlavex.homemate.device.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.light.action.SingleActionLightActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 灯光模式编辑界面
 */
public class EditLightModeActivity extends BaseActivity implements ExtendedResultListener {
    /**
     * 选择图片Request。
     */
    public static final int REQUEST_PIC = 1;

    /**
     * 选择动作Request。
     */
    public static final int REQUEST_ACTION = 2;

    /**
     * 标题栏
     */
    private NavigationBar navigationBar;

    /**
     * 模式名称输入框
     */
    private EditTextWithCompound name;

    /**
     * 模式图标布局
     */
    private RelativeLayout pictureLayout;

    /**
     * 模式图标
     */
    private ImageView picture;

    /**
     * 绑定动作布局
     */
    private LinearLayout llAction;

    /**
     * 动作
     */
    private ActionView actionView;

    /**
     * 模式图标.
     */
    private int picId;

    /**
     * Changed in place by onBarRightClick and onActivityResult, then sent whole to HomeApi.
     */
    private FrequentlyMode frequentlyMode;// 常用模式

    private Device device;// 设备
    /**
     * Taken from the device and used both for saving and for the online check when a save fails.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_light_mode);
        Intent intent = getIntent();
        frequentlyMode = (FrequentlyMode) intent.getSerializableExtra("frequentlyMode");
        device = (Device) intent.getSerializableExtra("device");
        // Without a mode, onCreate returns before initViews, so none of the view fields are
        // assigned.
        if (frequentlyMode == null) {
            return;
        }

        if (device != null) {
            uid = device.getUid();
        }

        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationCocoBar);
        name = (EditTextWithCompound) findViewById(R.id.frequentlyModeName);
        // Names are limited to 32 characters in the input box.
        name.setMaxLength(32);
        name.setRightfulBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
        /*模式名*/
        String modeName = frequentlyMode.getName();
        navigationBar.setCenterTitleText(modeName);
        name.setText(modeName);
        // Places the cursor after the prefilled name so typing appends to it.
        if (!StringUtil.isEmpty(modeName)) {
            String nameStr = name.getText().toString();
            // 将光标定位到最后
            name.setSelection(nameStr.length());
        }

        pictureLayout = (RelativeLayout) findViewById(R.id.rl_select_light_mode_pic);
        picture = (ImageView) findViewById(R.id.iv_scene_pic);
        llAction = (LinearLayout) findViewById(R.id.llAction);
        actionView = (ActionView) findViewById(R.id.av_bindaction);

        picId = frequentlyMode.getPic();
        // The stored pic id is mapped to a drawable by LightModePicUtil; the same mapping is used
        // after a new icon is picked.
        picture.setImageResource(LightModePicUtil.getPicResId(picId));
        actionView.setAction(buildAction(frequentlyMode));
        llAction.setOnClickListener(this);
        pictureLayout.setOnClickListener(this);
    }

    /**
     * 生成动作
     */
    private Action buildAction(FrequentlyMode mode) {
        // Copies the mode's command, value1 to value4 and device id into a fresh Action, for the
        // ActionView and for the action picker.
        Action action = new Action();
        action.setCommand(mode.getCommand());
        action.setValue1(mode.getValue1());
        action.setValue2(mode.getValue2());
        action.setValue3(mode.getValue3());
        action.setValue4(mode.getValue4());
        action.setDeviceId(mode.getDeviceId());
        return action;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_select_light_mode_pic:
                // The current pic id is passed so the picker can start from the present choice.
                Intent intent = new Intent(this, SelectLightModePicActivity.class);
                intent.putExtra("pic", picId);
                startActivityForResult(intent, REQUEST_PIC);
                break;

            case R.id.llAction:// 动作
                // The action picker opens only when a device was given; otherwise the tap does
                // nothing.
                if (device != null) {
                    Intent intentAction = new Intent(this, SingleActionLightActivity.class);
                    intentAction.putExtra("device", device);
                    intentAction.putExtra("action", buildAction(frequentlyMode));
                    intentAction.putExtra("bindActionType", 9);
                    intentAction.putExtra("is_action", true);
                    intentAction.putExtra("is_home_click", true);
                    startActivityForResult(intentAction, REQUEST_ACTION);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBarRightClick(View v) {
        String frequentlyModeName = name.getText().toString();

        // An empty name is rejected with a toast, and the mode is left unchanged.
        if (StringUtil.isEmpty(frequentlyModeName)) {
            Toast.makeText(mAppContext, getString(R.string.frequently_mode_name_null_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        frequentlyMode.setName(frequentlyModeName);
        // With no device nothing is sent and no dialog is shown, so the screen stays open.
        if (device != null) {
            showDialog();
            // Devices where isType_2Device holds save through saveFrequentlyModeAt with the extra
            // argument 1. Both paths report back through onResultReturn.
            if (DeviceTypeHelper.isType_2Device(device)) {
                HomeApi.saveFrequentlyModeAt(userName, uid, frequentlyMode, 1,
                        EditLightModeActivity.this);
            } else {
                HomeApi.saveFrequentlyMode(userName, uid, frequentlyMode, this);
            }
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Results that arrive after the activity is finishing or destroyed are ignored, so no
        // dialog or toast touches a dead window.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        int result = event.getResult();
        if (result == 0) {
            finish();
        } else {
            // A result of 8 is shown as 10373 when OnlineStatusStore reports this uid as offline;
            // other failures show their own code.
            if (result == 8) {
                boolean isOnline = OnlineStatusStore.isOnline(getApplicationContext(), uid);
                Logger2.getDebugLogger().logDebug("uid：" + uid + ", isOnline:" + isOnline);
                if (!isOnline) {
                    result = 10373;
                }
            }
            ToastUtil.showErrorCode(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the mode and views unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PIC:
                    // A result without a "pic" extra falls back to id 0.
                    picId = data.getIntExtra("pic", 0);
                    picture.setImageResource(LightModePicUtil.getPicResId(picId));
                    if (frequentlyMode != null) {
                        frequentlyMode.setPic(picId);
                    }
                    break;

                case REQUEST_ACTION:
                    Action action = (Action) data.getSerializableExtra("action");
                    if (action != null && frequentlyMode != null) {
                        // Only the command and value1 to value4 are copied; the mode's device id
                        // is kept.
                        frequentlyMode.setCommand(action.getCommand());
                        frequentlyMode.setValue1(action.getValue1());
                        frequentlyMode.setValue2(action.getValue2());
                        frequentlyMode.setValue3(action.getValue3());
                        frequentlyMode.setValue4(action.getValue4());
                        actionView.setAction(action);
                        Logger2.getDebugLogger().logDebug("frequentlyMode:" + frequentlyMode);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard opened for the name field whenever the screen leaves the
        // foreground.
        InputUtils.hideKeyboardFromView(this, name);
    }
}
