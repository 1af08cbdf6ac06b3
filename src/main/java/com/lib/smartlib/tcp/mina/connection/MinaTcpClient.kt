package com.lib.smartlib.tcp.mina.connection

import com.lib.smartlib.tcp.TcpConfig
import com.lib.smartlib.tcp.beans.TcpMessage
import com.lib.smartlib.tcp.callback.MessageCallback
import com.lib.smartlib.tcp.mina.MessageHandler
import com.lib.smartlib.tcp.mina.MessageSender
import com.lib.smartlib.tcp.mina.MinaCodecFactory
import com.lib.smartlib.tcp.mina.SessionListener
import org.apache.mina.core.future.CloseFuture
import org.apache.mina.core.future.IoFutureListener
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolCodecFilter
import org.apache.mina.transport.socket.nio.NioSocketConnector
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The library's MINA client: a [NioSocketConnector] with the library's [MinaCodecFactory],
 * [MessageHandler] and [SessionListener]. Every [setInterval] seconds it sends a heartbeat (action 3,
 * [MessageSender.sendHeartbeat]) while connected, and connects again while not. A session that the
 * other side closes makes the status [STATUS_DISCONNECTED]; SessionListener then stops the client
 * and sets the last interval again, so the next tick reconnects.
 *
 * @param deviceId the device the heartbeats name
 */
class MinaTcpClient(deviceId: Long) : Connection {

    companion object {
        const val STATUS_STOPPED = 100
        const val STATUS_CONNECTING = 101
        const val STATUS_CONNECTED = 102
        const val STATUS_DISCONNECTED = 103
    }

    private val handler = MessageHandler()
    private val sender = MessageSender(this, deviceId)
    private val lock = Any()
    private var connector: NioSocketConnector? = null
    @Volatile
    private var session: IoSession? = null
    private var timer: ScheduledExecutorService? = null
    private var host: String = TcpConfig.host
    private var port: Long = TcpConfig.port.toLong()
    private var timeoutMillis: Long = 10_000L

    @Volatile
    override var status: Int = STATUS_STOPPED
        private set

    /**
     * The heartbeat interval (seconds) that was last in force; SessionListener sets it again after
     * a lost connection.
     */
    @Volatile
    override var lastActiveTime: Long = 0L
        private set

    override fun setCallback(callback: MessageCallback) {
        handler.setListener(callback)
    }

    override fun setTimeout(timeout: Long) {
        timeoutMillis = timeout
    }

    /**
     * Sends a heartbeat every [secs] seconds, or connects again while not connected; 0 or less ends
     * the ticks.
     */
    override fun setInterval(secs: Long) {
        synchronized(lock) {
            timer?.shutdownNow()
            timer = null
            if (secs <= 0) {
                return
            }
            lastActiveTime = secs
            val ticks = Executors.newSingleThreadScheduledExecutor { r ->
                Thread(r, "tcp-heartbeat").apply { isDaemon = true }
            }
            ticks.scheduleAtFixedRate({ tick(ticks) }, secs, secs, TimeUnit.SECONDS)
            timer = ticks
        }
    }

    private fun tick(ticks: ScheduledExecutorService) {
        try {
            if (isConnected()) {
                sender.sendHeartbeat()
            } else {
                synchronized(lock) {
                    if (timer === ticks) {
                        reconnect()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Connects to [host]:[port] and waits for the connection (up to the timeout); the status tells
     * whether it came up.
     */
    override fun connect(host: String, port: Long) {
        synchronized(lock) {
            this.host = host
            this.port = port
            closeSession()
            status = STATUS_CONNECTING
            val nio = connector ?: NioSocketConnector().also {
                it.filterChain.addLast("codec", ProtocolCodecFilter(MinaCodecFactory()))
                it.handler = handler
                it.addListener(SessionListener(this))
                connector = it
            }
            nio.connectTimeoutMillis = timeoutMillis
            val future = nio.connect(InetSocketAddress(host, port.toInt()))
            future.awaitUninterruptibly(timeoutMillis)
            if (!future.isConnected) {
                status = STATUS_DISCONNECTED
                return
            }
            val connected = future.session
            session = connected
            status = STATUS_CONNECTED
            connected.closeFuture.addListener(IoFutureListener<CloseFuture> {
                // Closed by the other side or the network, not by stop().
                if (session === connected && status == STATUS_CONNECTED) {
                    status = STATUS_DISCONNECTED
                }
            })
        }
    }

    /**
     * Connects again unless a session is up. SessionListener calls this on every new session, the
     * client's own included, which is left as it is.
     */
    override fun reconnect() {
        if (connector?.managedSessions?.values?.any { it.isConnected } == true) {
            return
        }
        connect(host, port)
    }

    override fun isConnected(): Boolean = session?.isConnected == true

    /** Connects to TcpConfig's host and port, and resumes the heartbeat of the last interval set. */
    override fun start() {
        connect(TcpConfig.host, TcpConfig.port.toLong())
        setInterval(lastActiveTime)
    }

    /** Closes the connection and ends the heartbeat; nothing reconnects. */
    override fun stop() {
        synchronized(lock) {
            status = STATUS_STOPPED
            timer?.shutdownNow()
            timer = null
            closeSession()
            connector?.dispose()
            connector = null
        }
    }

    override fun sendMessage(msg: TcpMessage) {
        val current = session
        if (current != null && current.isConnected) {
            current.write(msg)
        }
    }

    private fun closeSession() {
        val current = session
        session = null
        current?.closeNow()
    }
}
