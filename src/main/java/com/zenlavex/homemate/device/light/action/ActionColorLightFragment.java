/*
 * Edits a scene action for a color-temperature light using two sliders, one for brightness and one
 * for color temperature. Moving either slider updates the local level or colorTemperature and the
 * inherited value2 or value3, then redraws both labels: brightness with a "%" suffix and a Kelvin
 * figure with a "K" suffix. When a drag is sent, the fragment issues either a per-slider command
 * or a combined level-and-temperature command, chosen by device type. An incoming Action or
 * DeviceStatus is loaded through applyAction, which raises the level to at least 5 and sets
 * command to "color temperature". supportsColorTemp is decided in onCreate and chooses whether
 * bindViews or refreshAction loads the action.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.light.LightBarListener;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.ColorLightBar;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.smarthome.gynoid.R;

/**
 * 调色灯
 *
 */
public class ActionColorLightFragment extends BaseLightActionFragment {
    private LinearLayout colorLayout;
    private LinearLayout dimerLayout;
    private TextView dimerText;
    private TextView colorText;
    private ColorLightBar colorLightBar;
    private DimerLightBar dimerLightBar;
    /**
     * Device color-temperature value; the color slider maps to it as 370 − progress, so progress
     * 0..216 gives 370..154.
     */
    private volatile int colorTemperature;
    /**
     * Brightness level, never left below 5 by applyAction or onBarChanged.
     */
    private volatile int level;
    /**
     * Holds the Kelvin step from ColorConverter, not a percent, and is shown with a "K" suffix.
     */
    private volatile int colorPercent;
    private volatile int brightnessPercent;//亮度百分比
    /**
     * Set once in initControllers from the device type; see bindViews and refreshAction.
     */
    private boolean supportsColorTemp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so supportsColorTemp is already known when bindViews
        // decides whether to load the action.
        initControllers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_color_temperature_light, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void initControllers() {
        if (device != null) {
            DeviceTypeHelper.getInstance();
            if (DeviceTypeHelper.isColorTemperatureLight(device)) {
                supportsColorTemp = true;
            }
        }
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        colorLayout = (LinearLayout) view.findViewById(R.id.ll_color);
        dimerLayout = (LinearLayout) view.findViewById(R.id.ll_dimer);
        dimerText = (TextView) view.findViewById(R.id.tv_dimer);
        colorText = (TextView) view.findViewById(R.id.tv_color);
        if (getActivity() != null){
            Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Regular.ttf");
            if (mTypeface != null) {
                dimerText.setTypeface(mTypeface);
                colorText.setTypeface(mTypeface);
            } else {
                Logger2.getCommLogger().logWarn("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        setBoldText(dimerText, true);
        setBoldText(colorText, true);
        colorLightBar = (ColorLightBar) view.findViewById(R.id.colorLightBar);
        colorLightBar.setMinProgress(0);
        // The color bar runs from 0 to 216 so that convertTemperature yields values from 370 down
        // to 154.
        colorLightBar.setMaxProgress(216);
        dimerLightBar = (DimerLightBar) view.findViewById(R.id.dimerLightBar);
        colorLayout.setVisibility(View.VISIBLE);
        // Both bars share one listener class; each instance keeps its bar so callbacks can tell
        // color from brightness by reference.
        colorLightBar.setLightBarListener(new ColorLightBarListener(colorLightBar));
        dimerLightBar.setLightBarListener(new ColorLightBarListener(dimerLightBar));
        // For color-temperature lights the action is loaded as soon as the views exist; for other
        // lights refreshAction loads it instead.
        if (supportsColorTemp) {
            applyAction(action);
        }
    }

    private class ColorLightBarListener extends LightBarListener {

        private View bar;

        public ColorLightBarListener(View bar) {
            this.bar = bar;
        }

        @Override
        public void onProgressChanged(int colorProgress) {
            // onBarChanged refreshes brightnessPercent or colorPercent first, so updateTexts shows
            // the new value.
            onBarChanged(bar, colorProgress);
            updateTexts(brightnessPercent, colorPercent);
        }

        @Override
        public void onTouchChanged(boolean showTouch) {
        }

        @Override
        public void onStartTracking() {
        }

        @Override
        public void onSendProgress(int colorProgress, boolean moveDirection, boolean touchStart) {
            // 特定类型的灯按拖动的滑条分别发送色温或亮度指令
            if (DeviceTypeHelper.getInstance().isSubDevice4(device) || (DeviceTypeHelper.getInstance().isType38Flag2Device(device))) {
                if (bar == colorLightBar) {
                    sendOrder(level, colorTemperature, moveDirection, touchStart, "fast color temperature");
                } else {
                    sendOrder(level, colorTemperature, moveDirection, touchStart, "fast move to level");
                }
            } else {
                sendLevelAndTemp(level, colorTemperature, moveDirection, touchStart);
            }
        }
    }

    @Override
    protected void previewAction(Action action) {
        // 预览，默认调色灯
        if (null != action) {
            // The caller's action object itself is rewritten to a color-temperature command with
            // value1 0 before it is shown.
            action.setCommand("color temperature");
            action.setValue1(0);
        }
        applyAction(action);
        super.previewAction(action);
    }

    @Override
    protected void refreshDeviceStatus(DeviceStatus deviceStatus) {
        super.refreshDeviceStatus(deviceStatus);
        // Without an action to edit, the page starts from the light's present state.
        applyAction(deviceStatus);
    }

    @Override
    protected void refreshAction(Action action) {
        super.refreshAction(action);
        // Color-temperature lights already loaded the action in bindViews, so here only other
        // lights load it.
        if (!supportsColorTemp) {
            applyAction(action);
        }
    }

    private void applyAction(Action action) {
        if (action == null) {
            return;
        }
        // value3 carries the color temperature and value2 the brightness level.
        colorTemperature = action.getValue3();
        colorPercent = ColorConverter.positionToKelvinStep(colorTemperature);
        level = action.getValue2();
        // A stored level of 2, for example, is loaded as 5.
        if (level < 5) {
            level = 5;
        }

        // The inherited command and value fields are set here so the action saved later matches
        // what is displayed.
        command = "color temperature";
        value1 = 0;
        value2 = level;//亮度值
        value3 = colorTemperature;//色温值
        colorPercent = ColorConverter.positionToKelvinStep(colorTemperature);
        brightnessPercent = DeviceIconUtil.levelToPercent(level);//将亮度值转化为百分比

        // The color bar is positioned from ColorConverter.invertSlider, not from the raw
        // temperature.
        int converted = ColorConverter.invertSlider(colorTemperature);
        updateTexts(brightnessPercent, colorPercent);
        updateBars(brightnessPercent, converted);
    }

    private void updateBars(int brightnessPercent, int converted) {
        dimerLightBar.setProgress(brightnessPercent);
        colorLightBar.setProgress(converted);
    }

    private void onBarChanged(View bar, int progress) {
        if (bar == colorLightBar) {
            // For example, progress 100 gives a temperature of 270.
            colorTemperature = convertTemperature(progress);
            colorPercent = ColorConverter.positionToKelvinStep(colorTemperature);
            value3 = colorTemperature;//色温值
        } else {
            brightnessPercent = progress;
            // Brightness progress is a percent; percentToLevel turns it into the device level,
            // which is then raised to at least 5.
            level = DeviceIconUtil.percentToLevel(progress);
            if (level < 5) {
                level = 5;
            }
            value2 = level;//亮度值
        }
    }

    private void updateTexts(int brightnessPercent, int colorPercent) {
        // A brightness of 0 is shown as 1%.
        brightnessPercent = brightnessPercent <= 0 ? 1 : brightnessPercent;
        SpannableString spanString = buildLabel(brightnessPercent, "%");
        dimerText.setText(spanString);

        SpannableString spanString1 = buildLabel(colorPercent, "K");
        colorText.setText(spanString1);
    }

    /**
     * Builds a label with the number at 24dip and the suffix at 16dip; 45 with "%" becomes "45%",
     * with "45" large and "%" small.
     */
    private SpannableString buildLabel(int valuePercent, String s2) {
        StringBuilder brightnessSBuilder = new StringBuilder(String.valueOf(valuePercent));
        brightnessSBuilder.append(s2);
        SpannableString brightnessSpanString = new SpannableString(brightnessSBuilder.toString());
        brightnessSpanString.setSpan(new AbsoluteSizeSpan(24, true),
                0, brightnessSBuilder.length() - s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        brightnessSpanString.setSpan(new AbsoluteSizeSpan(16, true),
                brightnessSpanString.length() - s2.length(),
                brightnessSpanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return brightnessSpanString;
    }

    private int convertTemperature(int progress) {
        return 370 - progress;
    }

}
