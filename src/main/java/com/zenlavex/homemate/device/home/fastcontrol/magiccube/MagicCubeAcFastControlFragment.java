/*
 * Drives a quick-control dialog for an infrared air conditioner through a KKACManagerV2 that holds
 * the current AC state. The dialog first shows the state stored locally for remoteId, then
 * replaces it with the status fetched by KookongSDK.getACStatus when that call succeeds. Each tap
 * or temperature change updates acManager, redraws the affected rows, then asks KookongSDK for the
 * matching IR code and passes it to DeviceControlApi.controlAllOne with this fragment as the
 * callback. On destroy, the manager's state string is written back under remoteId, so the next
 * dialog starts from it.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.AcIr;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.home.fastcontrol.BaseAcFastControlFragment;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

/**
 * 魔方空调快速控制.
 */
public class MagicCubeAcFastControlFragment extends BaseAcFastControlFragment{


    /**
     * Holds the AC state that every update method reads and every control changes; it lives as
     * long as the fragment, and its state is saved in onDestroy.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();

    /**
     * Uses the base class's dialog unchanged; the views used below are fields inherited from
     * BaseAcFastControlFragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * IR data is set on the manager before any state string is applied. A state from the server is
     * turned into JSON with JsonParser2 and applied. With no server state, the string stored for
     * remoteId is used instead. If remoteId is also null, the manager's state is left as it was.
     */
    private void loadAcState(ACStateV2 ac) {
        if (irData != null){
            acManager.initIRData(irData.rid,irData.exts,null);
        }
        if (ac != null){
            String acStateStr = JsonParser2.getInstance().toJson2(ac);
            acManager.setACStateV2FromString(acStateStr);
        }else {
            if (remoteId != null){
                String stateStr = AllOneStore.getAcState(remoteId);
                acManager.setACStateV2FromString(stateStr);
            }
        }
    }

    /**
     * Sets powerOn from acManager (a state of 1 gives true, any other value false) and passes it
     * to the base class. It then redraws the power, mode, speed, temperature and swing rows and
     * the enabled flags. Power and mode taps use this full redraw.
     */
    private void refreshUi(){
        int powerState = acManager.getPowerState();
        if(powerState == 1){
            powerOn = true;
        }else {
            powerOn = false;
        }
        super.setPowerState(powerOn);
        updatePowerHighlight();
        updateModeUi();
        updateWindSpeedUi();
        updateTempUi();
        updateSwingUi();
        updateEnabledState();
    }

    /**
     * The last argument of setTextDrawableWithState is always the inverse of powerOn, so the power
     * label's drawable follows the power flag.
     */
    private void updatePowerHighlight(){
        if(powerOn){
            setTextDrawableWithState(R.drawable.off_highlight,powerText,false);
        }else {
            setTextDrawableWithState(R.drawable.off_highlight,powerText,true);
        }
    }

