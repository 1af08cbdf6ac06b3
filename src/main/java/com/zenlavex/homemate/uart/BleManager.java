/*
 * Runs one GATT connection at a time. connect calls connectGatt and arms a timeout, and a
 * successful connect starts service discovery. onServicesDiscovered loads the subclass's initGatt
 * requests into initQueue. nextRequest starts one request at a time, first from initQueue and
 * then, after onReady, from taskQueue. operationInProgress stays set until onCharacteristicWrite
 * or onDescriptorWrite clears it and calls nextRequest again. Queue state changes under the
 * manager's monitor, while connected is volatile because GATT callbacks write it outside that lock
 * and isConnected reads it.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.log.debug.HMDebugLogger;

import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 蓝牙GATT连接管理：连接一个设备，发现服务后执行子类给出的初始化请求(如打开通知)，然后逐个执行
 * 排队的请求(写characteristic)，每个请求等到它的回调后再执行下一个。连接、数据与状态都报告给
 * eventListener。
 * - Android 4.3 (API level 18) is required
 */
@TargetApi(18)
public abstract class BleManager<E extends BleEventListener> {

    /**
     * Client Characteristic Configuration Descriptor, written to turn notifications on.
     */
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * A connection not made within this time is given up and reported as a timeout.
     */
    private static final long CONNECT_TIMEOUT_MS = 30 * 1000;

    protected final Context context;
    protected BluetoothGatt bluetoothGatt;
    E eventListener;

    private BluetoothDevice device;
    /**
     * Set only when STATE_CONNECTED arrives with GATT_SUCCESS; cleared by close and by every
     * disconnected state.
     */
    private volatile boolean connected;
    /**
     * Set by disconnect and reset by connect; onConnectionStateChange checks it to report
     * onDisconnected instead of onConnectFailed or onConnectionLost.
     */
    private boolean userDisconnected;
    /**
     * Allows one retry per connect call: shouldRetryConnect is asked only while this is false.
     */
    private boolean retried;

    /**
     * Requests from enqueue; they wait until initialized is true and are cleared on every
     * disconnect and close.
     */
    private final LinkedList<Request> taskQueue = new LinkedList<>();
    /**
     * Non-null from onServicesDiscovered until nextRequest finds it empty; while it exists,
     * taskQueue waits.
     */
    private Deque<Request> initQueue;
    private boolean initialized;
    /**
     * nextRequest returns at once while this is true, so only one request is in flight at a time.
     */
    private boolean operationInProgress;

    /**
     * Bound to the main looper, so the connect timeout runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the link came up first or no device was ever set.
            if (!connected && null != device) {
                HMDebugLogger.getConnectionLogger().logInfo("connect timeout:" + device.getAddress());
                BluetoothDevice timedOut = device;
                close();
                if (null != eventListener) {
                    eventListener.onTimeout(timedOut);
                }
            }
        }
    };

    public BleManager(Context context) {
        this.context = context;
    }

    protected void setEventListener(E eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Passed to connectGatt: true lets Android reconnect by itself when the device comes back in
     * range.
     */
    protected boolean shouldAutoConnect() {
        return false;
    }

    /**
     * The callback that connectGatt reports to. Subclasses return the same instance every time.
     */
    protected abstract GattCallback getGattCallback();

    /**
     * Connects to the device. A connection to another device is closed first; a connection to the
     * same device is kept.
     */
    public synchronized void connect(BluetoothDevice device) {
        if (null == device) {
            return;
        }
        if (null != bluetoothGatt) {
            // Only an already connected link to the same address is kept; a same-address gatt
            // still connecting is closed and the attempt starts over.
            if (connected && null != this.device && this.device.getAddress().equals(device.getAddress())) {
                HMDebugLogger.getConnectionLogger().logInfo("already connected:" + device.getAddress());
                return;
            }
            close();
        }
        this.device = device;
        // Per-attempt flags: a new connect may retry once again and is not treated as a requested
        // disconnect.
        userDisconnected = false;
        retried = false;
        connected = false;
        HMDebugLogger.getConnectionLogger().logInfo("connect:" + device.getAddress());
        // connectGatt returns at once; the outcome arrives in onConnectionStateChange on the
        // callback from getGattCallback.
        bluetoothGatt = device.connectGatt(context, shouldAutoConnect(), getGattCallback());
        // Removing first keeps a single pending timeout, so an earlier attempt's timer cannot cut
        // this one short.
        handler.removeCallbacks(connectTimeout);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
    }

