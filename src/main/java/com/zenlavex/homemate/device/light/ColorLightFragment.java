/*
 * Shows and controls a light with two sliders, one for brightness and one for color temperature,
 * each with a large-number readout. initStatus loads the stored or built status and fills the
 * readouts and sliders. Dragging either slider makes onBarChanged update the shared raw and
 * display fields, and showValues redraws both readouts. On release, onProgressEnd sends the
 * current brightness and colorTemp together in one command. Picking a saved mode from the list
 * sends that mode's brightness and color temperature through the same control methods.
 */
package com.zenlavex.homemate.device.light;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.ColorLightBar;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.smarthome.gynoid.R;

/**
 * 彩色灯
 */
public class ColorLightFragment extends BaseLightFragment {
    private TextView dimerText;
    private TextView colorText;
    private LinearLayout dimerLayout;
    private LinearLayout colorLayout;
    private DimerLightBar dimerLightBar;
    private ColorLightBar colorLightBar;

    /**
     * Device-side color temperature, written by the color slider through toColorTemp and sent in
     * every control command. It shares these fields with the brightness values, and all four are
     * read from callbacks other than the ones that write them.
     */
    private volatile int colorTemp;// 色温
    private volatile int brightness;// 亮度值

    /**
     * Derived from colorTemp by ColorConverter.positionToKelvinStep and used only for the "K"
     * readout; commands carry colorTemp, never this value.
     */
    private volatile int colorTempKelvin;// 色温值(开尔文单位)
    /**
     * Slider-scale brightness shown as "%". brightness is the matching device value, converted
     * with DeviceIconUtil.percentToBrightness.
     */
    private volatile int brightnessPercent;// 亮度百分比


    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dimming_light, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initStatus();
    }

    // 初始化视图
    @Override
    public void initViews(View view) {
        super.initViews(view);
        colorLayout = (LinearLayout) view.findViewById(R.id.ll_color);
        dimerLayout = (LinearLayout) view.findViewById(R.id.ll_dimer);
        dimerText = (TextView) view.findViewById(R.id.tv_dimer);
        colorText = (TextView) view.findViewById(R.id.tv_color);
        if (context != null) {
            /*设置字体样式*/
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Oswald-Regular.ttf");
            if (typeFace != null) {
                dimerText.setTypeface(typeFace);
                colorText.setTypeface(typeFace);
            } else {
                Logger2.getCommLogger().logWarn("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }

        initValueText(colorText, true);
        initValueText(dimerText, true);

        // 显示色温
        colorLightBar = (ColorLightBar) view.findViewById(R.id.colorLightBar);
        // This range matches toColorTemp: position 0 gives 370 - 0 = 370 and position 216 gives
        // 370 - 216 = 154. The bar therefore covers colorTemp 154 to 370, and 154 is also the
        // default used in initStatus.
        colorLightBar.setMinProgress(0);
        colorLightBar.setMaxProgress(216);
        // Both bars get the same isGroup flag from isSubDevice4, so they always agree.
        colorLightBar.setIsGroup(DeviceTypeHelper.getInstance().isSubDevice4(device));
        dimerLightBar = (DimerLightBar) view.findViewById(R.id.dimerLightBar);
        dimerLightBar.setIsGroup(DeviceTypeHelper.getInstance().isSubDevice4(device));

        colorLayout.setVisibility(View.VISIBLE);
        // Each bar gets its own ColorBarListener holding a reference to that bar. The shared
        // callback code uses the reference to tell which slider moved.
        colorLightBar.setLightBarListener(new ColorBarListener(colorLightBar));
        dimerLightBar.setLightBarListener(new ColorBarListener(dimerLightBar));
    }

    @Override
    public void initStatus() {
        DeviceStatus status2 = null;
        // When isSubDevice4 holds, the status is built by GroupDevices.buildGroupStatus; otherwise
        // it is read from the DAO by deviceId.
        if (DeviceTypeHelper.getInstance().isSubDevice4(device)) {
            status2 = GroupDevices.buildGroupStatus(deviceId);
        } else {
            status2 = deviceStatusDao.getStatusById(deviceId);
        }
        Logger2.getStatusLogger().logVerbose((Object) ("initStatus()-deviceStatus:" + status2));
        if (status2 != null) {
            updatePowerState(status2.getValue1());
            colorTemp = status2.getValue3();//色温
            brightness = status2.getValue2();
            // Example: a stored brightness of 2 is raised to 5. Both the display and the next
            // command use 5 until the slider changes it.
            if (brightness < 5) {
                brightness = 5;//亮度小于5时按5显示
            }
        } else {//初始值
            // With no status, the power state is left unchanged and the values start at colorTemp
            // 154 (slider end 216) and brightness 5.
            colorTemp = 154;
            brightness = 5;
        }
        colorTempKelvin = ColorConverter.positionToKelvinStep(colorTemp);
        brightnessPercent = DeviceIconUtil.brightnessToPercent(brightness);
        // The color bar receives ColorConverter.invertSlider(colorTemp) rather than colorTemp,
        // while the dimmer bar receives the percent. The raw fields stay in device units for later
        // commands.
        int barColorTemp = ColorConverter.invertSlider(colorTemp);
        showValues(brightnessPercent, colorTempKelvin);
        setBarProgress(brightnessPercent, barColorTemp);
    }

    /**
     * 初始化关于开关状态的信息(如ic电源的图标)
     */
    @Override
    public void updatePowerState(int powerStatus) {
        // A powerStatus of 0 means on, and any other value means off. The result is stored as the
        // power view's tag, and when off both readouts are dimmed to 30% alpha.
        boolean isOn = (powerStatus == 0);
        powerView.setTag(isOn);
        dimerText.setAlpha(isOn ? 1f : 0.3f);
        colorText.setAlpha(isOn ? 1f : 0.3f);
        if (isOn) {
            dimerLightBar.on();
            colorLightBar.on();
        } else {//关灯,图标设置关状态
            dimerLightBar.off();
            colorLightBar.off();
        }
    }

    /**
     * 初始化进度条上的圆点进度
     *
     * @param brightness 亮度百分比
     * @param colorTemp  色温进度
     */
    private void setBarProgress(int brightness, int colorTemp) {
        dimerLightBar.setProgress(brightness);
        colorLightBar.setProgress(colorTemp);
    }

    @Override
    protected void initItemClickListener() {
        super.initItemClickListener();
        // The listener is installed only when the list exists and has none yet, so repeated calls
        // keep the first listener.
        if (modeListView != null && modeListView.getOnItemClickListener() == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    SoundEffectPlayer.getInstance().playSwitchSound(4);
                    // Guards against a click position past the end of frequentlyModes, for example
                    // after the list has shrunk.
                    if (!CollectionUtils.isEmpty(frequentlyModes) && arg2 < frequentlyModes.size()) {// 防止数组越界
                        FrequentlyMode mode = frequentlyModes.get(arg2);

                        // Both branches pass the mode's value2 as brightness and value3 as
                        // colorTemp, with both request flags true. Devices where isSubDevice4
                        // holds send them under the command name "color temperature".
                        if (DeviceTypeHelper.getInstance().isSubDevice4(device)) {//组设备
                            controlColorLightWithCommand(mode.getValue2(), mode.getValue3(), true, true, "color temperature");
                        } else {
                            controlColorLight(mode.getValue2(), mode.getValue3(), true, true);
                        }
                    }
                }
            };
            modeListView.setOnItemClickListener(itemClickListener);
        }
    }


    /**
     * 拖动进度条的回调接口实现类
     */
    private class ColorBarListener extends BaseLightFragment.LightBarCallback {
        // 进度条View
        private View barView;

        public ColorBarListener(View barView) {
            this.barView = barView;
        }

        @Override
        public void onProgressChanged(int progress) {
            // onBarChanged must run first, because showValues reads the fields it updates.
            onBarChanged(barView, progress);
            showValues(brightnessPercent, colorTempKelvin);
        }

        @Override
        public void onProgressEnd(int progress, boolean isRemoteRequest,
                                  boolean isSensorRequest) {
            // 组设备或特定类型设备按指令名控制
            boolean flag = false;
            // The progress argument is not used here. The command carries the brightness and
            // colorTemp last written by onProgressChanged, so a release with no prior change event
            // sends the earlier values. When flag is set, only the command name differs between
            // the two bars.
            if (DeviceTypeHelper.getInstance().isSubDevice4(device) ||
                    DeviceTypeHelper.getInstance().isType38Flag2Device(device)) {
                flag = true;
            }
            if (flag) {
                if (barView == colorLightBar) {
                    controlColorLightWithCommand(brightness, colorTemp, isRemoteRequest, isSensorRequest,
                            "fast color temperature");
                } else {//调节亮度
                    controlColorLightWithCommand(brightness, colorTemp, isRemoteRequest, isSensorRequest,
                            "fast move to level");
                }
            } else {
                controlColorLight(brightness, colorTemp, isRemoteRequest, isSensorRequest);
            }
        }
    }

    // 当滑竿改变的监听
    private void onBarChanged(View barView, int position) {
        // The slider is identified by reference against colorLightBar; any other bar is treated as
        // the dimmer.
        if (barView == colorLightBar) {
            colorTemp = toColorTemp(position);
            colorTempKelvin = ColorConverter.positionToKelvinStep(colorTemp);
        } else {
            // For the dimmer the position is already a percent, for example 40, and
            // percentToBrightness gives the device value.
            brightnessPercent = position;
            brightness = DeviceIconUtil.percentToBrightness(position);
        }
    }

    /**
     * 显示亮度百分比和色温
     */
    private void showValues(int brightnessPercent, int colorTempKelvin) {
        // A percent of 0 or below is shown as 1%. The value sent to the device is not changed.
        SpannableString spannableString = buildUnitText(brightnessPercent <= 0 ? 1 : brightnessPercent, "%");
        dimerText.setText(spannableString);
        spannableString = buildUnitText(colorTempKelvin, "K");
        colorText.setText(spannableString);
    }

    /**
     * Example: 2700 with "K" gives "2700K". Characters 0 to 4 ("2700") get 24dp and character 4 to
     * 5 ("K") gets 16dp. The split comes from the unit length, so it works for multi-character
     * units too.
     */
    private SpannableString buildUnitText(int value, String unit) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        sb.append(unit);
        SpannableString spannableString = new SpannableString(sb.toString());
        // 定义大字体大小
        AbsoluteSizeSpan bigSizeSpan = new AbsoluteSizeSpan(24, true);

        spannableString.setSpan(bigSizeSpan, 0, sb.length() - unit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 定义小字体大小
        AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(16, true);
        // 设置单位字体
        spannableString.setSpan(smallSizeSpan, spannableString.length()
                - unit.length(), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 滑块位置转为色温值
     * @param position 滑块位置
     * @return 色温值
     */
    private int toColorTemp(int position) {
        // Example: position 100 gives 370 - 100 = 270, so moving the slider up lowers colorTemp.
        return 370 - position;
    }

}
