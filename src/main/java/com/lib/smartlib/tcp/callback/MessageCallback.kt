package com.lib.smartlib.tcp.callback

/**
 * 消息回调
 */
interface MessageCallback {

    /**
     * 接收消息
     */
    fun onMessage(deviceCode: Long, identifier: Int, message: String)
}
