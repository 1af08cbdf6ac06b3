/*
 * Starts the stand-ins for the vendor's cloud server and the LAN devices, all on loopback:
 *   socket server (WireTransport + CloudCommands + CloudData)   standin.serverPort  10002
 *   HTTP server (HttpStandIn)                                    standin.httpPort    8080
 *   hub: LAN commands (WireTransport)                            standin.hubPort     8088
 *   hub: UDP gateway search (GatewayStandIn)                     standin.udpPort     10000
 *   Wi-Fi device in AP set-up mode (WifiDeviceStandIn)           standin.apPort      8295
 *   device of the TCP message library (TcpDeviceStandIn)         standin.tcpDevicePort 0 (off)
 *   a MixPad's Wi-Fi song upload service (MixPadMusic)           standin.musicUploadPort 0 (off)
 * Settings are system properties or name=value arguments; standin.host (127.0.0.1) is the address
 * listened on and handed out by getHost; standin.seed names another seed file; a port of 0 leaves
 * that stand-in off. start() serves tests; main() runs until the process is stopped, and takes
 * lines on its standard input: "status DEVICEID VALUE1 [VALUE2 VALUE3 VALUE4]" makes the device
 * change by itself (deviceChanged).
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

public class StandInMain {

    private final Properties settings;
    private WireTransport server;
    private WireTransport hub;
    private HttpStandIn http;
    private GatewayStandIn gateway;
    private WifiDeviceStandIn wifiDevice;
    private TcpDeviceStandIn tcpDevice;
    private CloudCommands commands;
    private CloudData data;

    public StandInMain(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        settings.putAll(System.getProperties());
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                settings.setProperty(arg.substring(0, eq).replaceFirst("^-+", ""), arg.substring(eq + 1));
            }
        }
        StandInMain standIn = new StandInMain(settings);
        standIn.start();
        BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words.length >= 3 && "status".equals(words[0])) {
                    int[] values = new int[words.length - 2];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = Integer.parseInt(words[i + 2]);
                    }
                    System.out.println("[status] " + words[1] + " pushed to " + standIn.deviceChanged(words[1], values) + " session(s)");
                } else if (words[0].length() > 0) {
                    System.out.println("[status] unknown line: " + line + " (status DEVICEID VALUE1 [VALUE2 VALUE3 VALUE4])");
                }
            } catch (Exception e) {
                System.out.println("[status] " + line + ": " + e);
            }
        }
        Thread.currentThread().join();
    }

    public void start() throws Exception {
        String host = settings.getProperty("standin.host", "127.0.0.1");
        data = CloudData.load(settings.getProperty("standin.seed"));
        commands = new CloudCommands(data, host);
        int serverPort = port("standin.serverPort", 10002);
        if (serverPort > 0) {
            server = new WireTransport("server", commands, true);
            server.start(host, serverPort);
        }
        int httpPort = port("standin.httpPort", 8080);
        if (httpPort > 0) {
            http = new HttpStandIn(host, data, settings);
            http.start(host, httpPort);
        }
        int hubPort = port("standin.hubPort", 8088);
        if (hubPort > 0) {
            hub = new WireTransport("hub", commands, false);
            hub.start(host, hubPort);
        }
        int udpPort = port("standin.udpPort", 10000);
        if (udpPort > 0) {
            gateway = new GatewayStandIn(data.getGateway(), hubPort);
            gateway.start(host, udpPort);
        }
        int apPort = port("standin.apPort", 8295);
        if (apPort > 0) {
            wifiDevice = new WifiDeviceStandIn(data);
            wifiDevice.start(host, apPort);
        }
        int tcpDevicePort = port("standin.tcpDevicePort", 0);
        if (tcpDevicePort > 0) {
            tcpDevice = new TcpDeviceStandIn();
            tcpDevice.start(host, tcpDevicePort);
        }
        int musicUploadPort = port("standin.musicUploadPort", 0);
        if (musicUploadPort > 0) {
            commands.getMixPadMusic().startUpload(host, musicUploadPort);
        }
    }

    /**
     * A device changes by itself: its status takes the values (value1, value2, ...), and the
     * server pushes the change to the device's family (CloudCommands.deviceChanged); returns how
     * many sessions got it.
     */
    public int deviceChanged(String deviceId, int... values) throws Exception {
        return commands.deviceChanged(deviceId, values);
    }

    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (http != null) {
            http.stop();
        }
        if (hub != null) {
            hub.stop();
        }
        if (gateway != null) {
            gateway.stop();
        }
        if (wifiDevice != null) {
            wifiDevice.stop();
        }
        if (tcpDevice != null) {
            tcpDevice.stop();
        }
        commands.getMixPadMusic().stopUpload();
    }

    /** The cloud server closes every connection it holds (the app's reconnect path). */
    public void dropConnections() {
        if (server != null) {
            server.dropConnections();
        }
    }

    /** The HTTP stand-in (null when its port is 0). */
    public HttpStandIn getHttp() {
        return http;
    }

    public CloudData getData() {
        return data;
    }

    /** The MixPad's music player and song upload service (a test starts the upload on its port). */
    public MixPadMusic getMixPadMusic() {
        return commands.getMixPadMusic();
    }

    private int port(String name, int defaultPort) {
        return Integer.parseInt(settings.getProperty(name, String.valueOf(defaultPort)).trim());
    }
}
