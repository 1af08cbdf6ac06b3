/*
 * Builds the air-conditioner quick-control dialog. onCreateDialog inflates the layout, bindViews
 * looks up the status views, the power, mode and wind buttons and the two temperature pickers and
 * sends their clicks to this fragment, and createDialog then wraps the view. Subclasses supply
 * refreshState, which runs on every onResume, and onTemperatureChanged, which both picker setups
 * call with the value the user settled on. setPowerState and applyPowerState switch the status
 * background and the visibility of the status row; only applyPowerState also enables or disables
 * both pickers. setupTemperatureWheel fills the horizontal picker with whole degrees, while
 * setupRulerWheel fills the ruler in tenth-degree steps.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.RulerWheel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAcFastControlFragment extends MagicCubeFastControlFragment {

    /**
     * Ruler picker that setupRulerWheel fills with tenth-degree labels. applyPowerState enables it
     * only while the unit is on.
     */
    protected RulerWheel rulerWheel;
    /**
     * Horizontal picker that setupTemperatureWheel fills with whole-degree labels. It is switched
     * on and off together with rulerWheel.
     */
    protected HorizontalView temperatureView;
    // 状态的parent
    protected LinearLayout statusParent;
    /**
     * Row of mode and wind icons. It is visible only while the unit is on, and it is hidden with
     * INVISIBLE rather than GONE so the panel keeps its size.
     */
    protected LinearLayout statusLayout;
    protected TextView tempText;
    protected TextView curTempText;
    protected ImageView modeIcon;
    protected ImageView windSpeedIcon;
    protected ImageView windDirectionIcon;

    /**
     * Each label has a matching *Bg view stacked with it. bindViews registers clicks only on the
     * *Bg views, so onClick receives those ids and not the label ids.
     */
    protected TextView powerText;
    protected TextView powerBgText;
    protected TextView modelText;
    protected TextView modelBgText;
    protected TextView windSpeedText;
    protected TextView windSpeedBgText;
    protected TextView windDirectionText;
    protected TextView windDirectionBgText;
    protected boolean powerOn;
    private ImageView moreIcon;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(),
                R.layout.fragment_ac_fast_control, null);
        // bindViews is protected so subclasses can bind more views from the same inflated layout
        // before the dialog is built.
        bindViews(contentView);
        return createDialog(contentView);
    }

    protected void bindViews(View contentView) {
        deviceNameView = (TextView) contentView
                .findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) contentView.findViewById(R.id.iv_device_icon);
        timerButton = (ImageView) contentView.findViewById(R.id.iv_bottom_timer);
        timerButton.setOnClickListener(this);
        setupButton = (ImageView) contentView.findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);
        moreIcon = (ImageView) contentView.findViewById(R.id.ivMore);
        moreIcon.setOnClickListener(this);
        rulerWheel = (RulerWheel) contentView.findViewById(R.id.rw_magicCube_Ac);
        statusParent = (LinearLayout) contentView.findViewById(R.id.ll_fast_control_magic_cube_ac_status_parent);
        statusLayout = (LinearLayout) contentView.findViewById(R.id.ll_fast_control_magic_cube_ac_status);
        tempText = (TextView) contentView.findViewById(R.id.tv_temp);
        curTempText = (TextView) contentView.findViewById(R.id.tv_cur_temp);
        modeIcon = (ImageView) contentView.findViewById(R.id.iv_acMode);
        windSpeedIcon = (ImageView) contentView.findViewById(R.id.iv_acWindSpeed);
        windDirectionIcon = (ImageView) contentView.findViewById(R.id.iv_acWindDirection);
        powerText = (TextView) contentView.findViewById(R.id.ll_air_conditioner_power);
        powerBgText = (TextView) contentView.findViewById(R.id.ll_air_conditioner_power_bg);
        modelText = (TextView) contentView.findViewById(R.id.ll_air_conditioner_model);
        modelBgText = (TextView) contentView.findViewById(R.id.ll_air_conditioner_model_bg);
        windSpeedText = (TextView) contentView.findViewById(R.id.ll_air_conditioner_windSpeed);
        windSpeedBgText = (TextView) contentView.findViewById(R.id.ll_air_conditioner_windSpeed_bg);
        windDirectionText = (TextView) contentView.findViewById(R.id.ll_air_conditioner_wind_direction);
        windDirectionBgText = (TextView) contentView.findViewById(R.id.ll_air_conditioner_wind_direction_bg);
        temperatureView = (HorizontalView) contentView.findViewById(R.id.pickViewTemp);
        temperatureView.setVoice(true,4);
        temperatureView.setDataLimit(2, 2, 5);
        // Sets the picker text width to 60dp, converted to pixels with the application context so
        // it does not depend on the activity.
        temperatureView.setTextWidth(LanguageUtil.dpToPxInt(ViHomeApplication.getContext(), 60.0F));

        // Only the background views of the four buttons get the click listener; the label
        // TextViews on top of them get none here.
        powerBgText.setOnClickListener(this);
        modelBgText.setOnClickListener(this);
        windSpeedBgText.setOnClickListener(this);
        windDirectionBgText.setOnClickListener(this);
        // Taps on the areas above and below the panel also go to onClick, where a subclass can
        // close the dialog.
        contentView.findViewById(R.id.view_bottom).setOnClickListener(this);
        contentView.findViewById(R.id.view_top).setOnClickListener(this);

        // Users who are not in the current family lose the settings shortcut.
        if (!FamilyManager.isCurrentUserInFamily()) {
            setupButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base resume work, so the state is drawn again each time the dialog comes
        // back to the foreground.
        refreshState();
    }

    public abstract void refreshState();

    /**
     * 设置ac页面状态图标layout显隐
     */
    private void setStatusVisible(boolean isVisible) {
        statusLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 根据开关状态刷新背景和状态图标
     */
    protected void setPowerState(boolean isPowerOff) {
        // The flag is inverted compared with applyPowerState: true means the unit is off, which
        // gives the "off" background and hides the status row. This method leaves the pickers
        // unchanged.
        statusParent.setBackgroundResource(isPowerOff ? R.drawable.pic_air_condition_off
                : R.drawable.pic_air_condition_on);
        setStatusVisible(!isPowerOff);
    }

    /**
     * 根据开关状态设置背景及温度控件是否可用
     */
    protected void applyPowerState(boolean isPowerOn) {
        // Besides the background and the status row, this enables or disables both temperature
        // pickers, so the user cannot change the set point while the unit is off.
        statusParent.setBackgroundResource(isPowerOn ? R.drawable.pic_air_condition_on
                : R.drawable.pic_air_condition_off);
        rulerWheel.setEnabled(isPowerOn);
        temperatureView.setEnable(isPowerOn);
        setStatusVisible(isPowerOn);
    }

    protected void setupTemperatureWheel(int minTem,int maxTem,int tem,int curMcTem) {
        // One label per whole degree, inclusive at both ends, so the label at index i is minTem +
        // i. For example, 16..30 gives 15 labels, and tem 25 sits at index 9. The list is final
        // because the listener below captures it.
        final List<String> temName = new ArrayList<>();
        for (int i = minTem; i <= maxTem; i++) {
            temName.add(i + "");
        }
        // If tem lies outside minTem..maxTem, indexOf returns -1 and that index is passed on as it
        // is.
        temperatureView.setData(temName,temName.indexOf(tem + ""));
        temperatureView.setSelectedValue(tem + "");
        // Both text views start from curMcTem, the indoor reading. tempText switches to the picked
        // value only once the user selects a label.
        tempText.setText(curMcTem + getString(R.string.conditioner_temperature_unit));//温度
        curTempText.setText(getString(R.string.current_indoor_temperature)+curMcTem + getString(R.string.conditioner_temperature_unit));//温度
        temperatureView.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int selected) {
                try {
                    // Ignores indexes outside the label list before get() is called.
                    if (selected >= temName.size() || selected < 0) {
                        return;
                    }
                    String data = temName.get(selected);
                    // The labels were built from ints, so parsing them back gives the same value.
                    // The surrounding catch covers NumberFormatException, which is a subclass of
                    // IllegalArgumentException.
                    int tem = Integer.parseInt(data);
                    Logger2.getControlLogger().logDebug("set tem=" + data);
                    tempText.setText(tem + getString(R.string.conditioner_temperature_unit));//温度
                    onTemperatureChanged(tem);
                } catch (IllegalArgumentException e) {
                }
            }
        });
    }

    protected void setupRulerWheel(int minTem,int maxTem,int tem,final int curMcTem) {
        Logger2.getCommLogger().logDebug("minTem:" + minTem + ",maxTem:" + maxTem);
        final List<String> values = new ArrayList<>();
        // For each whole degree below maxTem this adds the integer and its nine tenths, giving 10
        // * (maxTem - minTem) + 1 labels. For example, 16..18 gives 16, 16.1 … 16.9, 17 … 17.9,
        // 18, which is 21 labels, and degree n sits at index (n - minTem) * 10.
        for(int i = minTem; i < maxTem; i++) {
            values.add("" + i);
            for(int j = 1; j < 10; j++) {
                values.add(i + "." + j);
            }
        }
        // maxTem is added alone, so no fractional labels go past the upper limit. When maxTem <=
        // minTem the loop adds nothing and this is the only label.
        values.add("" + maxTem);
        rulerWheel.setData(values);
        // Selection is made by label text, so tem must match a whole-degree label such as "22".
        rulerWheel.setSelectedValue("" + tem);
        tempText.setText(curMcTem + getString(R.string.conditioner_temperature_unit));
        curTempText.setText(getString(R.string.current_indoor_temperature) + curMcTem + getString(R.string.conditioner_temperature_unit));
        rulerWheel.setScrollingListener(new RulerWheel.ScrollingListener<String>() {
            @Override
            public void onValueChanged(RulerWheel rulerWheel, String oldValue, String newValue) {
            }

            @Override
            public void onScrollingStarted(RulerWheel rulerWheel) {
            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
                try {
                    // getValue is used as an index into values, so any failure here or in the
                    // conversion is caught and logged below.
                    int index = wheel.getValue();
                    // Whatever ValueConverter.toInt gives for a fractional label such as "22.5" is
                    // the value the ruler snaps to and reports.
                    int data = ValueConverter.toInt(values.get(index));
                    // Snaps the ruler back to the whole-degree label for the value that is
                    // reported.
                    rulerWheel.setSelectedValue("" + data);
                    tempText.setText(data + getString(R.string.conditioner_temperature_unit));
                    // The indoor-temperature line keeps showing the measured indoor value.
                    curTempText.setText(getString(R.string.current_indoor_temperature) + curMcTem + getString(R.string.conditioner_temperature_unit));
                    onTemperatureChanged(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        });
    }

    /**
     * 设置了温度
     * @param tem 设置的温度值
     */
    public abstract void onTemperatureChanged(int tem);
}