    /**
     * Closes the connection on request. A device still connecting is given up at once.
     */
    public synchronized void disconnect() {
        // Set first so that the disconnected callback reports onDisconnected rather than a failure
        // or a loss.
        userDisconnected = true;
        handler.removeCallbacks(connectTimeout);
        if (null == bluetoothGatt) {
            return;
        }
        // Only a live link gets gatt.disconnect; otherwise close runs here, and this path reports
        // no onDisconnected.
        if (connected) {
            // onConnectionStateChange reports onDisconnected and closes the gatt.
            bluetoothGatt.disconnect();
        } else {
            close();
        }
    }

    public boolean isConnected() {
        // Both are checked because close nulls bluetoothGatt and clears connected, and the
        // disconnect callback clears connected before any close.
        return connected && null != bluetoothGatt;
    }

    /**
     * @return the connected device, or null
     */
    public BluetoothDevice getConnectedDevice() {
        return isConnected() ? device : null;
    }

    /**
     * @return the connected device's address as Android gives it, or null
     */
    public String getConnectedAddress() {
        BluetoothDevice connectedDevice = getConnectedDevice();
        return null == connectedDevice ? null : connectedDevice.getAddress();
    }

    /**
     * Queues a request; it runs when the requests before it have had their callbacks.
     */
    protected void enqueue(Request request) {
        synchronized (this) {
            taskQueue.add(request);
        }
        // nextRequest takes the lock itself. A request queued before onReady stays in taskQueue,
        // because nextRequest returns early until then.
        nextRequest();
    }

