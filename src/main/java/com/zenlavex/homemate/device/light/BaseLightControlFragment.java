/*
 * Base fragment for light screens: it turns brightness, colour and colour-temperature requests
 * into delayed Handler messages and sends them through a DeviceController or a
 * DeviceGroupController. Every sendX method funnels into sendDelayedMessage or
 * sendDelayedOrderMessage, which throttle to one pending message per kind and post it 30 ms later.
 * handleMessage then picks the control call from the device type. Results from both controllers
 * meet in handleControlResult, which clears progress and, for failures on the two RGB types, calls
 * back into subclasses through updateStatus or onTimeout. Blocking sends can also arm a 15-second
 * MSG_TIMEOUT; while it is pending, isReadyForControl reports false.
 */
package com.zenlavex.homemate.device.light;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.PayloadListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.CtrlCmdFactory;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.device.group.DeviceGroupController;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 灯具基类
 */
public abstract class BaseLightControlFragment extends BaseFragment implements PayloadListener {


    /*******
     * 发送指令时间间隔
     ****************/
    public static final int SHORT_DELAY = 10;

    /*******
     * 消息延迟发送时间(毫秒)
     ****************/
    public static final int MESSAGE_DELAY = 30;

    /**
     * These three what codes share the one handler; the code allows only one pending level message
     * and one pending order message at a time.
     */
    protected static final int MSG_TIMEOUT = 11;

    protected static final int MSG_LIGHT_LEVEL = 12;

    protected static final int MSG_LIGHT_ORDER = 13;

    protected Context context;// 上下文

    protected String deviceId;// 设备Id

    protected String uid;// 设备所属主机Id

    protected Activity activity;

    protected DeviceController lightControl;

    protected DeviceStatusDao deviceStatusManager;


    /**
     * Read from the fragment arguments in onCreate; no method here uses it after that.
     */
    protected String rgbDeviceId;

    /**
     * Set outside this class and checked on other threads' behalf via volatile; when true, loading
     * is not shown and control results show no toast and restore no state.
     */
    protected volatile boolean stopped;

    protected DeviceGroupController deviceControl;

    public BaseLightControlFragment() {
        // The status DAO is taken in the constructor, so it is ready before onCreate and before
        // any control result arrives.
        deviceStatusManager = DeviceStatusDao.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ViHomeProApp.getSharedContext();
        // getArguments() must be non-null, and "device" must hold a Device; without a device,
        // deviceId and uid stay null, and handleMessage would fail on device.getDeviceType().
        device = (Device) getArguments().getSerializable("device");
        rgbDeviceId = getArguments().getString("key_rgb_device_id");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
        // Registers for property reports through the application context; onDestroy removes the
        // same listener so reports stop after the fragment goes away.
        PropertyReportManager.getInstance(getActivity().getApplicationContext()).addPayloadListener(this);
        initControllers();
    }

    protected void startActivityLoading() {
        // A stopped fragment never shows progress, but stopActivityLoading still runs, so a
        // spinner already on screen can always be hidden.
        if (stopped) {
            return;
        }
        // Progress is shown only when the host is a SingleLightActivity; the instanceof test also
        // rules out a null activity.
        if (activity != null && activity instanceof SingleLightActivity) {
            ((SingleLightActivity) activity).showControlProgress();
        }
    }

