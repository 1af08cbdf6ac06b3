/*
 * Drives one clothes horse from three inputs. onCreate works out the motor mode and the stored
 * status, registers with the status reporter and draws. Each key press sends one addSceneRule call
 * in which only the pressed key's field is set. Each matching status report replaces status and
 * draws again. The status field links onClick, which reads the current function states in order to
 * flip them, and refreshStatus, which draws them. The reporter listener added in onCreate is
 * removed again in onDestroy.
 */
package com.zenlavex.homemate.device.clotheshorse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.control.listener.ClotheShorseStatusListener;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.data.MotorMode;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusReporter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen of a clothes horse (the quick-control dialog's "more"; the device comes under
 * "device", "is_home_click" when opened from the home page). Its motor goes up, stops and goes
 * down, and its lighting, wind drying, heat drying and sterilizing switch on and off, each sent
 * with the clothes horse's control call (cmd 98, HomeApi.addSceneRule, as the dialog sends);
 * its stored status (ClotheShorseStatusDao) shows and follows its status reports (cmd 99): the
 * picture and the motor keys by its position (the key of the end reached is disabled, the motor's
 * direction from its model's description, as in the dialog), the functions that are on under the
 * picture and selected. The bar's right item offers its timers and, to family members, its
 * settings.
 */
public class ClotheShorseActivity extends BaseControlActivity implements ClotheShorseStatusListener {

    /**
     * Motor positions of the two ends, as refreshStatus compares them. Any other reported value
     * counts as somewhere between the ends.
     */
    private static final int POSITION_UP = 0;
    private static final int POSITION_DOWN = 100;
    /**
     * Function states as compared by isOn, and the values sent to flip a function.
     */
    private static final String ON = "on";
    private static final String OFF = "off";

    private NavigationBar navigationBar;
    private ImageView backgroundImage;
    private TextView statusText;
    private TextView upText;
    private TextView downText;
    private TextView lightingText;
    private TextView windDryingText;
    private TextView heatDryingText;
    private TextView sterilizingText;
    /**
     * Last stored or reported status. It stays null until one exists; while it is null, function
     * keys do nothing and refreshStatus leaves the layout as inflated.
     */
    private ClotheShorseStatus status;
    /**
     * Set once in onCreate. REVERSED makes refreshStatus swap the two ends before drawing.
     */
    private int motorMode;

    /**
     * Result of each control call. A failure shows its error code unless the screen is going away;
     * 0 shows nothing.
     */
    private final ExtendedResultListener resultListener = new ExtendedResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (!isFinishingOrDestroyed() && event.getResult() != 0) {
                ToastUtil.showErrorCode(event.getResult());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // device is filled by BaseControlActivity from the "device" extra. Without it the screen
        // closes before any view is set.
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_clothe_shorse);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        backgroundImage = (ImageView) findViewById(R.id.iv_clothe_bg);
        statusText = (TextView) findViewById(R.id.tv_status);
        upText = (TextView) findViewById(R.id.tv_clotheshorse_up);
        downText = (TextView) findViewById(R.id.tv_clotheshorse_down);
        lightingText = (TextView) findViewById(R.id.airer_lighting);
        windDryingText = (TextView) findViewById(R.id.airer_wind_drying);
        heatDryingText = (TextView) findViewById(R.id.airer_heat_drying);
        sterilizingText = (TextView) findViewById(R.id.airer_sterilizing);
        // All seven keys share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.tv_clotheshorse_up, R.id.tv_clotheshorse_stop, R.id.tv_clotheshorse_down,
                R.id.airer_lighting, R.id.airer_wind_drying, R.id.airer_heat_drying, R.id.airer_sterilizing}) {
            findViewById(id).setOnClickListener(this);
        }
        // As the quick-control dialog reads the motor: flag 1 standard, 3, 4 (or a flagged model)
        // special, anything else, a missing description too, reversed.
        DeviceDesc deviceDesc = new DeviceDescDao().queryDeviceDesc(device.getModel());
        if (deviceDesc != null && deviceDesc.getDeviceFlag() == 1) {
            motorMode = MotorMode.STANDARD;
        } else if (deviceDesc != null && (deviceDesc.getDeviceFlag() == 3 || deviceDesc.getDeviceFlag() == 4
                || DeviceTypeHelper.getInstance().isFlag8Or5Or9Device(device))) {
            motorMode = MotorMode.SPECIAL;
        } else {
            motorMode = MotorMode.REVERSED;
        }
        // From here until onDestroy, reports for any clothes horse reach onStatus, which filters
        // them by device id.
        ClotheShorseStatusReporter.getInstance(this).addListener(this);
        // This can be null for a device that has not reported yet; refreshStatus then draws
        // nothing.
        status = new ClotheShorseStatusDao().queryStatus(deviceId);
        refreshStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BaseControlActivity.onResume has just read the device again from the database, so a name
        // changed in the settings shows on return.
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
    }

    @Override
    protected void onDestroy() {
        ClotheShorseStatusReporter.getInstance(this).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Motor keys send fixed commands and work without a status. Function keys need the current
        // state to flip it, so they are ignored until a status is known.
        if (status == null && v.getId() != R.id.tv_clotheshorse_up && v.getId() != R.id.tv_clotheshorse_stop
                && v.getId() != R.id.tv_clotheshorse_down) {
            return;
        }
        // Only the pressed key's field gets a value; the rest stay null. For example, tapping
        // lighting while lighting is "on" sends lighting "off" with motor and the other functions
        // null.
        String motor = null;
        String lighting = null;
        String sterilizing = null;
        String heatDrying = null;
        String windDrying = null;
        switch (v.getId()) {
            case R.id.tv_clotheshorse_up:
                motor = "up";
                break;
            case R.id.tv_clotheshorse_stop:
                motor = "stop";
                break;
            case R.id.tv_clotheshorse_down:
                motor = "down";
                break;
            case R.id.airer_lighting:
                lighting = isOn(status.getLightingState()) ? OFF : ON;
                break;
            case R.id.airer_sterilizing:
                sterilizing = isOn(status.getSterilizingState()) ? OFF : ON;
                break;
            case R.id.airer_heat_drying:
                heatDrying = isOn(status.getHeatDryingState()) ? OFF : ON;
                break;
            case R.id.airer_wind_drying:
                windDrying = isOn(status.getWindDryingState()) ? OFF : ON;
                break;
            // Any other view id sends nothing and plays no sound.
            default:
                return;
        }
        // The switch sound plays before the call, whatever its result.
        SoundEffectPlayer.getInstance().playSwitchSound(4);
        HomeApi.addSceneRule(userName, uid, deviceId, motor, lighting, sterilizing, heatDrying, windDrying,
                null, null, resultListener);
    }

    @Override
    public void onStatus(ClotheShorseStatus clotheShorseStatus) {
        // Reports for other devices are ignored (ids compared without case), as are reports
        // arriving while the screen is finishing.
        if (clotheShorseStatus != null && deviceId != null && deviceId.equalsIgnoreCase(clotheShorseStatus.getDeviceId())
                && !isFinishingOrDestroyed()) {
            status = clotheShorseStatus;
            // An exception report only adds a toast; its status is still taken and drawn.
            if ("overWeight".equals(status.getExceptionInfo())) {
                ToastUtil.showToast(getString(R.string.cth_over_weight_toast));
            } else if ("hitObstacle".equals(status.getExceptionInfo())) {
                ToastUtil.showToast(getString(R.string.cth_hit_obstacle_toast));
            }
            refreshStatus();
        }
    }

    /**
     * null and any value other than "on" count as off.
     */
    private static boolean isOn(String state) {
        return ON.equals(state);
    }

    private void refreshStatus() {
        if (status == null) {
            return;
        }
        int position = status.getMotorPosition();
        if (motorMode == MotorMode.REVERSED) {
            // In reversed mode a reported 0 is drawn as 100 (down) and 100 as 0 (up); a middle
            // value such as 40 stays 40.
            position = position == POSITION_DOWN ? POSITION_UP : position == POSITION_UP ? POSITION_DOWN : position;
        }
        // Three pictures: one for up, one for down, and one for any position in between.
        backgroundImage.setImageResource(position == POSITION_UP ? R.drawable.blind_liangyi10
                : position == POSITION_DOWN ? R.drawable.blind_liangyi1 : R.drawable.blind_liangyi5);
        // The key toward the end already reached is disabled. Between the ends both keys are
        // enabled, e.g. at 40.
        upText.setEnabled(position != POSITION_UP);
        downText.setEnabled(position != POSITION_DOWN);
        // Labels of the functions that are on, collected in a fixed order: lighting, wind drying,
        // heat drying, sterilizing. With lighting and heat drying on, the text is those two key
        // labels joined by ", ".
        List<String> onFunctions = new ArrayList<>();
        showFunction(lightingText, status.getLightingState(), onFunctions);
        showFunction(windDryingText, status.getWindDryingState(), onFunctions);
        showFunction(heatDryingText, status.getHeatDryingState(), onFunctions);
        showFunction(sterilizingText, status.getSterilizingState(), onFunctions);
        statusText.setText(TextUtils.join(", ", onFunctions));
        // Hidden when no function is on, so an empty line takes no room.
        statusText.setVisibility(onFunctions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks the key as selected when its function is on and adds the key's own label to the list.
     */
    private static void showFunction(TextView view, String state, List<String> onFunctions) {
        view.setSelected(isOn(state));
        if (isOn(state)) {
            onFunctions.add(view.getText().toString());
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Timers are always the first item; the settings item is added only for family members.
        SelectMenuPopup menuPopup = new SelectMenuPopup(this);
        menuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        if (FamilyManager.isCurrentUserInFamily()) {
            menuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        menuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu argAction, int position) {
                // Position 0 opens the timer list and any other position opens settings. Position
                // 1 only exists when the settings item was added.
                Intent intent = new Intent(ClotheShorseActivity.this,
                        position == 0 ? DeviceTimingListActivity.class : BaseDeviceSettingActivity.class);
                // Both screens get the same device under "device".
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        menuPopup.show(view);
    }
}
