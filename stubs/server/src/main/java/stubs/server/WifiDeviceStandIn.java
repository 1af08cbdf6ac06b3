/*
 * Stand-in for a Wi-Fi device in its set-up (AP) mode: the TCP peer of the app's ap/ package
 * (ApSocketClient.connect2 to ApConstants.PORT 8295). It reads the app's frames ("hd" head of 42
 * bytes, payload under the built-in key, as ApSocketClient.encodeCommand writes them) and answers
 * the three set-up commands with the fields the app's ApDeviceSearcher / ApWifiSetupClient parse:
 * 0x4F device info (a current software version, as ApConfigManager.isNewVersionDevice reads it:
 * "v" and a major version of 3 or more), 0x50 one Wi-Fi network (ssid, auth, enc, rssi), 0x51 set
 * Wi-Fi: the network and password given are kept, and the device goes on line on that network
 * as a Wi-Fi socket not bound yet (CloudData.addUnbound), which the cloud's unbound query (cmd 66)
 * lists and a bind (cmd 48) puts in the family; result 0 = success, as ApConfigManager reads it.
 * Given the home network with another password than its key (that of the start's phone), the
 * device takes the settings (result 0) but cannot join, so it does not come on line.
 * The same port is the AP socket of a Wi-Fi lock whose network the phone joined: the lock's
 * commands (500-514) go to WifiLockStandIn, and its replies and reports go back on the connection,
 * a reply at once and each report a second after the one before (the lock reading a card, or each
 * press of a finger).
 */
package stubs.server;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class WifiDeviceStandIn {

    private static final int CMD_DEVICE = 0x4F;
    private static final int CMD_WIFI_LIST = 0x50;
    private static final int CMD_SET_WIFI = 0x51;

    private static final String UID = "a0b1c2d3e4f5";
    private static final String HOME_SSID = "HomeNet";
    private static final String HOME_KEY = "homenet-key";

    /** Between a lock's reply and each report that follows it: the lock reads a card, or a press of a finger. */
    private static final long LOCK_READ_MILLIS = 1000;

    private final CloudData data;
    private final WifiLockStandIn lock;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "wifi-lock-reports");
            thread.setDaemon(true);
            return thread;
        }
    });
    private ServerSocket serverSocket;

    public WifiDeviceStandIn(CloudData data) {
        this.data = data;
        lock = new WifiLockStandIn(data);
    }
    private volatile boolean running;

    public void start(String host, int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(host, port));
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "wifi-device");
        thread.setDaemon(true);
        thread.start();
        System.out.println("[wifi-device] AP set-up on " + host + ":" + port);
    }

    public void stop() throws IOException {
        running = false;
        if (serverSocket != null) {
            serverSocket.close();
        }
    }

    private void accept() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread connection = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "wifi-device-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                if (running) {
                    System.out.println("[wifi-device] " + e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (running) {
                byte[] head = new byte[4];
                in.readFully(head);
                int length = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
                if (length < WireTransport.HEAD_LENGTH) {
                    break;
                }
                byte[] frameBytes = new byte[length];
                System.arraycopy(head, 0, frameBytes, 0, 4);
                in.readFully(frameBytes, 4, length - 4);
                WireTransport.Frame frame = WireTransport.parseFrame(frameBytes);
                if (frame == null) {
                    continue;
                }
                JSONObject request = new JSONObject(new String(WireTransport.decrypt(frame.payload, "", true), "UTF-8"));
                System.out.println("[wifi-device] <- " + request);
                JSONObject reply = answer(request);
                if (reply != null) {
                    write(out, reply);
                }
                List<JSONObject> lockReplies = lock.answer(request);
                for (int i = 0; i < lockReplies.size(); i++) {
                    send(out, lockReplies.get(i), i * LOCK_READ_MILLIS);
                }
            }
        } catch (Exception e) {
            System.out.println("[wifi-device] connection closed: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Writes a lock's message after delayMillis, in the order they are sent. */
    private void send(final OutputStream out, final JSONObject message, long delayMillis) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("[wifi-lock] -> " + message);
                    write(out, message);
                } catch (Exception e) {
                    System.out.println("[wifi-lock] not sent: " + e);
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    private static void write(OutputStream out, JSONObject message) throws Exception {
        synchronized (out) {
            out.write(WireTransport.encode(message, WireTransport.TYPE_PK, null, ""));
            out.flush();
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        int cmd = request.optInt("cmd");
        JSONObject reply = new JSONObject();
        reply.put("cmd", cmd);
        if (request.has("serial")) {
            reply.put("serial", request.optLong("serial"));
        }
        reply.put("status", 0);
        reply.put("uid", UID);
        switch (cmd) {
            case CMD_DEVICE:
                reply.put("deviceName", "Stand-in Wi-Fi socket");
                reply.put("mac", UID);
                reply.put("modelId", "standin-wifi-socket");
                reply.put("protocolVersion", "1.0");
                reply.put("softwareVersion", "v3.1.0");
                reply.put("hardwareVersion", "1.0");
                return reply;
            case CMD_WIFI_LIST:
                // One network per reply, at the top level, as ApWifiSetupClient parses EntityWifi: the
                // home network in its reach (the one the start's phone is on).
                reply.put("ssid", HOME_SSID);
                reply.put("auth", "WPA2PSK");
                reply.put("enc", "AES");
                reply.put("rssi", -40);
                return reply;
            case CMD_SET_WIFI:
                // ApConfigManager takes result 0 as success; an empty network is refused.
                if (request.optString("ssid").length() == 0) {
                    reply.put("result", 1);
                    return reply;
                }
                if (HOME_SSID.equals(request.optString("ssid")) && !HOME_KEY.equals(request.optString("password"))) {
                    System.out.println("[wifi-device] cannot join " + HOME_SSID + ": wrong password");
                    reply.put("result", 0);
                    return reply;
                }
                JSONObject device = new JSONObject();
                device.put("uid", UID);
                device.put("model", "standin-wifi-socket");
                device.put("deviceType", 43);
                device.put("deviceName", "Stand-in Wi-Fi socket");
                device.put("ssid", request.optString("ssid"));
                device.put("password", request.optString("password"));
                data.addUnbound(device);
                System.out.println("[wifi-device] joins " + request.optString("ssid"));
                reply.put("result", 0);
                return reply;
            default:
                return null;
        }
    }
}
