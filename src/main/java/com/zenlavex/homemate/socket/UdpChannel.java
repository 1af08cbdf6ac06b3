/*
 * Holds one shared non-blocking UDP channel bound to a fixed local port, with address reuse and
 * broadcast enabled. It sends datagrams to the same port number on a given host or on the
 * network's broadcast address. open must run before sendTo can succeed. When the channel is
 * missing or closed, sendTo reopens it through reset but still reports failure for that call.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * UDP发送器
 */
public class UdpChannel {

    private static final String TAG = "d";
    /**
     * Static and shared by all callers; close leaves the closed instance here until open replaces
     * it.
     */
    private static DatagramChannel channel;

    /**
     * Closing first releases the bound local port so the new channel can bind it.
     */
    public static void reset() {
        close();
        open();
    }

    /**
     * 发送Udp消息
     *
     * @param data 发送的消息
     * @param ip   指定ip
     * @return
     */
    public static int sendTo(byte[] data, String ip) {
        try {
            if (isOpen()) {
                // The destination port equals the local bind port. A null ip makes this
                // constructor throw IllegalArgumentException, which the IOException catch does not
                // handle.
                SocketAddress socketAddress = new InetSocketAddress(ip, 10000);
                ByteBuffer buf = ByteBuffer.wrap(data);
                channel.send(buf, socketAddress);
                return 0;
            } else {
                Logger2.getCommDebugLogger().logError("udpSend()-receiveChannel is null.");
                // Reopens the channel for later calls, but this call still returns 10258, so the
                // caller must resend.
                reset();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Data can't send to SocketAddress
            Logger2.getCommDebugLogger().logException(e);
            return 10258;
        }
        return 10258;
    }

    /**
     * 广播消息
     *
     * @param context
     * @param data    发送的消息
     * @return
     */
    public static int broadcast(Context context, byte[] data) {
        String broadcastAddress = NetworkUtil.getBroadcastAddress(context);
        return sendTo(data, broadcastAddress);
    }

    public static void close() {

        if (channel != null) {
            try {
                // Each step has its own catch, so close still runs when disconnect fails.
                channel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    public static void open() {
        try {
            channel = DatagramChannel.open();
            // 非阻塞模式
            channel.configureBlocking(false);

            DatagramSocket datagram = channel.socket();
            if (datagram != null) {
                // Reuse must be set before bind to take effect, and broadcast permits the sends
                // made by broadcast().
                datagram.setReuseAddress(true);
                datagram.setBroadcast(true);
                datagram.bind(new InetSocketAddress(10000));
            }

        } catch (IOException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public static boolean isOpen() {
        if (channel != null && channel.isOpen()) {
            return true;
        }
        return false;
    }

    /**
     * May return null before the first open, or a closed channel after close.
     */
    public static DatagramChannel getChannel() {
        return channel;
    }


}
