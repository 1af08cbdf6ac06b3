/*
 * Drives a Bluetooth smart-lock test screen. Three buttons move through a fixed list of command
 * labels and send the selected command, and a list shows incoming BLE info events with the newest
 * first. runSelectedCommand reads two edit fields and sends the matching request. The first field
 * holds a number used as the send pause, the user id and the network argument; the second holds a
 * 1-based slot. Each request gets a listener that toasts or logs its result. Firmware upgrade is
 * two commands that share fields: 16 loads and announces the file, then on success advances to 17
 * and clicks the send button to stream data from the offset the device reported. Connection
 * timeouts from BleUartManager start a fixed-rate reconnect timer, which pause, disconnect and
 * destroy stop.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.AddIdentifyRequest;
import com.zenlavex.homemate.ble.BlePropertyDispatcher;
import com.zenlavex.homemate.ble.ConnectRequest;
import com.zenlavex.homemate.ble.DeleteUserRequest;
import com.zenlavex.homemate.ble.OtaStartRequest;
import com.zenlavex.homemate.ble.PrivateKeyRequest;
import com.zenlavex.homemate.ble.PropertyRequest;
import com.zenlavex.homemate.ble.QueryDeviceInfoRequest;
import com.zenlavex.homemate.ble.QueryJoinStatusRequest;
import com.zenlavex.homemate.ble.QueryMemberInfoRequest;
import com.zenlavex.homemate.ble.ReportRequest;
import com.zenlavex.homemate.ble.StatusRequest;
import com.zenlavex.homemate.ble.SyncRequest;
import com.zenlavex.homemate.ble.TimeRequest;
import com.zenlavex.homemate.ble.UserIdRequest;
import com.zenlavex.homemate.ble.UserIdentifyRequest;
import com.zenlavex.homemate.ble.VerifyRequest;
import com.zenlavex.homemate.ble.listener.BleFingerprintCallback;
import com.zenlavex.homemate.ble.device.BleChecksum;
import com.zenlavex.homemate.ble.device.ByteConverter;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.lock.BleInfoEvent;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.bo.lock.response.BleQueryMemberInfoResponse;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.searchgateway.protocol.AesCrypto;
import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.exception.HEncryptException;
import com.zenlavex.homemate.model.ble.BleFirmwareSender;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.uart.HexUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BleTestActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BleDeviceListActivity";
    /**
     * Index into commandNames of the command the request button will send. The previous and next
     * buttons wrap it within 0 to commandNames.length - 1, and a successful firmware-start reply
     * also advances it.
     */
    private int commandIndex = 0;
    /**
     * Reset each time command 17 starts sending, so onSendSuccess can show the elapsed
     * milliseconds of the transfer.
     */
    long startTime = System.currentTimeMillis();
    private long fileSize;
    BleFirmwareSender firmwareSender;
    /**
     * Whole firmware image read by loadFirmwareFile. Command 17 refuses to run while this is null
     * or empty, which enforces that command 16 runs first.
     */
    private byte[] firmwareData;
    private long firmwareChecksum;
    String firmwarePath = "";
    /**
     * Byte offset the device reported in its firmware-start reply. Command 17 passes it to the
     * sender as the start offset, so a transfer can resume where the device says it stopped.
     */
    int lastSize = 0;
    String lastVersion;
    /**
     * Non-null while a reconnect timer exists. onConnectTimeout checks it so a second timeout
     * doesn't start a second timer.
     */
    private ScheduledExecutorService reconnectExecutor;
    /**
     * Counts timers started since the last disconnect. onDeviceDisconnected resets it to zero, but
     * onPause does not.
     */
    private int reconnectCount;
    /**
     * With the interval below, a device gets at most 20 timer starts, and each timer retries every
     * 10 seconds.
     */
    private static final int MAX_RECONNECT_COUNT = 20;
    private static final int RECONNECT_INTERVAL_MS = 10_000;

    private Button previousButton;
    private Button requestButton;
    private Button nextButton;
    private ListView logListView;
    private EditText sendIntervalEdit;
    private EditText positionEdit;
    /**
     * Shared with LogAdapter as the same list object, so adding here and calling
     * notifyDataSetChanged is enough to show a new entry.
     */
    private List<String> logs;
    private LogAdapter logAdapter;
    /**
     * Member id used by commands 8 to 13. It is overwritten from the first edit field on every run
     * and by the reply to command 7. A value of zero or below blocks those commands.
     */
    private int userId = 1;
    /**
     * Label for each switch case in runSelectedCommand. The array position is the case number, so
     * reordering entries changes which request a label sends.
     */
    private String[] commandNames = new String[]{
            "获取秘钥",
            "用户身份验证",
            "时间同步",
            "获取设备信息",
            "zigbee组网控制命令(0,1,2)",
            "获取zigbee组网状态",
            "获取成员信息",
            "增加成员",
            "删除成员",
            "添加用户密码验证",
            "删除用户密码验证",
            "添加用户指纹验证",
            "删除用户指纹验证",
            "取消指纹录入",
            "握手",
            "清除密钥",
            "启动固件升级",
            "固件数据传输",
            "终止升级",
            "wifi热点扫描",
            "清除本地秘钥"
    };
    /**
     * Length that buildPasscode cuts its result to.
     */
    private static final int PASSCODE_LENGTH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_ble_test);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText("蓝牙Test");
        previousButton = (Button) findViewById(R.id.btn_pre);
        requestButton = (Button) findViewById(R.id.btn_request);
        nextButton = (Button) findViewById(R.id.btn_next);
        logListView = (ListView) findViewById(R.id.lv_log);
        sendIntervalEdit = (EditText) findViewById(R.id.et_send_interval);
        previousButton.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        positionEdit = (EditText) findViewById(R.id.et_position);
        logs = new ArrayList<>();
        // The adapter is built on the application context rather than the activity.
        logAdapter = new LogAdapter(getApplicationContext(), logs);
        logListView.setAdapter(logAdapter);
        updateCommandLabel();
        // Registers this screen as the single UART callback. Only timeout and disconnect do
        // anything here; onDestroy clears the callback again.
        BleUartManager.getInstance().setCallback(new BleUartManager.UartCallback() {
            @Override
            public void onConnectTimeout(final BluetoothDevice device) {
                Logger2.getInstance().logError("onDeviceConnecting>>>>>>>>>>>>onDeviceConnecting");
                // A timer that already exists keeps running, so repeated timeouts log and return
                // instead of stacking executors.
                if (reconnectExecutor != null) {
                    Logger2.getInstance().logError("正在开始定时");
                } else {
                    scheduleReconnect(device);
                }
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {
                // A real disconnect resets the retry budget and cancels any pending reconnect.
                reconnectCount = 0;
                stopReconnect();
            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
            }

            @Override
            public void onDeviceReady(BluetoothDevice device) {
            }

            @Override
            public void onConnectionLost(BluetoothDevice device) {
            }

            @Override
            public void onConnectFailed(BluetoothDevice device) {
            }

        });
    }

    /**
     * shutdownNow cancels the repeating connect task. Clearing the field lets the next timeout
     * create a fresh timer.
     */
    private void stopReconnect() {
        if (reconnectExecutor != null) {
            reconnectExecutor.shutdownNow();
            reconnectExecutor = null;
        }
    }

    private void scheduleReconnect(final BluetoothDevice device) {
        // The executor is created and stored before the limit check. Once the count passes the
        // maximum, the field stays set, so later timeouts only log until stopReconnect clears it.
        reconnectExecutor = Executors.newSingleThreadScheduledExecutor();
        reconnectCount++;
        // Example: the 21st call finds reconnectCount at 21, which is over 20, and returns without
        // scheduling anything.
        if (reconnectCount > MAX_RECONNECT_COUNT) {
            Logger2.getInstance().logError("超过最大重连次数");
            return;
        }
        // The initial delay is zero, so the first connect attempt runs at once, then again every
        // RECONNECT_INTERVAL_MS until the timer is stopped.
        reconnectExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger2.getInstance().logError("开始重连");
                BleUartManager.getInstance().connect(device);
            }
        }, 0, RECONNECT_INTERVAL_MS, TimeUnit.MILLISECONDS);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels pending reconnects; the retry count is kept.
        stopReconnect();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pre:
                // Wraps below zero to the last entry. From index 0, pressing previous selects
                // index 20, because the array has 21 labels.
                commandIndex--;
                if (commandIndex < 0) {
                    commandIndex = commandNames.length - 1;
                }
                updateCommandLabel();
                break;
            case R.id.btn_next:
                // Wraps past the end back to index 0.
                commandIndex++;
                if (commandIndex >= commandNames.length) {
                    commandIndex = 0;
                }
                updateCommandLabel();
                break;
            case R.id.btn_request:
                runSelectedCommand();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the selected command's label on the send button. The firmware callbacks later
     * overwrite this text with progress.
     */
    private void updateCommandLabel() {
        requestButton.setText(commandNames[commandIndex]);
    }

    private void runSelectedCommand() {
        // Both fields are read on every send, so edits take effect on the next press without any
        // save step.
        String sendInterval = sendIntervalEdit.getText().toString();
        String position = positionEdit.getText().toString();
        // The first field sets the pause between writes. Values of 20 or more are used as given;
        // anything lower, including the default of 10, sets 10. For example, "15" gives 10 and
        // "30" gives 30.
        Integer interval = ObjectParser.integerOrDefault(sendInterval, 10);
        if (interval >= 20) {
            BleUartManager.getInstance().setPauseMillis(interval);
        } else {
            BleUartManager.getInstance().setPauseMillis(10);
        }
        // The same text is read again as the member id, with 0 as the default. For example, "30"
        // makes userId 30, while a field that does not parse blocks commands 8 to 13.
        userId = ObjectParser.integerOrDefault(sendInterval, 0);
        // An empty slot field becomes "1". The slot is 1-based in the UI and turned into a 0-based
        // index below, so "1" gives positionIndex 0.
        if (StringUtil.isEmpty(position)) {
            position = "1";
        }
        int positionIndex = ObjectParser.integerOrDefault(position, 1) - 1;
        // Each case builds a new request, attaches a listener and sends. The listener reports
        // through showResultToast, the log or a toast. Requests never run in parallel from this
        // screen beyond what the user triggers.
        switch (commandIndex) {
            case 0:
                PrivateKeyRequest privateKeyRequest = new PrivateKeyRequest();
                privateKeyRequest.setListener(new PrivateKeyRequest.PrivateKeyListener() {
                    @Override
                    public void onResult(int code, String msg) {
                        showResultToast(code);
                    }
                });
                privateKeyRequest.requestPrivateKey();
                break;
            case 1:
                UserIdentifyRequest request1 = new UserIdentifyRequest();
                request1.setListener(new UserIdentifyRequest.UserIdentifyListener() {
                    @Override
                    public void onResult(int i, int i1, int i2) {
                        showResultToast(i);
                    }
                });
                request1.queryUserIdentify();
                break;
            case 2:
                VerifyRequest verifyRequest = new VerifyRequest();
                verifyRequest.setListener(new VerifyRequest.VerifyListener() {
                    @Override
                    public void onResult(int i) {
                        showResultToast(i);
                    }
                });
                verifyRequest.startVerify();
                break;
            case 3:
                QueryDeviceInfoRequest queryDeviceInfoRequest = new QueryDeviceInfoRequest();
                queryDeviceInfoRequest.setListener(new QueryDeviceInfoRequest.DeviceInfoListener() {
                    @Override
                    public void onResult(int i, BleQueryDeviceInfoResponse bleQueryDeviceInfoResponse) {
                        showResultToast(i);
                    }
                });
                queryDeviceInfoRequest.queryDeviceInfo();
                break;
            case 4:
                ConnectRequest connectRequest = new ConnectRequest();
                connectRequest.setListener(new ConnectRequest.ConnectListener() {
                    @Override
                    public void onResult(int i) {
                        showResultToast(i);
                    }
                });
                // The first field's number, default 0, is passed straight through as the network
                // control argument.
                connectRequest.sendConnect(ObjectParser.integerOrDefault(sendInterval, 0));
                break;
            case 5:
                QueryJoinStatusRequest query = new QueryJoinStatusRequest();
                query.setListener(new QueryJoinStatusRequest.JoinStatusListener() {

                    @Override
                    public void onResult(int i, int i1, int i2) {
                        showResultToast(i);
                    }

                    @Override
                    public void onResultWithUid(int i, String s, int i1, int i2) {
                        showResultToast(i);
                    }
                });
                query.queryJoinStatus();
                break;
            case 6:
                QueryMemberInfoRequest qureyMemberInfo = new QueryMemberInfoRequest();
                qureyMemberInfo.setListener(new QueryMemberInfoRequest.MemberInfoListener() {
                    @Override
                    public void onResult(int result, BleQueryMemberInfoResponse bleQueryMemberInfoResponse) {
                        showResultToast(result);
                        Logger2.getInstance().d("response>>>>" + bleQueryMemberInfoResponse);
                    }
                });
                // Sends -1 as the member argument, as given.
                qureyMemberInfo.queryMemberInfo(-1);
                break;
            case 7:
                UserIdRequest userIdRequest = new UserIdRequest();
                userIdRequest.setListener(new UserIdRequest.UserIdListener() {
                    @Override
                    public void onResult(int i, int i1, long l) {
                        Logger2.getInstance().logError("userId>>>>>" + i1);
                        // Stores the new member id and writes it into the first field, because the
                        // next run reads userId back from that field. Without this, the next
                        // command would use the old text.
                        userId = i1;
                        sendIntervalEdit.setText(userId + "");
                        showResultToast(i);
                    }
                });
                userIdRequest.requestUserId();
                break;
            case 8:
                TimeRequest timeRequest = new TimeRequest();
                timeRequest.setListener(new TimeRequest.TimeListener() {
                    @Override
                    public void onResult(int i, long l) {
                        showResultToast(i);
                    }
                });
                // The listener is attached before this check, so returning here just drops the
                // request without sending it.
                if (userId <= 0) {
                    ToastUtil.showToast("还没有用户");
                    return;
                }
                timeRequest.sendTime(userId);
                break;
            case 9:
                AddIdentifyRequest request2 = new AddIdentifyRequest();
                request2.setListener(new AddIdentifyRequest.AddIdentifyListener() {
                    @Override
                    public void onResult(int i, int i1, long l) {
                        showResultToast(i);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showToast("还没有用户");
                    return;
                }
                // Sends the member id, the password field for the chosen slot, and a passcode
                // built from both. For example, user 3 in slot 1 sends "333331".
                request2.sendAdd(userId, DoorUserBindHelper.getPasswordField(positionIndex), buildPasscode(userId, positionIndex));
                break;
            case 10:
                PropertyRequest propertyRequest = new PropertyRequest();
                propertyRequest.setListener(new PropertyRequest.PropertyListener() {
                    @Override
                    public void onResult(int i, long l) {
                        showResultToast(i);
                    }

                    @Override
                    public void onResult(int reason, String message, long timestamp) {
                        Logger2.getInstance().logError("result>>>" + reason + "," + message);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showToast("还没有用户");
                    return;
                }
                propertyRequest.startPropertyRequest(userId, DoorUserBindHelper.getPasswordField(positionIndex));
                break;
            case 11:
                AddIdentifyRequest addFingerPrintRequest = new AddIdentifyRequest();
                addFingerPrintRequest.setListener(new AddIdentifyRequest.AddIdentifyListener() {
                    @Override
                    public void onResult(int i, int i1, long l) {
                        showResultToast(i);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showToast("还没有用户");
                    return;
                }
                // The slot's fingerprint field comes from positionIndex, the same way the password
                // commands pick the password field.
                addFingerPrintRequest.startAdd(userId, DoorUserBindHelper.getFingerprintField(positionIndex));
                // Registers a new fingerprint-progress callback on every run of this command. The
                // callback toasts the two counters carried by each AddFingerReport.
                BlePropertyDispatcher.getInstance().registerPropertyListener(new BleFingerprintCallback() {

                    @Override
                    public void onAddFingerReport(AddFingerReport report) {
                        ToastUtil.showToast("recordnbr:" + report.getCur_sum_nbr() + " invalidnbr:" + report.getCur_valid_nbr());
                    }
                });
                break;
            case 12:
                PropertyRequest propertyRequest1 = new PropertyRequest();
                propertyRequest1.setListener(new PropertyRequest.PropertyListener() {
                    @Override
                    public void onResult(int i, long l) {
                        showResultToast(i);
                    }

                    @Override
                    public void onResult(int reason, String message, long timestamp) {
                        Logger2.getInstance().logError("result>>>" + reason + "," + message);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showToast("还没有用户");
                    return;
                }

                // Uses the same PropertyRequest as command 10, but passes the fingerprint field
                // instead of the password field.
                propertyRequest1.startPropertyRequest(userId, DoorUserBindHelper.getFingerprintField(positionIndex));
                break;
            case 13:
                DeleteUserRequest deleteUserRequest = new DeleteUserRequest();
                deleteUserRequest.setListener(new DeleteUserRequest.DeleteUserListener() {
                    @Override
                    public void onResult(int reason, int userId) {
                        // Unlike the other commands, the reason code is shown as a string resource
                        // id.
                        ToastUtil.showToastResId(reason);
                    }
                });
                if (userId <= 0) {
                    ToastUtil.showToast("还没有用户");
                    return;
                }
                deleteUserRequest.sendDelete(userId);
                break;
            case 14:
                StatusRequest statusRequest = new StatusRequest();
                statusRequest.setListener(new StatusRequest.StatusListener() {

                    @Override
                    public void onResult(int result) {
                        Logger2.getInstance().d("result>>>>>>>>>>>" + result);
                    }
                });
                statusRequest.requestStatus();
                break;
            case 15:
                ReportRequest reportRequest = new ReportRequest();
                reportRequest.setListener(new ReportRequest.ReportListener() {
                    @Override
                    public void onResult(int result) {
                        Logger2.getInstance().logError("clearResult>>>>>>>>>>>" + result);
                    }
                });
                reportRequest.sendReport();
                break;
            case 16:
                // Only starts the async load. The transfer itself is triggered from the
                // start-reply listener.
                loadFirmwareFile();
                break;
            case 17:
                // Guards against running the transfer before a firmware image has been loaded.
                if (firmwareData == null || firmwareData.length <= 0) {
                    ToastUtil.showToast("得先发送开始升级请求");
                    return;
                }
                startTime = System.currentTimeMillis();
                // The sender and its listener are created once and reused. Data and offset are set
                // again below on every run, so a repeat press restarts from the current lastSize.
                if (firmwareSender == null) {
                    firmwareSender = new BleFirmwareSender(firmwareData, 0);
                    firmwareSender.setListener(new BleFirmwareSender.PacketProgressListener() {
                        @Override
                        public void onProgress(final long sent, final long total, int packetIndex) {
                            // Progress is reported off the main thread, so the label update is
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestButton.setText("progress:" + sent + "/" + total);
                                }
                            });
                        }

                        @Override
                        public void onSendSuccess(int packetIndex) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestButton.setText("文件发送完成" + (System.currentTimeMillis() - startTime));
                                }
                            });
                        }

                        @Override
                        public void onSendFailed(int errorCode, long sent, int packetIndex) {
                            Logger2.getInstance().logError("result>>>>>>>>>>" + errorCode);
                            ToastUtil.showToast("发送失败，已成功发送" + sent);
                        }
                    });
                }
                firmwareSender.setData(firmwareData);
                // Starts at the offset from the device's start reply. For example, a reply of 4096
                // skips the first 4096 bytes.
                firmwareSender.setStartOffset(lastSize);
                firmwareSender.start();
                break;
            case 18:
                SyncRequest syncRequest = new SyncRequest();
                syncRequest.setListener(new SyncRequest.SyncListener() {

                    @Override
                    public void onResult(int result) {
                        Logger2.getInstance().d("result>>>>>" + result);
                    }
                });
                syncRequest.requestSync();
                break;
            case 19:
                // Opens the Wi-Fi scan screen instead of sending a BLE request.
                IntentUtil.startActivity(this, BleSsidConfigActivity.class);
                break;
        }
    }

    // Six-character test passcode: the user id repeated, then the 1-based slot.
    private String buildPasscode(int userId, int position) {
        // Appends the user id five times, then the 1-based slot, and keeps the first six
        // characters. For user 3 at index 0 this gives "33333" + "1" = "333331". For user 12 at
        // index 2 it gives "1212121212" + "3", cut to "121212". For user 1 at index 9 it gives
        // "11111" + "10", cut to "111111".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            builder.append(userId + "");
        }
        builder.append(position + 1 + "");
        return builder.substring(0, PASSCODE_LENGTH);
    }

    private void loadFirmwareFile() {
        String sdcardPath;
        // Uses external storage when it is mounted, otherwise the app's private files directory.
        // In both cases the path goes into the log directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LogWriter.DIR_NAME;
        } else {
            sdcardPath = ViHomeApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + LogWriter.DIR_NAME;
        }
        sdcardPath = sdcardPath + File.separator + "DOOR_LOCKER2.bin";
        firmwarePath = sdcardPath;
        Logger2.getFileLogger().i("sdcardPath=" + sdcardPath);
        // Reads the file off the main thread. Everything after that waits on the bytes, so
        // firmware fields are only valid once this callback has run.
        FileUtils.readFileAsync(sdcardPath, new FileUtils.ReadCallback() {
            @Override
            public void onBytesLoaded(byte[] bytes) {
                File file = new File(firmwarePath);
                // The size sent to the device comes from the file length on disk, while the
                // checksum below is computed over the loaded bytes.
                fileSize = file.length();
                firmwareData = bytes;
                firmwareChecksum = BleChecksum.calculate(bytes);
                OtaStartRequest request = new OtaStartRequest();
                request.setListener(new OtaStartRequest.OtaStartListener() {
                    @Override
                    public void onResult(int code, int totalSize, String version, long checksum) {
                        if (code == 0) {
                            // On success, the device's reported size becomes the resume offset for
                            // command 17, along with its version.
                            lastSize = totalSize;
                            lastVersion = version;
                            Logger2.getFileLogger().i("lastSize=" + lastSize + " lastVersion=" + lastVersion);
                            // Move on to the data transfer command and run it.
                            commandIndex++;
                            // Moves the selection from 16 to 17 and clicks the send button. That
                            // runs onClick and runSelectedCommand again, which starts the data
                            // transfer without another tap. The button label is not refreshed
                            // first.
                            requestButton.performClick();
                        } else {
                            // A non-zero code stops the upgrade here; firmwareData stays loaded,
                            // so command 17 can still be run by hand.
                            ToastUtil.showErrorCode(code);
                        }
                    }
                });
                // Announces the image to the device with a fixed version string, the file size,
                // the checksum and the constant arguments shown.
                request.startOta("0.1.1", fileSize, firmwareChecksum, 1, 1024);
            }
        });
    }

    /**
     * Reads an int from the given bytes through ByteConverter's little-endian reader, with
     * arguments 2 and 4, and logs it before returning it.
     */
    private int parseDesiredLength(byte[] data) {
        int desiredLength = ByteConverter.readIntLittleEndian(data, 2, 4);
        Logger2.getInstance().i("receive data desired length:" + desiredLength);
        return desiredLength;
    }

    /**
     * Maps a result code to one of two toasts. Zero means success; any other value means failure.
     */
    private void showResultToast(int i) {
        if (i == 0) {
            ToastUtil.showToast("请求成功");
        } else {
            ToastUtil.showToast("请求失败");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        // Detaches the callback before stopping the timer, so this activity stops receiving
        // connection events as it goes away.
        BleUartManager.getInstance().setCallback(null);
        stopReconnect();
        super.onDestroy();
    }

    /**
     * Prepends the event text with a millisecond timestamp and scrolls to the top, so the newest
     * entry is always first. Null events are ignored.
     */
    public void onEventMainThread(BleInfoEvent event) {
        if (event != null) {
            logs.add(0, "" + Calendar.getInstance().getTimeInMillis() + ":" + event.info);
            logAdapter.notifyDataSetChanged();
            logListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Round-trips the fixed text "hello" through AesCrypto, using the message's string form as the
     * key. It logs the hex of the key source, the plain text, the ciphertext and the decrypted
     * bytes so they can be compared.
     */
    private void testEncryption(String message) {
        byte[] data = StringUtil.stringToBytes(message);
        String info = "json byute>>>" + HexUtils.toSpacedHexString(data);
        Logger2.getInstance().logError(info);
        try {
            Logger2.getInstance().logError("source:" + HexUtils.toSpacedHexString("hello".getBytes()));
            // The message is turned into bytes and back into a string before being used as the
            // key, so encrypt and decrypt get the same key value.
            byte[] encrypted = AesCrypto.encrypt("hello".getBytes(), StringUtil.bytesToString(data), false);
            Logger2.getInstance().logError("encryprt:" + HexUtils.toSpacedHexString(encrypted));
            byte[] decrypted = AesCrypto.decrypt(encrypted, StringUtil.bytesToString(data), false);
            Logger2.getInstance().logError("decrypt:" + HexUtils.toSpacedHexString(decrypted));
        } catch (HEncryptException e) {
            e.printStackTrace();
        } catch (HDecryptException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each log string as a single small black text row. It reads the activity's list
     * directly rather than a copy.
     */
    private static class LogAdapter extends BaseAdapter {
        LayoutInflater inflater;

        private List<String> items;

        public LogAdapter(Context context, List<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Recycled rows are reused as TextViews. New rows inflate the platform's one-line item
            // layout, whose root is a TextView, so the cast holds.
            if (convertView != null) {
                textView = (TextView) convertView;
            } else {
                textView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);
            }
            // Size and colour are set on every bind, so recycled rows always get the same style.
            textView.setTextSize(8);
            textView.setTextColor(ContextCompat.getColor(ViHomeProApp.getSharedContext(),
                    android.R.color.black));
            textView.setText(items.get(position));
            return textView;
        }
    }
}
