/*
 * Shows a quick-control dialog for an infrared fan with power, speed, direction and type buttons.
 * initViews binds the views, then updateKeyEnabled builds the remote's key map from irData and
 * enables each button only if its key code has an IR key. A tap on a control spins the leaf image,
 * looks up the key through getKeyCode and sends its pulses through DeviceControlApi.controlAllOne.
 * Timer, setup and more open other screens and close the dialog.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.data.IrKeyCache;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.smarthome.gynoid.R;

import java.util.HashMap;

public class MagicCubeFanFastControlFragment extends MagicCubeFastControlFragment {

    private ImageView leafView;
    private TextView powerView;
    private TextView windSpeedView;
    private TextView windDirectionView;
    private TextView windTypeView;
    private ImageView moreView;
    /**
     * Key set built from irData for the device type; keyMap is taken from it and stays null when
     * the set can't be built.
     */
    protected IrKeyCache alloneData;
    protected HashMap<Integer, IrData.IrKey> keyMap;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views are bound and their enabled state set before the dialog is created from them.
        View view = View.inflate(getActivity(), R.layout.activity_magic_cube_fan_fast_control, null);
        initViews(view);
        return createDialog(view);
    }

    /**
     * Every button sends its taps to onClick. updateKeyEnabled runs last because it reads the four
     * control views found above. The setup button is hidden when the current user is not in a
     * family.
     */
    protected void initViews(View dialogView) {
        deviceNameView = (TextView) dialogView
                .findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) dialogView
                .findViewById(R.id.iv_device_icon);
        timerButton = (ImageView) dialogView
                .findViewById(R.id.iv_bottom_timer);
        timerButton.setOnClickListener(this);
        setupButton = (ImageView) dialogView
                .findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);
        moreView = (ImageView) dialogView.findViewById(R.id.ivMore);
        moreView.setOnClickListener(this);

        leafView = (ImageView) dialogView.findViewById(R.id.iv_magic_cube_fan_fast_control_leaf_roate);
        powerView = (TextView) dialogView.findViewById(R.id.ll_fast_control_magic_cube_fan_power);
        windSpeedView = (TextView) dialogView.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_speed);
        windDirectionView = (TextView) dialogView.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_direction);
        windTypeView = (TextView) dialogView.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_type);

        powerView.setOnClickListener(this);
        windSpeedView.setOnClickListener(this);
        windDirectionView.setOnClickListener(this);
        windTypeView.setOnClickListener(this);

        dialogView.findViewById(R.id.view_bottom).setOnClickListener(this);
        dialogView.findViewById(R.id.view_top).setOnClickListener(this);
        updateKeyEnabled();

        if (!FamilyManager.isCurrentUserInFamily()) {
            setupButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each control is enabled only when keyMap maps its key code to a non-null IR key. When irData
     * or device is null, or no key set can be built, all four controls are disabled.
     */
    private void updateKeyEnabled() {
        if (irData != null && device != null) {
            alloneData = IrKeyUtil.buildIrCodeSet(irData,
                    device.getDeviceType());
            if (alloneData != null) {
                keyMap = alloneData.getIrKeyMap();
            } else {
                Logger2.getCommLogger().logError(
                        "Could not found alloneData by " + irData + " and "
                                + device);
                powerView.setEnabled(false);
                windSpeedView.setEnabled(false);
                windDirectionView.setEnabled(false);
                windTypeView.setEnabled(false);
                return;
            }
            int keyCode = getKeyCode(powerView);
            if (keyMap.containsKey(keyCode) && keyMap.get(keyCode) != null) {
                powerView.setEnabled(true);
            } else {
                powerView.setEnabled(false);
            }

            keyCode = getKeyCode(windSpeedView);
            if (keyMap.containsKey(keyCode) && keyMap.get(keyCode) != null) {
                windSpeedView.setEnabled(true);
            } else {
                windSpeedView.setEnabled(false);
            }
            keyCode = getKeyCode(windDirectionView);
            if (keyMap.containsKey(keyCode) && keyMap.get(keyCode) != null) {
                windDirectionView.setEnabled(true);
            } else {
                windDirectionView.setEnabled(false);
            }
            keyCode = getKeyCode(windTypeView);
            if (keyMap.containsKey(keyCode) && keyMap.get(keyCode) != null) {
                windTypeView.setEnabled(true);
            } else {
                windTypeView.setEnabled(false);
            }
        } else {
            powerView.setEnabled(false);
            windSpeedView.setEnabled(false);
            windDirectionView.setEnabled(false);
            windTypeView.setEnabled(false);
        }
    }


    /**
     * Dismiss and navigation ids return before any IR is sent. Any other id starts the leaf
     * animation, even when nothing is sent afterwards, then sends the key's pulses at frequency
     * irData.fre with this fragment as the callback.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.view_bottom:
            case R.id.view_top:
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup:
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);

                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_timer:
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), TimingCountdownActivity.class);

                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.ivMore:
                intent = new Intent();
                intent.setClassName(getActivity(), RemoteControlActivity.class.getName());
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
                return;
            default:
                break;
        }

        setLeafAnimating(true);
        if (irData != null) {
            int keyCode = getKeyCode(v);
            IrData.IrKey irKey = keyMap.get(keyCode);
            if (irKey != null) {
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                // 转换成flow与pulse
                StringListHolder flowPulses = new StringListHolder(irData.fre, irKey.pulse);
                // 发命令
                DeviceControlApi.controlAllOne(device.getUid(), remoteId,
                        flowPulses.getCode(), flowPulses.getItemCount(), flowPulses.getItems(), false,
                        this);
            } else {
                Logger2.getCommLogger().logError(
                        "Could not get irkey by " + keyCode + ",keyHashMap:"
                                + keyMap);
            }
        } else {
            Logger2.getCommLogger().logError("mIrData is null by " + device);
        }
    }

    /**
     * Maps each control view to the fixed key code used for keyMap lookups; any other view, or
     * null, gives 0.
     */
    private int getKeyCode(View v) {
        if (v != null) {
            if (v == powerView) {
                return 1;
            } else if (v == windSpeedView) {
                return 9367;
            } else if (v == windDirectionView) {
                return 9362;
            }else if (v == windTypeView){
                return 9372;
            }
        }
        return 0;
    }
    /**
     * Passing true plays the rotate_0_to_360_once animation with a linear interpolator so its
     * speed stays even; passing false clears any running animation.
     */
    private void setLeafAnimating(boolean isAnimate){
        if(isAnimate){
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_0_to_360_once);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            leafView.startAnimation(operatingAnim);
        }else{
            leafView.clearAnimation();
        }
    }

}
