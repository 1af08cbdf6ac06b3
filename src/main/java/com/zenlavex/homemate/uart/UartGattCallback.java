/*
 * Handles GATT events for one BleUartManager and works directly on its package-private fields. At
 * service discovery it stores the UART RX and TX characteristics and accepts the device only if
 * both exist and RX supports some kind of write. Initialization asks to enable TX notifications.
 * After each completed write it either reports the command finished or queues the next slice of at
 * most 20 bytes, pausing after bursts. Notified TX values are passed to the manager's event
 * listener as received data.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.zenlavex.homemate.common.log.debug.HMDebugLogger;

import java.util.Deque;
import java.util.LinkedList;

class UartGattCallback extends BleManager<BleEventListener>.GattCallback {
	final BleUartManager manager;

	UartGattCallback(BleUartManager manager) {
		// GattCallback is an inner class of BleManager, so the qualified super call binds this
		// callback's enclosing instance to the given manager.
		manager.super();
		this.manager = manager;
	}

	@Override
	protected Deque<BleManager.Request> initGatt(final BluetoothGatt gatt) {
		final LinkedList<BleManager.Request> requests = new LinkedList<>();
		requests.add(BleManager.Request.newEnableNotificationsRequest(manager.txCharacteristic));
		return requests;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
    public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
		// selectUartService only reports a matching service; the characteristics used for sending
		// come from the fixed UART service UUID.
		manager.selectUartService(gatt.getServices());
		final BluetoothGattService service = gatt.getService(BleUartManager.UART_SERVICE_UUID);
		if (null != service) {
			manager.rxCharacteristic = service
					.getCharacteristic(BleUartManager.RX_CHAR_UUID);
			manager.txCharacteristic = service
					.getCharacteristic(BleUartManager.TX_CHAR_UUID);
		}
		boolean writeRequest = false;
		boolean writeCommand = false;

		if (null != manager.rxCharacteristic) {
			final int rxProperties = manager.rxCharacteristic.getProperties();
			// Either write with response or write without response is enough for sending.
			writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
			writeCommand = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
		}

        HMDebugLogger.getDefault().logDebug("writeRequest:" + writeRequest + ",writeCommand:" + writeCommand);
		return (manager.rxCharacteristic != null && manager.txCharacteristic != null)
                &&
                (writeRequest || writeCommand);
	}

	@Override
    protected void onDeviceDisconnected() {
		// Clearing the characteristics makes sendBytes look them up again. Every disconnection is
		// reported to the UartCallback as onConnectFailed with a null device.
		manager.rxCharacteristic = null;
		manager.txCharacteristic = null;
		manager.resetTransfer();
		if (null != manager.callback) {
			manager.callback.onConnectFailed(null);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
		byte[] command = manager.outgoingBuffer;
		// The offset already includes the slice whose write just completed, so progress counts
		// that slice as sent.
		manager.eventListener.onProgress(gatt.getDevice(), manager.outgoingOffset,command.length);

		// The offset equals the length only once the last slice has been written, so this branch
		// ends the command.
		if (manager.outgoingOffset == command.length) {
			if (manager.VERBOSE)
				HMDebugLogger.getDefault().logDebug("\"" + HexUtils.toSpacedHexString(command) + "\" sent");
			manager.eventListener.onWriteFinished(gatt.getDevice(), command);
			HMDebugLogger.getDefault().logInfo("\u7b49\u5f85\u8be5\u6761\u547d\u4ee4\u8fd4\u56de\u518d\u7ee7\u7eed\u53d1\u9001\u4e0b\u4e00\u6761\u547d\u4ee4");
		} else {
			// For a 45-byte command, the callback at offset 20 queues bytes 20 to 40 and moves the
			// offset to 40. The next callback queues 40 to 45, and the one after that finishes the
			// command.
			final int length = Math.min(command.length - manager.outgoingOffset, BleUartManager.MAX_PACKET_SIZE);
			++manager.burstCount;
			try {
				// pause after every few packets
				if (manager.burstCount > BleUartManager.MAX_BURST_PACKETS) {
					manager.burstCount = 0;
					HMDebugLogger.getDefault().logDebug("\u4f11\u606f" + manager.pauseMillis + "ms");
					Thread.sleep(manager.pauseMillis);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The request starts at the old offset, and the offset is advanced only afterwards.
			manager.enqueue(BleManager.Request.newWriteRequest(manager.rxCharacteristic, command,manager.outgoingOffset, length));
			manager.outgoingOffset += length;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
    public void onCharacteristicNotified(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        HMDebugLogger.getDefault().logDebug("\"" + HexUtils.toHexString(characteristic) + "\" received");
		// The value goes through the manager's listener, which hands it to BleCommandQueue
		// together with the device address.
		manager.eventListener.onDataReceived(gatt.getDevice(), characteristic.getValue());
	}
}
