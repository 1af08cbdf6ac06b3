/*
 * Stand-in for a device that the TCP message library (com.lib.smartlib.tcp) talks to: a TCP server
 * on loopback speaking the library's framing, with the library's own codec (MinaCodecFactory,
 * MessageCodec, HexCodec), on the setting standin.tcpDevicePort (off until set; TcpConfig reads the
 * port it connects to from smartlib.tcp.port).
 * A heartbeat (action 3, empty body) is answered with a heartbeat. Data (any other action; the body
 * is text such as "power=on;level=40" or "power") sets each name=value on the device and is answered,
 * under the same action and device id as a device's message (token 01), with the device's value now
 * of each name sent ("power=on;level=40"; a name never set answers "power=").
 */
package stubs.server;

import com.lib.smartlib.tcp.beans.MessageType2;
import com.lib.smartlib.tcp.beans.TcpMessage;
import com.lib.smartlib.tcp.mina.MinaCodecFactory;
import com.lib.smartlib.tcp.utils.HexCodec;
import com.lib.smartlib.tcp.utils.MessageCodec;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TcpDeviceStandIn {

    private static final int HEARTBEAT = 3;

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();
    private NioSocketAcceptor acceptor;

    public void start(String host, int port) throws Exception {
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                session.write(answer((TcpMessage) message));
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) {
                log("connection error: " + cause);
                session.closeNow();
            }
        });
        acceptor.bind(new InetSocketAddress(host, port));
        log("listening on " + host + ":" + port);
    }

    public void stop() {
        if (acceptor != null) {
            acceptor.dispose();
        }
    }

    /** Closes every open connection, as a device that drops its clients; keeps listening. */
    public void dropConnections() {
        for (IoSession session : acceptor.getManagedSessions().values()) {
            session.closeNow();
        }
    }

    /** The connections open now. */
    public int connectionCount() {
        return acceptor.getManagedSessionCount();
    }

    TcpMessage answer(TcpMessage request) {
        int action = request.getIdentifier();
        String body = request.getBody() == null ? "" : request.getBody();
        if (action == HEARTBEAT && body.isEmpty()) {
            log("<- heartbeat of " + request.getDeviceId());
            return MessageCodec.Companion.createMessage(HEARTBEAT, request.getDeviceId(), MessageType2.DEVICE_MSG, "");
        }
        String text = HexCodec.Companion.decode(body);
        StringBuilder reply = new StringBuilder();
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            String name = (eq >= 0 ? part.substring(0, eq) : part).trim();
            if (name.isEmpty()) {
                continue;
            }
            if (eq >= 0) {
                values.put(name, part.substring(eq + 1).trim());
            }
            String value = values.get(name);
            reply.append(reply.length() == 0 ? "" : ";").append(name).append('=').append(value == null ? "" : value);
        }
        log("<- action " + action + " of " + request.getDeviceId() + ": " + text + " -> " + reply);
        String hex = reply.length() == 0 ? "" : HexCodec.Companion.encode(reply.toString());
        return MessageCodec.Companion.createMessage(action, request.getDeviceId(), MessageType2.DEVICE_MSG, hex);
    }

    private static void log(String message) {
        System.out.println("[tcp-device] " + message);
    }
}
