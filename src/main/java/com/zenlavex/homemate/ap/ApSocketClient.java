/*
 * Keeps one client connection to a device over a non-blocking TCP socket channel, framing outgoing
 * JSON commands and reassembling incoming packets. encodeCommand encrypts the command text and
 * prefixes the 42-byte header that buildHeader fills in, and send writes those bytes on the
 * caller's thread. connect2 opens the channel, registers it with a selector and starts ReadTask on
 * a new thread, which forwards each chunk it reads to the main-looper Handler as a MSG_DATA
 * message. On the main thread, handleData appends chunks to receiveBuffer and cuts out whole
 * packets by their length field, and doDispatchPacket checks the CRC, decrypts, and notifies the
 * listeners and the EventBus. Connect, send and receive failures are posted to the Handler, so
 * those callbacks run on the main thread, while onDisconnected is called directly from whichever
 * thread closes the channels.
 */
package com.zenlavex.homemate.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.ApSocketEvent;
import com.zenlavex.homemate.model.lock.apcontrol.event.LockDataReceiveEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: getInstance creates it lazily and close clears it, so the first getInstance after a
 * close builds a fresh client with an empty listener set.
 */
public class ApSocketClient implements Handler.Callback {
    private static final String TAG = ApSocketClient.class.getSimpleName();
    /**
     * It's made up of 'hd', data packet length, two characters of the uid, crc32 of the payload, manufacturer id.
     * <p/><pre>
     *   2 bytes   2 bytes    2 bytes    4 bytes      32 bytes
     * +--------+----------+----------+----------+--------------+
     * |   HD   | PkgLen   |   Uid    |   CRC    | ManuFactId   |
     * +--------+----------+----------+----------+--------------+
     * </pre>
     */
    public static final int HEADER_LENGTH = 42;
    /**
     * Written as header bytes 0 and 1 of every outgoing packet; incoming packets are not checked
     * against these characters.
     */
    private static final String HEAD_MARK = "hd";

    /**
     * Handler message codes. ReadTask, connect2 and send post them so the handling runs on the
     * main looper.
     */
    private static final int MSG_CONNECT_ERROR = 1;
    private static final int MSG_SEND_ERROR = 2;
    private static final int MSG_DATA = 3;
    private static final int MSG_RECEIVE_ERROR = 4;
    private static final int MSG_PACKET = 3;
    private static ApSocketClient instance = null;
    /**
     * A copy-on-write set, so each loop over the listeners works on a snapshot and is not
     * disturbed when a listener is added or removed during a callback.
     */
    private Set<SocketListener> listeners;
    /**
     * Is socket connected?
     */
    private boolean connected = false;
    /**
     * close() can run on any thread, and volatile lets the ReadTask loop on its own thread see the
     * change.
     */
    private volatile boolean closed = false;
    private Handler handler;
    /**
     * Counts consecutive ConnectException retries in connect2; it is reset to 0 after a successful
     * connect and once it passes 3.
     */
    private int retryCount;
    private SocketChannel channel;
    private Selector selector;
    /**
     * Bytes received that do not yet form a whole packet; only handleData touches this buffer.
     */
    private byte[] receiveBuffer;
    /**
     * The first uid given to connect2, carried by the ApSocketEvent posted on a receive error; it
     * stays null until a connect supplies one.
     */
    private String uid;

