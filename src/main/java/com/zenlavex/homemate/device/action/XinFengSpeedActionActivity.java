/*
 * Lets the user pick a wind speed for a XinFeng action and hands the edited action back to the
 * caller. loadSpeed reads the action and device from the intent, decodes the mode, heat exchange,
 * speed and temperature fields from value2, and ticks the current speed. A speed tap repacks
 * value2 with only the speed changed, names the action from its values and finishes with
 * RESULT_OK; back and the bar's left button finish with RESULT_CANCELED. On Flag0 devices with
 * cycle mode off only two speeds exist: the middle row is hidden and the third row stands for
 * speed 2.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusHelper;
import com.zenlavex.homemate.util.SignalLevelUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.smarthome.gynoid.R;

/**
 * 新风风速设置页。
 */
public class XinFengSpeedActionActivity extends BaseActivity {

    private Device device;
    private Action action;
    private int autoMode;
    private int cycleMode;
    private int heatExchange;
    private int windSpeed;
    private int temperature;

    /**
     * Speed chosen by the last tap, 1 to 3; loadSpeed leaves it at 0.
     */
    private int selectedSpeed;

    private RelativeLayout speed1Layout;
    private RelativeLayout speed2Layout;
    private RelativeLayout speed3Layout;

    private ImageView speed1Icon;
    private ImageView speed2Icon;
    private ImageView speed3Icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinfeng_action_wind_speed);
        initViews();
        loadSpeed();
    }

    private void initViews() {
        speed1Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_1);
        speed2Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_2);
        speed3Layout = (RelativeLayout) findViewById(R.id.rl_action_wind_speed_3);

        speed1Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_1);
        speed2Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_2);
        speed3Icon = (ImageView) findViewById(R.id.iv_action_wind_speed_3);

        speed1Layout.setOnClickListener(this);
        speed2Layout.setOnClickListener(this);
        speed3Layout.setOnClickListener(this);
    }

    private void loadSpeed() {
        Intent intent = getIntent();
        action = (Action) intent.getSerializableExtra("action");
        device = (Device) intent.getSerializableExtra("device");

        // Without an action every field stays 0 and no speed is ticked, since updateSpeedIcons(0)
        // matches no row.
        if (action != null) {
            autoMode = SignalLevelUtil.getBit31(action.getValue2());
            cycleMode = SignalLevelUtil.getBit30(action.getValue2());
            heatExchange = SignalLevelUtil.getBits26To27(action.getValue2());
            windSpeed = SignalLevelUtil.getBits28To29(action.getValue2());
            temperature = SignalLevelUtil.getScaledBits16To23(action.getValue2());
            if (cycleMode == 0 && DeviceTypeHelper.getInstance().isType108Flag0(device)) { // 只有两档风速
                // Caps a stored 3 to 2 on two-speed devices and writes the capped value back into
                // value2 straight away.
                if (windSpeed == 3) {
                    windSpeed = 2;
                }
            }
            setWindSpeed(windSpeed);
        }
        updateSpeedIcons(windSpeed);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.rl_action_wind_speed_1:
                selectedSpeed = 1;
                setWindSpeed(selectedSpeed);
                updateSpeedIcons(selectedSpeed);
                finishWithAction(action, true);
                break;
            case R.id.rl_action_wind_speed_2:
                selectedSpeed = 2;
                setWindSpeed(selectedSpeed);
                updateSpeedIcons(selectedSpeed);
                finishWithAction(action, true);
                break;
            case R.id.rl_action_wind_speed_3:
                // On two-speed devices the third row means speed 2: a tap packs windSpeed 2 and
                // ticks the third icon.
                if (cycleMode == 0 && DeviceTypeHelper.getInstance().isType108Flag0(device)) { // 只有两档风速
                    selectedSpeed = 2;
                } else {
                    selectedSpeed = 3;
                }
                setWindSpeed(selectedSpeed);
                updateSpeedIcons(selectedSpeed);
                finishWithAction(action, true);
                break;
        }
    }

    private void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
        // Only windSpeed changes; the other fields come from loadSpeed, and temperature is divided
        // by 100 with integer division as in XinFengActionActivity. action must be non-null here.
        int value2 = ValueConverter.packBits(temperature / 100, 8, 0, 2, heatExchange, 2, this.windSpeed, 2, cycleMode, 1, autoMode, 1);
        action.setValue2(value2);
    }

    private void updateSpeedIcons(int selectedSpeed) {
        // The middle row is hidden and the third icon marks speed 2, so a selectedSpeed of 3 ticks
        // nothing in this layout.
        if (cycleMode == 0 && DeviceTypeHelper.getInstance().isType108Flag0(device)) { // 只有两档风速时隐藏第二档
            speed2Layout.setVisibility(View.GONE);
            speed1Icon.setVisibility(selectedSpeed == 1 ? View.VISIBLE : View.INVISIBLE);
            speed3Icon.setVisibility(selectedSpeed == 2 ? View.VISIBLE : View.INVISIBLE);
        } else {
            speed2Layout.setVisibility(View.VISIBLE);
            speed1Icon.setVisibility(selectedSpeed == 1 ? View.VISIBLE : View.INVISIBLE);
            speed2Icon.setVisibility(selectedSpeed == 2 ? View.VISIBLE : View.INVISIBLE);
            speed3Icon.setVisibility(selectedSpeed == 3 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAction(action, false);
    }

    private void finishWithAction(Action action, boolean isResultOk) {
        // The name is rebuilt here so it matches the packed speed; RESULT_CANCELED still carries
        // the action, but XinFengActionActivity only uses a RESULT_OK answer.
        action.setName(XinFengStatusHelper.getStatusDescription(action));
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        data.putExtras(bundle);
        setResult(isResultOk ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
        finishWithAction(action, false);
    }
}
