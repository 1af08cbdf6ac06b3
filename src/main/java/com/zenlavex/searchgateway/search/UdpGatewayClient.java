/*
 * Searches for gateways with its own UDP socket: sendSearch broadcasts a query on the calling
 * thread, a background thread reads replies, and a main-looper Handler turns them into callbacks.
 * Each reply is parsed into a GatewayInfo, posted as MSG_FOUND, saved to the per-uid caches and,
 * for a uid not yet in gatewayMap, reported through onGatewayFound. A MSG_SEARCH_END message
 * queued 1.2 seconds after sendSearch begins delivers the collected list through onSearchFinished.
 * setListener must be called before sendSearch, because messages handled with no listener produce
 * no callback. stop ends the reading thread, closes the socket and drops pending messages.
 */
package com.zenlavex.searchgateway.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.searchgateway.SearchCallback;
import com.zenlavex.searchgateway.protocol.MessageParser;
import com.zenlavex.searchgateway.protocol.ProtocolBuilder;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.cache.GatewayModelCache;
import com.zenlavex.searchgateway.cache.HubIpCache;
import com.zenlavex.searchgateway.cache.SocketModelCache;
import com.zenlavex.searchgateway.cache.WifiMacCache;
import com.zenlavex.searchgateway.util.LogUtils;
import com.zenlavex.searchgateway.util.NetworkUtils;
import com.zenlavex.searchgateway.util.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UdpGatewayClient implements Handler.Callback {
    private static final String TAG = "b";

    private static final int MSG_FOUND = 1;

    private static final int MSG_SEARCH_END = 2;

    /**
     * Time from the start of sendSearch until the final list is delivered.
     */
    private static final int SEARCH_DELAY_MS = 1200;
    private Context context;

    private Handler handler;
    private SearchCallback listener;

    /**
     * Replaced on every sendSearch; the receive thread reads this field again on each loop.
     */
    private DatagramSocket socket;
    private Thread receiveThread;

    /**
     * Volatile because stop and startReceiveThread write it while the receive thread reads it on
     * another thread.
     */
    private volatile boolean running = false;

    /**
     * Never cleared between searches, so a uid found earlier is not reported again through
     * onGatewayFound and stays in later final lists.
     */
    private ConcurrentHashMap<String, GatewayInfo> gatewayMap = new ConcurrentHashMap<String, GatewayInfo>();

    public UdpGatewayClient(Context context) {
        this.context = context;
        // This object is the handler's callback, so handleMessage runs on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    private void createSocket() {
        try {
            // A creation failure is only printed; later sends then return false and the receive
            // thread ends.
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setReuseAddress(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public boolean sendSearch() {
        // A pending end message means a search began under 1.2 s ago, so a second call is refused
        // with false until that search ends.
        if(handler.hasMessages(MSG_SEARCH_END)){
            LogUtils.warn(TAG,"正在主机");
            return false;
        }
        // The timeout is queued first, so the 1.2 s window includes socket setup and sending
        // below.
        scheduleSearchTimeout();
        // A fresh socket per search; closing the old one makes a receive thread blocked on it fail
        // and exit.
        closeSocket();
        createSocket();
        startReceiveThread();
        // One serial for every packet of this search.
        long serial = ProtocolBuilder.generateSerial();
        byte[] cmd = ProtocolBuilder.buildQueryGatewayCmd(context, null, serial);
        List<String> broadcastIps = buildBroadcastIps();
        LogUtils.debug(TAG, "broadcastIps:" + broadcastIps);
        try {
            // Blocks the caller for 80 ms plus 20 ms per packet; with three addresses that is six
            // packets and about 200 ms.
            Thread.sleep(80);
            for (String ip : broadcastIps) {
                for (int i = 0; i < 2; i++) {
                    // Every query goes to port 10000, twice per address; a false result is only
                    // logged.
                    boolean isSendSuccess = sendPacket(cmd, ip, 10000);
                    LogUtils.debug(TAG, "Udp data send result isSendSuccess:" + isSendSuccess);
                    Thread.sleep(20);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // True means the sends were attempted, not that any succeeded.
        return true;
    }

    private List<String> buildBroadcastIps() {
        List<String> broadcastIps = new ArrayList<String>();
        broadcastIps.add("255.255.255.255");
        broadcastIps.addAll(NetworkUtils.getBroadcastIps());
        String localIp = NetworkUtils.getLocalIp(context);
        if (!TextUtils.isEmpty(localIp)
                && !broadcastIps.contains(localIp)
                && !"0.0.0.0".equals(localIp)) {
            broadcastIps.add(localIp);
        }
        return broadcastIps;
    }

    /**
     * Returns false when socket is null or the send throws; data must not be null, since its
     * length is read.
     */
    public boolean sendPacket(byte[] data, String ip, int port) {
        try {
            if (socket != null) {
                InetSocketAddress localSocketAddress = new InetSocketAddress(ip, port);
                DatagramPacket packet = new DatagramPacket(data, 0, data.length, localSocketAddress);
                socket.send(packet);
                return true;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void startReceiveThread() {
        // Set before the new thread starts, so its loop runs; an old thread blocked in receive
        // ends only when its socket is closed.
        running = true;
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
        receiveThread = new Thread() {
            public void run() {
                // Reused for every packet; datagrams longer than 2048 bytes are truncated to this
                // size.
                byte[] buffer = new byte[2048];
                while (running) {
                    // A new packet each loop restores the full buffer length, because a receive
                    // sets the packet length to the last datagram's size.
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        if (socket != null) {
                            socket.receive(packet);
                            int len = packet.getLength();
                            // 复制出本次数据，接收缓冲区保持原大小
                            byte[] data = Arrays.copyOf(buffer, len);
                            LogUtils.debug(TAG, "Receive udp data.buffer.len:" + data.length + ",len:" + len);
                            String hostIp = null;
                            try {
                                // hostIp stays null when the sender address can't be read, and
                                // handleResponse then leaves gatewayInfo.ip unset.
                                hostIp = ((InetSocketAddress) packet.getSocketAddress()).getAddress().getHostAddress().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs on the receive thread; results reach the main thread only
                            // through postGatewayFound.
                            handleResponse(data, hostIp, packet.getPort());

                        } else {
                            LogUtils.error(TAG, "DatagramSocket is null.");
                            break;
                        }
                    } catch (IOException e) {
                        // Any IO error, including the one caused by closing the socket, ends the
                        // thread.
                        e.printStackTrace();
                        break;
                    }
                }
                LogUtils.debug(TAG, "Receive data thread over." + this);
            }
        };
        receiveThread.start();
    }

    /**
     * Handle responses from address, port with data.
     *
     * @param data    Received data.
     * @param address Server address.
     * @param port    Server port.
     */
    public void handleResponse(byte[] data, String address, int port) {
        JSONObject jsonObject = MessageParser.parseMessage(data, address, port);
        if (jsonObject == null) {
            // Not a valid response
            return;
        }
        // A reply needs a non-null uid field and a non-empty uid; model and servicePort are copied
        // only when present, so absent fields keep GatewayInfo's defaults.
        if (!jsonObject.isNull("uid")) {
            GatewayInfo gatewayInfo = new GatewayInfo();
            String uid = jsonObject.optString("uid");
            if (StringUtils.isEmpty(uid)) {
                LogUtils.warn(TAG, "udpSearchGateway()-Data is wrong.");
                return;
            }
            gatewayInfo.uid = uid;
            if (!jsonObject.isNull("model")) {
                gatewayInfo.model = jsonObject.optString("model");
            }
            if (!StringUtils.isEmpty(address)) {
                // The IP comes from the packet's sender, not from the reply body.
                gatewayInfo.ip = address;
            }
            if (!jsonObject.isNull("servicePort")) {
                gatewayInfo.port = jsonObject.optInt("servicePort");
            }
            postGatewayFound(gatewayInfo);
        }
    }


    /**
     * Also drops a pending MSG_SEARCH_END, so a stopped search ends without onSearchFinished, and
     * discards any undelivered MSG_FOUND.
     */
    public void stop() {
        // Cleared before closing, so the thread leaves its loop on the close error instead of
        // reading again.
        running = false;
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
        // Held in a local so the close thread closes this socket even if sendSearch replaces the
        // field meanwhile; the field itself is not cleared.
        final DatagramSocket oldSocket = socket;
        new Thread() {
            @Override
            public void run() {
                if (oldSocket != null) {
                    oldSocket.close();
                }
            }
        }.start();
        //	清除所有的消息
        handler.removeCallbacksAndMessages(null);
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                // Close is skipped for an already closed socket, and disconnect runs either way.
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket.disconnect();
        }
    }

    private void scheduleSearchTimeout() {
        // Replacing any pending end message restarts the 1.2 s window from now.
        handler.removeMessages(MSG_SEARCH_END);
        handler.sendEmptyMessageDelayed(MSG_SEARCH_END, SEARCH_DELAY_MS);
    }


    private void postGatewayFound(GatewayInfo gatewayInfo) {
        // Posts to the main thread, so cache writes, gatewayMap updates and listener calls happen
        // there instead of on the receive thread.
        Message msg = handler.obtainMessage(MSG_FOUND);
        msg.obj = gatewayInfo;
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOUND:
                try {
                    GatewayInfo gatewayInfo = (GatewayInfo) msg.obj;
                    // Caches are refreshed on every reply with a uid, repeats included; the Wi-Fi
                    // MAC stored is the one NetworkUtils reports for this context.
                    if (gatewayInfo != null && !StringUtils.isEmpty(gatewayInfo.uid)) {
                        String uid = gatewayInfo.uid;
                        GatewayModelCache.saveModel(context, uid, gatewayInfo.model);
                        SocketModelCache.checkArgs(context, uid);
                        HubIpCache.saveHubIp(context, uid, gatewayInfo.ip);
                        WifiMacCache.saveWifiMac(context, uid, NetworkUtils.getWifiMac(context));
                        // Only the first reply per uid is kept and reported; later ones don't
                        // replace it.
                        if (!gatewayMap.containsKey(uid)) {
                            gatewayMap.put(uid,gatewayInfo);
                            if (listener != null) {
                                //同一网关只回调一次
                                listener.onGatewayFound(gatewayInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures such as a bad cast or a cache write error are printed and that
                    // reply is dropped.
                    e.printStackTrace();
                }
                break;

            case MSG_SEARCH_END:
                if (listener != null) {
                    //最终统一回调一次完整列表
                    ArrayList<GatewayInfo> gatewayList = new ArrayList<>();
                    // The list is a new copy, so it is empty, not null, when nothing was found.
                    if (!gatewayMap.isEmpty()) {
                        gatewayList.addAll(gatewayMap.values());
                    }
                    listener.onSearchFinished(gatewayList);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one, as the
        // Handler.Callback contract defines.
        return false;
    }

    /**
     * Applies to messages handled after the call; null silences all callbacks.
     */
    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }
}
