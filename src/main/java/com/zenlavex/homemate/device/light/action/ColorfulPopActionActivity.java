/*
 * Bottom-sheet style activity for picking an on, off, toggle or color-control command for a
 * colorful light device action. onCreate reads the device, action and bindActionType from the
 * launching intent, then loadAction fills in a default action and highlights its current command.
 * Tapping on, off or toggle writes the command into the shared action, returns it as RESULT_OK and
 * closes. Tapping color control opens a separate light action screen, and onActivityResult
 * forwards that screen's action back to this activity's caller.
 */
package com.zenlavex.homemate.device.light.action;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.smarthome.gynoid.R;

/**
 * 彩色灯动作
 */
public class ColorfulPopActionActivity extends BaseActivity {
    private Action action;
    private TextView openText;
    private TextView closeText;
    private TextView toggleText;
    private TextView colorControlText;
    private TextView dismissText;
    private LinearLayout onLayout;
    private LinearLayout clearState;
    private LinearLayout onLayoutOff;
    private LinearLayout onLayoutFlip;
    private View emptyView;

    /**
     * Highlight color for the selected command, taken from the app's topic color setting or the
     * green resource when that setting is empty; blackColor marks every other command.
     */
    private int topicColor;
    private int blackColor;
    private Device device;
    /**
     * Passed on unchanged to BindTool and the color-control screen; it is 0 when the intent has no
     * such extra.
     */
    private int bindActionType;
    private DeviceStatus deviceStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorful_pop_action);
        StatusBarHelper.applyStatusBarColor(this, getResources().getColor(R.color.tran), true);
        String color = AppSettingUtil.getTopicColor();
        if (!IdValidator.isEmpty(color)) {
            topicColor = Color.parseColor(color);
        } else {
            topicColor = ContextCompat.getColor(mContext, R.color.green);
        }
        blackColor = ContextCompat.getColor(mContext, R.color.black);
        device = (Device) getIntent().getSerializableExtra("device");
        action = (Action) getIntent().getSerializableExtra("action");
        bindActionType = getIntent().getIntExtra("bindActionType", 0);

        initViews();
        loadAction();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; this call adds the slide-out
        // transition.
        exitWithAnimation();
    }

    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.top_to_bottom_out2);
    }

    private void initViews() {
        onLayout = (LinearLayout) findViewById(R.id.ll_on_layout);
        clearState = (LinearLayout) findViewById(R.id.ll_off_layout);
        //翻转
        onLayoutOff = (LinearLayout) findViewById(R.id.ll_flip_layout);
        //调光
        onLayoutFlip = (LinearLayout) findViewById(R.id.ll_dim_layout);
        openText = (TextView) findViewById(R.id.tv_open);
        closeText = (TextView) findViewById(R.id.tv_close);
        toggleText = (TextView) findViewById(R.id.tv_toggle);
        colorControlText = (TextView) findViewById(R.id.tv_open_color_control);
        dismissText = (TextView) findViewById(R.id.tv_dismiss);
        emptyView = findViewById(R.id.emptyView);

        hideFlipLayoutIfNeeded();

        emptyView.setOnClickListener(this);
        dismissText.setOnClickListener(this);
        openText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        toggleText.setOnClickListener(this);
        colorControlText.setOnClickListener(this);
    }

    /**
     * The flip row stays visible when device is null or the type and subtype pair differs.
     */
    private void hideFlipLayoutIfNeeded() {
        // type=-2，subType=4 时隐藏'翻转'
        if (device != null && device.getDeviceType() == -2 && device.getSubDeviceType() == 4) {
            onLayoutOff.setVisibility(View.GONE);
        }
    }

    /**
     * An action from the intent takes priority, and a default is built only when none was passed.
     * deviceStatus stays null if device is null, and BindTool receives it that way. When a device
     * exists, its uid overwrites the action's uid even for a passed-in action.
     */
    public void loadAction() {
        if (device != null) {
            deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        }
        if (action == null) {
            action = BindTool.getDefaultAction3(device, deviceStatus, bindActionType);
        }
        if (action != null) {
            if (device != null) {
                action.setUid(device.getUid());
            }
            // 选择状态
            updateTextColors(action.getCommand());
        }

    }

    /**
     * 更新textView颜色，for selectedState
     *
     * @param command
     */
    private void updateTextColors(String command) {
        if (!IdValidator.isEmpty(command)) {
            if (command.equals("off")) {
                openText.setTextColor(blackColor);
                toggleText.setTextColor(blackColor);
                colorControlText.setTextColor(blackColor);
                closeText.setTextColor(topicColor);
            } else if (command.equals("on")) {
                closeText.setTextColor(blackColor);
                toggleText.setTextColor(blackColor);
                colorControlText.setTextColor(blackColor);
                openText.setTextColor(topicColor);
            } else if (command.equals("toggle")) {
                closeText.setTextColor(blackColor);
                openText.setTextColor(blackColor);
                colorControlText.setTextColor(blackColor);
                toggleText.setTextColor(topicColor);
            } else {
                closeText.setTextColor(blackColor);
                openText.setTextColor(blackColor);
                toggleText.setTextColor(blackColor);
                colorControlText.setTextColor(topicColor);
            }
        } else {
            closeText.setTextColor(blackColor);
            openText.setTextColor(blackColor);
            toggleText.setTextColor(blackColor);
            colorControlText.setTextColor(topicColor);
        }
    }

    private void confirmAndExit() {
        saveActionResult();
        exitWithAnimation();
    }

    /**
     * The key name is recomputed from the action's current command before it is returned. With a
     * null action no result is set, so the caller receives the default cancelled result.
     */
    private void saveActionResult() {
        if (action != null) {
            String keyName = DeviceIconUtil.getActionKeyName(mContext, action);
            action.setKeyName(keyName);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Devices that isType116Device accepts use ColorfulLightActionActivity, and all others use
     * SingleActionLightActivity; the reply comes back in onActivityResult under request code 1.
     */
    private void openColorControl() {
        Intent intent = new Intent();
        if (DeviceTypeHelper.getInstance().isType116Device(device)) {
            intent.setClass(mContext, ColorfulLightActionActivity.class);
        } else {
            intent.setClass(mContext, SingleActionLightActivity.class);
        }
        intent.putExtra("device", device);
        intent.putExtra("action", action);
        intent.putExtra("is_action", true);
        intent.putExtra("bindActionType", bindActionType);
        startActivityForResult(intent, 1);
    }

    public void doNothing() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emptyView:
            case R.id.tv_dismiss:
                exitWithAnimation();
                break;
            case R.id.tv_open:
                // Clicks on the command texts do nothing while action is null, so the sheet stays
                // open.
                if (action != null) {
                action.setCommand("on");
                // value1 is set to 0 for "on" and 1 for "off", while "toggle" leaves value1 as it
                // was.
                action.setValue1(0);
                updateTextColors("on");
                confirmAndExit();
                }
                break;
            case R.id.tv_close:
                if (action != null) {
                action.setCommand("off");
                action.setValue1(1);
                updateTextColors("off");
                confirmAndExit();
                }
                break;
            case R.id.tv_toggle:
                if (action != null) {
                action.setCommand("toggle");
                updateTextColors("toggle");
                confirmAndExit();
                }
                break;
            case R.id.tv_open_color_control:
                // Highlights color control before the child screen opens, so it shows as selected
                // if the user returns to this sheet.
                updateTextColors("");
                openColorControl();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. A cancelled or empty reply keeps the current action, but
        // saveActionResult below still reports it as RESULT_OK, and this sheet closes without the
        // slide animation.
        if (resultCode == RESULT_OK && data != null) {
            action = (Action) data.getSerializableExtra("action");
        }
        saveActionResult();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the transition animation when the activity is destroyed.
        overridePendingTransition(0, 0);
    }


    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

}
