/*
 * Receives UDP datagrams on a non-blocking channel through a selector and hands each one to a
 * separate looper thread. That thread drops packets sent from the device's own WiFi address while
 * WiFi is connected, and passes the rest to SocketMessageHandler.onRawMessage. The constructor
 * starts the looper thread, which sets the shared handler field once its looper is prepared; until
 * then the receive loop drops datagrams. run copies each datagram into a fresh array and posts it
 * in a Message bundle with the sender ip and port. stopReceive2, or an exception escaping the
 * select loop, ends run, which then closes the selector and quits the looper.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * UDP消息接收线程
 */
public class DatagramReceiveThread extends Thread {

    /**
     * Used only in the final log line of run; it is never passed to Thread, so the thread keeps
     * its default name.
     */
    private String threadName = "NioReceiveThread";

    private static DatagramSocket datagramSocket;
    /**
     * Static, so constructing another instance replaces the channel that every instance's run
     * registers.
     */
    private static DatagramChannel datagramChannel;

    /**
     * Volatile because stopReceive2 clears it from another thread while run polls it on each pass.
     */
    private volatile boolean notFinished = true;
    private Context appContext;
    private SocketMessageHandler socketMessageHandler;
    /**
     * Set by MessageLoopThread on its own thread and cleared by stopReceive2 or at the end of run;
     * while it is null, received datagrams are not forwarded.
     */
    private Handler handler;

    public DatagramReceiveThread(Context context, DatagramChannel channel) {
        appContext = context.getApplicationContext();
        datagramChannel = channel;
        socketMessageHandler = new SocketMessageHandler(context);
        // The looper thread starts here, but its handler appears only once that thread has run, so
        // datagrams read before then are skipped by the null check in run.
        new MessageLoopThread().start();
    }

    public void stopReceive2() {
        notFinished = false;
        if (handler != null) {
            try {
                // Quitting the looper ends MessageLoopThread, and messages still queued on it are
                // discarded.
                handler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            handler = null;
        }
        try {
            // Interrupting wakes a blocked select, so the loop re-reads notFinished and leaves.
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        Logger2.getCommDebugLogger().logDebug("stopReceive()");
    }

    public void run() {
        notFinished = true;
        Logger2.getCommDebugLogger().logDebug("run()-start receive thread");
        Selector selector = null;
        try {
            // If open fails, selector stays null and the first select throws, which ends the loop
            // at once. If only registration fails, select simply blocks until stopReceive2
            // interrupts it.
            selector = Selector.open();
            if (datagramChannel != null) {
                datagramChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }

        // One 5120-byte buffer is reused for every datagram; receive silently discards the part of
        // a larger datagram that does not fit.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[5120]);
        InetSocketAddress socketAddress = null;
        DatagramChannel channel = null;

        int count;
        int port = 0;
        String hostAddress = null;
        while (notFinished) {
            try {
                // A timeout of 0 blocks until a key is ready, wakeup is called or the thread is
                // interrupted; a return of 0 just loops to recheck notFinished.
                count = selector.select(0);
                if (count == 0 || count <= 0) {
                    continue;
                }

                Set<SelectionKey> selectKeys = selector.selectedKeys();
                Iterator<SelectionKey> iter = selectKeys.iterator();
                while (iter.hasNext()) {
                    SelectionKey key = iter.next();
                    // The selector never removes keys from its selected set itself, so without
                    // this a handled key would stay in the set on the next pass.
                    iter.remove();
                    if (key.isReadable()) {
                        channel = (DatagramChannel) key.channel();
                        try {
                            // On a non-blocking channel receive returns null when no datagram is
                            // waiting. The resulting exception lands in the catch below with ip
                            // null and port 0, and the untouched buffer then gives rsvd 0, so
                            // nothing is posted.
                            socketAddress = (InetSocketAddress) channel.receive(buffer);
                            hostAddress = socketAddress.getAddress().getHostAddress().trim();
                            try {
                                port = socketAddress.getPort();
                            } catch (Exception e) {
                                port = 0;
                            }
                        } catch (Exception e) {
                            hostAddress = null;
                            port = 0;
                        }

                        ((Buffer) buffer).flip();
                        // After flip the limit is the datagram length and the position is 0. For
                        // example, a 48-byte datagram gives rsvd 48 and copies bytes 0 to 47 into
                        // buf.
                        int rsvd = buffer.limit();
                        final byte[] buf = new byte[rsvd];
                        buffer.get(buf, buffer.position(), buffer.limit());
                        try {
                            // Empty reads are not posted, and nothing is posted before
                            // MessageLoopThread has created the handler.
                            if (handler != null && rsvd > 0) {
                                Message message = handler.obtainMessage();
                                Bundle bundle = message.getData();
                                bundle.putString("ip", hostAddress);
                                bundle.putInt("port", port);
                                bundle.putByteArray("buf", buf);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.getCommDebugLogger().logException(e);
                        }

                        ((Buffer) buffer).clear();
                    }
                }
                // Normal passes continue here; the break below is reached only after the catch has
                // ended the run.
                continue;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
                // Any exception from select or the key loop stops the thread rather than retrying.
                notFinished = false;
            }

            break;
        }

        // Reached both after stopReceive2 and after a failure. stopReceive2 normally nulls handler
        // first, so the looper is quit here mainly when the loop ended by itself.
        notFinished = false;
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        if (handler != null) {
            Looper looper = handler.getLooper();
            looper.quit();
            handler = null;
        }
        Logger2.getCommDebugLogger().logWarn("run()-" + threadName + " has been stop.");
    }


    /**
     * Owns the looper on which each posted datagram is filtered and dispatched, keeping that work
     * off the selector thread.
     */
    private class MessageLoopThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            // new Handler() binds to the looper just prepared on this thread, so handleMessage
            // runs here.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    byte[] buf = bundle.getByteArray("buf");
                    String ip = bundle.getString("ip");
                    int port = bundle.getInt("port");
                    Logger2.getCommDebugLogger().logDebug("handleMessage()-buf:" + StringUtil.bytesToString(buf) + ",ip:" + ip + ",port:" + port);
                    if (buf != null) {
                        try {

                            // 忽略本人udpsend的数据
                            if (NetworkUtil.isWifiConnected(appContext)) {
                                String hostIp = NetworkUtil.getWifiIpAddress(appContext);
                                // While WiFi is connected, a message with no sender ip is dropped
                                // along with the device's own packets. Without WiFi, nothing is
                                // filtered.
                                if (hostIp != null && (ip == null || ip.equals(hostIp))) {
                                    Logger2.getCommDebugLogger().logWarn("handleMessage()-Receive myself data.");
                                    return;
                                }
                            }
                            // Only non-null payloads that pass the filter reach onRawMessage, with
                            // the sender ip and port taken from the bundle.
                            socketMessageHandler.onRawMessage(appContext, buf, ip, port);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.getCommDebugLogger().logException(e);
                        }

                    }
                }
            };
            // Blocks until the looper is quit by stopReceive2 or at the end of run.
            Looper.loop();
        }
    }

}
