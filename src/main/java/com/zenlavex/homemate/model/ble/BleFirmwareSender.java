/*
 * Sends a firmware image one chunk at a time and only moves on once the previous chunk is
 * confirmed. start clamps the resume point and calls sendNext, which builds and sends a single
 * packet. That packet's result callback advances offset and calls sendNext again, until offset
 * reaches data.length and onSendSuccess fires. offset is the only progress state shared by
 * sendNext and the callbacks. The first non-zero status ends the chain with onSendFailed, and
 * nothing is retried.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.LockPropertyRequest;
import com.zenlavex.homemate.ble.device.ByteConverter;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.Arrays;

/**
 * 通过蓝牙分包发送固件数据。
 * <p>
 * 每包为 4 字节偏移(小端) + 最多 {@link #PACKET_SIZE} 字节数据，由 {@link LockPropertyRequest} 发送，
 * 门锁以 0xf4 上报确认后再发下一包，直到整个文件发完。
 * </p>
 */
public class BleFirmwareSender {

    /**
     * 单包数据大小，与启动升级请求里告诉门锁的包大小一致
     */
    public static final int PACKET_SIZE = 1024;

    private byte[] data;
    private final int type;
    /**
     * startOffset is the requested resume point; offset is the position actually confirmed during
     * this run.
     */
    private long startOffset;
    private long offset;
    private PacketProgressListener listener;
    private LockPropertyRequest packetRequest;

    public BleFirmwareSender(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void setListener(PacketProgressListener listener) {
        this.listener = listener;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * 从该偏移开始发送(断点续传)，负数按0处理
     */
    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset < 0 ? 0 : startOffset;
    }

    public void start() {
        if (data == null || data.length == 0) {
            Logger2.getUpgradeLogger().logError("firmware data is empty");
            if (listener != null) {
                listener.onSendFailed(1, 0, type);
            }
            return;
        }
        // A resume point past the end is clamped to data.length, so sendNext reports success at
        // once without sending anything.
        offset = Math.min(startOffset, data.length);
        sendNext();
    }

    /**
     * 停止发送，不再回调
     */
    public void release() {
        if (packetRequest != null) {
            packetRequest.stop();
            packetRequest = null;
        }
        listener = null;
    }

    private void sendNext() {
        if (offset >= data.length) {
            if (listener != null) {
                listener.onSendSuccess(type);
            }
            return;
        }
        // For a 2500-byte image sent from 0, the packets cover 0–1024, 1024–2048 and 2048–2500.
        // The last one is 4 + 452 = 456 bytes long. offset stays below data.length here, so the
        // int casts keep its value.
        int end = (int) Math.min(offset + PACKET_SIZE, data.length);
        byte[] chunk = Arrays.copyOfRange(data, (int) offset, end);
        byte[] packet = new byte[4 + chunk.length];
        ByteConverter.writeIntLittleEndian((int) offset, packet, 0, 4);
        System.arraycopy(chunk, 0, packet, 4, chunk.length);
        // end is captured so that the callback can advance offset by exactly this chunk.
        final int next = end;
        // Any earlier request is stopped so that only one request is ever listening for a result.
        if (packetRequest != null) {
            packetRequest.stop();
        }
        packetRequest = new LockPropertyRequest();
        packetRequest.setListener(new LockPropertyRequest.StatusListener() {
            @Override
            public void onResult(int status, byte[] bytes) {
                if (status == 0) {
                    offset = next;
                    if (listener != null) {
                        listener.onProgress(offset, data.length, type);
                    }
                    sendNext();
                } else if (listener != null) {
                    // offset here still holds the last confirmed position, so sent tells the
                    // caller where to resume.
                    listener.onSendFailed(status, offset, type);
                }
            }

            @Override
            public void onPacketSent(String mac, long serial, long progress) {
            }
        });
        packetRequest.sendRequest(packet);
    }

    public interface PacketProgressListener {

        /**
         * @param sent  已发送字节数
         * @param total 文件总字节数
         */
        void onProgress(long sent, long total, int type);

        void onSendSuccess(int type);

        /**
         * result is 1 when the data is empty; otherwise it is the non-zero status from the lock
         * request.
         */
        void onSendFailed(int result, long sent, int type);
    }
}
