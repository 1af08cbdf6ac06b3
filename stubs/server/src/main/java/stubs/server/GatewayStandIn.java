/*
 * Stand-in for a hub (gateway) on the LAN: answers the app's UDP gateway search
 * (searchgateway.protocol.ProtocolBuilder.buildQueryGatewayCmd: a "pk" frame with
 * {"cmd":86,"serial":...} sent to port 10000) with a "pk" frame carrying uid, model and
 * servicePort, the fields UdpGatewayClient / GatewaySearcher read; the app takes the hub's ip from
 * the reply's sender address. The hub's LAN commands (TCP, port 8088 in SocketManager) are served
 * by a WireTransport with the same command handling as the cloud stand-in.
 */
package stubs.server;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class GatewayStandIn {

    private static final int CMD_SEARCH = 0x56;

    private final JSONObject gateway;
    private final int lanPort;
    private DatagramSocket socket;
    private volatile boolean running;

    /**
     * @param gateway the hub's uid and model (seed.json "gateway")
     * @param lanPort the TCP port its LAN commands are served on
     */
    public GatewayStandIn(JSONObject gateway, int lanPort) {
        this.gateway = gateway;
        this.lanPort = lanPort;
    }

    public void start(String host, int udpPort) throws Exception {
        // with address reuse, as the app's UdpChannel binds the search port, so both bind on one machine
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(host, udpPort));
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "gateway-udp");
        thread.setDaemon(true);
        thread.start();
        System.out.println("[gateway] UDP search on " + host + ":" + udpPort + ", uid " + gateway.optString("uid"));
    }

    public void stop() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }

    private void receive() {
        byte[] buffer = new byte[2048];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                WireTransport.Frame frame = WireTransport.parseFrame(Arrays.copyOf(buffer, packet.getLength()));
                if (frame == null) {
                    continue;
                }
                JSONObject request = new JSONObject(new String(WireTransport.decrypt(frame.payload, "", true), "UTF-8"));
                System.out.println("[gateway] <- " + request + " from " + packet.getSocketAddress());
                if (request.optInt("cmd") != CMD_SEARCH) {
                    continue;
                }
                JSONObject reply = new JSONObject();
                reply.put("cmd", CMD_SEARCH);
                reply.put("serial", request.optLong("serial"));
                reply.put("status", 0);
                reply.put("uid", gateway.optString("uid"));
                reply.put("model", gateway.optString("model"));
                reply.put("servicePort", lanPort);
                byte[] bytes = WireTransport.encode(reply, WireTransport.TYPE_PK, null, "");
                socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
            } catch (Exception e) {
                if (running) {
                    System.out.println("[gateway] " + e);
                }
            }
        }
    }
}
