/*
 * Declares what a TCP connection must offer: setting the interval, timeout and callback,
 * connecting to a host and port, sending TcpMessage values, starting and stopping, and reporting
 * status and last activity.
 */
package com.lib.smartlib.tcp.mina.connection

import com.lib.smartlib.tcp.callback.MessageCallback
import com.lib.smartlib.tcp.beans.TcpMessage
import org.json.JSONException

interface Connection {

    fun setInterval(secs: Long)
    val status: Int
    fun sendMessage(msg: TcpMessage)
    fun setCallback(callback: MessageCallback)
    fun connect(host: String, port: Long)
    @Throws(JSONException::class)
    fun reconnect()
    fun isConnected(): Boolean
    fun start()
    fun stop()
    fun setTimeout(timeout: Long)
    val lastActiveTime: Long
}
