/*
 * Sends live light commands for a device or device group while a scene or linkage action is being
 * edited. Input methods such as sendLevel, sendRgb and sendOrder wrap values in messages and post
 * them 30 ms later on messageHandler, which throttles bursts and then picks a DeviceController or
 * DeviceGroupController call by device type. bindViews must run before any message is handled,
 * because it creates both controllers and loads the stored deviceStatus. previewAction turns an
 * off device on before sending the previewed action, and applyStatusPreview resends the stored
 * status. onDestroy releases the group sender and stops lightControl's requests.
 */
package com.zenlavex.homemate.device.light.action;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.DataUtil;
import com.zenlavex.homemate.device.light.RgbFiveColorView;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.control.CtrlCmdFactory;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.device.group.DeviceGroupController;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.RGBColorView;
import com.smarthome.gynoid.R;

/**
 * 灯相关场景
 *
 */
public class BaseLightActionFragment extends BaseActionFragment {

    /**
     * Each queued message waits this long before it is handled, so repeated calls inside the
     * window are merged by the replace-or-drop rule in queueMessageWithDelay.
     */
    public static final int SEND_DELAY_MS = 30;//连续拖动进度条发送亮度和消息的间隔
    /**
     * Stored under "delayTime" when the caller asks for a delay, and passed on as the controller's
     * delay argument; without the flag the handler reads 0.
     */
    public static final int DELAY_TIME_MS = 10;//发送延时时长
    /**
     * Handled by re-running initViews on the handler's thread.
     */
    protected static final int MSG_REFRESH_STATUS = 11;//刷新界面

    protected NavigationBar navigationBar;

    /**
     * Control and order messages are checked and replaced separately, so one pending control
     * message does not block an order message.
     */
    protected static final int MSG_SEND_CONTROL = 12;
    protected static final int MSG_SEND_ORDER = 13;

    protected SeekBar seekBar;
    protected RGBColorView rgbColorView;
    protected RgbFiveColorView rgbFiveColorView;

    protected static final int DEFAULT_STEP_LEVEL = 16;
    protected static final int DEFAULT_MAX_LEVEL = 24;

    /**
     * 调节亮度，直接发送控制指令
     */
    protected DeviceController lightControl;
    /**
     * Loaded in bindViews (a built group status when the device type is -2) and resent by
     * applyStatusPreview.
     */
    protected DeviceStatus deviceStatus;


    //灯发送
    protected DeviceGroupController deviceCommandSender;

    private LinearLayout lightActionLayout;
    private FrameLayout lightOnOffLayout;

