/*
 * Stand-in for the transport of the vendor's cloud server (and of a hub's LAN port): a TCP server
 * on loopback speaking the app's own frame format, as ServerRequestBuilder.buildHead writes it and
 * PacketDecoder / SocketMessageHandler read it:
 *   bytes 0-1 "hd", 2-3 total frame length (big-endian, header included), 4-5 crypt type
 *   ("pk" = built-in key, "dk" = session key), 6-9 CRC32 of the (encrypted) payload, 10-41 the
 *   32-byte session id (32 spaces when there is none), then the encrypted JSON payload.
 * The key request (cmd 0) comes as "pk"; its reply is "pk" and carries a new session id in the
 * header and the session key in the JSON; every later frame of that session is "dk".
 * The cloud server speaks TLS, as the app's SSL pipeline expects: a server-mode SslHandler with the
 * stand-in's key pair (standin.p12, CN=localhost, SAN 127.0.0.1), whose certificate the app's trust
 * store (res/raw/clienttrust.bks) holds; a connection that opens without a TLS hello is served in
 * plain TCP. A hub's LAN port is plain TCP, as the app's plain
 * pipeline expects. The payload cipher is the app's own (searchgateway.protocol.AesCrypto).
 * Device reports and pushes (CloudCommands.Reports) go, unasked, to each connection whose session's
 * account belongs to the device's family; one that names a user goes under the session's user.
 */
package stubs.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;
import io.netty.handler.ssl.OptionalSslHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.GlobalEventExecutor;

import com.zenlavex.searchgateway.protocol.AesCrypto;