    /**
     * Leaves device, userDisconnected and retried untouched (connect resets those) and calls no
     * listener method.
     */
    private synchronized void close() {
        handler.removeCallbacks(connectTimeout);
        connected = false;
        operationInProgress = false;
        initQueue = null;
        initialized = false;
        taskQueue.clear();
        if (null != bluetoothGatt) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private synchronized void nextRequest() {
        if (operationInProgress || null == bluetoothGatt) {
            return;
        }
        // poll returns null once the init requests are used up, which is how their end is
        // detected.
        Request request = null != initQueue ? initQueue.poll() : null;
        if (null == request && null != initQueue) {
            // The initial requests are done: the device is ready for data.
            initQueue = null;
            initialized = true;
            if (null != eventListener) {
                eventListener.onReady(device);
            }
            // Recursing starts whatever is already waiting in taskQueue, or reports onIdle if
            // nothing is.
            nextRequest();
            return;
        }
        if (null == request) {
            // Before discovery there is no initQueue and initialized is false, so enqueued
            // requests keep waiting.
            if (!initialized) {
                return;
            }
            request = taskQueue.poll();
        }
        if (null == request) {
            // Fires whenever the queue runs dry, including right after onReady when nothing was
            // queued.
            if (null != eventListener) {
                eventListener.onIdle(device);
            }
            return;
        }
        operationInProgress = true;
        // When execute returns false no callback will clear the flag, so it is cleared here, the
        // request is dropped and the next one is tried.
        if (!execute(request)) {
            HMDebugLogger.getDefault().logError("request failed:" + request.type);
            operationInProgress = false;
            nextRequest();
        }
    }

    /**
     * Returns whether the operation started; true means a write callback will later clear
     * operationInProgress.
     */
    private boolean execute(Request request) {
        final BluetoothGatt gatt = bluetoothGatt;
        final BluetoothGattCharacteristic characteristic = request.characteristic;
        if (null == gatt || null == characteristic) {
            return false;
        }
        switch (request.type) {
            case WRITE:
                // The value is copied into the characteristic first, because writeCharacteristic
                // sends the characteristic's current value.
                characteristic.setValue(request.data);
                return gatt.writeCharacteristic(characteristic);
            case ENABLE_NOTIFICATIONS:
                // This only enables local delivery; the device starts notifying once its CCCD is
                // written below.
                gatt.setCharacteristicNotification(characteristic, true);
                final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
                if (null == descriptor) {
                    // Without a CCCD the request counts as failed and nextRequest skips it.
                    return false;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            default:
                return false;
        }
    }

    /**
     * One GATT operation.
     */
    protected static final class Request {
        enum Type {
            WRITE,
            ENABLE_NOTIFICATIONS
        }

        final Type type;
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;

        private Request(Type type, BluetoothGattCharacteristic characteristic, byte[] data) {
            this.type = type;
            this.characteristic = characteristic;
            this.data = data;
        }

        /**
         * Writes length bytes of value, from offset, to the characteristic.
         */
        public static Request newWriteRequest(BluetoothGattCharacteristic characteristic, byte[] value, int offset, int length) {
            // Copies just the slice, so the caller may reuse its buffer: offset 20 and length 20
            // of a 50-byte array give bytes 20 to 39. If offset plus length runs past the array,
            // copyOfRange pads the copy with zeros.
            return new Request(Type.WRITE, characteristic, Arrays.copyOfRange(value, offset, offset + length));
        }

        public static Request newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(Type.ENABLE_NOTIFICATIONS, characteristic, null);
        }
    }

    /**
     * Receives the connection's callbacks and runs the manager's queue; subclasses say which
     * services they need, which requests start the connection, and what a write or a
     * notification means.
     */
    protected abstract class GattCallback extends BluetoothGattCallback {

        /**
         * @return the requests to run once the services are found, before onReady
         */
        protected abstract Deque<Request> initGatt(BluetoothGatt gatt);

        /**
         * @return whether the device has the services this manager needs
         */
        public abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        /**
         * The connection is gone, requested or not.
         */
        protected abstract void onDeviceDisconnected();

        /**
         * A write of characteristic has finished.
         */
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        /**
         * The device sent a notification; its data is the characteristic's value.
         */
        public void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            final BluetoothDevice gattDevice = gatt.getDevice();
            // Success cancels the timeout; requests only start after discovery leads to initGatt.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                handler.removeCallbacks(connectTimeout);
                connected = true;
                if (null != eventListener) {
                    eventListener.onConnected(gattDevice);
                }
                gatt.discoverServices();
                return;
            }
            // Intermediate states such as connecting or disconnecting are ignored.
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            // Distinguishes an attempt that never came up from a link that was lost or closed.
            final boolean wasConnected = connected;
            connected = false;
            // The queues are reset while the gatt is kept, because both a retry and auto-connect
            // reuse the same gatt.
            synchronized (BleManager.this) {
                operationInProgress = false;
                initQueue = null;
                initialized = false;
                taskQueue.clear();
            }
            if (!wasConnected && !userDisconnected) {
                // The attempt failed before the link came up.
                if (!retried && null != eventListener && eventListener.shouldRetryConnect(gattDevice)) {
                    retried = true;
                    gatt.connect();
                    return;
                }
                close();
                if (null != eventListener) {
                    eventListener.onConnectFailed(gattDevice);
                }
                return;
            }
            onDeviceDisconnected();
            if (userDisconnected) {
                close();
                if (null != eventListener) {
                    eventListener.onDisconnected(gattDevice);
                }
            } else {
                // With auto-connect the gatt stays open so Android can reconnect it; the next
                // STATE_CONNECTED runs discovery and initGatt again.
                if (!shouldAutoConnect()) {
                    close();
                }
                if (null != eventListener) {
                    eventListener.onConnectionLost(gattDevice);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A discovery failure is only reported: the link stays up, initQueue stays null and
            // queued requests never start.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (null != eventListener) {
                    eventListener.onStatus(gatt.getDevice(), "onServicesDiscovered", status);
                }
                return;
            }
            if (!isRequiredServiceSupported(gatt)) {
                HMDebugLogger.getConnectionLogger().logError("required service not supported:" + gatt.getDevice().getAddress());
                // disconnect sets userDisconnected, so the listener later receives onDisconnected
                // for this device.
                disconnect();
                return;
            }
            if (null != eventListener) {
                // Always passes false for optionalServicesFound.
                eventListener.onServicesDiscovered(gatt.getDevice(), false);
            }
            Deque<Request> requests = initGatt(gatt);
            synchronized (BleManager.this) {
                // An empty deque still makes the first nextRequest mark the manager initialized
                // and fire onReady.
                initQueue = null != requests ? requests : new LinkedList<Request>();
            }
            nextRequest();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write is only reported through onStatus; either way the queue moves on to
            // the next request.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicWrite(gatt, characteristic);
            } else if (null != eventListener) {
                eventListener.onStatus(gatt.getDevice(), "onCharacteristicWrite", status);
            }
            synchronized (BleManager.this) {
                operationInProgress = false;
            }
            nextRequest();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failed descriptor write, such as a rejected notification enable, is reported and
            // the queue continues regardless.
            if (status != BluetoothGatt.GATT_SUCCESS && null != eventListener) {
                eventListener.onStatus(gatt.getDevice(), "onDescriptorWrite", status);
            }
            synchronized (BleManager.this) {
                operationInProgress = false;
            }
            nextRequest();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicNotified(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // From API 33 the value comes apart from the characteristic; put it back for readers
            // of getValue().
            characteristic.setValue(value);
            // Routes through the two-argument overload, so notifications reach
            // onCharacteristicNotified whichever form Android calls.
            onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // A failed RSSI read is dropped without any report.
            if (status == BluetoothGatt.GATT_SUCCESS && null != eventListener) {
                eventListener.onRemoteRssi(gatt.getDevice(), rssi);
            }
        }
    }
}