    private TextView tipsPreviewView;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. The meaning of arg1, arg2 and obj depends on the device type; device types not
     * listed in the switches are ignored.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Logger2.getMessageLogger().logDebug((Object) ("what=" + what));
            switch (msg.what) {
                case MSG_REFRESH_STATUS:
                    initViews();
                    break;
                case MSG_SEND_CONTROL:
                    int arg1 = msg.arg1;
                    int deviceType = device.getDeviceType();
                    // The key is missing unless the message was queued with the delay flag, so the
                    // default is 0.
                    int delayTime = msg.getData().getInt("delayTime", 0);
                    // This is the replace flag from queueMessageWithDelay, passed on as the
                    // controller's noProcess argument.
                    boolean orderFlag = msg.getData().getBoolean("noProcess");
                    switch (deviceType) {
                        case 0://调光灯
                            lightControl.dimmingLight(uid, deviceId, arg1, delayTime, orderFlag, false);
                            break;
                        case 19://RGB灯
                            int arg2 = msg.arg2;
                            // Only sendRgb puts a value in obj, so a type 19 message must come
                            // from sendRgb for this unboxing to get the blue value.
                            int arg3 = (Integer) msg.obj;
                            lightControl.rgbLight(uid, deviceId, arg1, arg2, arg3, orderFlag);
                            break;
                        case 38://色温灯
                            int arg = msg.arg2;
                            // The on/off value is fixed at 0 here, and the last argument is false.
                            // The fast-order path below passes true instead.
                            lightControl.colorTempLight(uid, deviceId, 0,
                                    arg1, arg, delayTime, orderFlag, false);
                            break;
                    }
                    break;
                case MSG_SEND_ORDER:
                    arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    deviceType = device.getDeviceType();
                    delayTime = msg.getData().getInt("delayTime", 0);
                    String order = msg.getData().getString("order");
                    boolean noProcess = msg.getData().getBoolean("noProcess");
                    switch (deviceType) {
                        case -2://群组
                            // Group orders are sent only when the helper accepts the device.
                            // noProcess true becomes 0 and false becomes 1 in the built parameter.
                            if (DeviceTypeHelper.getInstance().isSubDevice4(device)) {
                                deviceCommandSender.controlDeviceGroup(CtrlCmdFactory.buildParam(deviceId, order, 0,
                                        arg1, arg2, noProcess ? 0 : 1, delayTime));
                            }
                            break;
                        case 38://色温灯
                            if (DeviceTypeHelper.getInstance().isType38Flag2Device(device)) {
                                // Only these two order strings do anything. For example, "fast
                                // move to level" with arg1 = 50 sends a dimming command with the
                                // last flag set to true.
                                if (TextUtils.equals("fast color temperature", order)) {
                                    lightControl.colorTempLight(uid, deviceId, 0,
                                            arg1, arg2, delayTime, noProcess, true);
                                } else if (TextUtils.equals("fast move to level", order)) {
                                    lightControl.dimmingLight(uid, deviceId, arg1, delayTime, noProcess, true);
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * lightControl is replaced on every call, while deviceCommandSender is kept if it already
     * exists. Both show an error toast for any result other than 0.
     */
    private void initControllers() {

        lightControl = new DeviceController(ViHomeProApp.getSharedContext()) {
            @Override
            public void onControlDeviceResult(String uId, String deviceId, int result) {
                Logger2.getControlLogger().logDebug((Object) ("uid:" + uId + ",deviceId:" + deviceId + ",result:" + result));
                if (result != 0) {
                    // 控制失败，提示用户
                    ToastUtil.showErrorCode(result);
                }
            }
        };

        if (deviceCommandSender == null) {
            deviceCommandSender = new DeviceGroupController(context) {
                @Override
                public void onControlResult(int result, String deviceId, Action action) {
                    super.onControlResult(result, deviceId, action);
                    if (result != 0) {
                        ToastUtil.showErrorCode(result);
                    }
                }
            };
        }
    }

    /**
     * 發送亮度、色溫消息
     *
     * @param level       亮度
     * @param colorTemp   色溫
     * @param currentView true：替換尚未發送的消息
     */
    public void sendLevelAndTemp(final int level, final int colorTemp, final boolean currentView, boolean validateDelayTime) {
        // arg2 carries the colour temperature, and the handler reads it only for type 38 devices.
        Message message = messageHandler.obtainMessage(MSG_SEND_CONTROL);
        message.arg1 = level;
        message.arg2 = colorTemp;
        queueMessageWithDelay(message, currentView, validateDelayTime);
    }


    /**
     * Same as sendLevelAndTemp, but without the extra delay time.
     */
    public void sendLevelAndTempDefault(final int level, final int colorTemp, final boolean currentView) {
        sendLevelAndTemp(level, colorTemp, currentView, false);
    }

    /**
     * 發送亮度調節的消息
     */
    public void sendLevel(int level, boolean currentView) {
        sendLevelWithDelay(level, currentView, false);
    }

    /**
     * arg2 keeps the obtained message's default of 0, which a type 38 device would read as its
     * colour temperature.
     */
    public void sendLevelWithDelay(int level, boolean currentView, boolean validateDelayTime) {
    	Message message = messageHandler.obtainMessage(MSG_SEND_CONTROL);
        message.arg1 = level;
        queueMessageWithDelay(message, currentView, validateDelayTime);
    }

    public void sendRgbDefault(int r, int g, int b, boolean currentState) {
        sendRgb(r, g, b, currentState, false);
    }

    public void sendRgb(int r, int g, int b, boolean currentState, boolean validateDelayTime) {
    	Message message = messageHandler.obtainMessage(MSG_SEND_CONTROL);
        message.arg1 = r;
        message.arg2 = g;
        // Blue is boxed into obj because Message has only two int arguments.
        message.obj = b;
        queueMessageWithDelay(message, currentState, validateDelayTime);
    }

    public void sendOrder(int arg1, int arg2, boolean currentState, boolean validateDelayTime, String order) {
    	Message message = messageHandler.obtainMessage(MSG_SEND_ORDER);
        message.arg1 = arg1;
        message.arg2 = arg2;
        // Goes through the separate order queue so the handler can read the order string.
        queueOrderMessage(message, currentState, validateDelayTime, order);
    }

    protected void queueMessage(Message message, boolean noProcess) {
        queueMessageWithDelay(message, noProcess, false);
    }

    /**
     * Keeps at most one control message pending. For example, if a drag calls this at 0 ms and
     * again at 10 ms with noProcess true, the first message is removed and only the second is
     * handled, at 40 ms. With noProcess false, the second call is dropped and the first is handled
     * at 30 ms.
     */
    protected void queueMessageWithDelay(Message message, boolean noProcess, boolean delay) {
        /**已有待发送的消息时，noProcess为true则替换，否则丢弃当前消息*/
        if (messageHandler.hasMessages(MSG_SEND_CONTROL)) {
            if (noProcess) {
                messageHandler.removeMessages(MSG_SEND_CONTROL);
            } else {
                return;
            }
        }
        // getData creates an empty bundle when the message has none, so the flags are added to a
        // fresh bundle on a newly obtained message.
        Bundle bundle = message.getData();
        bundle.putBoolean("noProcess", noProcess);
        if (delay) {
            bundle.putInt("delayTime", DELAY_TIME_MS);
        }
        message.setData(bundle);
        messageHandler.sendMessageDelayed(message, SEND_DELAY_MS);
    }

    protected void queueOrderMessage(Message message, boolean noProcess, boolean delay, String order) {
        /**已有待发送的消息时，noProcess为true则替换，否则丢弃当前消息*/
        if (messageHandler.hasMessages(MSG_SEND_ORDER)) {
            if (noProcess) {
                messageHandler.removeMessages(MSG_SEND_ORDER);
            } else {
                return;
            }
        }
        Bundle bundle = message.getData();
        bundle.putBoolean("noProcess", noProcess);
        if (delay) {
            bundle.putInt("delayTime", DELAY_TIME_MS);
        }
        // The handler uses this string to choose between the fast colour temperature and fast
        // level commands.
        bundle.putString("order", order);
        message.setData(bundle);
        messageHandler.sendMessageDelayed(message, SEND_DELAY_MS);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 绑定视图，初始化控制器和设备状态
     */
    protected void bindViews(View baseActionFragmentView) {

        navigationBar = (NavigationBar) baseActionFragmentView.findViewById(R.id.nbTitle);
        lightActionLayout = (LinearLayout) baseActionFragmentView.findViewById(R.id.ll_light_action);
        if(lightActionLayout!=null){
            // The action and on/off layouts start hidden. The preview tip is shown later by
            // updateControlsEnabled for certain commands.
            lightActionLayout.setVisibility(View.GONE);
        }
        lightOnOffLayout = (FrameLayout) baseActionFragmentView.findViewById(R.id.fl_light_on_off);
        if(lightOnOffLayout!=null){
            lightOnOffLayout.setVisibility(View.GONE);
        }
        tipsPreviewView = (TextView) baseActionFragmentView.findViewById(R.id.tv_tips_preview);

        // The controllers must exist before the handler runs a send message, because it uses
        // lightControl and deviceCommandSender without checking them for null.
        initControllers();

        // Device type -2 marks a group, whose status is built from its group id rather than read
        // from the status table.
        if (device != null && device.getDeviceType() == -2) {
            deviceStatus = GroupDevices.buildGroupStatus(device.getGroupId());
        } else {
            deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        }
        Logger2.getControlLogger().logInfo((Object) ("the orign deviceStatus is:" + deviceStatus));

        if (navigationBar != null) {
            navigationBar.setRightImageVisibilityState(View.GONE);
            navigationBar.setRightTextVisibility(View.GONE);
        }
    }

    protected void updateControlsEnabled(boolean enabled) {
        // Sets the enabled state of whichever colour and level views exist.
        Logger2.getCommDebugLogger().logDebug((Object) (getClass().getSimpleName() + "initSwithStatus()-isCanClick:" + enabled + ",command:" + command));
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        if (rgbColorView != null) {
            rgbColorView.setEnabled(enabled);
        }
        if (rgbFiveColorView != null) {
            rgbFiveColorView.setEnabled(enabled);
        }

        if (command != null) {
            // The preview tip is shown only for these four commands. This method never hides it
            // again, even when enabled is false.
            switch (command) {
                case "on":
                case "color control":
                case "color temperature":
                case "move to level":
                    if (tipsPreviewView != null) {
                        tipsPreviewView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.getCommDebugLogger().logDebug((Object) (getClass().getSimpleName() + "onResume()-command:" + command));
        // Controls are re-enabled every time the fragment resumes.
        updateControlsEnabled(true);
    }

    protected boolean isRgbDevice() {
        // Both type 19 and type 116 count as RGB here, although sendAction's type switch has no
        // case for 116.
        return device != null && (device.getDeviceType() == 19
                || 116 == device.getDeviceType());
    }

    /**
     * 应用动作状态到设备，value1为1时发送关指令，否则按设备类型发送调节指令
     *
     * @param action     要发送的动作
     * @param checkOnOff 传给控制指令的noProcess参数
     * @param delay      是否需要延时发送
     */
    private void sendAction(DeviceController controller, Action action, boolean checkOnOff, boolean delay) {
        if (action != null) {
            if (controller == null) {
                // applyStatusPreview passes null, so a new controller is made for that send.
                controller = DeviceController.newInstance();
            }
            Logger2.getControlLogger().logInfo((Object) ("要发送的action：" + action));
            final int value1 = action.getValue1();//开关
            final int value2 = action.getValue2();
            int value3 = action.getValue3();
            int value4 = action.getValue4();
            int delayTime = 0;
            if (delay) {
                delayTime = DELAY_TIME_MS;
            }
            // A value1 of 1 means off. For RGB devices, the level delay stored for paramId
            // replaces the 10 ms delay.
            if (value1 == 1) {
                if (isRgbDevice()) {
                    delayTime = DeviceSettingDao.getInstance().getLevelDelay(paramId);
                }
                if (device != null && device.getDeviceType() == -2) {
                    // Group off commands are addressed by group id, while the group command below
                    // uses deviceId.
                    deviceCommandSender.controlDeviceGroup(CtrlCmdFactory.buildOffParam(device.getGroupId(),
                            0));
                } else {
                    controller.off(uid, deviceId, 1, delayTime);
                }
            } else {
                switch (device.getDeviceType()) {
                    case 0://调光灯
                        controller.dimmingLight(uid, deviceId, value2, delayTime, checkOnOff,false);
                        break;
                    case 19://RGB灯
                        controller.rgbLight(uid, deviceId, value2, value3, value4, checkOnOff);
                        break;
                    case 38://色温灯
                        // value1 is passed through here; on this branch it is not 1.
                        controller.colorTempLight(uid, deviceId, value1, value2, value3, delayTime, checkOnOff, false);
                        break;
                    case -2://群组
                        if (DeviceTypeHelper.getInstance().isSubDevice4(device)) {
                            deviceCommandSender.controlDeviceGroup(CtrlCmdFactory.buildParam(deviceId, action.getCommand(), value1, value2, value3, 0,
                                    delayTime));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void resetPreview() {
        super.resetPreview();
    }

    @Override
    public void applyStatusPreview() {
        // The stored status is resent only when familyId is valid, with checkOnOff and the delay
        // both set to true.
        if (DataUtil.isValid(familyId)) {
            sendAction(null, deviceStatus, true, true);
        }
        super.applyStatusPreview();
    }

    /**
     * 实时预览
     */
    @Override
    protected void previewAction(Action action) {
        super.previewAction(action);
        // Off and toggle actions are not previewed, because they would change the device's on/off
        // state.
        if (action == null||"off".equals(action.getCommand())
            ||"toggle".equals(action.getCommand())) {
            Logger2.getControlLogger().logWarn("当前action可不操作预览");
        } else {
            //动作为开(value1为0)且设备当前为关(value1为1)时，先发送开指令
            if(action!=null&&action.getValue1()==0){
                // The status is read again here instead of using the field cached in bindViews, so
                // the on check sees the current stored state.
                final DeviceStatus deviceStatus ;
                if (device != null && device.getDeviceType() == -2) {
                    deviceStatus = GroupDevices.buildGroupStatus(device.getGroupId());
                } else {
                    deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
                }
                // For example, if the action has value1 0 (on) and the stored status has value1 1
                // (off), an on command is sent first, and then the action's level or colour
                // follows.
                if(deviceStatus!=null&&deviceStatus.getValue1()==1){
                    if (device != null && device.getDeviceType() == -2) {
                        deviceCommandSender.controlDeviceGroup(CtrlCmdFactory.buildOnParam(device.getGroupId(),
                                0));
                    } else {
                        lightControl.on(device.getUid(), device.getDeviceId());
                    }
                }
            }
            // Previews are sent through lightControl, whose error results show a toast, with
            // checkOnOff false and the 10 ms delay.
            sendAction(lightControl, action, false, true);
        }
    }

    public void setBoldText(TextView textView, boolean isSelected) {
        // setFakeBoldText makes the text look bold without changing the typeface; any error is
        // only printed.
        try {
            if (textView != null) {
                Paint textPaint = textView.getPaint();
                if (textPaint != null) {
                    textPaint.setFakeBoldText(isSelected);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceCommandSender != null) {
            // Releases the group sender and stops lightControl's requests. Messages already queued
            // on messageHandler are left in place.
            deviceCommandSender.release();
        }

        BaseRequest.stopRequests(lightControl);
    }

}