    private ApSocketClient() {
        listeners = new CopyOnWriteArraySet<>();
        // Bound to the main looper, so handleMessage, and through it packet parsing and listener
        // callbacks, run on the UI thread whichever thread posts.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Turns the command into UTF-8 bytes, encrypts them, and prefixes a header that carries the
     * total length and the CRC32 of the encrypted bytes. For example, 100 encrypted bytes give a
     * packetSize of 142, written as header bytes 0x00 0x8E. Returns null when encryption fails.
     * uid needs at least two characters, because buildHeader reads its first two.
     */
    public static byte[] encodeCommand(String command, String uid) {
        byte[] jsonBytes = new byte[0];
        try {
            jsonBytes = command.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        // Encryption comes before the checksum, so the CRC covers the ciphertext, just as
        // doDispatchPacket checks the CRC before it decrypts.
        jsonBytes = PacketCodec.encrypt(jsonBytes);
        if (jsonBytes == null) {
            Log.e(TAG,"getCommand()-jsonBytes is empty after encrypt.");
            return null;
        }
        String crc32 = PacketCodec.crc32Hex(jsonBytes);
        // The size goes into a 16-bit field and buildHeader keeps only the low 16 bits, so a
        // packet larger than 65535 bytes would wrap.
        int packetSize = jsonBytes.length + HEADER_LENGTH;
        byte[] header = buildHeader(packetSize, uid, crc32, null);

        byte[] command1 = new byte[packetSize];
        System.arraycopy(header, 0, command1, 0, HEADER_LENGTH);
        System.arraycopy(jsonBytes, 0, command1, HEADER_LENGTH, jsonBytes.length);
        return command1;
    }



    /**
     * Fills the fixed 42-byte header: bytes 0-1 hold the marker, 2-3 the big-endian size, 4-5 the
     * first two chars of deviceId, 6-9 the CRC decoded from hex, and 10-41 the manufacturer id.
     * Each char is cast to a byte, so only its low 8 bits are kept.
     */
    private static byte[] buildHeader(int packetSize, String deviceId, String crc32, String manufactureId) {
        byte[] header = new byte[HEADER_LENGTH];

        // packet header
        char[] head = HEAD_MARK.toCharArray();
        header[0] = (byte) head[0];
        header[1] = (byte) head[1];

        // packet size
        header[2] = (byte) ((packetSize >> 8) & 0xFF);
        header[3] = (byte) (packetSize & 0xFF);

        // UID
        char[] deviceIdArray = deviceId.toCharArray();
        header[4] = (byte) deviceIdArray[0];
        header[5] = (byte) deviceIdArray[1];

        // crc
        byte[] crc32Bytes = PacketCodec.hexToBytes(crc32);
        // crc32Hex always yields 8 hex digits, so exactly 4 bytes land at offsets 6 to 9.
        System.arraycopy(crc32Bytes, 0, header, 6, crc32Bytes.length);

        // manufacturerId
        if (TextUtils.isEmpty(manufactureId)) {
            manufactureId = "";
            for (int i = 0; i < 32; i++) {
                manufactureId += " ";
            }
        }
        byte[] manufacturerBytes = new byte[0];
        try {
            manufacturerBytes = manufactureId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        System.arraycopy(manufacturerBytes, 0, header, 10, manufacturerBytes.length);
        return header;
    }


    public static ApSocketClient getInstance() {
        if (instance == null)
            instance = new ApSocketClient();
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT_ERROR:
                Logger2.getApLogger().logInfo("socket 连接异常");
                for (SocketListener listener : listeners) {
                    if (listener != null) {
                        listener.onConnectFailed();
                    }
                }
                break;
            case MSG_SEND_ERROR:
                for (SocketListener listener : listeners) {
                    if (listener != null) {
                        listener.onSendFailed();
                    }
                }
                break;
            case MSG_DATA:
                // A raw chunk from ReadTask, which may hold part of one packet or several packets.
                byte[] data = (byte[]) msg.obj;
                if (data != null) {
                    handleData(data);
                }
                break;
            case MSG_RECEIVE_ERROR:
                Logger2.getApLogger().logInfo("处理socket接收异常");
                for (SocketListener listener : listeners) {
                    if (listener != null) {
                        listener.onReceiveFailed();
                    }
                }
                // Also broadcast on the EventBus with 10258, the same value send returns on
                // failure, together with the connection's uid.
                ApSocketEvent apSocketEvent = new ApSocketEvent(10258, uid);
                EventBus.getDefault().post(apSocketEvent);
                break;
        }
        return true;

    }

    public boolean isConnected() {
        return connected;
    }


    /**
     * Runs on its own thread, started by connect2, and blocks in select until the channel is
     * readable. Each readable event drains the channel into one byte array and posts it as
     * MSG_DATA. End of stream, where read returns -1, or any exception closes the client and posts
     * MSG_RECEIVE_ERROR.
     */
    public class ReadTask implements Runnable {
        @Override
        public void run() {
            try {
                byte[] buffer;
                // One 32 KB buffer is reused for every read; each pass copies out exactly the
                // number of bytes that read returned.
                ByteBuffer bb = ByteBuffer.allocate(1024 * 32); //32k
                // The thread ends when select returns 0 or when closed is set.
                while (selector.select() > 0 && !closed) {
                    Iterator ite = selector.selectedKeys().iterator();
                    while (ite.hasNext()) {
                        SelectionKey key = (SelectionKey) ite.next();
                        if (key.isReadable() && !closed) {
                            SocketChannel socketChannel = (SocketChannel) key.channel();
                            int position = 0;
                            socketChannel.socket().setSoTimeout(0);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bb.clear();
                            // A non-blocking read returns 0 once the socket is drained and -1 at
                            // end of stream. Either ends the loop, and position keeps that last
                            // value for the check below.
                            while ((position = socketChannel.read(bb)) > 0) {
                                if (closed) {
                                    break;
                                }
                                bb.flip(); //position to 0, limit to current position
                                buffer = new byte[position];
                                bb.get(buffer);
                                baos.write(buffer);
                            }
                            // Bytes read before an end of stream are still delivered before the
                            // error is handled.
                            if (baos.size() > 0) {
                                byte[] data = baos.toByteArray();
                                Message msg = new Message();
                                msg.what = MSG_DATA;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            }
                            if (position < 0) {
                                ApSocketClient.this.close();
                                handler.sendEmptyMessage(MSG_RECEIVE_ERROR);
                                return;
                            }
                            // 需要将客户端再设置成可读状态，否则读完数据之后，selector不会有反应的
                            key.interestOps(SelectionKey.OP_READ);
                        }
                        // The selector never clears its selected-key set by itself, so each
                        // handled key is removed here.
                        selector.selectedKeys().remove(key);
                    }
                }
            } catch (Exception e) {

                Logger2.getSocketLogger().logException(e);
                ApSocketClient.this.close();
                handler.sendEmptyMessage(MSG_RECEIVE_ERROR);
            }
        }
    }

    /**
     * Connects in blocking mode to ip:port, then switches the channel to non-blocking, registers
     * it for reads and starts ReadTask. Returns true at once if already connected. A
     * ConnectException sleeps 500 ms and recurses, for four attempts in all; after that retryCount
     * resets and false is returned without posting MSG_CONNECT_ERROR. Other failures post
     * MSG_CONNECT_ERROR and return false.
     */
    public boolean connect2(String ip, int port, String... uids) {
        if (connected) {
            Logger2.getApLogger().logInfo("已连接成功了，不需要重新连接");
            return true;
        }
        try {
            if (retryCount > 3) {
                retryCount = 0;
                return false;

            }
            channel = SocketChannel.open(new InetSocketAddress(ip, port));
            Logger2.getApLogger().logInfo("connect()-ip:" + ip);
            channel.socket().setKeepAlive(true);
            // A channel must be non-blocking before it can be registered with a selector,
            // otherwise register throws.
            channel.configureBlocking(false);
            selector = Selector.open();
            channel.register(selector, SelectionKey.OP_READ);
            connected = channel.isConnected();
            // Reset so that a client closed earlier does not stop the new ReadTask at once.
            closed = false;
            new Thread(new ReadTask()).start();
            retryCount = 0;
            // Only the first of the uids is kept; when none is given, uid keeps its earlier value.
            if (uids != null && uids.length > 0) {
                uid = uids[0];
            }
        } catch (ConnectException e) {
            Logger2.getApLogger().logError("连接错误，重试一下");
            Logger2.getApLogger().logException(e);
            retryCount++;
            try {
                Thread.sleep(500);
                return connect2(ip, port, uids);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        } catch (AssertionError e) {
            e.printStackTrace();
            markDisconnected();
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
            markDisconnected();
        }
        return connected;
    }

    /**
     * Mark disconnected and notify error event
     */
    private void markDisconnected() {
        connected = false;
        handler.sendEmptyMessage(MSG_CONNECT_ERROR);
    }

    /**
     * 通过socket发送数据
     *
     * @return 成功或失败
     */
    public int send(byte[] data) {
        // Writes the whole array on the calling thread, looping because a non-blocking write may
        // take only part of it. Returns 0 on success and 10258 when not connected or when writing
        // fails, posting MSG_SEND_ERROR in both failure cases.
        int result = 0;
        if (connected) {
            try {
                ByteBuffer out = ByteBuffer.wrap(data);
                while (out.hasRemaining()) {
                    channel.write(out);
                }
                // Logging is wrapped on its own, so a failure while building the log line does not
                // turn a finished write into a send error.
                try {
                    Logger2.getApLogger().logDebug("Write " + PacketCodec.toHex(data) + " to " + channel.socket().getRemoteSocketAddress());
                } catch (Exception e) {
                    Logger2.getCommLogger().logException(e);
                }
            } catch (Exception e) {
                //另外一端断开时会抛出异常，并且connected一直为true
                if (e instanceof ClosedChannelException) {
                    // Only a closed channel clears the connection here; other write exceptions
                    // leave connected true.
                    connected = false;
                    closeChannels();
                }
                Logger2.getCommDebugLogger().logException(e);

                handler.sendEmptyMessage(MSG_SEND_ERROR);
                result = 10258;
            }
        } else {
            handler.sendEmptyMessage(MSG_SEND_ERROR);
            result = 10258;
        }
        return result;
    }

    /**
     * Do close all channels. Also mark as disconnected.
     */
    private void closeChannels() {
        // connected is cleared first, so send refuses new writes at once, and listeners are told
        // of the disconnect even if closing throws.
        try {
            connected = false;
            if (channel != null) {
                channel.close();
            }
            if (selector != null) {
                selector.close();
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        if (listeners != null) {
            for (SocketListener listener : listeners) {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        }
    }

    /**
     * Sets closed first so the ReadTask loop stops, then closes the channels and drops the
     * singleton, so getInstance will create a new client.
     */
    public void close() {
        Logger2.getApLogger().logInfo("关闭socket");
        closed = true;
        closeChannels();
        instance = null;
    }

    /**
     * Handle one packet data
     *
     * @param data packet binary data
     */
    private synchronized void handleData(byte[] data) {
        // Appends the new chunk to receiveBuffer. While the buffer holds the 4 bytes up to the
        // length field and a whole packet of that length, it cuts the packet off and dispatches
        // it, recursing with null to handle the rest without appending. Example: 150 buffered
        // bytes whose length field reads 142 dispatch bytes 0 to 141 and keep 8 bytes for the next
        // chunk.
        try {
            if (data != null) {
                if (receiveBuffer != null) {
                    byte[] newBuffer = new byte[receiveBuffer.length + data.length];
                    System.arraycopy(receiveBuffer, 0, newBuffer, 0, receiveBuffer.length);
                    System.arraycopy(data, 0, newBuffer, receiveBuffer.length, data.length);
                    receiveBuffer = newBuffer;
                } else {
                    receiveBuffer = data;
                }
            }
            if (receiveBuffer != null && receiveBuffer.length >= 4) {
                // It contains data size information altogether with head bytes. So we can get and know total data size.
                int len = PacketCodec.readUInt16(receiveBuffer, 2);
                if (len < HEADER_LENGTH) {
                    // The size can't hold a header, so the buffered data can't be split into packets.
                    Log.e(TAG, "handleData()-invalid packet length:" + len);
                    // Everything buffered is dropped, since without a valid length no later packet
                    // boundary can be found.
                    receiveBuffer = new byte[0];
                    return;
                }
                if (receiveBuffer.length >= len) {
                    // fulfill a packet
                    doDispatchPacket(Arrays.copyOfRange(receiveBuffer, 0, len));
                    receiveBuffer = Arrays.copyOfRange(receiveBuffer, len, receiveBuffer.length);

                    // The recursion goes one level deeper for each complete packet in the buffer.
                    handleData(null);
                }
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Do dispatch data.
     *
     * @param data data to be dispached.
     */
    private void doDispatchPacket(byte[] data) {
        // Compares the CRC stored in header bytes 6-9 with a CRC32 of the content after the
        // header, both as 8 hex digits. On a match it decrypts, decodes UTF-8, hands the text to
        // each listener, and posts a LockDataReceiveEvent built from the JSON fields cmd, serial,
        // uid and status. A packet that does not match is logged and dropped.
        String receiveCrc = PacketCodec.toHexRange(data, 6, 4);

        byte[] content = Arrays.copyOfRange(data, HEADER_LENGTH, data.length);
        String crc = PacketCodec.crc32Hex(content);

        //Check if equal
        if (receiveCrc != null && receiveCrc.equalsIgnoreCase(crc)) {
            // Decrypt.
            byte[] jsonBytes = PacketCodec.decrypt(content);
            if (jsonBytes == null) {
                Log.e(TAG, "jsonBytes is null after decrypt.");
                return;
            }
            String message = null;
            try {
                message = new String(jsonBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            if (message != null) {
                Logger2.getCommLogger().logJsonAtLevel(message, 4);
            }
            for (SocketListener listener : listeners) {
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
            if (message != null) {
                try {
                    JSONObject jobj = new JSONObject(message);
                    // optInt and optLong give 0 for a missing field and optString gives an empty
                    // string, so a partial JSON object still produces an event.
                    int cmd = jobj.optInt("cmd");
                    long serial = jobj.optLong("serial");
                    String from = jobj.optString("uid");
                    int status = jobj.optInt("status", 0);
                    LockDataReceiveEvent event = new LockDataReceiveEvent(cmd, serial, from, status);
                    event.setPayloadJson(jobj);
                    EventBus.getDefault().post(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "receiveCrc isn't equal crc:" + crc + ", receiveCrc:" + receiveCrc);
            // It isn't equal. The data is broken.
        }
    }

    /**
     * Duplicates are ignored, so a listener added twice is still called once per event.
     */
    public void addListener(SocketListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    /**
     * All callbacks but onDisconnected arrive on the main thread through the Handler;
     * onDisconnected runs on whichever thread closed the channels.
     */
    public interface SocketListener {
        /**
         * onMessage
         *
         * @param message json格式的字符串
         */
        void onMessage(String message);

        void onConnectFailed();

        void onSendFailed();

        void onReceiveFailed();

        void onDisconnected();
    }

}