    protected void stopActivityLoading() {
        if (activity != null && activity instanceof SingleLightActivity) {
            ((SingleLightActivity) activity).hideControlProgress();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so activity is set by the time any send or result can use
        // it.
        this.activity = activity;
    }

    private void initControllers() {
        // Null checks make each controller be built once per fragment instance, even if onCreate
        // runs again.
        if (lightControl == null) {
            lightControl = new DeviceController(ViHomeProApp.getSharedContext()) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int errorCode) {
                    handleControlResult(deviceId, errorCode);
                }
            };
        }
        if (deviceControl == null) {
            deviceControl = new DeviceGroupController(context) {
                @Override
                public void onControlResult(int errorCode, String objectId, Action action) {
                    super.onControlResult(errorCode, objectId, action);
                    // Both controllers report through handleControlResult: the device controller
                    // with its deviceId, the group controller with its objectId.
                    handleControlResult(objectId, errorCode);
                }
            };
        }
    }

    private void handleControlResult(String deviceId, int errorCode) {
        // The dialog and the progress spinner are always cleared, success or failure and even when
        // stopped, so neither stays on screen.
        dismissDialog();
        stopActivityLoading();
        if (!stopped) {
            // For these three error codes an RGB light is reset to the brightness cached in
            // DeviceStatusDao (value1); other non-zero codes call onTimeout for RGB lights; every
            // non-zero code shows a toast, and 0 does nothing more.
            if (errorCode == 10322 || errorCode == 10286 || errorCode == 141) {
                // 控制失败时恢复彩光灯的状态
                if (isRgbLight()) {
                    DeviceStatus deviceStatus = deviceStatusManager.getStatusById(deviceId);
                    if (deviceStatus != null) {
                        updateStatus(deviceStatus.getValue1());
                    }
                }
                ToastUtil.showErrorCode(errorCode);
            } else if (errorCode != 0) {
                if (isRgbLight()) {
                    onTimeout();
                }
                ToastUtil.showErrorCode(errorCode);
            }
        }
    }

    protected boolean isRgbLight() {
        // The RGB types are 19 and 116, the same two cases that handleMessage sends through
        // rgbLight.
        return device != null && (device.getDeviceType() == 19 || 116 == device.getDeviceType());
    }


    /**
     * @param value        一个亮度值(当在彩光界面时表示R值)
     * @param blockSending 是否阻塞
     */
    public void sendLightMessage(int value, int value2, boolean blockSending, boolean nocache) {
        // arg1 and arg2 carry the two values; no obj is set, so this path does not suit types 19
        // and 116, which cast obj to the B value.
        Message message = handler.obtainMessage(MSG_LIGHT_LEVEL);
        message.arg1 = value;
        message.arg2 = value2;
        sendDelayedMessage(message, blockSending, nocache);
    }

    public void sendLightOrderMessage(int value, int value2, boolean blockSending, boolean nocache, String order) {
        Message message = handler.obtainMessage(MSG_LIGHT_ORDER);
        message.arg1 = value;
        message.arg2 = value2;
        sendDelayedOrderMessage(message, blockSending, nocache, order);
    }

    /**
     * @param level            亮度值
     * @param waitUntilSucceed 必须等发送成功了才继续发其他的
     */
    public void sendLevelMessage(final int level, final boolean waitUntilSucceed) {
        sendLevelMessage(level, waitUntilSucceed, false);
    }

    public void sendLevelMessage(final int level, final boolean waitUntilSucceed, boolean nocache) {
        Message message = handler.obtainMessage(MSG_LIGHT_LEVEL);
        message.arg1 = level;
        sendDelayedMessage(message, waitUntilSucceed, nocache);
    }

    /**
     * @param _r               R值
     * @param _g               G值
     * @param _b               B值
     * @param waitUntilSucceed 必须等发送成功了才继续发其他的
     */
    public void sendColorMessage(final int _r, final int _g,
                                 final int _b, final boolean waitUntilSucceed) {
        sendColorMessage(_r, _g, _b, waitUntilSucceed, false);
    }

    public void sendColorMessage(final int _r, final int _g,
                                 final int _b, final boolean waitUntilSucceed, boolean nocache) {
        Message message = handler.obtainMessage(MSG_LIGHT_LEVEL);
        message.arg1 = _r;
        message.arg2 = _g;
        // B travels as a boxed Integer in obj because Message has only two int arguments;
        // handleMessage unboxes it for types 19 and 116.
        message.obj = _b;
        sendDelayedMessage(message, waitUntilSucceed, nocache);
    }

    protected void sendDelayedMessage(Message message, boolean waitUntilSucceed) {
        sendDelayedMessage(message, waitUntilSucceed, false);
    }

    protected void sendDelayedMessage(Message message, boolean waitUntilSucceed, boolean nocache) {
        // Throttle: with a level message already queued, a non-blocking send is dropped, while a
        // blocking one replaces it. Example: slider moves at 0, 10 and 20 ms send only the 0 ms
        // value, at 30 ms; a blocking release at 25 ms replaces even that one.
        if (handler.hasMessages(MSG_LIGHT_LEVEL)) {
            if (!waitUntilSucceed) {
                return;
            }
            handler.removeMessages(MSG_LIGHT_LEVEL);
        }
        Bundle data = message.getData();
        // The blocking flag rides in the data bundle as "noProcess" and comes back out as
        // blockSending in handleMessage.
        data.putBoolean("noProcess", waitUntilSucceed);
        if (nocache) {
            // Without nocache no "delayTime" is stored, so handleMessage reads its default of 0
            // instead of SHORT_DELAY (10).
            data.putInt("delayTime", SHORT_DELAY);
        }
        message.setData(data);
        handler.sendMessageDelayed(message, MESSAGE_DELAY);
        // Level sends start the timeout only for RGB lights, whereas order sends below start it
        // for any blocking send.
        if (waitUntilSucceed && isRgbLight()) {
            startTimeout();
        }
    }

    protected void sendDelayedOrderMessage(Message message, boolean waitUntilSucceed, boolean nocache, String order) {
        if (handler.hasMessages(MSG_LIGHT_ORDER)) {
            if (!waitUntilSucceed) {
                return;
            }
            handler.removeMessages(MSG_LIGHT_ORDER);
        }
        Bundle data = message.getData();
        data.putBoolean("noProcess", waitUntilSucceed);
        if (nocache) {
            data.putInt("delayTime", SHORT_DELAY);
        }
        data.putString("order", order);
        message.setData(data);
        handler.sendMessageDelayed(message, MESSAGE_DELAY);
        // isReadyForControl stays false until the 15-second MSG_TIMEOUT fires or is cancelled.
        if (waitUntilSucceed) {
            startTimeout();
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * fragment, and handleMessage runs on that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            Logger2.getBinLogger().logDebug("what=" + what);
            switch (what) {
                case MSG_TIMEOUT: {
                    onTimeout();
                    break;
                }
                case MSG_LIGHT_LEVEL: {
                    int value1 = msg.arg1;//一个亮度值(当在彩光界面时表示R值)
                    int type = device.getDeviceType();
                    int delayTime = msg.getData().getInt("delayTime", 0);
                    boolean blockSending = msg.getData().getBoolean("noProcess");
                    // The spinner is shown only for blocking, non-RGB level sends, because RGB
                    // blocking sends rely on the timeout instead.
                    if (!isRgbLight() && blockSending) {
                        startActivityLoading();
                    }
                    // Type 0 dims, 19 and 116 send RGB from arg1, arg2 and obj, 38 sends level
                    // plus colour temperature; any other type is ignored.
                    switch (type) {
                        case 0:
                            lightControl.dimmingLight(uid, deviceId, value1, delayTime, blockSending, false);
                            break;
                        case 19:
                            int _g = msg.arg2;//G值
                            int _b = (Integer) msg.obj;//B值
                            lightControl.rgbLight(uid, deviceId, value1, _g, _b, blockSending);
                            break;
                        case 116:
                            int _g1 = msg.arg2;//G值
                            int _b1 = (Integer) msg.obj;//B值
                            lightControl.rgbLight(uid, deviceId, value1, _g1, _b1, blockSending);
                            break;
                        case 38:
                            int value2 = msg.arg2;//色温值
                            // The third argument is fixed at 0 here; the final false marks the
                            // normal path, and the order path passes true.
                            lightControl.colorTempLight(uid, deviceId, 0, value1, value2, delayTime, blockSending, false);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case MSG_LIGHT_ORDER: {
                    int value1 = msg.arg1;
                    int value2 = msg.arg2;
                    int type = device.getDeviceType();
                    int delayTime = msg.getData().getInt("delayTime", 0);
                    String fastOrder = msg.getData().getString("order");
                    boolean blockSending = msg.getData().getBoolean("noProcess");
                    // Unlike level messages, the spinner is shown for any blocking order, RGB or
                    // not, and also for device types that the switch below ignores.
                    if (blockSending) {
                        startActivityLoading();
                    }

                    switch (type) {
                        case 38:
                            // Only type-38 devices that pass isType38Flag2Device take the two
                            // order strings; any other order text sends nothing.
                            if (DeviceTypeHelper.getInstance().isType38Flag2Device(device)) {
                                if ("fast color temperature".equals(fastOrder)) {
                                    lightControl.colorTempLight(uid, deviceId, 0, value1, value2, delayTime, blockSending, true);
                                } else if ("fast move to level".equals(fastOrder)) {
                                    lightControl.dimmingLight(uid, deviceId, value1, delayTime, blockSending, true);
                                }
                            }
                            break;
                        case -2:
                            if (DeviceTypeHelper.getInstance().isSubDevice4(device)) {
                                // Type -2 sub-devices go through group control, with blocking
                                // mapped to 0 and non-blocking to 1 in the built parameters.
                                deviceControl.controlDeviceGroup(CtrlCmdFactory.buildParam(deviceId, fastOrder, 0, value1, value2, blockSending ? 0 : 1, delayTime));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        }

    };

    protected void startTimeout() {
        cancelTimeout();
        Logger2.getBinLogger().logDebugHeader();
        // startTimeout always cancels any pending MSG_TIMEOUT first, so a new blocking send
        // restarts the full 15000 ms rather than adding a second timeout.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15000);
    }

    protected void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    protected boolean isReadyForControl() {
        // Ready means not stopped and no MSG_TIMEOUT pending, meaning no blocking send is still
        // inside its 15-second window.
        return !stopped && !handler.hasMessages(MSG_TIMEOUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(context).removePayloadListener(this);
        if (lightControl != null) {
            lightControl.stopControl();
        }
        if (deviceControl != null) {
            deviceControl.release();
        }
        // Clearing every queued message means no delayed level, order or timeout message reaches
        // handleMessage after the controllers are stopped and released.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Subclasses redraw from a brightness value; handleControlResult passes the cached value1 when
     * restoring an RGB light after a failure.
     */
    protected abstract void updateStatus(int brightness);

    protected abstract void onTimeout();
}
