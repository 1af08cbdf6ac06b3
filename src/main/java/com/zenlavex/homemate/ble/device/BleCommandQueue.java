/*
 * Keeps the single queue that outgoing lock commands wait in, and reassembles incoming BLE data
 * into frames. enqueue adds a command to commandQueue and calls sendNext, which asks
 * BleUartManager for the next request only while it is connected. onDataReceived appends each
 * packet to the shared received buffer while holding its lock, and takeFrames cuts out every
 * complete frame. The frames reach BleMessageParser only after the lock is released. Bytes left
 * over stay in received until the next packet from the same mac.
 */
package com.zenlavex.homemate.ble.device;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.ble.core.BleMessageParser;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.uart.CommandQueue;
import com.zenlavex.homemate.uart.HexUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 门锁蓝牙命令的发送队列与收到数据的组包：
 * 命令排队后由BleUartManager逐条发送；收到的数据按帧头(0xAA 0x55)和帧长度(第2-3字节，小端)
 * 拼成整帧后交给BleMessageParser。
 */
public class BleCommandQueue {

    private static final byte HEAD_1 = (byte) 0xAA;
    private static final byte HEAD_2 = (byte) 0x55;
    /**
     * 帧头9字节加CRC 4字节
     */
    private static final int MIN_FRAME_LENGTH = 13;

    /**
     * Eagerly created single instance returned by getInstance, so the queue, parser and receive
     * buffer are shared by all callers.
     */
    private static final BleCommandQueue INSTANCE = new BleCommandQueue();

    private final CommandQueue commandQueue = new CommandQueue();
    private final BleMessageParser messageParser = new BleMessageParser();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Mac whose bytes are currently held in received.
     */
    private String receivingMac;

    public static BleCommandQueue getInstance() {
        return INSTANCE;
    }

    public CommandQueue getCommandQueue() {
        return commandQueue;
    }

    /**
     * 入队并在已连接时开始发送
     */
    public void enqueue(LockCommand command) {
        commandQueue.enqueue(command);
        sendNext();
    }

    public void clear() {
        commandQueue.clear();
    }

    /**
     * 发送下一条命令(当前命令仍在等待回复时不发送)
     */
    public void sendNext() {
        BleUartManager manager = BleUartManager.getInstance();
        if (manager.isConnected()) {
            manager.processNextRequest();
        }
    }

    /**
     * 收到设备的一个数据包，拼成整帧后解析
     */
    public void onDataReceived(String mac, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        byte[][] frames;
        synchronized (received) {
            // A packet from a different mac discards the buffered bytes, so a partial frame from
            // one device is never joined with data from another.
            if (receivingMac != null && !receivingMac.equals(mac)) {
                received.reset();
            }
            receivingMac = mac;
            received.write(data, 0, data.length);
            frames = takeFrames();
        }
        // Parsing runs outside the lock, so a slow parser does not block packets arriving on other
        // threads.
        for (byte[] frame : frames) {
            messageParser.receiveMessage(BleMode.UART, mac, frame);
        }
    }

    /**
     * 取出缓存中的所有整帧，帧头之前的字节丢弃，不完整的帧留待下一个数据包
     */
    private byte[][] takeFrames() {
        byte[] buffer = received.toByteArray();
        List<byte[]> frames = new ArrayList<>();
        int start = 0;
        while (start < buffer.length) {
            // A byte starts a head only if it is 0xAA followed by 0x55. A 0xAA that is the last
            // byte is kept as a possible start until more data arrives.
            if (buffer[start] != HEAD_1 || (start + 1 < buffer.length && buffer[start + 1] != HEAD_2)) {
                start++;
                continue;
            }
            // Four bytes are needed to read the length; with fewer, the scan waits for the next
            // packet.
            if (buffer.length - start < 4) {
                break;
            }
            // Little-endian read: bytes 0x2D 0x00 give 45.
            int length = (buffer[start + 2] & 0xff) | ((buffer[start + 3] & 0xff) << 8);
            // A length under 13 cannot hold the header and CRC. start++ moves past this head;
            // without it, the loop would never advance.
            if (length < MIN_FRAME_LENGTH) {
                Logger2.getBleLogger().logError("invalid frame length:" + length);
                start++;
                continue;
            }
            // The frame is not complete yet, so the scan stops and keeps it from this head onward.
            if (buffer.length - start < length) {
                break;
            }
            frames.add(Arrays.copyOfRange(buffer, start, start + length));
            start += length;
        }
        // Everything before start is dropped. For example, with 0x01, then a 15-byte frame AA 55
        // 0F 00 ..., then 00 AA 55 10, the frame is taken and only AA 55 10 is kept.
        received.reset();
        if (start < buffer.length) {
            received.write(buffer, start, buffer.length - start);
            Logger2.getBleLogger().logDebug("waiting for the rest of the frame:" + HexUtils.toSpacedHexString(received.toByteArray()));
        }
        return frames.toArray(new byte[frames.size()][]);
    }
}
