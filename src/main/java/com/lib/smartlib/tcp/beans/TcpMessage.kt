package com.lib.smartlib.tcp.beans

import java.io.Serializable

/**
 * 消息Bean
 */
class TcpMessage : Serializable {

    /**
     * 报文类型
     */
    var type: Byte? = null

    /**
     * 报文标识
     */
    var identifier: Int? = null

    /**
     * Token
     */
    var token: String? = null

    /**
     * 报文同步状态
     */
    var status: Int? = null

    /**
     * 设备ID
     */
    var deviceId: Long? = null

    /**
     * 消息体
     */
    var body: String? = null

    /**
     * 协议版本号
     */
    var version: Byte? = null

    /**
     * 标志位
     */
    var flags: Byte = 0x0

    /**
     * 结束标志
     */
    var endFlag: Byte? = null

    /**
     * 序列化版本id
     */
    private val serialVersionUID: Long = 4666326960908432088L
}
