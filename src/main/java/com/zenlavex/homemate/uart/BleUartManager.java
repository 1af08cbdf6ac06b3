/*
 * Sends lock commands to a connected lock over a Bluetooth LE UART link and hands the lock's
 * replies back to the command queue. processNextRequest takes the next LockCommand from
 * BleCommandQueue and skips commands whose serial SerialManager no longer reports as pending.
 * sendBytes then queues the first packet of at most 20 bytes to the RX characteristic, and
 * UartGattCallback writes the remaining slices as each write completes. outgoingBuffer,
 * outgoingOffset and currentRequest are shared with that callback, and a non-null outgoingBuffer
 * marks a transfer in progress. The event listener built in the constructor turns link events into
 * UartCallback calls, and write progress into calls on the command's progress callback and the
 * registered listeners.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.core.serial.SerialManager;
import com.zenlavex.homemate.ble.device.BleCommandQueue;
import com.zenlavex.homemate.ble.callback.BleProgressCallback;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.log.debug.HMDebugLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 蓝牙串口管理：将锁命令排队，并按数据包写入 nRF UART 服务的 RX characteristic。
 * - Android 4.3 (API level 18) is required
 */
public class BleUartManager extends BleManager<BleEventListener> {

    /**
     * Receives connection state changes through setCallback. onConnectFailed is also called with a
     * null device by UartGattCallback.onDeviceDisconnected, so implementations must accept null
     * there.
     */
    public interface UartCallback {

        /**
         * 建立连接
         *
         * @param device The device to which the connection has established.
         */
        void onDeviceConnected(final BluetoothDevice device);

        /**
         * 断开连接
         *
         * @param device The device that was disconnected.
         */
        void onDeviceDisconnected(final BluetoothDevice device);

        /**
         * 连接前的准备工作已完成，开始进行通信。
         * Called when connection to the device has been established and all required services were discovered
         *
         * @param device The device to which the connection has been established
         */
        void onDeviceReady(final BluetoothDevice device);

        /**
         * Called when the connection to the device was lost.
         *
         * @param device The device to which the connection was lost
         */
        void onConnectionLost(final BluetoothDevice device);

        /**
         * 连接失败
         *
         * @param device The device to which connection could not be established
         */
        void onConnectFailed(final BluetoothDevice device);

        /**
         * 连接超时
         *
         * @param device The device to which connection timed out
         */
        void onConnectTimeout(final BluetoothDevice device);
    }

    @Override
    protected boolean shouldAutoConnect() {
        return true;
    }


    /**
     * Builds the UartGattCallback on first use and returns that same instance afterwards, so the
     * characteristic fields it fills in belong to this manager.
     */
    @Override
    protected BleManager<BleEventListener>.GattCallback getGattCallback() {
        if (null == gattCallback) {
            gattCallback = new UartGattCallback(this);
        }
        return gattCallback;
    }

    // nRF UART service UUID
    static UUID UART_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    // RX characteristic UUID
    static UUID RX_CHAR_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    // TX characteristic UUID
    static UUID TX_CHAR_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * Matched as substrings of a service's UUID string in selectUartService. UUID.toString yields
     * lowercase hex, so these marks must stay lowercase to match.
     */
    private static final String FFF0_SERVICE_MARK = "0000fff0";
    private static final String SHORT_SERVICE_MARK = "00001234";

    /**
     * Time in milliseconds that onCharacteristicWrite sleeps once burstCount exceeds
     * MAX_BURST_PACKETS. It can be changed through setPauseMillis.
     */
    int pauseMillis = 10;//休息10毫秒



    public static BleUartManager getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class loads, so ViHomeApplication.getContext() must already return
     * a context by then.
     */
    private static BleUartManager instance = new BleUartManager(ViHomeApplication.getContext());

    public void setVerbose(boolean verbose) {
        this.VERBOSE = verbose;
    }

    /**
     * Whether the data of each finished write is logged.
     */
    boolean VERBOSE = true;

    /**
     * The max packet size.
     */
    public static final int MAX_PACKET_SIZE = 20;

    /**
     * burstCount is incremented before it is compared with this value, so the pause comes on every
     * fifth continuation packet.
     */
    public static final int MAX_BURST_PACKETS = 4;

    public static final int DEFAULT_PAUSE_MS = 10;

    // RX characteristic
    BluetoothGattCharacteristic rxCharacteristic;
    // TX characteristic
    BluetoothGattCharacteristic txCharacteristic;

    /**
     * The outgoing buffer.
     */
    byte[] outgoingBuffer;

    /**
     * The number of bytes of the outgoing buffer already queued for writing.
     */
    int outgoingOffset;

