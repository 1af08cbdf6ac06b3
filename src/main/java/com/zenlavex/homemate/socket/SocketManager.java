/*
 * Keeps one TCP connection per key in a static map from key to the connect ChannelFuture:
 * TARGET_SERVER for the server through bootstrapSSL, and a uid for each hub through bootstrap.
 * Both Netty bootstraps share one event loop group and are rebuilt when that group has been shut
 * down. connectServer and connectByUid drop the old entry, retry connectOnce a few times and store
 * the future only on success. sendMessage and isChannelConnected then look the key up and use its
 * channel, and together with removeChannel they synchronize on the stored future. Results are int
 * codes: 0 success, 10258 failure, 10259 missing input and 10319 network down.
 */
package com.zenlavex.homemate.socket;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.NetworkChecker;
import com.zenlavex.homemate.core.NetworkPortOffset;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.MixPadPrefs;
import com.zenlavex.homemate.socket.netty.PipelineInitializer;
import com.zenlavex.homemate.socket.netty.SslContextHolder;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.cache.HubIpCache;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.Future;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * Socket发送和接收的管理工具类。<br/>
 * <li>用来和服务器建立连接通道。
 * <li>根据channelFuture查找对应的channel。
 * <li>断开连接。
 * <li>使用对应的channel向服务器发送数据。
 */
public class SocketManager implements ChannelFutureListener {

    /**
     * Map key for the server connection. It also decides routing in sendMessage (config.target 1)
     * and the port in connectOnce.
     */
    public static final String TARGET_SERVER = "server";

    public static volatile String currentKey;
    private Bootstrap bootstrap;
    private Bootstrap bootstrapSSL;

    public static final String KEYSTORE_PASSWORD = "YOUR_KEYSTORE_PASSWORD";
    public static final String KEY_PASSWORD = KEYSTORE_PASSWORD;
    public static final String KEYSTORE_TYPE = "BKS";
    public static final String TRUSTSTORE_TYPE = "BKS";
    /**
     * 获取连接超时时间(毫秒)<br/>
     */
    private final static int CONNECT_TIMEOUT_MS = 4000;

    /**
     * Connect wait for hub connections in connect; server connections start from
     * CONNECT_TIMEOUT_MS instead.
     */
    private final static int AWAIT_TIMEOUT_MS = 3000;

    private static final String PROTOCOL_TLS = "TLS";
    private static final String ALGORITHM_X509 = "X509";
    private static final String KEY_MANAGER_ALGORITHM = ALGORITHM_X509;
    private static final String TLS_V1_1 = "TLSv1.1";
    private static final String TLS_V1_2 = "TLSv1.2";
    /**
     * 保存channelFuture对象和key的键值对。<br/>
     * <li>Key值可以为服务器(TARGET_SERVER)/uid。
     * <li>ChannelFuture为连接socket后产生的socket连接管理器。
     */
    private static ConcurrentHashMap<String, ChannelFuture> CHANNEL_FUTURES = new ConcurrentHashMap<String, ChannelFuture>();
    /**
     * Eager singleton; the constructor builds both bootstraps, so an event loop group exists as
     * soon as the class loads.
     */
    private static SocketManager INSTANCE = new SocketManager();

