package com.lib.smartlib.tcp.beans

/**
 * 消息实体类型：APP消息的token为"00"，设备消息的token为"01"
 */
enum class MessageType2 {

    /**
     * APP发出的消息
     */
    APP_MSG,

    /**
     * 设备发出的消息
     */
    DEVICE_MSG
}