    /**
     * The burst counter.
     */
    int burstCount;


    public BleUartManager(Context context) {
        super(context);

        // Every link and data event of the base manager arrives through this listener.
        setEventListener(new BleEventListener() {
            @Override
            public void onDataReceived(BluetoothDevice device, byte[] data) {
                try {
                    // Exceptions from the queue are caught and logged, so they never propagate
                    // back into the GATT event path.
                    BleCommandQueue.getInstance().onDataReceived(device.getAddress(), data);
                } catch (Exception e) {
                    HMDebugLogger.getDefault().logException(e);
                }
            }

            @Override
            public void onWriteFinished(BluetoothDevice device, byte[] data) {
                // Runs when UartGattCallback sees outgoingOffset reach the buffer length.
                // outgoingBuffer is left set, so sendBytes refuses new data. processNextRequest
                // will not start another command while this serial is pending, which means the
                // next command waits for cancelRequest, abortCurrentRequest, resetTransfer, or the
                // serial leaving the pending set.
                LockCommand lockCommand = currentRequest;
                if (null != lockCommand) {
                    BleProgressCallback callback = lockCommand.getProgressCallback();
                    if (null != callback) {
                        callback.onSendFinished();
                    }
                }
                // Global listeners are told after the command's own callback, in the order they
                // were added.
                if (null != listeners) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onSendFinished();
                    }
                }
            }

            @Override
            public void onProgress(BluetoothDevice device, long writeSize, long totalSize) {
                // writeSize is the number of bytes queued so far, including the slice just
                // written. For a 50-byte command the first call gets (20, 50).
                LockCommand lockCommand = currentRequest;
                if (null != lockCommand) {
                    BleProgressCallback callback = lockCommand.getProgressCallback();
                    if (null != callback) {
                        callback.onProgress(StringUtil.formatMac(device.getAddress()), writeSize, totalSize);
                    }
                }
                if (null != listeners) {
                    String mac = StringUtil.formatMac(device.getAddress());
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onProgress(mac, writeSize, totalSize);
                    }
                }
            }

            @Override
            public void onConnected(BluetoothDevice device) {
                if (null != callback) {
                    callback.onDeviceConnected(device);
                }
            }

            @Override
            public void onDisconnected(BluetoothDevice device) {
                if (null != callback) {
                    callback.onDeviceDisconnected(device);
                }
            }

            @Override
            public void onConnectionLost(BluetoothDevice device) {
                if (null != callback) {
                    callback.onConnectionLost(device);
                }
            }

            @Override
            public boolean shouldRetryConnect(BluetoothDevice device) {
                return false;
            }

