/*
 * Drives an on-screen remote for an air conditioner with full state control: power, mode, fan
 * speed, swing, vertical direction and temperature. Each key press changes the local KKACManagerV2
 * state first, then asks the Kookong service for the matching infrared pulse, stores it on the
 * pressed button and hands the button to the host activity. The status shown comes from the
 * Kookong service in onResume and setIrData. For home-screen use it can also come from a locally
 * cached string keyed by device id. In action mode a preset value can override that status, and
 * every state change is tied to one random session id, so the infrared requests and saved states
 * share a key.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.api.GetAcIrByCmd;
import com.kookong.api.GetAcStatus;
import com.kookong.api.GetDefaultACStatus;
import com.kookong.app.data.AcIr;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.magiccube.keyevent.IrControlListener;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyListener;
import com.zenlavex.homemate.event.AcStateChangedEvent;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AirConditionerUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @Description:主要实现复杂空调的遥控逻辑
 */
public class ACComplexControlFragment extends Fragment implements View.OnClickListener, IrControlListener {

    /**
     * Pixels taken off the up-key width when capping the temperature label, so the label stays
     * narrower than the key.
     */
    private static final int MAX_WIDTH_OFFSET = 20;
    protected Action action;
    protected boolean actionMode = false;
    /**
     * Every key button, filled in bindViews; bindClickListeners walks this list, so any new key
     * must be added here to receive clicks.
     */
    protected List<IrKeyButton> buttons = new ArrayList<IrKeyButton>();
    private KKACManagerV2 acManager = new KKACManagerV2();
    private IrKeyListener host;
    private IrKeyButton modelButton;
    private IrKeyButton powerButton;
    private IrKeyButton sweptWindButton;
    private IrKeyButton heatingButton;
    private IrKeyButton windDirectionButton;
    private IrKeyButton coolingButton;
    private IrKeyButton airVolumeButton;
    private IrKeyButton tempUpButton;
    private IrKeyButton tempDownButton;
    private ImageView workModeIcon;
    private TextView temperatureText;
    private View dividerLine;
    private ImageView sweptWindIcon;
    private ImageView windDirectionIcon;
    private ImageView windVolumeIcon;
    private TextView tempTextView;
    /**
     * Time of the last accepted click, used by onClick to drop presses that come within 300 ms of
     * it.
     */
    private long lastClickTime;
    private boolean isHomeClick = false;
    private Device device;
    private IrData irData;
    private boolean isChangeRemote = false;
    //获取空调状态的请求
    private GetAcStatus acStatusRequest;
    //获取默认空调状态的请求
    private GetDefaultACStatus defaultAcStatusRequest;
    //获取红外数据的请求
    private GetAcIrByCmd irRequest;
    //风向
    private int udDirect;
    /**
     * Random UUID created on first need in action mode and reused by saveActionState and
     * sendIrCommand, so both talk about the same session.
     */
    private String sessionId;
    /**
     * Outside action mode, holds "rid-UUID" for the current remote; the rid prefix lets
     * sendIrCommand spot a remote change and mint a new one.
     */
    private String deviceSessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ac_complex_remotecontrol, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and arguments must be bound before applyState, which needs irData and the icon
        // views.
        bindViews(view);
        // Shows a first state straight away, from the cache or defaults, before the network status
        // arrives in onResume.
        applyState(null);
    }

    private void bindViews(View view) {
        modelButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_model);
        powerButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_power);
        sweptWindButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_swept_wind);
        heatingButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_hearting);
        windDirectionButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_wind_direction);
        coolingButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_refrigeration);
        airVolumeButton = (IrKeyButton) view.findViewById(R.id.tv_air_conditioner_air_volume);
        tempUpButton = (IrKeyButton) view.findViewById(R.id.iv_wether_up);
        tempDownButton = (IrKeyButton) view.findViewById(R.id.iv_wether_down);

        Drawable drawable1 = tempUpButton.getBackground();
        // Both temperature keys get the same fixed grey tint, applied to their current background
        // drawables.
        ThemeDrawableFactory.getInstance().tintWithColor("#4a4a4a", drawable1);
        Drawable drawable2 = tempDownButton.getBackground();
        ThemeDrawableFactory.getInstance().tintWithColor("#4a4a4a", drawable2);

        tempTextView = (TextView) view.findViewById(R.id.tv_tempture);
        buttons.add(modelButton);
        buttons.add(powerButton);
        buttons.add(sweptWindButton);
        buttons.add(heatingButton);
        buttons.add(windDirectionButton);
        buttons.add(coolingButton);
        buttons.add(airVolumeButton);
        buttons.add(tempUpButton);
        buttons.add(tempDownButton);

        workModeIcon = (ImageView) view.findViewById(R.id.iv_air_conditioner_work_model);
        temperatureText = (TextView) view.findViewById(R.id.tv_air_conditioner_temperature);
        dividerLine = view.findViewById(R.id.dash_divide_line);
        sweptWindIcon = (ImageView) view.findViewById(R.id.iv_swept_wind_state);
        windDirectionIcon = (ImageView) view.findViewById(R.id.iv_wind_direction_state);
        windVolumeIcon = (ImageView) view.findViewById(R.id.iv_wind_volume);

        // All settings come from the fragment arguments, so getArguments must be non-null; missing
        // booleans fall back to false.
        irData = (IrData) getArguments().getSerializable("all_one_data");
        device = (Device) getArguments().getSerializable("device");
        isHomeClick = getArguments().getBoolean("is_home_click");
        actionMode = getArguments().getBoolean("is_action", false);
        isChangeRemote = getArguments().getBoolean("is_change_remote", false);
        action = (Action) getArguments().getSerializable("action");

        if (tempUpButton != null) {
            // Widths are only known after layout, so the cap is set in the first global layout
            // pass.
            tempUpButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the cap is applied a single time; e.g. an up key 120 px
                    // wide caps the label at 100 px.
                    tempUpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (tempTextView != null) {
                        tempTextView.setMaxWidth(tempUpButton.getWidth() - MAX_WIDTH_OFFSET);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the manager from irData (must be non-null) and picks the state string. On a home
     * click with a device, a given state wins over the cached one. Otherwise only a given state is
     * used, else an empty string. It then applies action presets and redraws everything.
     */
    private void applyState(ACStateV2 acState) {
        // Keys are passed as null here, so the manager works from rid and exts alone.
        acManager.initIRData(this.irData.rid, this.irData.exts, null);
        String acStateString = "";
        if (isHomeClick && device != null) {
            if (acState != null) {
                acStateString = JsonParser2.getInstance().toJson2(acState);
            } else {
                acStateString = AllOneStore.getAcState(device.getDeviceId());
            }
        } else {
            if (acState != null) {
                acStateString = JsonParser2.getInstance().toJson2(acState);
            }
        }
        // Called even with an empty string, which leaves the manager to fall back to its own
        // state.
        acManager.setACStateV2FromString(acStateString);
        applyActionSettings();
        refreshUi();
    }

    /**
     * 获取空调的状态信息
     */
    public void requestAcStatus() {
        // An action that already has pulse data keeps its saved state; fetching status would
        // overwrite it.
        if (actionMode && action != null && !TextUtils.isEmpty(action.getPluseData())) {
            Logger2.getAppLogger().logWarn("选择动作不用请求状态");
            return;
        }
        String irDataId = "";
        String deviceId = "";
        String deviceID = "";
        if (irData != null) {
            irDataId = String.valueOf(irData.rid);
        }
        // device must be non-null here. The device id is sent only when the infrared device id
        // parses to a positive number and the remote is not being changed.
        deviceId = device.getIrDeviceId();
        if (ObjectParser.integerOrZero(deviceId).intValue() > 0) {
            deviceID = device.getDeviceId();
            if (isChangeRemote) {
                deviceID = "";
            }
        }
        // Both callbacks check isAdded so that late replies do not touch a fragment that has left
        // its activity.
        IRequestResult requestResult = new IRequestResult<ACStateV2>() {

            @Override
            public void onSuccess(String id, ACStateV2 acState) {
                onStateReceived(id, acState);
            }

            public void onStateReceived(String id, ACStateV2 acState) {
                if (isAdded() && acState != null) {
                    applyState(acState);
                } else {
                    Logger2.getAppLogger().logWarn("fragment is not added...");
                }

            }

            @Override
            public void onFail(Integer integer, String id) {
                if (isAdded()) {
                    ToastUtil.showToastResId(R.string.allone_error_data_tip);
                } else {
                    Logger2.getAppLogger().logWarn("fragment is not added...");
                }
            }
        };
        // Any earlier status request is cancelled so only the newest reply can apply a state.
        if (defaultAcStatusRequest != null) {
            defaultAcStatusRequest.cancelRequest();
        }
        if (acStatusRequest != null) {
            acStatusRequest.cancelRequest();
        }
        // A deviceID that passes IdValidator leads to the default-status request keyed only by
        // remote id; otherwise the status request also carries deviceID.
        if (IdValidator.isValid(deviceID)) {
            defaultAcStatusRequest = KookongSDK.getDefaultACStatus(irDataId, requestResult);
        } else {
            acStatusRequest = KookongSDK.getACStatus(irDataId, deviceID, requestResult);
        }
    }

    /**
     * In action mode a positive value2 is split into five digits: power, mode, fan speed, vertical
     * direction and temperature. They are applied in that order, and only the power part applies
     * while the power state is 1.
     */
    private void applyActionSettings() {
        if (actionMode && action != null) {
            if (action.getValue2() > 0) {
                int[] acStateArray = AirConditionerUtil.splitDigits(action.getValue2());
                // Power is toggled rather than set, so it only flips when the mapped value differs
                // from the current one.
                int powerState = AirConditionerUtil.mapSwitchState(acStateArray[0]);
                if (acManager.getPowerState() != powerState) {
                    acManager.changePowerState();
                }
                if (acManager.getPowerState() != 1) {
                    int targetModel = AirConditionerUtil.mapTemperatureMode(acStateArray[1]);
                    // A mode the remote does not support is skipped; the other fields are still
                    // applied.
                    if (acManager.isContainsTargetModel(targetModel)) {
                        acManager.changeACTargetModel(targetModel);
                    }
                    acManager.setTargetWindSpeed(acStateArray[2]);
                    udDirect = acStateArray[3];
                    acManager.setTargetUDWindDirect(acStateArray[3]);
                    acManager.setTargetTemp(acStateArray[4]);
                }
            }
        }
        // Any action-mode state, preset or not, is saved under the session id so later infrared
        // requests can refer to it.
        if (actionMode) {
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = (UUID.randomUUID().toString());
            }
            saveActionState(sessionId);
        }

    }

    /**
     * Redraws the display panel and key states. Power state 1 hides all status icons; any other
     * state shows them and refreshes mode, fan, temperature and swing.
     */
    private void refreshUi() {
        // Guards against a late network callback arriving after detach.
        if (isDetached()) {
            Logger2.getCommLogger().logWarn("fragment is detached");
            return;
        }
        if (acManager.getPowerState() == 1) {
            workModeIcon.setVisibility(View.INVISIBLE);
            temperatureText.setVisibility(View.INVISIBLE);
            dividerLine.setVisibility(View.INVISIBLE);
            sweptWindIcon.setVisibility(View.INVISIBLE);
            windDirectionIcon.setVisibility(View.INVISIBLE);
            windVolumeIcon.setVisibility(View.INVISIBLE);
        } else {
            workModeIcon.setVisibility(View.VISIBLE);
            temperatureText.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            sweptWindIcon.setVisibility(View.VISIBLE);
            windDirectionIcon.setVisibility(View.VISIBLE);
            windVolumeIcon.setVisibility(View.VISIBLE);

            updateModeIcon();
            updateWindSpeed();
            updateTemperature();
            updateSweptWind();
        }
        updateButtonStates();
        // Listeners are re-set on every redraw; setting the same listener again has no extra
        // effect.
        bindClickListeners();
    }

    private void bindClickListeners() {
        for (IrKeyButton button : buttons) {
            button.setOnClickListener(this);
        }
    }

    /**
     * A key that is not matched shows the "not learned" toast in onClick instead of sending. The
     * switch below overrides the first swing and direction settings according to the remote's
     * vertical-direction type.
     */
    private void updateButtonStates() {
        modelButton.setMatched(true);
        powerButton.setMatched(true);
        sweptWindButton.setMatched(acManager.getCurUDDirectType() != ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING);
        windDirectionButton.setMatched(true);
        // Mode 1 is the one heatingButton switches to and mode 0 the one coolingButton switches to
        // in onClick.
        heatingButton.setMatched(acManager.isContainsTargetModel(1));
        coolingButton.setMatched(acManager.isContainsTargetModel(0));
        tempUpButton.setMatched(acManager.isTempCanControl());
        tempDownButton.setMatched(acManager.isTempCanControl());

        ACStateV2.UDWindDirectType udWindDirect = acManager.getCurUDDirectType();
        switch (udWindDirect) {
            case UDDIRECT_ONLY_SWING:
                windDirectionButton.setMatched(false);
                sweptWindButton.setMatched(false);
                break;
            case UDDIRECT_ONLY_FIX:
                sweptWindButton.setMatched(false);
                windDirectionButton.setMatched(true);
                break;
            case UDDIRECT_FULL:
            default:
                windDirectionButton.setMatched(true);
                sweptWindButton.setMatched(true);
                break;
        }

        airVolumeButton.setMatched(acManager.isWindSpeedCanControl());
    }

    private void updateModeIcon() {

        // Model types 0 to 4 map to cool, heat, auto, fan and dry icons; any other value leaves
        // the last icon in place.
        switch (acManager.getCurModelType()) {
            case 0:
                setIconResource(workModeIcon, R.drawable.pic_state_cool);
                break;
            case 1:
                setIconResource(workModeIcon, R.drawable.pic_state_hot);
                break;
            case 2:
                setIconResource(workModeIcon, R.drawable.pic_state_auto);
                break;
            case 3:
                setIconResource(workModeIcon, R.drawable.pic_state_wind);
                break;
            case 4:
                setIconResource(workModeIcon, R.drawable.pic_state_water);
                break;
            default:
                break;
        }

    }

    private void updateTemperature() {
        // getString needs an attached activity, so nothing is written while detached.
        if (getActivity() != null) {
            if (acManager.isTempCanControl()) {
                temperatureText.setText(acManager.getCurTemp() + getString(R.string.conditioner_temperature_unit));
            } else {
                temperatureText.setText("NA");
            }

        }
    }

    private void updateWindSpeed() {
        if (acManager.isWindSpeedCanControl()) {
            windVolumeIcon.setVisibility(View.VISIBLE);
            int windSpeed = acManager.getCurWindSpeed();
            // Speeds 0 to 3 map to auto, weak, medium and strong icons; other values keep the
            // previous icon.
            switch (windSpeed) {
                case 0:
                    setIconResource(windVolumeIcon, R.drawable.icon_wind_auto);
                    break;
                case 1:
                    setIconResource(windVolumeIcon, R.drawable.icon_wind_weak);
                    break;
                case 2:
                    setIconResource(windVolumeIcon, R.drawable.icon_wind_medium);
                    break;
                case 3:
                    setIconResource(windVolumeIcon, R.drawable.icon_wind_strong);
                    break;
                default:
                    break;
            }
        } else {
            windVolumeIcon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * All icons go through the theme factory so they take the current theme tint.
     */
    private void setIconResource(ImageView icon, int resId) {
        ThemeDrawableFactory.getInstance().setTintedImage(ViHomeProApp.getSharedContext(), icon, resId);
    }

    /**
     * Also copies the current direction into udDirect. Direction 0 shows the down icon. Otherwise
     * the value mod 3 picks the icon: 4 gives 1 (down), 6 gives 0 (up-down), 5 gives 2
     * (horizontal). A negative value leaves the icon unchanged.
     */
    private void updateWindDirection() {
        udDirect = acManager.getCurUDDirect();
        windDirectionIcon.setVisibility(View.VISIBLE);
        if (udDirect == 0) {
            setIconResource(windDirectionIcon, R.drawable.icon_wind_direction_down);
            return;
        }
        switch (udDirect % 3) {
            case 0:
                setIconResource(windDirectionIcon, R.drawable.icon_wind_direction_updown);
                break;
            case 1:
                setIconResource(windDirectionIcon, R.drawable.icon_wind_direction_down);
                break;
            case 2:
                setIconResource(windDirectionIcon, R.drawable.icon_wind_direction_horizontal);
                break;
            default:
                break;
        }
    }

    /**
     * With power state 1 only the swing icon is hidden. Swing-only and fixed-only remotes show the
     * disabled swing icon. A full remote shows the normal swing icon and hides the direction icon
     * when direction is 0, and otherwise shows the disabled icon plus the direction.
     */
    private void updateSweptWind() {
        if (acManager.getPowerState() == 1) {
            sweptWindIcon.setVisibility(View.INVISIBLE);
        } else {
            ACStateV2.UDWindDirectType type = acManager.getCurUDDirectType();
            int mWin = acManager.getCurUDDirect();
            switch (type) {
                case UDDIRECT_ONLY_SWING:
                    setIconResource(sweptWindIcon, R.drawable.icon_swept_wind_disable);
                    windDirectionIcon.setVisibility(View.INVISIBLE);
                    break;
                case UDDIRECT_ONLY_FIX:
                    setIconResource(sweptWindIcon, R.drawable.icon_swept_wind_disable);
                    updateWindDirection();
                    break;
                case UDDIRECT_FULL:
                    if (mWin == 0) {
                        setIconResource(sweptWindIcon, R.drawable.icon_swept_wind_normal);
                        windDirectionIcon.setVisibility(View.INVISIBLE);
                    } else {
                        setIconResource(sweptWindIcon, R.drawable.icon_swept_wind_disable);
                        updateWindDirection();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Changes mode only when the remote supports it; the whole UI is redrawn because mode can
     * change which temperature and fan controls apply.
     */
    private boolean switchModelIfSupported(int model) {
        if (acManager.isContainsTargetModel(model)) {
            acManager.changeACTargetModel(model);
            refreshUi();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Debounce: a click at 1000 ms blocks one at 1250 ms. The blocked click does not move
        // lastClickTime, so a click at 1310 ms is accepted.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            Logger2.getAppLogger().logWarn("快速点击不处理");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        final IrKeyButton button = (IrKeyButton) view;
        // Unmatched keys never reach the server; they only show the "not learned" toast.
        if (button.isMatched()) {
            String action = "";
            String cmd = "";
            // Any key other than power first leaves power state 1, so the command is built for an
            // active unit.
            if (view.getId() != R.id.tv_air_conditioner_power) {
                if (acManager.getPowerState() == 1) {
                    acManager.changePowerState();
                    refreshUi();
                }
            }
            // Each case changes the local state before the request, because the server builds the
            // pulse from the action name and session state.
            switch (view.getId()) {
                case R.id.tv_air_conditioner_model:
                    action = "mode";
                    acManager.changeACModel();
                    refreshUi();
                    break;
                case R.id.tv_air_conditioner_air_volume:
                    acManager.changeWindSpeed();
                    updateWindSpeed();
                    action = "windSpeed";
                    break;
                case R.id.tv_air_conditioner_swept_wind:
                    action = "swing";
                    acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                    updateSweptWind();
                    break;
                case R.id.iv_wether_up:
                    acManager.increaseTmp();
                    updateTemperature();
                    action = "temperatureUp";
                    break;
                case R.id.iv_wether_down:
                    acManager.decreaseTmp();
                    updateTemperature();
                    action = "temperatureDown";
                    break;
                case R.id.tv_air_conditioner_wind_direction:
                    action = "udWindMode";
                    acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
                    updateSweptWind();
                    break;
                case R.id.tv_air_conditioner_hearting:
                    action = "mode";
                    // Heat and cool keys also send a cmd built by the library for the target mode
                    // number, alongside the mode action.
                    cmd = com.kookong.b.c.a(1);
                    switchModelIfSupported(1);
                    break;
                case R.id.tv_air_conditioner_refrigeration:
                    action = "mode";
                    cmd = com.kookong.b.c.a(0);
                    switchModelIfSupported(0);
                    break;
                case R.id.tv_air_conditioner_power:
                    action = "power";
                    acManager.changePowerState();
                    refreshUi();
                    break;
            }
            // Sent even when an unknown id leaves action empty; the button still gets the server's
            // answer.
            sendIrCommand(action, cmd, button);
        } else {
            ToastUtil.showToastResId(R.string.allone_ation_no_learn_tip);
        }
    }

    /**
     * Cancels the previous pulse request so only the latest key press is delivered. The session is
     * the shared sessionId in action mode. Otherwise it is a per-remote "rid-UUID" id, used only
     * when the device id is valid; e.g. rid 1234 gives "1234-<uuid>", and switching to rid 5678
     * fails the prefix check and makes a new one.
     */
    private void sendIrCommand(String action, String cmd, final IrKeyButton button) {
        if (irRequest != null) {
            irRequest.cancelRequest();
        }
        String irDataId = "";
        String irDataSession = "";
        if (irData != null) {
            irDataId = String.valueOf(irData.rid);
        }
        if (ObjectParser.integerOrZero(device.getIrDeviceId()).intValue() > 0) {
            irDataSession = device.getDeviceId();
        }
        if (actionMode) {
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = (UUID.randomUUID().toString());
            }
            irDataSession = sessionId;
        } else {
            if (IdValidator.isValid(irDataSession)) {
                if (TextUtils.isEmpty(deviceSessionId) || !deviceSessionId.startsWith(irDataId + "-")) {
                    deviceSessionId = (irDataId + "-" + UUID.randomUUID().toString());
                }
                irDataSession = deviceSessionId;
            }
        }
        irRequest = KookongSDK.getACIrByCmd(irDataId, action, cmd, 1, irDataSession, new IRequestResult<AcIr>() {

            @Override
            public void onSuccess(String id, AcIr acIr) {
                onAcIrReceived(id, acIr);
            }

            public void onAcIrReceived(String id, AcIr acIr) {
                // Drops replies for another remote, e.g. a response that lands after setIrData
                // changed irData.
                if (irData == null || acIr == null || irData.rid != acIr.rid) {
                    Logger2.getAppLogger().logWarn("current irData:" + irData + ", AcIr:" + acIr);
                    return;
                }
                StringListHolder list = new StringListHolder(acIr.frequency, acIr.pulse);
                button.setControlData(list);
                // In action mode the button's fid packs the current state into one decimal number.
                // Pieces that render as 1, 0, 2, 1 and 26 give "102126", so 102126. Negative fan,
                // direction or temperature values are written as 0.
                if (actionMode && button.isMatched()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(AirConditionerUtil.normalizeLevel(acManager.getPowerState()));
                    builder.append(AirConditionerUtil.mapFanSpeed(acManager.getCurModelType()));
                    builder.append(acManager.getCurWindSpeed() < 0 ? 0 : acManager.getCurWindSpeed());
                    builder.append(acManager.getCurUDDirect() < 0 ? 0 : acManager.getCurUDDirect());
                    builder.append(acManager.getCurTemp() < 0 ? 0 : acManager.getCurTemp());
                    button.setFid(Integer.parseInt(builder.toString()));
                }
                // host is the activity set in onAttach; it receives the button with its pulse data
                // attached.
                host.onKeyClick(button);
            }

            @Override
            public void onFail(Integer integer, String id) {
                if (isAdded()) {
                    ToastUtil.showToastResId(R.string.allone_error_data_tip);
                } else {
                    Logger2.getAppLogger().logWarn("fragment is not added...");
                }
            }
        });

    }

    @Override
    public void onResume() {
        // The manager is resumed before the status request so the reply lands in an active
        // manager.
        acManager.onResume();
        requestAcStatus();
        super.onResume();
    }

    @Override
    public void onPause() {
        acManager.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Only home-screen, non-action use caches the final state per device and posts
        // AcStateChangedEvent so other screens can refresh.
        if (!actionMode) {
            if (isHomeClick && device != null) {
                String acStateV2InString = acManager.getACStateV2InString();
                AllOneStore.setAcState(device.getDeviceId(), acStateV2InString);
                EventBus.getDefault().post(new AcStateChangedEvent());
            }
        }
        // Pending status requests are cancelled so their callbacks do not run after destroy.
        if (defaultAcStatusRequest != null) {
            defaultAcStatusRequest.cancelRequest();
        }
        if (acStatusRequest != null) {
            acStatusRequest.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onIrDataSelected(IrData irData) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement IrKeyListener; otherwise attaching fails with a
        // ClassCastException.
        try {
            host = (IrKeyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onActionSelected(Action action) {

    }

    /**
     * Switches to another remote: state is rebuilt from the cache or defaults, then fresh status
     * is requested.
     */
    public void setIrData(IrData data) {
        this.irData = data;
        applyState(null);
        requestAcStatus();
    }

    /**
     * Only stores the values; they take effect at the next applyState or requestAcStatus.
     */
    public void setDeviceArgs(boolean isHomeClick, Device device) {
        this.isHomeClick = isHomeClick;
        this.device = device;
    }

    /**
     * 保存空调的状态信息到服务器
     */
    public void saveAcState() {
        // Uploads the current state under the device id and caches it locally only after the
        // server reports success; device must be non-null.
        if (acManager != null) {

            final String acState = acManager.getACStateV2InString();

            IRequestResult<String> result = new IRequestResult<String>() {

                @Override
                public void onSuccess(String id, String message) {
                    onSaved(id, message);
                }

                public void onSaved(String serverCode, String message) {
                    Logger2.getAppLogger().logInfo(message);
                    AllOneStore.setAcState(device.getDeviceId(), acState);
                }

                @Override
                public void onFail(Integer integer, String id) {
                    Logger2.getAppLogger().logInfo("onFail-->" + integer);
                }
            };
            KookongSDK.saveACStatus(device.getDeviceId(), acState, result);
        } else {
            Logger2.getAppLogger().logWarn("the mKKACManager is null");
        }
    }

    /**
     * Same upload, but keyed by the action session id and without any local caching.
     */
    private void saveActionState(String sessionId) {
        if (acManager != null) {
            final String acState = acManager.getACStateV2InString();
            IRequestResult<String> result = new IRequestResult<String>() {

                @Override
                public void onSuccess(String id, String message) {
                    onSaved(id, message);
                }

                public void onSaved(String serverCode, String message) {
                    Logger2.getAppLogger().logInfo("saveActionState-->" + message);

                }

                @Override
                public void onFail(Integer integer, String id) {
                    Logger2.getAppLogger().logInfo("onFail-->" + integer);
                }
            };
            KookongSDK.saveACStatus(sessionId, acState, result);
        } else {
            Logger2.getAppLogger().logWarn("the mKKACManager is null");
        }
    }

    /**
     * Returns the manager's serialized state, or an empty string.
     */
    public String getAcStateString() {
        String acState = "";
        if (acManager != null) {
            acState = acManager.getACStateV2InString();
        }
        return acState;
    }

}
