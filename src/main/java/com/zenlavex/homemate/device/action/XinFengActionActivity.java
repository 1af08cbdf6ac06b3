/*
 * Edits an action for a XinFeng device by choosing one of four modes: cycle off, cycle on, auto or
 * closed. Each choice rewrites value1, command and, for the first three, value2 in the inherited
 * action, and the page is then refreshed. The cycle choices, and auto on the Flag2 variant, open
 * XinFengSpeedActionActivity to pick a wind speed, and its answer is returned only when it is
 * RESULT_OK. The other choices, back, and the bar's left button return the current action at once.
 * value2 carries auto mode, cycle mode, heat exchange, wind speed and temperature, which
 * parseAction decodes and the select methods rebuild with ValueConverter.packBits.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusHelper;
import com.zenlavex.homemate.util.SignalLevelUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.smarthome.gynoid.R;

/**
 * 新风控制活动页。
 */
public class XinFengActionActivity extends BaseActionActivity {

    /**
     * 默认值
     */
    private final int defaultValue = 0;
    /**
     * Fields decoded from value2 by parseAction; each select method changes one or two of them and
     * packs all five back into value2.
     */
    private int autoMode;
    private int cycleMode;
    private int heatExchange;
    private int windSpeed;
    private int temperature;

    private RelativeLayout cycleModeCloseLayout;
    private RelativeLayout cycleModeOpenLayout;
    private RelativeLayout autoLayout;
    private RelativeLayout closeLayout;

    private ImageView cycleModeCloseIcon;
    private ImageView cycleModeOpenIcon;
    private ImageView autoIcon;
    private ImageView closeIcon;