    private SocketManager() {
        initBootstraps();
    }

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    /**
     * Netty calls this when each connect future registered in connect completes; it only logs.
     */
    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        logOperationComplete(future);
    }

    /**
     * Each call creates a new NioEventLoopGroup and replaces both bootstraps with ones on that
     * group. Both use keepalive, disable Nagle delay and apply a 4000 ms Netty connect timeout.
     */
    private void initBootstraps() {
        // Configure the client.
        EventLoopGroup eventLoopGroup = new NioEventLoopGroup();
        SSLContext sslContext = SslContextHolder.getSslContext();
        bootstrap = new Bootstrap()
                .group(eventLoopGroup)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .channel(NioSocketChannel.class)
                .handler(new PipelineInitializer(sslContext, false));


        // Same options and SSL context as bootstrap; only the flag passed to PipelineInitializer
        // differs.
        bootstrapSSL = new Bootstrap()
                .group(eventLoopGroup)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .channel(NioSocketChannel.class)
                .handler(new PipelineInitializer(sslContext, true));
    }

    /**
     * 发送消息到服务器。
     *
     * @return 成功:0
     * 若bytes或key为空：10259
     * 发送失败：10258
     * 网络断开：10319
     */
    public int sendMessage(String key, byte[] bytes, RequestConfig config, long serial) {
        // Once both inputs are present the result starts at 10258 and becomes 0 only when the
        // write future succeeds. Any non-zero code is then replaced by 10319 if the network is
        // down, so with no network a null key yields 10319, not 10259.
        int result;
        if (bytes != null && key != null) {
            String target = key;
            // 1:发送到服务器
            if (config.target == 1) {
                target = TARGET_SERVER;
            }
            result = 10258;
            try {
                if (CHANNEL_FUTURES.containsKey(target)) {
                    ChannelFuture channelFuture = CHANNEL_FUTURES.get(target);
                    // Locking the same future as removeChannel and isChannelConnected keeps a
                    // close and a write on this channel from overlapping.
                    synchronized (channelFuture) {
                        Channel channel = channelFuture.channel();
                        if (channel != null) {
                            RequestConf requestConf = config.requestConf;
                            // 写消息
                            ChannelFuture writeFuture = channel.writeAndFlush(bytes);
                            if (requestConf != null && requestConf.lastTimeoutTime > 0) {
                                // Waits at most lastTimeoutTime milliseconds. If the write is
                                // still pending by then, isSuccess is false and the result stays
                                // 10258; without a positive timeout the wait has no limit.
                                writeFuture.awaitUninterruptibly(requestConf.lastTimeoutTime);
                            } else {
                                writeFuture.awaitUninterruptibly();
                            }

                            // The message is written successfully
                            if (writeFuture.isSuccess()) {
                                result = 0;
                                Logger2.getCommDebugLogger().logInfo("isWritten:" + true + ",serial:"
                                        + serial + ",channel:" + channel);
                            } else {
                                // The message is failed to be written
                                Logger2.getCommDebugLogger().logWarn(
                                        "Fail to write message to " + key + ",serial:" + serial
                                                + ",channel:" + channel);
                            }
                        } else {
                            Logger2.getCommDebugLogger().logWarn("Channel error.Fail to write message to "
                                    + key + ",serial:" + serial
                                    + ",channel:" + channel);
                        }
                    }
                } else {
                    Logger2.getCommDebugLogger().logError(
                            CHANNEL_FUTURES + " not contain " + target
                                    + ",serial:" + serial);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        } else {
            Logger2.getCommLogger().logError(
                    "target:null,message:null one or more obj is null.serial:" + serial);
            result = 10259;
        }
        if (result != 0) {
            if (!NetworkUtil.isNetworkConnected(ViHomeApplication.getContext())) {
                // 网络断开
                result = 10319;
            }
        }
        return result;
    }

    /**
     * 关闭sockets和auth/socket分发线程
     */
    public void close() {
        // Channels are closed before the group shuts down. After this, isDisposed reports true and
        // the next connectOnce rebuilds the bootstraps.
        disconnectAll();
        shutdownGroups();
    }

    /**
     * 删除指定key的连接通道(即CHANNEL_FUTURES中的ChannelFuture)。
     *
     * @param key key值可以为目标服务器(TARGET_SERVER)/uid/deviceId.
     */
    private void removeChannel(String key) {
        Logger2.getCommDebugLogger().logError("key:" + key);
        if (key == null) {
            return;
        }
        try {
            // 去掉socket避免发送消息到从前的连接
            ChannelFuture channelFuture = CHANNEL_FUTURES.remove(key);
            if (channelFuture != null) {
                // The entry is already out of the map, so new sends no longer find it; the channel
                // is then closed and the connect future cancelled under the lock.
                synchronized (channelFuture) {
                    Channel channel = channelFuture.channel();
                    if (channel != null) {
                        channel.disconnect();
                        channel.close();
                    }
                    // Cancel not started tasks and interrupt the running ones.
                    // true表示当任务正在执行时，中断线程，false则表示等待任务执行完再退出
                    channelFuture.cancel(true);
                }
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 断开和服务器的socket连接(只是断开网络socket连接,并不退出主程序).
     *
     * @param key key值可以为目标服务器(TARGET_SERVER)/uid/deviceId.
     */
    public void disconnect(String key) {
        removeChannel(key);
    }

    /**
     * 连接服务器
     *
     * @param ip 服务器IP
     * @return
     */
    public int connectServer(String ip) {
        // The current server entry is always dropped first, even if the new attempt fails, so a
        // failed reconnect leaves no server channel.
        int result;
        // 先断开旧的服务器连接
        removeChannel(TARGET_SERVER);
        // 正式服务器域名只连接1次,其他地址连接2次
        result = connectWithRetry(TARGET_SERVER, ip, "server.cloud.example".equals(ip) ? 1 : 2, true);
        if (result == 0) {
            // 连接成功立即验证服务器是否连接
            NetworkChecker.getInstance().triggerCheck();
        }
        return result;
    }

    /**
     * 连接UID
     *
     * @param uid 网关uid
     * @return
     */
    public int connectByUid(String uid) {
        Logger2.getCommDebugLogger().logDebug("uid:" + uid);
        // 连接指定uid的hub
        String ip = HubIpCache.getHubIp(ViHomeApplication.getContext(), uid);
        // On a MixPad build, a uid equal to this device's own MixPad uid is reached through
        // loopback even when the cache holds another ip.
        if (AppUtils.isMixPadBuild() && StringUtil.isEqual(uid, MixPadPrefs.getMixPadUid())) {
            // 该uid为当前设备
            ip = "127.0.0.1";
        }
        // Returning 1 happens before removeChannel, so an existing connection for this uid is kept
        // when no ip is known.
        if (StringUtil.isEmpty(ip)) {
            Logger2.getCommDebugLogger().logError("uid:" + uid + " Can't obtain ip");
            return 1;
        }
        // 先断开旧的连接
        removeChannel(uid);
        // Hub connections get two attempts through bootstrap.
        int result = connectWithRetry(uid, ip, 2, false);
        return result;
    }

    /**
     * 连接服务器
     *
     * @param ip          连接的ip
     * @param connectTime 连接次数
     * @param isAuth      是否是验证服务器
     * @return
     */
    private int connectWithRetry(String uid, String ip, int connectTime, boolean isAuth) {
        // Attempts are clamped to the range 1 to 3; for example, 5 becomes 3 and 0 becomes 1.
        if (connectTime < 1) {
            connectTime = 1;
        } else if (connectTime > 3) {
            connectTime = 3;
        }
        int result = 10258;
        for (int i = 0; i < connectTime; i++) {
            result = connectOnce(uid, ip, isAuth);
            // Only 10258 is retried, after a one-second pause; 0 and 10319 stop at once. With 2
            // attempts and two failures, the second attempt's code is returned after one pause.
            if (result == 10258 && i < connectTime - 1) {
                try {
                    // 间隔1秒连接.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                    // An interrupt during the pause ends the retries and returns the last code.
                    break;
                }
            } else {
                // 连接成功或连接次数已够
                break;
            }
        }
        return result;
    }

    /**
     * 连接服务器
     *
     * @param ip 服务器IP
     * @return
     */
    private int connectOnce(String uid, String ip, boolean isConnectServer) {
        Logger2.getCommLogger().logDebug("key:" + uid + ",ip:" + ip + ",isConnectServer:" + isConnectServer);

        if (isConnectServer) {
            if (bootstrapSSL == null) {
                Logger2.getCommDebugLogger().logError("bootstrapSSL is null");
                return 10258;
            }
        } else {
            if (bootstrap == null) {
                Logger2.getCommDebugLogger().logError("bootstrap is null");
                return 10258;
            }
        }

        int result = 10258;
        try {
            // A group shut down by close or shutdownGroups is replaced here, so connecting again
            // after close works.
            if (isDisposed(isConnectServer)) {
                Logger2.getCommDebugLogger().logError("Netty is disposed,reset netty.");
                // netty已经退出,需要重建.
                initBootstraps();
            }
            // 请求的port
            int port = 8088;
            // The key, not isConnectServer, picks the port: TARGET_SERVER uses the server port and
            // any other key uses 8088. uid must therefore be non-null.
            if (uid.equals(TARGET_SERVER)) {
                // 服务器连接的port
                // The system property homemate.server.port, when set, replaces it (the stand-in
                // server of a local run).
                port = Integer.getInteger("homemate.server.port", 10002);
            }

            ChannelFuture channelFuture = connect(ip, port, isConnectServer);
            // Only a connected future is stored, replacing any entry for the key. A failed one has
            // its channel closed so the socket is not left open.
            if (checkConnected(channelFuture)) {
                result = 0;
                CHANNEL_FUTURES.put(uid, channelFuture);
            } else {
                Logger2.getCommDebugLogger().logError("Fail to connect " + uid + ",ip:" + ip + ",port:" + port + ",channelFuture:" + channelFuture);
                if (channelFuture != null && channelFuture.channel() != null) {
                    channelFuture.channel().close();
                }
                // Separates a dropped network (10319) from other failures (10258), since
                // connectWithRetry retries only the latter.
                if (!NetworkUtil.isNetworkConnected(ViHomeApplication.getContext())) {
                    // 网络断开
                    result = 10319;
                }

            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logError("Fail to connect " + uid + ",ip:" + ip + "\n" + e.getMessage());
            // If the group turns out to be shut down after the exception, the bootstraps are
            // rebuilt for the next attempt.
            if (isDisposed(isConnectServer)) {
                // handler已回收,需要重建.
                Logger2.getCommDebugLogger().logError("Mina handler is not set,reset handler.");
                initBootstraps();
            }
            if (!NetworkUtil.isNetworkConnected(ViHomeApplication.getContext())) {
                // 网络断开
                result = 10319;
            }
        }
        return result;
    }

    /**
     * 判断和服务器的连接是否存在.
     *
     * @return
     */
    public boolean isServerConnected() {
        return isChannelConnected(TARGET_SERVER, true);
    }

    /**
     * 根据key(uid)来判断ip是否连接
     *
     * @param uid 网关uid
     * @return true:网关ip连接
     */
    public boolean isUidConnected(String uid) {
        // Null is rejected before the lookup because ConcurrentHashMap.get throws on a null key.
        if (StringUtil.isEmpty(uid)) {
            Logger2.getCommDebugLogger().logError("uid is null or empty.uid:" + uid);
            return false;
        }
        return isChannelConnected(uid, false);
    }

    /**
     * 判断key(可以为服务器(TARGET_SERVER)/uid)对应的channel是否连接.
     *
     * @param key         key值可以为目标服务器(TARGET_SERVER)/uid/deviceId.
     * @param isConnectServer true:连接服务器
     * @return true:连接正常 false:不正常
     */
    public boolean isChannelConnected(String key, boolean isConnectServer) {
        // isConnectServer overrides the given key with TARGET_SERVER.
        if (isConnectServer) {
            key = TARGET_SERVER;
        }
        boolean isConnected = false;
        ChannelFuture channelFuture = CHANNEL_FUTURES.get(key);
        if (channelFuture == null) {
            Logger2.getCommDebugLogger().logWarn(
                    "Not found " + key + " in sChannelFutures:" + CHANNEL_FUTURES);
        } else {
            synchronized (channelFuture) {
                Channel channel = channelFuture.channel();

                if (channel != null) {
                    // Any one of these states counts as connected, so a channel that is open or
                    // registered but not yet active still yields true.
                    if (channel.isActive() || channel.isOpen() || channel.isRegistered() || channel.isWritable()) {
                        isConnected = true;
                    }

                    if (!isConnected) {
                        Logger2.getCommDebugLogger().logWarn(
                                "key:" + key
                                        + " disconnect,channel:" + channel);
                    } else {
                        Logger2.getCommDebugLogger().logInfo(key + " is connected.");
                    }
                } else {
                    Logger2.getCommDebugLogger().logWarn("channelFuture is empty");
                }
            }
        }
        return isConnected;
    }

    /**
     * 清除当前key.
     */
    public void resetKey() {
        currentKey = null;
    }

    /**
     * initBootstraps builds both bootstraps on the same group, so both calls reach that group.
     * shutdownGracefully returns without waiting for the shutdown to finish.
     */
    public void shutdownGroups() {
        // 释放NioEventLoopGrop的资源，即socket和相关的resources
        if (bootstrap != null) {
            EventLoopGroup eventLoopGroup = bootstrap.group();
            if (eventLoopGroup != null) {
                eventLoopGroup.shutdownGracefully();
            }
        }

        if (bootstrapSSL != null) {
            EventLoopGroup eventLoopGroup = bootstrapSSL.group();
            if (eventLoopGroup != null) {
                eventLoopGroup.shutdownGracefully();
            }
        }


    }

    /**
     * True when the chosen bootstrap or its group is missing, or the group is shutting down or
     * finished; connectOnce uses this to decide whether to rebuild.
     */
    public boolean isDisposed(boolean isConnectServer) {
        if (isConnectServer) {
            if (bootstrapSSL == null) {
                return true;
            }
            EventLoopGroup eventLoopGroup = bootstrapSSL.group();
            if (eventLoopGroup == null) {
                return true;
            }

            if (eventLoopGroup.isShutdown() || eventLoopGroup.isShuttingDown() || eventLoopGroup.isTerminated()) {
                return true;
            }
        } else {
            if (bootstrap == null) {
                return true;
            }
            EventLoopGroup eventLoopGroup = bootstrap.group();
            if (eventLoopGroup == null) {
                return true;
            }

            if (eventLoopGroup.isShutdown() || eventLoopGroup.isShuttingDown() || eventLoopGroup.isTerminated()) {
                return true;
            }
        }
        return false;
    }

    private void disconnectAll() {
        // Channels are closed without the per-future locks taken elsewhere, and then the whole map
        // is cleared.
        if (CollectionUtils.isNotEmpty(CHANNEL_FUTURES)) {
            for (Map.Entry<String, ChannelFuture> entrySet : CHANNEL_FUTURES.entrySet()) {
                ChannelFuture channelFuture = entrySet.getValue();
                if (channelFuture != null) {
                    Channel channel = channelFuture.channel();
                    if (channel != null) {
                        channel.disconnect();
                        channel.close();
                    }
                }
            }
            CHANNEL_FUTURES.clear();
        }
    }

    public ChannelFuture connect(String ip, int port, boolean isConnectServer) {
        // Hub connections wait 3000 ms. Server connections start from 4000 ms, adjusted by
        // NetworkPortOffset for the current network type.
        int timeOut = AWAIT_TIMEOUT_MS;
        ChannelFuture channelFuture;
        if (isConnectServer) {
            timeOut = CONNECT_TIMEOUT_MS;
            timeOut = NetworkPortOffset.adjustByNetworkType(ViHomeApplication.getContext(), timeOut);
            // 使用SSL连接
            if (bootstrapSSL != null) {
                try {
                    // The listener logs completion. The bounded, uninterruptible wait below
                    // returns the future even if it has not completed, and checkConnected decides
                    // what that state means.
                    channelFuture = bootstrapSSL.connect(ip, port
                    ).addListener(this);
                    if (channelFuture != null) {
                        boolean isComplete = channelFuture.awaitUninterruptibly(timeOut);
                        Logger2.getCommLogger().logDebug("isComplete:" + isComplete + ",channelFuture:" + channelFuture);
                        return channelFuture;
                    }
                } catch (Exception e) {
                    Logger2.getCommLogger().logWarn(e);
                }
            }
        } else {
            if (bootstrap != null) {
                try {
                    channelFuture = bootstrap.connect(ip, port
                    ).addListener(this);
                    if (channelFuture != null) {
                        boolean isComplete = channelFuture.awaitUninterruptibly(timeOut);
                        Logger2.getCommLogger().logDebug("isComplete:" + isComplete + ",channelFuture:" + channelFuture);
                        return channelFuture;
                    }
                } catch (Exception e) {
                    Logger2.getCommLogger().logWarn(e);
                }
            }
        }
        // null means the needed bootstrap is missing or connect threw; checkConnected treats it as
        // not connected.
        return null;
    }

    /**
     * Success, or an active channel, counts as connected. A null future counts as not
     * connected.
     */
    private boolean checkConnected(ChannelFuture channelFuture) {
        boolean isConnected = false;
        if (channelFuture != null) {
            Channel channel = null;
            if (channelFuture.isSuccess()) {
                return true;
            }
            // Reached when the future failed or had not completed within connect's wait.
            channel = channelFuture.channel();
            if (channel != null) {
                isConnected = channel.isActive();
                return isConnected;
            }
        }
        Logger2.getCommLogger().logWarn("Channel is not connect.channelFuture:" + channelFuture);

        return isConnected;
    }

    /**
     * Returns an empty string when the key has no entry or its future has no channel.
     */
    public String getRemoteIp(String key) {
        String ip = "";
        ChannelFuture channelFuture = CHANNEL_FUTURES.get(key);
        if (channelFuture != null) {
            Channel channel = channelFuture.channel();
            if (channel != null) {
                // Address text such as "/a.b.c.d:port" loses its slash and is split on colons,
                // keeping the part before the first one, here "a.b.c.d".
                String target = channel.remoteAddress().toString();
                if (!TextUtils.isEmpty(target)) {
                    target = target.replace("/", "");
                    String[] address = target.split(":");
                    if (address != null && address.length > 0) {
                        ip = address[0];
                    }
                }
            }
        }
        return ip;
    }

    /**
     * Logs at info when the future has a channel, adding success and remote address, and at debug
     * otherwise. Exceptions while logging are only printed, so the listener does not rethrow them.
     */
    public void logOperationComplete(ChannelFuture channelFuture) throws Exception {
        try {
            StringBuilder logs = new StringBuilder();
            logs.append("Socket operation complete.channelFuture:" + channelFuture);
            boolean isLogInfo = false;
            if (channelFuture != null) {
                Channel channel = channelFuture.channel();
                if (channel != null) {
                    isLogInfo = true;
                    String from = "";
                    if (channel.remoteAddress() != null) {
                        from = channel.remoteAddress().toString();
                    }
                    logs.append(",isSuccess:" + channelFuture.isSuccess());
                    logs.append(" from " + from);
                }
            }

            if (isLogInfo) {
                Logger2.getCommLogger().logInfo(logs.toString());
            } else {
                Logger2.getCommLogger().logDebug(logs.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