import org.json.JSONObject;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WireTransport implements CloudCommands.Reports {

    public static final int HEAD_LENGTH = 42;
    public static final String TYPE_PK = "pk";
    public static final String TYPE_DK = "dk";

    /** The stand-in's key pair (PKCS12, alias "standin"), on the class path. */
    public static final String KEY_STORE_RESOURCE = "stubs/server/standin.p12";
    private static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();

    /** A session: the key handed out with its id, and the account that logged in on it. */
    public static class Session {
        public final String id;
        public final String key;
        public volatile String userId;
        public volatile String familyId;
        /** The Danale access token and secret of the session (cmd 148), made on first ask. */
        public volatile String danaleAccessToken;
        public volatile String danaleTokenSecret;

        Session(String id, String key) {
            this.id = id;
            this.key = key;
        }
    }

    /** A decoded frame. */
    public static class Frame {
        public String type;
        public String sessionId;
        public byte[] payload;
    }

    /** Sessions of every transport: a session id stays valid across reconnects. */
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<String, Session>();

    /** The account signed in on a session, or null (no such session, or none signed in). */
    public static String userOf(String sessionId) {
        Session session = sessionId != null ? SESSIONS.get(sessionId) : null;
        return session != null ? session.userId : null;
    }

    private final String name;
    private final CloudCommands commands;
    private final SslContext sslContext;
    private final ChannelGroup connections = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    /** The session that a connection's frames name (set on its first session frame). */
    private static final AttributeKey<Session> SESSION = AttributeKey.valueOf("standin.session");
    private EventLoopGroup group;
    private Channel serverChannel;

    /**
     * @param tls true for the cloud server (TLS with the stand-in's key pair), false for a hub's
     *            plain LAN port
     */
    public WireTransport(String name, CloudCommands commands, boolean tls) throws Exception {
        this.name = name;
        this.commands = commands;
        this.sslContext = tls ? new JdkSslContext(serverSslContext(), false, ClientAuth.NONE) : null;
        commands.addReports(this);
    }

    /**
     * Sends a report (or push) to every connection whose session receives the family's reports, one
     * that names a user under the session's user; returns how many sessions got it.
     */
    @Override
    public int report(String familyId, JSONObject report) {
        int sent = 0;
        for (Channel channel : connections) {
            Session session = channel.attr(SESSION).get();
            try {
                if (session != null && channel.isActive() && commands.receives(session, familyId)) {
                    JSONObject copy = report.has("userId") ? new JSONObject(report.toString()).put("userId", session.userId) : report;
                    log("=> " + copy);
                    channel.writeAndFlush(Unpooled.wrappedBuffer(encode(copy, TYPE_DK, session.id, session.key)));
                    sent++;
                }
            } catch (Exception e) {
                log("report not sent: " + e);
            }
        }
        return sent;
    }

    private static SSLContext serverSslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = WireTransport.class.getClassLoader().getResourceAsStream(KEY_STORE_RESOURCE);
        if (in == null) {
            throw new IllegalStateException("No key pair on the class path: " + KEY_STORE_RESOURCE);
        }
        try {
            keyStore.load(in, KEY_STORE_PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public void start(String host, int port) throws InterruptedException {
        group = new NioEventLoopGroup(2);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        connections.add(ch);
                        if (sslContext != null) {
                            // A TLS hello gets a server-mode SslHandler; a client that starts in
                            // plain TCP (the app with homemate.server.ssl=false) is served plain.
                            ch.pipeline().addLast(new OptionalSslHandler(sslContext));
                        }
                        // Same framing as the app's PacketDecoder: the length at bytes 2-3 counts
                        // the whole frame.
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(0xFFFF, 2, 2, -4, 0));
                        ch.pipeline().addLast(new FrameHandler());
                    }
                });
        serverChannel = bootstrap.bind(host, port).sync().channel();
        log("listening on " + host + ":" + port);
    }

    /** Closes every open connection, as a server that drops its clients; keeps listening. */
    public void dropConnections() {
        log("dropping " + connections.size() + " connection(s)");
        connections.close().awaitUninterruptibly();
    }

    public void stop() {
        connections.close().awaitUninterruptibly();
        if (serverChannel != null) {
            serverChannel.close().awaitUninterruptibly();
        }
        if (group != null) {
            group.shutdownGracefully();
        }
    }

    private void log(String message) {
        System.out.println("[" + name + "] " + message);
    }

    private class FrameHandler extends SimpleChannelInboundHandler<ByteBuf> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf buf) throws Exception {
            byte[] data = new byte[buf.readableBytes()];
            buf.readBytes(data);
            Frame frame = parseFrame(data);
            if (frame == null) {
                log("dropped a frame with a bad head or CRC");
                return;
            }
            Session session = null;
            String key = "";
            if (TYPE_DK.equals(frame.type)) {
                session = SESSIONS.get(frame.sessionId);
                if (session == null) {
                    log("unknown session " + frame.sessionId + ", frame dropped");
                    return;
                }
                key = session.key;
            }
            JSONObject request = new JSONObject(new String(decrypt(frame.payload, key, TYPE_PK.equals(frame.type)), "UTF-8"));
            int cmd = request.optInt("cmd", -1);
            log("<- cmd " + cmd + " serial " + request.optLong("serial") + " " + request);
            if (cmd == 0) {
                // Key request: a new session, answered under the built-in key.
                Session created = new Session(UUID.randomUUID().toString().replace("-", ""), randomKey());
                SESSIONS.put(created.id, created);
                JSONObject reply = commands.keyReply(request, created);
                log("-> " + reply);
                ctx.writeAndFlush(Unpooled.wrappedBuffer(encode(reply, TYPE_PK, created.id, "")));
                return;
            }
            if (session == null) {
                log("pk frame with cmd " + cmd + " has no session, dropped");
                return;
            }
            ctx.channel().attr(SESSION).set(session);
            for (JSONObject reply : commands.replies(request, session)) {
                log("-> " + reply);
                ctx.writeAndFlush(Unpooled.wrappedBuffer(encode(reply, TYPE_DK, session.id, session.key)));
            }
            commands.flushReports();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            log("connection error: " + cause);
            ctx.close();
        }
    }

    /** Sixteen letters and digits: the session key. */
    private static String randomKey() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** Splits a whole frame; null when the head mark or the CRC is wrong. */
    public static Frame parseFrame(byte[] data) throws Exception {
        if (data.length < HEAD_LENGTH || data[0] != 'h' || data[1] != 'd') {
            return null;
        }
        int length = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        if (length != data.length) {
            return null;
        }
        Frame frame = new Frame();
        frame.type = new String(data, 4, 2, "UTF-8");
        frame.payload = Arrays.copyOfRange(data, HEAD_LENGTH, data.length);
        long crc = ((data[6] & 0xFFL) << 24) | ((data[7] & 0xFFL) << 16) | ((data[8] & 0xFFL) << 8) | (data[9] & 0xFFL);
        if (crc != crc32(frame.payload)) {
            return null;
        }
        frame.sessionId = new String(data, 10, 32, "UTF-8");
        return frame;
    }

    /** Encrypts the JSON and puts the 42-byte head in front of it. */
    public static byte[] encode(JSONObject json, String type, String sessionId, String key) throws Exception {
        byte[] payload = encrypt(json.toString().getBytes("UTF-8"), key, TYPE_PK.equals(type));
        int length = HEAD_LENGTH + payload.length;
        if (length > 0xFFFF) {
            throw new IllegalArgumentException("frame too long: " + length);
        }
        byte[] frame = new byte[length];
        frame[0] = 'h';
        frame[1] = 'd';
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        byte[] typeBytes = type.getBytes("UTF-8");
        frame[4] = typeBytes[0];
        frame[5] = typeBytes[1];
        long crc = crc32(payload);
        frame[6] = (byte) (crc >> 24);
        frame[7] = (byte) (crc >> 16);
        frame[8] = (byte) (crc >> 8);
        frame[9] = (byte) crc;
        StringBuilder session = new StringBuilder(sessionId == null ? "" : sessionId);
        while (session.length() < 32) {
            session.append(' ');
        }
        System.arraycopy(session.toString().getBytes("UTF-8"), 0, frame, 10, 32);
        System.arraycopy(payload, 0, frame, HEAD_LENGTH, payload.length);
        return frame;
    }

    private static long crc32(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return crc32.getValue();
    }

    public static byte[] encrypt(byte[] content, String key, boolean pk) throws Exception {
        return AesCrypto.encrypt(content, pk ? "" : key, pk);
    }

    public static byte[] decrypt(byte[] content, String key, boolean pk) throws Exception {
        return AesCrypto.decrypt(content, pk ? "" : key, pk);
    }
}
