package com.zenlavex.searchgateway.search.udp;

import android.content.Context;

import com.zenlavex.searchgateway.constant.NetworkConstants;
import com.zenlavex.searchgateway.util.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * 搜索网关的UDP发送：一个广播socket，发往网关端口NetworkConstants.PORT；
 * 网关的回复由UdpReceiver在同一个socket上接收。
 */
public class UdpSendManager {

    private static final String TAG = "f";

    private static DatagramSocket socket;

    /**
     * Opens the broadcast socket unless one is already open.
     */
    public static synchronized void init() {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setReuseAddress(true);
        } catch (SocketException e) {
            // With no socket, send() logs and returns false.
            e.printStackTrace();
            socket = null;
        }
    }

    public static synchronized DatagramSocket getSocket() {
        return socket;
    }

    /**
     * Returns false when there is no socket or the send throws.
     */
    public static boolean send(Context context, byte[] data, String ip) {
        DatagramSocket sendSocket = getSocket();
        if (sendSocket == null || data == null) {
            LogUtils.error(TAG, "send()-socket or data is null.");
            return false;
        }
        try {
            InetSocketAddress address = new InetSocketAddress(ip, NetworkConstants.PORT);
            sendSocket.send(new DatagramPacket(data, 0, data.length, address));
            return true;
        } catch (IOException e) {
            LogUtils.warn(TAG, "send()-ip:" + ip + ",error:" + e.getMessage());
        }
        return false;
    }

    /**
     * Closing the socket also ends the receive loop that waits on it.
     */
    public static synchronized void release() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
