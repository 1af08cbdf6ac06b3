/*
 * Wraps a Connection and one fixed device ID, builds APP_MSG messages through MessageCodec and
 * sends them.
 */
package com.lib.smartlib.tcp.mina

import com.lib.smartlib.tcp.beans.MessageType2
import com.lib.smartlib.tcp.mina.connection.Connection
import com.lib.smartlib.tcp.utils.HexCodec
import com.lib.smartlib.tcp.utils.MessageCodec

/**
 * 消息发送器
 */
class MessageSender(private val minaTcpClient: Connection,private val deviceId:Long) {

    /**
     * 发送消息
     */
    fun sendHeartbeat() {
        // Heartbeats put 3 in the slot that sendData fills with action, and send an empty body.
        this.minaTcpClient.sendMessage(MessageCodec.createMessage(3, deviceId, MessageType2.APP_MSG, ""))
    }

    /**
     * 发送消息
     */
    fun sendData(action: Int, message: String) {
        this.minaTcpClient.sendMessage(MessageCodec.createMessage(action, deviceId,  MessageType2.APP_MSG, HexCodec.encode(message)))
    }
}
