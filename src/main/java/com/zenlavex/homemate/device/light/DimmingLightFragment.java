/*
 * Shows and controls a single-brightness light with one slider and a percent readout. initStatus
 * loads the stored status, sets the power look, and converts the stored brightness to a percent
 * for the slider and text. While dragging, only the text follows the slider. A command is sent on
 * release, after converting the percent back to a device brightness. Picking a saved mode from the
 * list sends that mode's brightness directly.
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
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.smarthome.gynoid.R;

/**
 * 调光灯界面
 */
public class DimmingLightFragment extends BaseLightFragment {
    private TextView percentText;
    private DimerLightBar dimerLightBar;

    /**
     * Cached copy of the status loaded by initStatus. powerValue and brightnessValue hold its
     * first two values.
     */
    private DeviceStatus deviceStatus;
    private int powerValue;// 开关状态
    private int brightnessValue;// 亮度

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

    /**
     * 初始化视图
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        percentText = (TextView) view.findViewById(R.id.tv_dimer);
        if (context != null) {
            /*设置字体样式*/
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Oswald-Regular.ttf");
            if (typeFace != null) {
                percentText.setTypeface(typeFace);
            } else {
                Logger2.getCommLogger().logWarn("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        initValueText(percentText, true);
        dimerLightBar = (DimerLightBar) view.findViewById(R.id.dimerLightBar);
        dimerLightBar.setLightBarListener(new DimmerBarListener());
    }

    @Override
    protected void initStatus() {
        // When the DAO has no status, the power state, text and slider are left as the layout and
        // base class set them.
        deviceStatus = deviceStatusDao.getStatusById(deviceId);
        if (deviceStatus != null) {
            powerValue = deviceStatus.getValue1();
            updatePowerState(powerValue);
            brightnessValue = deviceStatus.getValue2();
            // Stored brightness is in device units and is converted to the percent scale the
            // slider and readout use.
            int progress = DeviceIconUtil.brightnessToPercent(brightnessValue);
            showPercent(progress);
            dimerLightBar.setProgress(progress);
        }
    }

    @Override
    protected void initItemClickListener() {
        super.initItemClickListener();
        // The listener is installed only once, and only if the list exists and has no listener
        // yet.
        if (modeListView != null && modeListView.getOnItemClickListener() == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    SoundEffectPlayer.getInstance().playSwitchSound(4);
                    // Guards against a click position past the end of frequentlyModes.
                    if (!CollectionUtils.isEmpty(frequentlyModes) && arg2 < frequentlyModes.size()) {// 防止数组越界
                        FrequentlyMode mode = frequentlyModes.get(arg2);
                        // The mode's value2 is treated as a device brightness and sent without
                        // percent conversion. Both request flags are true.
                        controlBrightness(mode.getValue2(), true, true);
                    }
                }
            };
            modeListView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * 显示亮度百分比
     *
     * @param progress 亮度百分比
     */
    private void showPercent(int progress) {
        // Example: a progress of 0 is shown as "1%". A progress of 45 becomes "45%", with
        // characters 0 to 2 at 24dp and the "%" at 16dp.
        progress = progress <= 0 ? 1 : progress;
        SpannableString spannableString = new SpannableString(progress
                + "%");
        // 定义大字体大小
        AbsoluteSizeSpan bigSizeSpan = new AbsoluteSizeSpan(24, true);

        spannableString.setSpan(bigSizeSpan, 0, ((progress + "").length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 定义小字体大小
        AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(16, true);
        // 设置单位字体
        spannableString.setSpan(smallSizeSpan, spannableString.length()
                        - ("%".length()), spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentText.setText(spannableString);
    }

    /**
     * 初始化关于开关状态的信息(如ic电源的图标)
     */
    @Override
    protected void updatePowerState(int powerStatus) {
        // A powerStatus of 0 means on, and any other value means off. The state goes to the power
        // view's tag, and the readout drops to 30% alpha when off.
        boolean isOn = (powerStatus == 0);
        powerView.setTag(isOn);
        percentText.setAlpha(isOn ? 1f : 0.3f);
        if (isOn) {
            dimerLightBar.on();
        } else {//关灯,图标设置关状态
            dimerLightBar.off();
        }
    }

    /**
     * 拖动进度条的回调接口实现类
     */
    private class DimmerBarListener extends BaseLightFragment.LightBarCallback {

        @Override
        public void onProgressChanged(int progress) {
            // Only the readout changes while dragging; no command is sent until onProgressEnd.
            showPercent(progress);
        }

        @Override
        public void onProgressEnd(int progress, boolean isRemoteRequest,
                                  boolean isSensorRequest) {
            // Sends once per release, converting the final slider percent to device units, for
            // example 40 through percentToBrightness.
            controlBrightness(toBrightness(progress), isRemoteRequest, isSensorRequest);
        }
    }

    /**
     * 百分比转化实际亮度值
     *
     * @param percent 百分比
     * @return 实际亮度值
     */
    private int toBrightness(int percent) {
        return DeviceIconUtil.percentToBrightness(percent);
    }


}