    private TextView heatExchangeText;
    private TextView heatExchangeExplain;
    private TextView autoModeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinfeng_action);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAction();
    }

    private void initViews() {
        cycleModeCloseLayout = (RelativeLayout) findViewById(R.id.rl_action_cycle_mode_close);
        cycleModeOpenLayout = (RelativeLayout) findViewById(R.id.rl_action_cycle_mode_open);
        autoLayout = (RelativeLayout) findViewById(R.id.rl_action_auto);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_action_close);

        cycleModeCloseIcon = (ImageView) findViewById(R.id.iv_action_cycle_mode_close);
        cycleModeOpenIcon = (ImageView) findViewById(R.id.iv_action_cycle_mode_open);
        autoIcon = (ImageView) findViewById(R.id.iv_action_auto);
        closeIcon = (ImageView) findViewById(R.id.iv_action_close);

        heatExchangeText = (TextView) findViewById(R.id.tv_action_heat_exchange);
        heatExchangeExplain = (TextView) findViewById(R.id.tv_heat_exchange_explain);
        autoModeText = (TextView) findViewById(R.id.tv_action_auto);
        cycleModeCloseLayout.setOnClickListener(this);
        cycleModeOpenLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        // Both variants drop the cycle-open row and its explanation and relabel the heat exchange
        // row as manual mode; the Flag2 variant also relabels the auto row as period mode, and
        // onClick sends that variant's auto choice to the speed page too.
        if (DeviceTypeHelper.getInstance().isType108Flag3(device)) {
            cycleModeOpenLayout.setVisibility(View.GONE);
            heatExchangeExplain.setVisibility(View.GONE);
            heatExchangeText.setText(getResources().getString(R.string.xinfeng_manual_mode));
            heatExchangeText.setGravity(Gravity.CENTER_VERTICAL);
        } else if (DeviceTypeHelper.getInstance().isType108Flag2(device)) { // 定时换气
            cycleModeOpenLayout.setVisibility(View.GONE);
            heatExchangeExplain.setVisibility(View.GONE);
            heatExchangeText.setText(getResources().getString(R.string.xinfeng_manual_mode));
            heatExchangeText.setGravity(Gravity.CENTER_VERTICAL);
            autoModeText.setText(getResources().getString(R.string.xinfeng_period_mode));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.rl_action_cycle_mode_close:
                // 关闭循环模式
                selectCycleModeClose();
                // The select methods change only fields and the action, not the icons, so the page
                // is refreshed after each one.
                refreshAction();
                openSpeedSetting();
                break;
            case R.id.rl_action_cycle_mode_open:
                // 开启循环模式
                selectCycleModeOpen();
                refreshAction();
                openSpeedSetting();
                break;
            case R.id.rl_action_auto:
                // 切换自动
                selectAuto();
                refreshAction();
                if (DeviceTypeHelper.getInstance().isType108Flag2(device)) { // 定时换气
                    openSpeedSetting();
                    break;
                } else {
                    // Other variants finish here with auto mode packed into value2, without
                    // choosing a speed.
                    returnResult(action);
                }
                break;
            case R.id.rl_action_close:
                // 切换关闭
                selectClose();
                refreshAction();
                // Closing returns straight away; value2 keeps the mode bits it had before.
                returnResult(action);
                break;
        }
    }

    /**
     * 打开风速设置界面。
     */
    private void openSpeedSetting() {
        // The action and device go as extras under the keys "action" and "device", which
        // XinFengSpeedActionActivity reads back; request code 0 is not checked in
        // onActivityResult.
        Intent intent = new Intent(mContext, XinFengSpeedActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("device", device);
        startActivityForResult(intent, 0);
    }

    /**
     * 选择关闭循环模式。
     */
    private void selectCycleModeClose() {
        value1 = 0;
        autoMode = 0;
        cycleMode = 0;
        // 关闭循环模式时风速最大为2
        if (windSpeed == 3) {
            windSpeed = 2;
        }
        // value2 is built only from these arguments, so its new value doesn't depend on the rest
        // of the old value2. temperature is first divided by 100 with integer division, so 2550
        // packs as 25. Example: temperature 2500, heatExchange 1 and windSpeed 3 give packBits(25,
        // 8, 0, 2, 1, 2, 2, 2, 0, 1, 0, 1).
        value2 = ValueConverter.packBits(temperature / 100, 8, 0, 2, heatExchange, 2, windSpeed, 2, cycleMode, 1, autoMode, 1);
        command = "status control";
        // A missing action is created here so the setters below always have a target.
        if (action == null) {
            action = new Action();
        }
        action.setValue1(value1);
        action.setValue2(value2);
        action.setCommand(command);
    }

    /**
     * 选择开启循环模式。
     */
    private void selectCycleModeOpen() {
        value1 = 0;
        autoMode = 0;
        cycleMode = 1;
        // Unlike the cycle-off case, wind speed keeps its value here, 3 included.
        value2 = ValueConverter.packBits(temperature / 100, 8, 0, 2, heatExchange, 2, windSpeed, 2, cycleMode, 1, autoMode, 1);
        command = "status control";
        if (action == null) {
            action = new Action();
        }
        action.setValue1(value1);
        action.setValue2(value2);
        action.setCommand(command);
    }

    /**
     * 选择自动。
     */
    private void selectAuto() {
        value1 = 0;
        autoMode = 1;
        // cycleMode is left as it was, so the auto choice keeps whichever cycle bit the action
        // already had.
        value2 = ValueConverter.packBits(temperature / 100, 8, 0, 2, heatExchange, 2, windSpeed, 2, cycleMode, 1, autoMode, 1);
        command = "status control";
        if (action == null) {
            action = new Action();
        }
        action.setValue1(value1);
        action.setValue2(value2);
        action.setCommand(command);
    }

    /**
     * 选择关闭。
     */
    private void selectClose() {
        // value1 1 marks closed; value2 is not repacked, so the mode, speed and temperature bits
        // stay as they were.
        value1 = 1;
        command = "status control";
        if (action == null) {
            action = new Action();
        }
        action.setValue1(value1);
        action.setCommand(command);
    }

    /**
     * 更新图标显示。
     */
    private void updateIcons() {
        // At most one icon is visible: value1 1 ticks close, and value1 0 ticks auto when autoMode
        // is 1, otherwise cycle open or closed by cycleMode; any other value1 ticks none.
        cycleModeCloseIcon.setVisibility(value1 == 0 && autoMode == 0 && cycleMode == 0 ? View.VISIBLE : View.INVISIBLE);
        cycleModeOpenIcon.setVisibility(value1 == 0 && autoMode == 0 && cycleMode == 1 ? View.VISIBLE : View.INVISIBLE);
        autoIcon.setVisibility(value1 == 0 && autoMode == 1 ? View.VISIBLE : View.INVISIBLE);
        closeIcon.setVisibility(value1 == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void loadAction(Action action) {
        super.loadAction(action);
        parseAction(action);
    }

    @Override
    protected void loadDeviceStatus(DeviceStatus status) {
        parseAction(status);
    }

    @Override
    protected void refreshAction(Action action) {
        parseAction(action);
    }

    private void parseAction(Action action) {
        // 当前要显示的command
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        value2 = action.getValue2();

        autoMode = SignalLevelUtil.getBit31(value2);
        cycleMode = SignalLevelUtil.getBit30(value2);
        heatExchange = SignalLevelUtil.getBits26To27(value2);
        windSpeed = SignalLevelUtil.getBits28To29(value2);
        temperature = SignalLevelUtil.getScaledBits16To23(value2);
        // The action's name is rebuilt from its values, so whatever this page returns carries a
        // description of the chosen state; the icons are redrawn last, from the fields just set.
        action.setName(XinFengStatusHelper.getStatusDescription(action));
        updateIcons();
    }

    /**
     * 带结果返回。
     *
     * @param action 返回的动作
     */
    private void returnResult(Action action) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer replaces the action and closes this page; a cancelled speed
        // choice leaves the user here.
        if (resultCode == RESULT_OK && data != null) {
            action = (Action) data.getSerializableExtra("action");
            returnResult(action);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the title bar's left button both hand back the current action with RESULT_OK.
        super.onBackPressed();
        returnResult(action);
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
        returnResult(action);
    }
}
