package com.zenlavex.searchgateway.search.udp;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.protocol.MessageParser;
import com.zenlavex.searchgateway.search.GatewaySearcher;
import com.zenlavex.searchgateway.util.BroadcastUtils;
import com.zenlavex.searchgateway.util.LogUtils;
import com.zenlavex.searchgateway.util.StringUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * 接收网关对搜索命令的回复：在发送socket上收包，经MessageParser解析后，
 * 以GatewaySearcher.ACTION_SEARCH_GATEWAY广播（extra "gatewayInfo"）交给GatewaySearcher。
 */
public class UdpReceiver extends Thread {

    private static final String TAG = "g";

    private final Context context;
    private final DatagramSocket socket;
    private volatile boolean running;

    public UdpReceiver(Context context, DatagramSocket socket) {
        this.context = context;
        this.socket = socket;
    }

    @Override
    public synchronized void start() {
        if (socket == null) {
            throw new IllegalStateException("DatagramSocket is null.");
        }
        running = true;
        super.start();
    }

    /**
     * The loop ends when the socket closes; UdpSendManager.release() closes it.
     */
    public void stopReceive() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        // Each datagram is copied out by its length, so bytes of a longer earlier one never
        // reach the parser. Datagrams over 2048 bytes are cut.
        byte[] buffer = new byte[2048];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                LogUtils.debug(TAG, "run()-receive over:" + e.getMessage());
                break;
            }
            if (!running) {
                break;
            }
            byte[] data = Arrays.copyOf(buffer, packet.getLength());
            String hostIp = null;
            try {
                hostIp = ((InetSocketAddress) packet.getSocketAddress()).getAddress().getHostAddress().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handleResponse(data, hostIp, packet.getPort());
        }
    }

    /**
     * Replies without a uid are dropped; the ip is the sender's address.
     */
    private void handleResponse(byte[] data, String address, int port) {
        JSONObject jsonObject = MessageParser.parseMessage(data, address, port);
        if (jsonObject == null || jsonObject.isNull("uid")) {
            return;
        }
        String uid = jsonObject.optString("uid");
        if (StringUtils.isEmpty(uid)) {
            LogUtils.warn(TAG, "handleResponse()-Data is wrong.");
            return;
        }
        GatewayInfo gatewayInfo = new GatewayInfo();
        gatewayInfo.uid = uid;
        if (!jsonObject.isNull("model")) {
            gatewayInfo.model = jsonObject.optString("model");
        }
        if (!StringUtils.isEmpty(address)) {
            gatewayInfo.ip = address;
        }
        if (!jsonObject.isNull("servicePort")) {
            gatewayInfo.port = jsonObject.optInt("servicePort");
        }
        Intent intent = new Intent(GatewaySearcher.ACTION_SEARCH_GATEWAY);
        intent.putExtra("gatewayInfo", gatewayInfo);
        BroadcastUtils.sendBroadcast(context, intent);
    }
}
