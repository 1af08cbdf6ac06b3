/*
 * Edits a scene action for a dimmable light using a single brightness slider. It reuses the
 * color-temperature layout but binds only the dimmer bar and its label. Moving the slider updates
 * the percent label, sets command to "move to level" and stores the converted level, raised to at
 * least 5, in value2. Sending a drag passes the converted level to the base class's
 * sendLevelWithDelay. An incoming Action is loaded by applyAction, and device status is handled by
 * the base class's applyDeviceStatus.
 */
package com.zenlavex.homemate.device.light.action;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.light.LightBarListener;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.smarthome.gynoid.R;

/**
 * 调光灯
 *
 */
public class ActionDimmingLightFragment extends BaseLightActionFragment {

    private DimerLightBar lightBar;
    private TextView levelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout as the color-temperature screen; only the dimmer bar and its text are
        // used here.
        return inflater.inflate(R.layout.activity_color_temperature_light, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The listener is attached only after bindViews has found lightBar, because
        // initControllers dereferences it.
        initControllers();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        levelText = (TextView) view.findViewById(R.id.tv_dimer);
        if (getActivity() != null) {
            Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Regular.ttf");
            if (mTypeface != null) {
                levelText.setTypeface(mTypeface);
            } else {
                Logger2.getCommLogger().logWarn("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        setBoldText(levelText, true);
        lightBar = (DimerLightBar) view.findViewById(R.id.dimerLightBar);
    }

    private void initControllers() {
        lightBar.setLightBarListener(new DimmerLightBarListener());
    }


    private class DimmerLightBarListener extends LightBarListener {

        @Override
        public void onProgressChanged(int dimerProgress) {
            // The label shows the raw slider percent, while value2 holds the device level
            // converted from it.
            updateLevelText(dimerProgress);
            value2 = convertLevel(dimerProgress);
            // If percentToLevel yields 3, for example, value2 becomes 5.
            if (value2 < 5) {
                value2 = 5;
            }
            command = "move to level";
        }

        @Override
        public void onSendProgress(int dimerProgress, boolean direction, boolean step) {
            // The send path uses the converted level and passes the direction and step flags
            // through unchanged.
            applyLevel(convertLevel(dimerProgress), direction, step);
        }

        @Override
        public void onStartTracking() {

        }

        @Override
        public void onTouchChanged(boolean showTouch) {

        }
    }

    private void applyLevel(int level, boolean direction, boolean step) {
        sendLevelWithDelay(level, direction, step);
    }

    @Override
    protected void previewAction(Action action) {
        // The caller's action object itself is rewritten to a "move to level" command with value1
        // 0 before it is shown.
        if (null != action) {
            action.setCommand("move to level");
            action.setValue1(0);
        }
        applyAction(action);
        super.previewAction(action);
    }

    @Override
    protected void refreshDeviceStatus(DeviceStatus deviceStatus) {
        // Device status goes straight to the base class's applyDeviceStatus.
        applyDeviceStatus(deviceStatus);
    }

    @Override
    protected void refreshAction(Action action) {
        // Every refreshed action is loaded, with no device-type condition.
        applyAction(action);
    }

    private void applyAction(Action action) {
        Logger2.getCommDebugLogger().logDebug("setAction()-action:" + action);
        if (action == null) {
            return;
        }
        command = "move to level";
        // value2 is the stored brightness level; one below 5 is loaded as 5.
        value2 = action.getValue2();
        if (value2 < 5) {
            value2 = 5;
        }
        value1 = 0;
        // The bar and label are set from the level converted back to a percent.
        int dimmerProgress = DeviceIconUtil.levelToPercent(value2);
        lightBar.setProgress(dimmerProgress);
        updateLevelText(dimmerProgress);
    }

    private void updateLevelText(int progress) {
        // A slider at 0 is shown as 1%.
        int brightnessPercent = progress <= 0 ? 1 : progress;
        StringBuilder brightnessSBuilder = new StringBuilder(String.valueOf(brightnessPercent));
        String s2 = "%";
        brightnessSBuilder.append(s2);
        SpannableString brightnessSpanString = new SpannableString(brightnessSBuilder.toString());
        // The number is drawn at 24dip and the "%" suffix at 16dip.
        brightnessSpanString.setSpan(new AbsoluteSizeSpan(24, true),
                0, brightnessSBuilder.length() - s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        brightnessSpanString.setSpan(new AbsoluteSizeSpan(16, true),
                brightnessSpanString.length() - s2.length(),
                brightnessSpanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelText.setText(brightnessSpanString);
    }

    /**
     * Turns a slider percent into a device level through DeviceIconUtil.
     */
    private int convertLevel(int progress) {
        return DeviceIconUtil.percentToLevel(progress);
    }
}
