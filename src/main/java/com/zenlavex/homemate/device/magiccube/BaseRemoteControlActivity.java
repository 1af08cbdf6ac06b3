/*
 * Base for the remote-control screens of an IR hub device. It turns presses on virtual keys into
 * IR sends through the hub or, when opened to pick an action, into a saved Action that is handed
 * back to the caller on Back. Key data comes either from the button's learned data or from the
 * Kookong code library. The library is read from AllOneStore or fetched by id and cached, and the
 * key is then looked up by fid. onCreate registers for hub reports and EventBus events, and
 * onDestroy unregisters both. Every attached fragment must implement IrControlListener; it
 * receives saved actions and IR library updates.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.RemoteLearner;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.device.magiccube.keyevent.IrControlListener;
import com.zenlavex.homemate.device.magiccube.keyevent.IrKeyListener;
import com.zenlavex.homemate.event.ActionEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.ReportEventManager;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.AirConditionerUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.DialogManager;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 遥控器基类
 * 智能遥控
 *
 */
public class BaseRemoteControlActivity extends BaseRemoteDataActivity implements
        ExtendedResultListener, IrKeyListener, ReportEventManager.ReportListener {

    protected static final int REQUEST_CODE_IR = 3;
    /**
     * Passed as the command type to startIrKeyLearning in sendIrCommand.
     */
    protected static final int TYPE_IR_CONTROL = 0x01;

    protected int deviceType;//设备对应的type
    /**
     * Filled by onIrKeyBound and consumed by sendPendingControl; null or empty means there is
     * nothing to send.
     */
    protected StringListHolder pendingControl;//待发送的控制数据
    /**
     * Set in onAttachFragment; saveKeyAction and onEventMainThread call it, so a fragment must be
     * attached first.
     */
    protected IrControlListener remoteFragment;
    /**
     * Loaded from the cache in onCreate and replaced by library data arriving in an ActionEvent;
     * saveKeyAction uses its type to name air conditioner actions.
     */
    protected IrData mainIrData;
    protected Action action;
    protected IrKeyButton selectedButton;// 当前按下的虚拟键盘
    protected List<IrKeyButton> keyButtons;// 虚拟键盘
    /**
     * Selects the hub's own deviceId as the control target in onKeyClick and enables the offline
     * dialog in onReport.
     */
    protected boolean isHomeClick = false;
    protected boolean flagY = false;
    protected boolean isVoiceClick = false;// 判断是否通过语音控制跳转进入
    protected boolean isAction = false;// 判断是否通过动作添加跳转进入
    private CustomizeDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportEventManager.getInstance2(getApplicationContext()).addReportListener(this);
        registerEvent(this);
        isHomeClick = getIntent().getBooleanExtra("is_home_click", false);
        isVoiceClick = getIntent().getBooleanExtra("is_voice_click", false);// 通过语音控制跳转添加
        isAction = getIntent().getBooleanExtra("is_action", false);// 通过动作跳转添加
        action = (Action) getIntent().getSerializableExtra("action");
        // Relies on deviceId and device being available once super.onCreate returns.
        mainIrData = AllOneStore.loadIrData(deviceId);
        deviceType = device.getDeviceType();
        customDialog = new CustomizeDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ReportEventManager.getInstance2(getApplicationContext()).removeReportListener(this);
        unregisterEvent(this);
        super.onDestroy();
    }

    @Override
    public void onDeviceSelected(final Device device) {
        // Devices matching isCompanyMinusOneDevice get fid 1 sent directly with their irDeviceId.
        // Other devices first need the code library so sendLearnedKey can find fid 1. A
        // non-numeric irDeviceId makes Integer.parseInt throw NumberFormatException.
        if (DeviceTypeHelper.isCompanyMinusOneDevice(device)) {
            int id = Integer.parseInt(device.getIrDeviceId());//irDeviceId
            sendIrCommand(device.getDeviceId(), id, 1);
        } else {
            IrData data = AllOneStore.loadIrData(device.getDeviceId());
            if (data == null) {
                showDialog();
                KookongSDK.getIRDataById(device.getIrDeviceId(),
                        DeviceTypeUtil.getDeviceCategoryId(deviceType), DeviceUtils3.getLanguage(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {

                            @Override
                            public void onSuccess(String s, IrDataList irDataList) {
                                dismissDialog();
                                // Only the first IrData in the result is used and cached under
                                // this device's id.
                                IrData irData = irDataList.getIrDataList().get(0);
                                AllOneStore.saveIrData(irData, device.getDeviceId());
                                sendLearnedKey(irData, device);
                            }

                            @Override
                            public void onFail(Integer integer, String s) {
                                // On failure the dialog is closed and nothing is sent or shown.
                                dismissDialog();
                            }
                        });
            } else {
                sendLearnedKey(data, device);
            }
        }
    }

    /**
     * 发送红外控制
     *
     * @param deviceId 被控制设备的id
     * @param irDevID  设备对应的红外设备id
     * @param fid      发送的控制命令值
     */
    private void sendIrCommand(String deviceId, int irDevID, int fid) {
        // The hub's deviceId and the target deviceId are passed separately. Result 0 posts an
        // ActionEvent, which onEventMainThread turns into a refresh of the fragment; any other
        // result is shown as an error code.
        showDialog();
        RemoteLearner.startIrKeyLearning(userName, uid, this.deviceId, null, TYPE_IR_CONTROL,
                deviceId, irDevID, fid, new ExtendedResultListener.ArrayResultListener() {

                    @Override
                    public void onResult(BaseEvent event, Object[] objects) {
                        dismissDialog();
                        if (event.getResult() == 0) {
                            EventBus.getDefault().post(new ActionEvent());
                        } else {
                            ToastUtil.showErrorCode(event.getResult());
                        }
                    }
                });
    }

    /**
     * 直接利用码库码库遥控器发送红外码
     *
     * @param irData 红外库
     * @param device 被控制设备
     */
    private void sendLearnedKey(IrData irData, Device device) {
        // Only fid 1 is looked up; a library without it produces a toast instead of a send.
        IrData.IrKey key = IrKeyUtil.findKeyByFid(irData, 1);
        if (key != null) {
            int irDevId = Integer.parseInt(device.getIrDeviceId());
            sendIrCommand(device.getDeviceId(), irDevId, key.fid);
        } else {
            ToastUtil.showToastResId(R.string.allone_error_tip1);
        }
    }

    @Override
    public void onIrKeyBound(final KKIr kkIr, final IrKeyButton button) {
        // A null binding means the key was never learned.
        if (kkIr == null) {
            ToastUtil.showToastResId(R.string.allone_ation_no_learn_tip);
            return;
        }
        // If no device matches the bound id, pendingControl keeps its previous value.
        final Device device = DeviceDao.getInstance().getDeviceById(kkIr.getBindDeviceId());
        if (device != null) {
            if (DeviceTypeHelper.isCompanyMinusOneDevice(device)) {
                // Devices matching isCompanyMinusOneDevice carry their frequency and pulses on the
                // binding itself, so no library lookup is needed.
                pendingControl = new StringListHolder(kkIr.getFreq(), kkIr.getPluse());
            } else {
                pendingControl = null;
                IrData data = AllOneStore.loadIrData(device.getDeviceId());
                if (data == null) {
                    // On this path the library arrives later, and the send happens inside
                    // onSuccess once pendingControl has been filled.
                    showDialog();
                    KookongSDK.getIRDataById(device.getIrDeviceId(),
                            DeviceTypeUtil.getDeviceCategoryId(deviceType),DeviceUtils3.getLanguage(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {

                                @Override
                                public void onSuccess(String s, IrDataList irDataList) {
                                    dismissDialog();
                                    IrData irData = irDataList.getIrDataList().get(0);
                                    AllOneStore.saveIrData(irData, device.getDeviceId());
                                    IrData.IrKey key = IrKeyUtil.findKeyByFid(irData, kkIr.getFid());
                                    if (key != null) {
                                        pendingControl = new StringListHolder(irData.fre, key.pulse);
                                    }
                                    sendPendingControl(button);
                                }

                                @Override
                                public void onFail(Integer integer, String s) {
                                    dismissDialog();
                                    ToastUtil.showToastResId(R.string.allone_error_data_tip);
                                }
                            });
                    // Returning here keeps sendPendingControl from running before onSuccess has
                    // filled pendingControl.
                    return;
                } else {
                    // A fid missing from the library leaves pendingControl null, so
                    // sendPendingControl sends nothing.
                    IrData.IrKey key = IrKeyUtil.findKeyByFid(data, kkIr.getFid());
                    if (key != null) {
                        pendingControl = new StringListHolder(data.fre, key.pulse);
                    }
                }
            }
        }
        sendPendingControl(button);

    }

    @Override
    public void onKeyClick(IrKeyButton button) {
        // Only learned buttons carry control data; others go to the hook and a toast.
        if (button.isMatched()) {
            selectedButton = button;
            if (!isAction) {
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                // Sound and animation are skipped in action mode; the circle view takes precedence
                // over the animation view.
                if (getCircleView() != null && getCircleView().getVisibility() == View.VISIBLE) {
                    getCircleView().showViewCircle();
                } else if (getAnimationView() != null && getAnimationView().getVisibility() == View.VISIBLE) {
                    playControlAnimation();
                }
            }
            StringListHolder controlData = button.getControlData();
            // Picking an action saves the key as the action. Only a home-click entry targets this
            // device's id. Any other entry passes the literal "1" as the device argument.
            if (isAction) {
                saveKeyAction(button);
            } else if (isHomeClick) {
                DeviceControlApi.controlAllOne(device.getUid(), deviceId, controlData.getCode(), controlData.getItemCount(), controlData.getItems(), false, this);
            } else {
                DeviceControlApi.controlAllOne(device.getUid(), "1", controlData.getCode(), controlData.getItemCount(), controlData.getItems(), false, this);
            }
        } else {
            // The hook runs before the toast.
            onKeyNotLearned(button);
            ToastUtil.showToastResId(R.string.allone_ation_no_learn_tip);
        }
    }

    /**
     * Empty by default; subclasses override it to react to an unlearned key.
     */
    protected void onKeyNotLearned(IrKeyButton button) {
    }

    private void sendPendingControl(IrKeyButton button) {
        // In action mode the pending data is first stored on the button, because saveKeyAction
        // reads it back through getControlData.
        if (pendingControl != null && !pendingControl.isItemsEmpty()) {
            selectedButton = button;
            if (isAction) {
                button.setControlData(pendingControl);
                saveKeyAction(button);
            } else {
                // Unlike onKeyClick, feedback here plays only for home-click entries, and the send
                // always targets this deviceId.
                if (isHomeClick) {
                    SoundEffectPlayer.getInstance().playSwitchSound(4);
                    if (getCircleView() != null && getCircleView().getVisibility() == View.VISIBLE) {
                        getCircleView().showViewCircle();
                    } else if (getAnimationView() != null && getAnimationView().getVisibility() == View.VISIBLE) {
                        playControlAnimation();
                    }
                }
                DeviceControlApi.controlAllOne(device.getUid(), deviceId,
                        pendingControl.getCode(), pendingControl.getItemCount(), pendingControl.getItems(), false, this);
            }
        } else {
            // With nothing to send, a toast appears only for an unlearned button.
            if (!button.isMatched()) {
                onKeyNotLearned(button);
                ToastUtil.showToastResId(R.string.allone_ation_no_learn_tip);
            }
        }
    }


    /**
     * 保存动作
     */
    public void saveKeyAction(IrKeyButton button) {
        // An unlearned button saves nothing, even when sendPendingControl has just set its control
        // data.
        if (button.isMatched()) {
            if (action == null) {
                action = new Action();
            }
            int fid = button.getFid();
            StringListHolder controlData = button.getControlData();
            String irKeyName = button.getText().toString();
            // A blank label falls back to the key name derived from the fid.
            if (TextUtils.isEmpty(irKeyName)) {
                irKeyName = DeviceTypeUtil.getRemoteKeyName(fid);
            }
            Logger2.getActionLogger().logInfo("set Action name = " + irKeyName);
            action.setValue2(fid);
            if (mainIrData == null) {
                Logger2.getActionLogger().logWarn("mainIrData is null");
            } else {
                Logger2.getActionLogger().logInfo("mainIrData.type = " + (int) mainIrData.type);
            }
            // For device type 5 the name comes from the air conditioner state text of the fid,
            // unless the library's type is 1.
            if (deviceType == 5 && mainIrData != null && mainIrData.type != 1) {
                irKeyName = AirConditionerUtil.getAirConditionerStateText(action.getValue2());
            }
            Logger2.getActionLogger().logInfo("actionName = " + irKeyName);
            action.setName(irKeyName);
            action.setActionName(irKeyName);
            // value1 holds the numeric irDeviceId and value2 the fid; a non-numeric irDeviceId
            // throws NumberFormatException.
            action.setValue1(Integer.parseInt(device.getIrDeviceId()));
            action.setFreq(controlData.getCode());
            action.setPluseNum(controlData.getItemCount());
            action.setPluseData(controlData.getItems());
            // onBackPressed requires a non-null command before it returns the action.
            action.setCommand("ir control");

            remoteFragment.onActionSelected(action);// 保存动作
        } else {
            // For device type 5 an unlearned key is ignored silently.
            if (deviceType != 5) {
                onKeyNotLearned(button);
                ToastUtil.showToastResId(R.string.allone_ation_no_learn_tip);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back hands the key saved as the action to the timer, scene or linkage that asked for it.
        if (isAction && action != null && action.getCommand() != null) {
            // The result is set before super.onBackPressed, so it reaches the caller when the
            // activity finishes.
            setResult(RESULT_OK, new Intent().putExtra("action", action));
        }
        super.onBackPressed();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // Any fragment that does not implement IrControlListener is rejected with a
            // ClassCastException; each newly attached fragment replaces the previous one.
            remoteFragment = (IrControlListener) fragment;
        } catch (Exception e) {
            throw new ClassCastException(this.toString() + " must implement onRefreshListener");
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Results that arrive after the activity starts finishing are dropped.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        if (baseEvent != null && DeviceTypeUtil.handleResultEvent(baseEvent)) {
            // For result codes 30 and 26 the device is treated as deleted, as the log line says,
            // and MainActivity is opened without finishing this activity.
            switch (baseEvent.getResult()) {
                case 30:
                case 26:
                    Logger2.getCommLogger().logError(device + " is deleted,go to mainactivity");
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    return;
            }
        }
    }

    public void onEventMainThread(ActionEvent event) {
        Logger2.getEventLogger().logDebug("main event=");
        if (!isFinishingOrDestroyed()) {
            // An event without IR data keeps the current library, which is still pushed to the
            // fragment.
            if (event.getIrData() != null) {
                mainIrData = event.getIrData();
            }
            remoteFragment.onIrDataSelected(mainIrData);
        }
    }

    @Override
    public void onReport(OOReportEvent event) {
        Logger2.getCommDebugLogger().logDebug("event:" + event);
        // Only home-click entries react, and only to hub or server reports whose uid matches this
        // hub ignoring case; status 0 shows the offline dialog.
        if (isHomeClick) {
            if (event.isHubOrServerReport()) {
                if (event.getUid().equalsIgnoreCase(this.uid)) {
                    if (event.getOoStatus() == 0) {
                        DialogManager.showMagicCubeOfflineDialog(customDialog);
                    }
                }
            }
        }
    }
}
