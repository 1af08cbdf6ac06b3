/*
 * Drives pairing a device through its access point: the phone joins the device's hotspot and asks
 * the device for its identity. It then either pushes the stored Wi-Fi credentials at once or, for
 * devices judged older, waits until the device's own scan list contains the target SSID.
 * WifiConnector, ApDeviceSearcher and ApWifiSetupClient report back through overridden callbacks,
 * which update the shared fields deviceIp, device, configSent, scanning and retryCount and forward
 * outcomes to one ApConfigListener. A Handler sequences the delayed steps: a 200 ms cache check, a
 * 500 ms delayed send and periodic rescans of the device list. The listener and setWifiCredentials
 * are needed before connectWifi, because the credentials are read as soon as the device answers.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.ap.ApDeviceSearcher;
import com.zenlavex.homemate.ap.ApWifiSetupClient;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntitySetWifiResult;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiConnector;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  AP配置管理器，需要解决扫描返回的wifi列表与获取设备情况
 * 1.连接设备热点获取设备信息，并获取wifi列表
 * 2.连接其他wifi
 * 3.推入设备配置wifi。
 */

public class ApConfigManager {

    private static final String LOG_TAG = "com.zenlavex.homemate.device.ap.a";
    /**
     * Handler message codes: MSG_RETRY_CONNECT asks the device again for its Wi-Fi list,
     * MSG_SEND_CONFIG pushes the credentials, and MSG_CHECK_CACHED_WIFI checks whether the
     * collected list already holds the target SSID.
     */
    private static final int MSG_RETRY_CONNECT = 1;
    private static final int MSG_SEND_CONFIG = 2;
    private static final int MSG_CHECK_CACHED_WIFI = 3;

    /**
     * Compared after the increment, so with retryCount reset to 0 the retry messages trigger at
     * most four rescans, and the fifth delivers the cached device list instead.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Lazily created singleton bound to the application context; releaseInstance drops it so the
     * next getInstance builds fresh state.
     */
    private static ApConfigManager instance;
    private WifiHelper apWifiHelper;
    private WifiConnector scanConnector;
    private ApDeviceSearcher deviceInfoRequester;
    private ApWifiSetupClient commandSender;
    private ApConfigListener listener;
    private WifiScanList wifiList;
    /**
     * Last device identity read over the hotspot; while it is non-null, a new hotspot connection
     * skips the info request. clearDevice resets it after configuration succeeds or the link
     * breaks.
     */
    private EntityDevice device;
    private int retryCount;
    /**
     * ssid and password are the target network credentials; deviceIp is the address reported when
     * the hotspot connection succeeded and is reused for every device scan request.
     */
    private String ssid, password, token, deviceIp;
    /**
     * configSent marks credentials as queued or sent, which stops tryCachedWifi from scheduling a
     * second send and changes how receive failures are reported; scanning is set by
     * refreshWifiList and blocks automatic sending until onDeviceInfoReady resets it.
     */
    private boolean configSent, scanning;

    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * first calls getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRY_CONNECT:
                    retryCount++;
                    // Each retry asks the device to rescan, checks the cache 200 ms later and arms
                    // the next retry 6 s later.
                    if (retryCount < MAX_RETRY_COUNT) {
                        commandSender.connectAndScan(deviceIp);
                        handler.removeMessages(MSG_CHECK_CACHED_WIFI);
                        handler.sendEmptyMessageDelayed(MSG_CHECK_CACHED_WIFI, 200);
                        handler.sendEmptyMessageDelayed(MSG_RETRY_CONNECT, 6000);
                    } else {
                        Logger2.getApLogger().logInfo("超出了刷新设备的最高次数");

                        //如果重试次数获取不到，则返回当前缓存
                        if (listener != null) {
                            // Type 0 is WifiScanList.TYPE_DEVICE, so the listener receives
                            // whatever device-reported networks were collected, which may be an
                            // empty list.
                            ArrayList<Object> list = wifiList.getWifiList(0);
                            listener.onWifiListLoaded(list);
                        }
                    }
                    break;
                case MSG_SEND_CONFIG:
                    // Pending retries are cancelled so no rescan follows the send; on this
                    // old-device path the credentials go out without the COCO escape.
                    configSent = true;
                    handler.removeMessages(MSG_RETRY_CONNECT);
                    commandSender.connectAndSetWifi(ssid, password);

