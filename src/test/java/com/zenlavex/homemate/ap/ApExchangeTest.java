/*
 * Runs the Wi-Fi set-up exchange of the ap package against a loopback server that plays a device
 * in set-up mode. startDevice accepts one connection and answers each request frame. It reads the
 * header, takes the frame length from it and decrypts the body. It then records the JSON request
 * in received and writes back a JSON reply framed by ApSocketClient.encodeCommand. The tests share
 * the ApSocketClient singleton, connected with connect2 before the searcher, set-up client or
 * request manager sends anything. Callbacks are reached by idling the main looper in await, and
 * tearDown closes the singleton and the server after each test.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AP set-up exchange (device info, Wi-Fi list, set Wi-Fi) of ap/ against a device in set-up
 * mode on loopback: a minimal responder that frames its replies with the app's own codec.
 */
@RunWith(RobolectricTestRunner.class)
public class ApExchangeTest {

    /**
     * Kept in a field so tearDown can close it; closing it makes the device thread's blocked
     * accept or read throw, which ends that thread.
     */
    private ServerSocket server;
    /**
     * Written by the device thread and read by the test thread, so it must be a list that both can
     * use at once.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private int startDevice() throws Exception {
        // Port 0 picks a free port; backlog 1 and the loopback address keep the server to this
        // test's single client.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only one socket is ever accepted, so every exchange in a test travels over the
                // connection that connect2 opened.
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    OutputStream out = socket.getOutputStream();
                    // Loops until a read fails, which happens once the client side closes the
                    // connection.
                    while (true) {
                        byte[] head = new byte[4];
                        in.readFully(head);
                        // Bytes 2 and 3 of the head give the length of the whole frame, head
                        // included: a length of 40 reads 36 more bytes after the 4 already read.
                        byte[] frame = new byte[PacketCodec.readUInt16(head, 2)];
                        System.arraycopy(head, 0, frame, 0, 4);
                        in.readFully(frame, 4, frame.length - 4);
                        // Everything from ApSocketClient.HEADER_LENGTH to the end of the frame is
                        // the encrypted JSON body.
                        byte[] body = PacketCodec.decrypt(Arrays.copyOfRange(frame, ApSocketClient.HEADER_LENGTH, frame.length));
                        JSONObject request = new JSONObject(new String(body, "UTF-8"));
                        received.add(request);
                        // Every reply echoes the request's cmd with status 0; the switch adds the
                        // fields the app reads for each command.
                        JSONObject reply = new JSONObject().put("cmd", request.getInt("cmd")).put("status", 0);
                        switch (request.getInt("cmd")) {
                            case ApConstants.CMD_DEVICE:
                                reply.put("modelId", "wifi-socket-01").put("softwareVersion", "2.1.0").put("hardwareVersion", "1.0");
                                break;
                            case ApConstants.CMD_WIFI_LIST:
                                reply.put("ssid", "HomeNet").put("auth", "WPA2PSK").put("enc", "AES").put("rssi", -40);
                                break;
                            // Any other command, set Wi-Fi included, gets result 0.
                            default:
                                reply.put("result", 0);
                        }
                        // Framed and encrypted by the same code the app uses for its requests, so
                        // the app's reader decodes it like a device reply.
                        out.write(ApSocketClient.encodeCommand(reply.toString(), ApConstants.KEY_PK));
                        out.flush();
                    }
                } catch (Exception e) {
                    // connection closed by the test
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if it is still blocked when the tests end.
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /**
     * Each round idles the main looper so callbacks posted to it run, then sleeps 10 ms; after
     * 5000 ms the last check fails the test if done is still false.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer within 5 s", done.call());
    }

    @After
    public void tearDown() throws Exception {
        // The client is a singleton, so closing it keeps one test's connection and listeners'
        // traffic out of the next test.
        ApSocketClient.getInstance().close();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void deviceInfoWifiListAndSetWifi() throws Exception {
        // connect2 returns true once connected; the searcher below then talks over this
        // connection.
        assertTrue(ApSocketClient.getInstance().connect2("127.0.0.1", startDevice()));
        // One-element arrays let the anonymous callbacks hand their results back to the test
        // thread.
        final EntityDevice[] device = new EntityDevice[1];
        new ApDeviceSearcher() {
            @Override
            protected void onDeviceResult(EntityDevice entityDevice) {
                device[0] = entityDevice;
            }

            @Override
            protected void onTimeout() {
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onSendFailed() {
            }

            @Override
            public void onReceiveFailed() {
            }
        }.connectAndSearch("127.0.0.1");
        await(() -> device[0] != null);
        assertEquals("wifi-socket-01", device[0].getModelId());
        assertEquals("2.1.0", device[0].getSoftwareVersion());

        final EntityWifi[] wifi = new EntityWifi[1];
        final EntitySetWifiResult[] setResult = new EntitySetWifiResult[1];
        ApWifiSetupClient client = new ApWifiSetupClient() {
            @Override
            protected void onSetWifiResult(EntitySetWifiResult result) {
                setResult[0] = result;
            }

            @Override
            protected void onWifiListResult(EntityWifi entityWifi) {
                wifi[0] = entityWifi;
            }

            @Override
            protected void onTimeout() {
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onSendFailed() {
            }

            @Override
            public void onReceiveFailed() {
            }
        };
        client.connectAndScan("127.0.0.1");
        await(() -> wifi[0] != null);
        assertEquals("HomeNet", wifi[0].getSsid());
        assertEquals(-40, wifi[0].getRssi());

        client.connectAndSetWifi("HomeNet", "secret99");
        await(() -> setResult[0] != null);
        assertEquals(0, setResult[0].getResult());
        // The last request the device received is the set-Wi-Fi one, so it shows what the app
        // actually sent: cmd, ssid and password.
        JSONObject setWifi = received.get(received.size() - 1);
        assertEquals(ApConstants.CMD_SET_WIFI, setWifi.getInt("cmd"));
        assertEquals("HomeNet", setWifi.getString("ssid"));
        assertEquals("secret99", setWifi.getString("password"));
    }

    @Test
    public void sendWithoutConnectionFailsAndTellsListeners() throws Exception {
        // No connect2 comes before this send, so it must fail.
        final boolean[] failed = new boolean[1];
        ApSocketClient.getInstance().addListener(new ApSocketClient.SocketListener() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onSendFailed() {
                failed[0] = true;
            }

            @Override
            public void onReceiveFailed() {
            }

            @Override
            public void onDisconnected() {
            }
        });
        // send returns 10258 at once; the onSendFailed call is posted to the main looper and runs
        // only when the next line idles it.
        assertEquals(10258, ApSocketClient.getInstance().send(ApSocketClient.encodeCommand("{\"cmd\":79}", ApConstants.KEY_PK)));
        shadowOf(getMainLooper()).idle();
        assertTrue(failed[0]);
    }

    /** A device that closes the connection while a command waits for its reply: the command ends with 10258. */
    @Test
    public void deviceClosingTheConnectionEndsThePendingCommand() throws Exception {
        // Makes the app see a connected Wi-Fi network named ApConstants.HOMEMATE_AP_SSID before
        // the request manager runs.
        joinDeviceNetwork();
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This device reads exactly one request frame and then closes the socket, leaving
                // the command without a reply.
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] head = new byte[4];
                    in.readFully(head);
                    // The length in the head counts the 4 bytes already read, so the rest of the
                    // frame is that length minus 4.
                    in.readFully(new byte[PacketCodec.readUInt16(head, 2) - 4]);
                } catch (Exception e) {
                    // connection closed by the test
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        assertTrue(ApSocketClient.getInstance().connect2("127.0.0.1", server.getLocalPort()));
        final List<Integer> results = new CopyOnWriteArrayList<>();
        // onResult collects each result's status; the list must hold 10258 alone, one result for
        // the command that was ended.
        ApRequestManager manager = new ApRequestManager(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResult(BaseApResult result) {
                results.add(result.status);
            }
        };
        manager.sendRequest(CommandFactory.buildCommand(new JSONObject().put("uid", "wifilock0001"), 500));
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList(10258), results);
    }

    /**
     * Sets the SSID on a shadow WifiInfo returned as WifiManager's connection info, and registers
     * one connected TYPE_WIFI NetworkInfo both as the Wi-Fi entry and as the active network.
     */
    private static void joinDeviceNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ApConstants.HOMEMATE_AP_SSID);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }
}