            @Override
            public void onConnectFailed(BluetoothDevice device) {
                HMDebugLogger.getConnectionLogger().logInfo("\u84dd\u7259\u8fde\u63a5\u5931\u8d25");
                if (null != callback) {
                    callback.onConnectFailed(device);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
                HMDebugLogger.getDefault().logDebug("onServicesDiscovered:" + device.getAddress());
            }

            @Override
            public void onDeviceRemoved(BluetoothDevice device) {

            }

            @Override
            public void onReady(BluetoothDevice device) {
                // Queued commands start as soon as the link is usable, before the UartCallback
                // hears about readiness.
                HMDebugLogger.getDefault().logDebugHeader();
                processNextRequest();
                if (null != callback) {
                    callback.onDeviceReady(device);
                }
            }

            @Override
            public void onIdle(BluetoothDevice device) {

            }

            @Override
            public void onTimeout(BluetoothDevice device) {
                if (null != callback) {
                    callback.onConnectTimeout(device);
                }
            }

            @Override
            public void onRemoteRssi(BluetoothDevice device, int rssi) {

            }

            @Override
            public void onStatus(BluetoothDevice device, String statusName, int status) {

            }

            @Override
            public void onBondChanged(BluetoothDevice device) {

            }
        });
    }

    private BleManager<BleEventListener>.GattCallback gattCallback = null;

    /**
     * The uid under which the connected lock's gateway (its key) is stored: its Bluetooth address
     * as Android gives it, as the lock's blueExtAddr is kept.
     */
    public String getCurrentUid() {
        return getConnectedAddress();
    }

    /**
     * Whether the lock with this address (with or without separators, any case) is connected.
     */
    public boolean isConnected(String address) {
        // Both addresses go through StringUtil.formatMac, so the comparison uses one normalized
        // form. An empty address yields false without formatting.
        return isConnected() && !TextUtils.isEmpty(address)
                && StringUtil.formatMac(address).equals(StringUtil.formatMac(getCurrentUid()));
    }

    /**
     * Starts connecting to the lock with this address (with or without separators).
     *
     * @return false when Bluetooth is unavailable or the address is not valid
     */
    public boolean connectDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String mac = StringUtil.formatMac(address);
        // The formatted address must be exactly 12 characters, meaning six bytes written as hex
        // pairs.
        if (null == adapter || null == mac || mac.length() != 12) {
            return false;
        }
        StringBuilder colonAddress = new StringBuilder();
        // Inserts a colon between each pair. For example "a1b2c3d4e5f6" becomes
        // "A1:B2:C3:D4:E5:F6" after upper-casing, the uppercase colon form that
        // BluetoothAdapter.checkBluetoothAddress accepts.
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) {
                colonAddress.append(':');
            }
            colonAddress.append(mac.substring(i, i + 2));
        }
        String remoteAddress = colonAddress.toString().toUpperCase(Locale.ENGLISH);
        if (!BluetoothAdapter.checkBluetoothAddress(remoteAddress)) {
            return false;
        }
        // Returning true means only that connecting was started; the outcome arrives later through
        // the listener callbacks.
        connect(adapter.getRemoteDevice(remoteAddress));
        return true;
    }

    /**
     * Drops the queued commands and the transfer in progress.
     */
    public void clearQueue() {
        // Clears both the pending commands and the in-flight transfer, so nothing is resumed
        // afterwards.
        BleCommandQueue.getInstance().clear();
        resetTransfer();
    }

    public UartCallback getCallback() {
        return callback;
    }

    public void setCallback(UartCallback callback) {
        this.callback = callback;
    }

    /**
     * Read directly by UartGattCallback as well as by the listener.
     */
    UartCallback callback;

    public int getPauseMillis() {
        return pauseMillis;
    }


    public void setPauseMillis(int pauseMillis) {
        this.pauseMillis = pauseMillis;
    }

    /**
     * Reports only the first service whose UUID contains one of the marks, and ignores a null
     * list. The characteristics themselves are looked up by the fixed UART UUIDs in
     * UartGattCallback.
     */
    @TargetApi(18)
    void selectUartService(List<BluetoothGattService> services) {
        if (null == services) {
            return;
        }
        //循环遍历服务，找到与UART相关的服务
        for (BluetoothGattService service : services) {
            String serviceUuid = service.getUuid().toString();
            if (serviceUuid.contains(FFF0_SERVICE_MARK) || serviceUuid.contains(SHORT_SERVICE_MARK)) {
                onServiceFound(serviceUuid);
                break;
            }
        }
    }

    /**
     * An empty hook that runs once per discovery when selectUartService finds a matching service.
     */
    public void onServiceFound(String serviceUuid) {

    }

    /**
     * After this, sendBytes accepts a new buffer and processNextRequest dequeues a fresh command.
     * burstCount is not reset here.
     */
    final void resetTransfer() {
        outgoingBuffer = null;
        outgoingOffset = 0;
        currentRequest = null;
    }



    private LockCommand currentRequest;

    /**
     * Clears the transfer only when the serials match; a null or different command changes
     * nothing. It does not start the next command, so something must call processNextRequest
     * afterwards.
     */
    public void cancelRequest(LockCommand lockCommand) {
        HMDebugLogger.getDefault().logDebug("\u5f53\u524d\u53d1\u9001\u6570\u636e\u4e3a:" + currentRequest);
        HMDebugLogger.getDefault().logDebug("\u8981\u53d1\u9001\u6570\u636e\u4e3a:" + lockCommand);
        if (null != lockCommand && null != currentRequest) {
            if (lockCommand.getSerial() == currentRequest.getSerial()) {
                outgoingBuffer = null;
                outgoingOffset = 0;
                currentRequest = null;
            }
        }

    }

    /**
     * 发送字节数据给蓝牙设备
     **/
    @TargetApi(18)
    public void sendBytes(final byte[] bytes) {
        // The characteristics may have been cleared on disconnect, so they are looked up again
        // from the current GATT. If RX is still missing, the link is dropped and the bytes are
        // discarded without changing the transfer state.
        if (rxCharacteristic == null) {
            HMDebugLogger.getDefault().logError("mRXCharacteristic is null");
            if (null != bluetoothGatt) {
                final BluetoothGattService rxService = bluetoothGatt.getService(UART_SERVICE_UUID);
                if (null != rxService) {
                    rxCharacteristic = rxService.getCharacteristic(RX_CHAR_UUID);
                    txCharacteristic = rxService.getCharacteristic(TX_CHAR_UUID);
                }
            }
            if (rxCharacteristic == null) {
                HMDebugLogger.getDefault().logError("mRXCharacteristic is still null");
                BleUartManager.getInstance().disconnect();
                return;
            }
        }

        // Only one buffer is sent at a time: null bytes, or any bytes sent while a transfer is
        // active, are logged and dropped. The offset moves past the first slice before that write
        // completes; for 45 bytes the first write covers 0 to 20 and leaves outgoingOffset at 20.
        if (bytes != null && outgoingBuffer == null) {
            outgoingBuffer = bytes;
            outgoingOffset = 0;
            final int length = Math.min(bytes.length, MAX_PACKET_SIZE);
            outgoingOffset += length;
            enqueue(Request.newWriteRequest(rxCharacteristic, bytes, 0, length));
        } else {
            HMDebugLogger.getDefault().logError("mOutgoingBuffer>>>" + HexUtils.toSpacedHexString(outgoingBuffer));
        }
    }

    /**
     * 发送字符串给蓝牙设备
     **/
    public void sendString(String s) {
        // A null or empty string is ignored. UTF-8 is a charset every Java platform must provide,
        // so the catch branch does not run in practice.
        if (!TextUtils.isEmpty(s)) {
            try {
                sendBytes(s.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                HMDebugLogger.getDefault().logException(unsupportedEncodingException);
            }
        }
    }

    /**
     * 清除当前请求
     **/
    public void abortCurrentRequest() {
        // Unlike cancelRequest, this drops the transfer whatever its serial is and moves straight
        // on to the next command.
        outgoingBuffer = null;
        currentRequest = null;
        outgoingOffset = 0;
        processNextRequest();
    }

    public void processNextRequest() {
        if (currentRequest != null) {
            // The current command is still wanted. If its buffer was cleared it is sent again from
            // byte 0; otherwise the running transfer is left alone and nothing new is started.
            if (SerialManager.getInstance().isSerialPending(currentRequest.getSerial())) {//当前任务没有被丢弃
                if (null == outgoingBuffer) {
                    HMDebugLogger.getDefault().logDebug("\u5f53\u524d\u7684\u4efb\u52a1\u524d\u9762\u88ab\u6682\u505c\u4e86\uff0c\u91cd\u65b0\u6267\u884c\uff1a" + currentRequest);
                    sendBytes(currentRequest.getData());
                } else {
                    HMDebugLogger.getDefault().logDebug("\u62b1\u6b49\uff0c\u5f53\u524d\u6b63\u5728\u53d1\u9001\u8bf7\u6c42\uff1a" + currentRequest);
                }
                return;
            } else {
                // The command is no longer pending, so it is dropped and the next one is dequeued
                // below.
                HMDebugLogger.getDefault().logInfo("\u5f53\u524d\u4efb\u52a1\u5df2\u88ab\u4e22\u5f03:" + currentRequest);
                outgoingBuffer = null;
                currentRequest = null;
            }
        } else {
            HMDebugLogger.getDefault().logInfo("\u5904\u7406\u4e0b\u4e00\u4e2a\u8bf7\u6c42");
        }

        final CommandQueue commandQueue = BleCommandQueue.getInstance().getCommandQueue();
        if (commandQueue.getSize() > 0) {
            currentRequest = commandQueue.dequeue();
            HMDebugLogger.getDefault().logDebug("\u5f00\u59cb\u53d1\u9001\u8bf7\u6c42\uff1a" + currentRequest);
            if (currentRequest != null) {
                // A stale command is skipped by recursing, which dequeues one more command per
                // call. A run of stale commands therefore nests that many calls deep.
                if (SerialManager.getInstance().isSerialPending(currentRequest.getSerial())) {
                    sendBytes(currentRequest.getData());
                } else {
                    HMDebugLogger.getDefault().logInfo("\u5f53\u524d\u4efb\u52a1\u5df2\u88ab\u4e22\u5f03");
                    resetTransfer();
                    processNextRequest();
                }
            } else {
                HMDebugLogger.getDefault().logError("command is null");
            }
        } else {
            // The queue is empty, so the transfer state is cleared and the manager stays idle
            // until the next call.
            resetTransfer();
            HMDebugLogger.getDefault().logDebug("\u5f53\u524d\u6ca1\u6709\u8bf7\u6c42\u4e86");
        }
    }

    private List<BleProgressCallback> listeners;

    /**
     * The list is created on first use. contains() keeps a listener that is already registered, by
     * equals, from being added twice.
     */
    public void addListener(final BleProgressCallback listener) {
        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final BleProgressCallback listener) {
        if (null != listeners) {
            listeners.remove(listener);
        }
    }

}