                    if (listener != null) {
                        listener.onNewDeviceReady();
                    }
                    break;
                case MSG_CHECK_CACHED_WIFI:
                    tryCachedWifi();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Description:  监听AP配置状态，推入配置，返回结果
     */
    public interface ApConfigListener {

        void onWifiListLoaded(ArrayList<Object> list);

        void onDeviceInfoLoaded(EntityDevice device);

        void onApConnected();

        void onConnectFailed();

        void onSendFailed();

        void onConfigDone();

        void onNewDeviceReady();


        /**
         * 配网过程中wifi断开 （返回上一页）
         */
        void onApException();

        /**
         * 获取不到UDID、Model
         */
        void onDeviceInfoFailed();

    }

    /**
     * Must be called before the device info arrives; the values are read when credentials are
     * pushed and again when the phone rejoins the network after configuration.
     */
    public void setWifiCredentials(String ssid, String password, String token) {
        this.ssid = ssid;
        this.password = password;
        this.token = token;
    }

    /**
     * Description:  1，连接AP网络
     */
    private ApConfigManager(Context context) {
        apWifiHelper = new WifiHelper(context);
        wifiList = new WifiScanList();
        initScanConnector(context);
        initDeviceInfoRequester();
        initCommandSender();
    }


    /**
     * Builds the singleton with the application context on the first call.
     */
    public static ApConfigManager getInstance() {
        if (instance == null) {
            synchronized (ApConfigManager.class) {
                if (instance == null) {
                    instance = new ApConfigManager(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 连接wifi，包括APWIFI和局域网WIFI
     *
     * @param ssid
     */
    public void connectWifi(String ssid) {
        if (scanConnector != null) {
            Logger2.getApLogger().logInfo("开始连接");
            // Success arrives asynchronously in onConnected together with the IP used for later
            // device requests; failure arrives in onTimeout.
            scanConnector.connect(ssid);
        } else {
            Logger2.getApLogger().logInfo("apScanAndConnect is null");
        }
    }

    private void initScanConnector(Context context) {
        scanConnector = new WifiConnector(context) {
            @Override
            public void onStart() {
                //开始扫描wifi列表
                Log.d(LOG_TAG, "onStartScan()");
            }

            @Override
            public void onCancelled() {
                //无WIFI列表
                Log.d(LOG_TAG, "onScanEmpty()");
            }

            @Override
            public void onResult(String ssid) {
                Logger2.getApLogger().logInfo("onStartConnect()-ssid:" + ssid);
            }


            @Override
            public void onConnected(String ssid, String ip) {
                Logger2.getApLogger().logInfo("onConnected() ip=" + ip);
                deviceIp = ip;
                Logger2.getApLogger().logInfo("连接设备热点成功，开始获取设备信息，区别新旧版本");
                if (listener != null) {
                    listener.onApConnected();
                }

                // An already identified device is reused; otherwise the device is queried at the
                // hotspot IP and onDeviceResult continues the flow.
                if (device == null) {
                    Logger2.getApLogger().logInfo("需要重新获取设备信息");
                    deviceInfoRequester.connectAndSearch(ip);
                } else {
                    Logger2.getApLogger().logInfo("不需要重新获取设备信息");
                    onDeviceInfoReady();
                }
            }


            @Override
            public void onTimeout() {
                Logger2.getApLogger().logInfo("onTimeout()");
                if (listener != null) {
                    listener.onConnectFailed();
                }
            }
        };
    }

    private void initDeviceInfoRequester() {
        deviceInfoRequester = new ApDeviceSearcher() {
            @Override
            protected void onDeviceResult(EntityDevice getEntityDevice) {
                // A null result is only logged, so the listener hears nothing until a timeout or
                // failure callback fires.
                if (getEntityDevice != null) {
                    device = getEntityDevice;
                    onDeviceInfoReady();
                } else {
                    Logger2.getApLogger().logInfo("获取的设备getEntityDevice is NULL");
                }

            }

            @Override
            protected void onTimeout() {
                Logger2.getApLogger().logInfo("发送获取设备信息命令没有返回");
                if (listener != null) {
                    listener.onDeviceInfoFailed();
                }
            }

            @Override
            public void onConnectFailed() {
                Logger2.getApLogger().logInfo("创建socket异常");

                if (listener != null) {
                    listener.onDeviceInfoFailed();
                }
            }

            @Override
            public void onSendFailed() {
                if (listener != null) {
                    listener.onSendFailed();
                }
            }

            @Override
            public void onReceiveFailed() {
                Logger2.getApLogger().logInfo("接收到了异常");
                // A receive failure is reported as an AP exception only before credentials are
                // sent; after that the failure is just logged.
                if (listener != null && !configSent) {
                    listener.onApException();
                } else {
                    Logger2.getApLogger().logInfo("onApConfigListener is null");
                }
            }
        };
    }


    /**
     * Description:   2，返回的devicemodel和udid之后，区分新旧版本
     */
    private void onDeviceInfoReady() {
        if (device != null) {
            // 设备信息获取完成，通知监听者
            if (listener != null) {
                listener.onDeviceInfoLoaded(device);
            }

            // 根据版本号判断旧版本或新版本设备
            if (isNewVersionDevice(device)) {
                Logger2.getApLogger().logInfo("添加的是新版本设备");
                /*实现COCO特殊效果*/
                String rawSsid = ssid, rawPassword = password;
                applyCocoEscape(device);
                configSent = true;
                commandSender.connectAndSetWifi(ssid, password);
                ssid = rawSsid;
                password = rawPassword;
                if (listener != null) {
                    listener.onNewDeviceReady();
                }
            } else {
                Logger2.getApLogger().logInfo("添加的是旧版本设备");
                // 主动扫描wifi列表
                List<ScanResult> list = apWifiHelper.startScanAndGetResults();
                wifiList.updateScanResults(list);

                //重置标记，防止之前获取过数据错误
                scanning = false;
                configSent = false;
                retryCount = 0;

                // If the device list already holds the SSID, a send is queued; otherwise the
                // device is asked to scan, the cache is checked after 200 ms, and the first retry
                // fires after 10 s with later ones every 6 s.
                if (!tryCachedWifi()) {
                    Logger2.getApLogger().logInfo("检测已有缓存没有指定的ssid，重新获取");
                    commandSender.connectAndScan(deviceIp);
                    // Removing first keeps only one cache check pending.
                    handler.removeMessages(MSG_CHECK_CACHED_WIFI);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_CACHED_WIFI, 200);
                    handler.sendEmptyMessageDelayed(MSG_RETRY_CONNECT, 1000 * 10);
                }
            }
        }
    }

    /**
     * Description:  3，发送wifi配网命令
     */

    private void initCommandSender() {
        commandSender = new ApWifiSetupClient() {
            @Override
            public void onConnectFailed() {
                Logger2.getApLogger().logError("接收到了 onConnectFail()");
                // A connection failure of the setup client is reported to the listener as a device
                // info failure.
                if (listener != null) {
                    listener.onDeviceInfoFailed();
                } else {
                    Logger2.getApLogger().logInfo("onApConfigListener is null");
                }
            }

            @Override
            public void onSendFailed() {
                Logger2.getApLogger().logError("onSendFail()");
                // Retries are cancelled before reporting, so no rescan continues after a send
                // failure.
                handler.removeMessages(MSG_RETRY_CONNECT);
                if (listener != null) {
                    listener.onSendFailed();
                }
            }

            @Override
            protected void onWifiListResult(EntityWifi wifi) {
                //开始缓存，更新列表
                if (wifiList != null) {
                    // Each network the device reports is merged into the device list, and
                    // tryCachedWifi may queue the send as soon as the target SSID appears.
                    wifiList.addDeviceWifi(wifi);
                    tryCachedWifi();
                }

            }

            @Override
            protected void onSetWifiResult(EntitySetWifiResult result) {
                // Result 0 means success; 404 triggers another device scan with configSent cleared
                // so a later match can send again; other codes are ignored.
                if (result.getResult() == 0) {
                    Logger2.getApLogger().logInfo("配置wifi密码成功，手机主动连接旧的wifi");
                    clearDevice(); //配网成功就清除类device，如果1-2之间切换之后就必须重新获取设备信息
                    // The phone rejoins the target network using the credentials currently held.
                    // Those fields hold the unescaped values.
                    apWifiHelper.connectWithType(ssid, password, token);

                    Logger2.getApLogger().logInfo("开始20s重新连接外网超时判断倒计时");

                    if (listener != null) {
                        listener.onConfigDone();
                    }
                } else if (result.getResult() == 404) {
                    //继续判断之前刷新缓存wifi
                    configSent = false;
                    commandSender.connectAndScan(deviceIp);
                    handler.removeMessages(MSG_CHECK_CACHED_WIFI);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_CACHED_WIFI, 200);
                }
            }


            @Override
            public void onReceiveFailed() {
                // The device is forgotten in both branches, so the next hotspot connection queries
                // its info again.
                clearDevice();
                if (configSent) {
                    Logger2.getApLogger().logInfo("设置完成WiFi，异常当设置完成处理");

                    //上一步已经发送wifi过去，认为配网成功
                    if (listener != null) {
                        listener.onConfigDone();
                    }

                } else {
                    Logger2.getApLogger().logInfo("未完成WiFi，捕获到了异常");
                    // Stops retries so no rescan runs against the broken link.
                    handler.removeMessages(MSG_RETRY_CONNECT);

                    if (listener != null) {
                        listener.onApException();
                    }
                }
            }

            @Override
            protected void onTimeout() {
                Logger2.getApLogger().logInfo("设置完wifi和密码超时");
                // A timeout after the send is treated as success: the phone rejoins the target
                // network and onConfigDone fires just as for result 0.
                apWifiHelper.connectWithType(ssid, password, token);

                Logger2.getApLogger().logInfo("开始20s重新连接外网超时判断倒计时");

                if (listener != null) {
                    listener.onConfigDone();
                }

            }
        };
    }

    /**
     * 试图重试
     *
     * @return true：尝试中 false:失败不再尝试
     */
    private boolean tryCachedWifi() {

        // Returns false with no side effects while a manual refresh runs or a send is queued,
        // which keeps MSG_SEND_CONFIG to at most one per cycle.
        if (scanning || configSent) {
            return false;
        }

        // Exact, case-sensitive match against SSIDs the device reported; a null ssid never
        // matches.
        boolean flag = wifiList.containsDeviceSsid(ssid);
        if (flag) {
            Logger2.getApLogger().logInfo("检测到旧版本返回的列表有指定的wifi");
        }
        if (flag && handler != null) {
            // configSent is set before the 500 ms delay, so checks made during the delay do
            // nothing.
            configSent = true;
            handler.sendEmptyMessageDelayed(MSG_SEND_CONFIG, 500);
            return true;
        }
        return false;
    }


    public void setListener(ApConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Type 107 models count as new. Otherwise the version must start with v and contain a dot; the
     * first and last characters are dropped and the text before the first dot is the major number,
     * compared with 3, or with 1 for hardware CT30. Example: v3.0.1 gives 3.0., major 3, new;
     * v2.9.9 gives major 2, old unless the hardware is CT30. A non-numeric major makes
     * Integer.parseInt throw.
     */
    private boolean isNewVersionDevice(EntityDevice device) {

        if (device != null) {
            String version = device.getSoftwareVersion();
            String hardv = device.getHardwareVersion();
            // CT30 硬件版本的基准版本号为1
            int baseV = 3;
            if (hardv != null && hardv.equals("CT30")) {
                baseV = 1;
            }
            boolean flag = false;
            //107默认为新型设备
            if (DeviceTypeHelper.getInstance().isType107Model(device.getModelId())) {
                flag = true;
                return flag;
            }
            //去掉首字符v和末字符后取主版本号
            if (version != null && version.startsWith("v") && version.contains(".")) {
                String value = null;
                value = version.substring(1, version.length() - 1);
                value = value.split("\\.")[0];
                if (Integer.parseInt(value) >= baseV) {
                    flag = true;
                }
            }
            return flag;
        }
        return false;
    }

    /**
     * Empties every cached list, the SSID records included, and forgets the device, so the next
     * hotspot connection queries device info again and the cache check starts from nothing.
     */
    public void clearDevice() {
        if (wifiList != null) {
            wifiList.clearAll();
        }
        device = null;
    }


    /**
     * 刷新wifi列表
     *
     * @param callback null:取消
     */
    public void refreshWifiList(final WifiListCallback callback) {
        // A null callback only detaches the list listener, which also sets its source type to the
        // device list, and leaves the scanning flag unchanged.
        if (callback == null && wifiList != null) {
            Logger2.getApLogger().logInfo("取消监听");
            wifiList.setListener(0, null);
            return;
        }

        if (commandSender == null) {
            return;
        }

        // Blocks automatic sending until onDeviceInfoReady resets the flag.
        scanning = true;

        // With a known device its own scan list is shown; otherwise the phone's scan is shown.
        int type = device == null ? WifiScanList.TYPE_PHONE : WifiScanList.TYPE_DEVICE;

        wifiList.setListener(type, new WifiListCallback() {
            @Override
            public void onWifiListReady(ArrayList<Object> list) {
                // The wrapper forwards every list update from WifiScanList to the caller's
                // callback.
                callback.onWifiListReady(list);
            }
        });

        //如果获取到device
        if (device != null && commandSender != null) {
            Logger2.getApLogger().logInfo("刷新wifi列表，通过设备");
            commandSender.connectAndScan(deviceIp);
            handler.removeMessages(MSG_CHECK_CACHED_WIFI);
            handler.sendEmptyMessageDelayed(MSG_CHECK_CACHED_WIFI, 200);
        } else {
            Logger2.getApLogger().logInfo("刷新wifi列表，通过手机");
            // updateScanResults notifies the wrapper synchronously when the phone scan returns a
            // non-empty list.
            List<ScanResult> list = apWifiHelper.startScanAndGetResults();
            wifiList.updateScanResults(list);
        }
    }

    public interface WifiListCallback {
        void onWifiListReady(ArrayList<Object> list);
    }

    /**
     * Applies only when the model id is empty or equals the hard-coded id; each '+', ',' and '='
     * in ssid and password is replaced by a backslash escape sequence. Both fields must be
     * non-null here, or replace throws.
     */
    private void applyCocoEscape(EntityDevice device) {
        if (device != null) {
            String modelid = device.getModelId();

            if (TextUtils.isEmpty(modelid) || modelid.equals("7f831d28984a456698dce9372964caf3")) {
                Logger2.getApLogger().logInfo("特殊处理COCO");
                ssid = ssid.replace("+", "\\\\2B");
                ssid = ssid.replace(",", "\\\\2C");
                ssid = ssid.replace("=", "\\\\3D");

                password = password.replace("+", "\\\\2B");
                password = password.replace(",", "\\\\2C");
                password = password.replace("=", "\\\\3D");
            }


        }
    }


    public String getDeviceIp() {
        if (apWifiHelper != null) {
            return apWifiHelper.getCurrentSsid();
        }
        return "";
    }

    /**
     * The static reference is dropped, queued handler messages are cancelled and the listener is
     * detached.
     */
    public void releaseInstance() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        instance = null;
    }


}
