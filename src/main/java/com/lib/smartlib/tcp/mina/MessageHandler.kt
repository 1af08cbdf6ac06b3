/*
 * Receives decoded TcpMessage objects from the MINA pipeline and logs them. It checks that the
 * identifier and device ID are positive, then hands the decoded body text to the registered
 * MessageCallback. Outgoing TcpMessages are only logged. The listener is read on each dispatch, so
 * with none set, valid messages are dropped silently.
 */
package com.lib.smartlib.tcp.mina

import android.util.Log
import com.lib.smartlib.tcp.beans.TcpMessage
import com.lib.smartlib.tcp.callback.MessageCallback
import com.lib.smartlib.tcp.error.ErrorCode
import com.lib.smartlib.tcp.exception.BusinessException
import com.lib.smartlib.tcp.utils.ByteUtils
import com.lib.smartlib.tcp.utils.HexCodec
import com.lib.smartlib.tcp.utils.MessageDecoder
import org.apache.mina.core.service.IoHandlerAdapter
import org.apache.mina.core.session.IoSession

/**
 * 消息处理器
 */
class MessageHandler : IoHandlerAdapter() {
    private var listener: MessageCallback? = null

    fun setListener(listener: MessageCallback?) {
        this.listener = listener
    }

    /**
     * 消息分发
     */
    private fun dispatchMessage(message: TcpMessage) {
        val identifier: Int? = message.identifier
        // A null, zero or negative identifier raises BusinessException. For example, identifier 0
        // throws with MSG_IDER before the device ID is checked.
        if (identifier == null || identifier <= 0) {
            throw BusinessException(ErrorCode.MSG_IDER)
        }
        val deviceCode: Long? = message.deviceId
        if (deviceCode == null || deviceCode <= 0) {
            throw BusinessException(ErrorCode.MSG_DEER)
        }
        val body = message.body
        // A missing body reaches the callback as an empty string rather than null.
        val msg = if (body != null) HexCodec.decode(body) else ""
        listener?.onMessage(deviceCode, identifier, msg)
    }

    override fun messageReceived(session: IoSession?, message: Any?) {
        if (session != null && message != null && message is TcpMessage) {

            // 消息分发
            Log.d("mina", "客户端接收原始消息${MessageDecoder.format(message)}")
            Log.d("mina", "接收消息体${ByteUtils.hexStringToStr(message.body)}")
            // Any BusinessException thrown here leaves messageReceived before the super call runs.
            dispatchMessage(message)
        }
        super.messageReceived(session, message)
    }

    override fun messageSent(session: IoSession?, message: Any?) {
        if (message is TcpMessage) {
            Log.d("mina", "客户端发送原始消息:${MessageDecoder.format(message)}")
            Log.d("mina", "发送消息体:${ByteUtils.hexStringToStr(message.body)}")
        }
        super.messageSent(session, message)
    }
}