    /**
     * Maps the manager's mode number to an icon, a label and a highlight drawable; in every case
     * the highlight flag is the inverse of powerOn. A value outside 0 to 4 leaves the previous
     * icon and label on screen.
     */
    private void updateModeUi(){
        int modeState = acManager.getCurModelType();
        Logger2.getCommLogger().logDebug(("modeState:"+modeState));
        switch (modeState) {
            case 3:
                modeIcon.setImageResource(R.drawable.state_icon_centilator);
                modelText.setText(R.string.ac_state_model_fan);
                if(powerOn){
                    setTextDrawableWithState(R.drawable.icon_blast_highlight,modelText,false);
                }else {
                    setTextDrawableWithState(R.drawable.icon_blast_highlight,modelText,true);
                }
                break;

            case 2:
                modeIcon.setImageResource(R.drawable.state_icon_self_motion);
                modelText.setText(R.string.ac_state_auto);
                if(powerOn){
                    setTextDrawableWithState(R.drawable.icon_auto_highlight,modelText,false);
                }else {
                    setTextDrawableWithState(R.drawable.icon_auto_highlight,modelText,true);
                }
                break;
            case 0:
                modeIcon.setImageResource(R.drawable.state_icon_cool_air);
                modelText.setText(R.string.ac_commands_cold_wind);
                if(powerOn){
                    setTextDrawableWithState(R.drawable.icon_cold_highlight,modelText,false);
                }else {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight,modelText,true);
                }
                break;
            case 4:
                modeIcon.setImageResource(R.drawable.state_icon_dehumidification);
                modelText.setText(R.string.ac_state_model_dry);
                if(powerOn){
                    setTextDrawableWithState(R.drawable.icon_chushi_highlight,modelText,false);
                }else {
                    setTextDrawableWithState(R.drawable.icon_chushi_highlight,modelText,true);
                }
                break;
            case 1:
                modeIcon.setImageResource(R.drawable.state_icon_warm_air);
                modelText.setText(R.string.ac_commands_warm_wind);
                if(powerOn){
                    setTextDrawableWithState(R.drawable.icon_head_highlight,modelText,false);
                }else {
                    setTextDrawableWithState(R.drawable.icon_head_highlight,modelText,true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The current-temperature text is always hidden. When the manager allows temperature control,
     * both wheels use the manager's min and max, with the current temperature passed as both value
     * arguments. Otherwise the ruler is hidden and the temperature view stays visible but
     * disabled, fixed to a 16 to 30 range with 25 selected, and the label reads NA.
     */
    private void updateTempUi(){
        curTempText.setVisibility(View.GONE);
        if(acManager.isTempCanControl()){
            rulerWheel.setVisibility(View.VISIBLE);
            temperatureView.setVisibility(View.VISIBLE);
            temperatureView.setEnable(true);
            tempText.setVisibility(View.VISIBLE);

            int minTem = acManager.getMinTemp();
            int maxTem = acManager.getMaxTemp();
            Logger2.getCommLogger().logDebug(("minTem:"+minTem+"maxTem:"+maxTem+"mKKACManager.getCurTemp():"+acManager.getCurTemp()));

            setupRulerWheel(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
            setupTemperatureWheel(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
        }else {
            rulerWheel.setVisibility(View.INVISIBLE);
            temperatureView.setVisibility(View.VISIBLE);
            temperatureView.setEnable(false);
            setupTemperatureWheel(16, 30, 25, 25);
            tempText.setText("NA");
        }
        Logger2.getCommLogger().logDebug("temp:" + "");
    }

    /**
     * The speed icon is shown only when the manager allows speed control; otherwise it is hidden
     * and the label is left untouched. Speeds 0 to 3 each select their own icon and highlight,
     * with the flag false when getPowerState() returns 1 and true otherwise. Any other speed keeps
     * the previous icon.
     */
    private void updateWindSpeedUi(){
        if (acManager.isWindSpeedCanControl()){
            windSpeedIcon.setVisibility(View.VISIBLE);
            int speed = acManager.getCurWindSpeed();
            Logger2.getCommLogger().logDebug("speed:"+speed);
            switch (speed){
                case 0:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component);
                    if(acManager.getPowerState() == 1){
                        setTextDrawableWithState(R.drawable.icon_windauto_highlight,windSpeedText,false);
                    }else {
                        setTextDrawableWithState(R.drawable.icon_windauto_highlight,windSpeedText,true);
                    }
                    break;
                case 1:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component1);
                    if(acManager.getPowerState() == 1){
                        setTextDrawableWithState(R.drawable.icon_wind3_highlight,windSpeedText,false);
                    }else {
                        setTextDrawableWithState(R.drawable.icon_wind3_highlight,windSpeedText,true);
                    }
                    break;
                case 2:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component2);
                    if(acManager.getPowerState() == 1){
                        setTextDrawableWithState(R.drawable.icon_wind2_highlight,windSpeedText,false);
                    }else {
                        setTextDrawableWithState(R.drawable.icon_wind2_highlight,windSpeedText,true);
                    }
                    break;
                case 3:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component3);
                    if(acManager.getPowerState() == 1){
                        setTextDrawableWithState(R.drawable.icon_wind1_highlight,windSpeedText,false);
                    }else {
                        setTextDrawableWithState(R.drawable.icon_wind1_highlight,windSpeedText,true);
                    }
                    break;
                default:
                    break;
            }
        }else {
            windSpeedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the swing row's icon and highlight from the vertical direction type. Swing-only and
     * fix-only types both show the no-sweep icon. The full type shows the sweep icon, and makes it
     * visible, only when getCurUDDirect() is 0; any other value shows the no-sweep icon. In each
     * branch the later call sets the highlight flag to false when the power state is 1 and true
     * otherwise.
     */
    private void updateSwingUi(){
        ACStateV2.UDWindDirectType directType = acManager.getCurUDDirectType();
        int windDirect_auto = acManager.getCurUDDirect();
        Logger2.getCommLogger().logDebug("directType:"+directType+",windDirect_auto:"+windDirect_auto);
        switch (directType) {
            case UDDIRECT_ONLY_SWING:
                setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,false);
                windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                if (acManager.getPowerState() == 1) {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,true);
                }
                break;
            case UDDIRECT_ONLY_FIX:
                setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,false);
                windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                if (acManager.getPowerState() == 1) {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,true);
                }
                break;
            case UDDIRECT_FULL:
                if (windDirect_auto == 0) {
                    setTextDrawableWithState(R.drawable.icon_swing1_highlight,windDirectionText,false);
                    windDirectionIcon.setImageResource(R.drawable.state_icon_shaofeng);
                    windDirectionIcon.setVisibility(View.VISIBLE);
                    if (acManager.getPowerState() == 1) {
                        setTextDrawableWithState(R.drawable.icon_swing1_highlight,windDirectionText,false);
                    } else {
                        setTextDrawableWithState(R.drawable.icon_swing1_highlight,windDirectionText,true);
                    }
                } else {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,false);
                    windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                    if (acManager.getPowerState() == 1) {
                        setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,false);
                    } else {
                        setTextDrawableWithState(R.drawable.icon_swing2_highlight,windDirectionText,true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Power and mode stay enabled at all times. The direction controls are disabled for swing-only
     * and fix-only types and enabled for the full type or any other type. The speed controls
     * follow isWindSpeedCanControl().
     */
    private void updateEnabledState() {
        powerText.setEnabled(true);
        powerBgText.setEnabled(true);
        modelText.setEnabled(true);
        modelBgText.setEnabled(true);
        if(acManager !=null) {
            switch (acManager.getCurUDDirectType()) {
                case UDDIRECT_ONLY_SWING:
                case UDDIRECT_ONLY_FIX:
                    windDirectionText.setEnabled(false);
                    windDirectionBgText.setEnabled(false);
                    break;
                case UDDIRECT_FULL:
                default:
                    windDirectionText.setEnabled(true);
                    windDirectionBgText.setEnabled(true);
                    break;
            }
            windSpeedText.setEnabled(acManager.isWindSpeedCanControl());
            windSpeedBgText.setEnabled(acManager.isWindSpeedCanControl());
        }
    }


    /**
     * The top and bottom strips close the dialog before anything else runs. For a control key, the
     * manager is changed first and the UI redrawn, then the sub-command held in subCmd is sent.
     * For example, a mode tap sets subCmd to mode, calls changeACModel(), redraws everything and
     * requests the IR code for mode with an empty parameter.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.view_top || id == R.id.view_bottom) {
            dismissAllowingStateLoss();
            return;
        }
        // Stays empty only on paths that return before the send at the end.
        String subCmd = "";
        // Any key other than power first switches the AC back on
        if (id != R.id.ll_air_conditioner_power && id != R.id.ll_air_conditioner_power_bg) {
            // When the state reads 1, togglePower() flips it and redraws before the pressed key's
            // own change is applied.
            int powerState = acManager.getPowerState();
            if (powerState == 1) {
                togglePower();
            }
        }
        Intent intent;
        switch (id) {
            case R.id.ll_air_conditioner_power:
            case R.id.ll_air_conditioner_power_bg:
                subCmd = "power";
                acManager.changePowerState();
                refreshUi();
                break;
            case R.id.ll_air_conditioner_model:
            case R.id.ll_air_conditioner_model_bg:
                subCmd = "mode";
                acManager.changeACModel();
                refreshUi();
                break;
            case R.id.ll_air_conditioner_windSpeed:
            case R.id.ll_air_conditioner_windSpeed_bg:
                subCmd = "windSpeed";
                acManager.changeWindSpeed();
                // Speed and swing taps redraw only their own row; the other rows keep what was
                // last drawn.
                updateWindSpeedUi();
                break;
            case R.id.ll_air_conditioner_wind_direction:
            case R.id.ll_air_conditioner_wind_direction_bg:
                subCmd = "swing";
                acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                updateSwingUi();
                break;
            // Timer, settings, more and any other id return right away, so no IR command is sent
            // for them.
            case R.id.iv_bottom_timer:
                // The timer and setup screens receive the device as the device extra, and the
                // dialog is closed after each one starts.
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), TimingCountdownActivity.class);

                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup:
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);

                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.ivMore:
                intent = new Intent();
                // The full remote screen is started from the hosting activity and flagged with
                // is_home_click.
                intent.setClassName(getActivity(), RemoteControlActivity.class.getName());
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
                return;
            default:
                return;
        }
        // The tap sound plays only when a command is actually requested.
        if (irData != null) {
            SoundEffectPlayer.getInstance().playSwitchSound(4);
            // Sends the sub-command with an empty parameter; the IR code lookup and transmission
            // both happen asynchronously in sendAcCommand.
            sendAcCommand(subCmd,"");
        } else {
            Logger2.getCommLogger().logError("Could not found mIrData by " + device);
        }

    }

    /**
     * Follows the same order as a key tap: a power state of 1 is flipped first, then the target
     * temperature is set and all rows are redrawn. The temperature command is sent with the value
     * as a string parameter, so 26 is sent as "26".
     */
    @Override
    public void onTemperatureChanged(int targetT){
        if(acManager.getPowerState()==1){
            acManager.changePowerState();
        }
        acManager.setTargetTemp(targetT);
        refreshUi();
        if (irData != null) {
            sendAcCommand("temperature","" + targetT);
        } else {
            Logger2.getCommLogger().logError("Could not found mIrData by " + device);
        }
    }

    /**
     * Takes irId from irData.rid. For device type 5, udid becomes the device id, and the device's
     * IR device id replaces irId when it is not empty. For example, with rid 100 and a type 5
     * device whose IR device id is empty, irId stays "100" and udid is the device id. A successful
     * reply with a non-null state reloads acManager and redraws; a failure only shows an error
     * toast.
     */
    private void requestAcStatus() {
        String irId = "";
        String udid = "";
        if (irData != null){
            irId = String.valueOf(irData.rid);
        }
        if (device.getDeviceType() == 5){
            udid = device.getDeviceId();
            if (!TextUtils.isEmpty(device.getIrDeviceId())) {
                irId = device.getIrDeviceId();
            }
        }
        KookongSDK.getACStatus(irId, udid,
                new IRequestResult() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        applyRemoteState(s, (ACStateV2) o);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                                ToastUtil.showToastResId(R.string.allone_error_data_tip);
                    }

                    public void applyRemoteState(String message, ACStateV2 ac) {
                        if (ac != null) {
                            loadAcState(ac);
                            refreshUi();
                        }
                    }
                });
    }
    /**
     * Resolves irId and udid the same way as requestAcStatus, and also passes type 1 for device
     * type 5 and 0 otherwise. On success, StringListHolder turns the returned AcIr's frequency and
     * pulse into the code, count and items that controlAllOne takes, with this fragment as the
     * callback. A failed lookup or a null AcIr sends nothing and shows nothing.
     */
    private void sendAcCommand(String subCmd,String para) {
        String irId = "";
        String udid = "";
        int type = 0;
        if (irData != null){
            irId = String.valueOf(irData.rid);
        }
        if (device.getDeviceType() == 5){
            udid = device.getDeviceId();
            if (!TextUtils.isEmpty(device.getIrDeviceId())) {
                irId = device.getIrDeviceId();
            }
            type = 1;
        }
        KookongSDK.getACIrByCmd(irId,
                subCmd, para, type, udid, new IRequestResult() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        sendIrCode(s, (AcIr) o);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                    }

                    public void sendIrCode(String message, AcIr ir) {
                        if (ir != null) {
                            // 转换成flow与pulse
                            StringListHolder flowPulses = new StringListHolder(
                                    ir.frequency, ir.pulse);
                            // 发命令
                            DeviceControlApi.controlAllOne(device.getUid(), remoteId,
                                    flowPulses.getCode(), flowPulses.getItemCount(),
                                    flowPulses.getItems(), false,
                                    MagicCubeAcFastControlFragment.this);
                        }
                    }
                });
    }

    /**
     * Shows the locally stored state first so the dialog is filled straight away;
     * requestAcStatus() then replaces it when the server replies.
     */
    @Override
    public void refreshState() {
        loadAcState(null);
        refreshUi();
        requestAcStatus();
    }

    /**
     * Saves the manager's current state under remoteId so the next loadAcState(null) restores it;
     * this is skipped when remoteId is null or empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(remoteId)) {
            String acJsonInStr = acManager.getACStateV2InString();
            AllOneStore.setAcState(remoteId, acJsonInStr);
        }
    }

    /**
     * Called only from onClick, before a non-power key is handled.
     */
    private void togglePower() {
        acManager.changePowerState();
        refreshUi();
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        super.onResultReturn(baseEvent);
        if (baseEvent != null) {
            baseEvent.getResult();

        }
    }
}
