/*
 * Holds the framing constants of protocol 2 as companion values with private setters, so they keep
 * their initial values. MinaCodecFactory.Decoder reads delimiter and minLength to split the byte
 * stream into frames.
 */
package com.lib.smartlib.tcp.protocol

/**
 * 协议定义2
 */
class Protocol2 {

    companion object {
        /**
         * 帧分隔符
         */
        var delimiter: Byte = 0x7E
            /**
             * Decoder ends a frame at the second occurrence of this byte and keeps both
             * occurrences in the frame bytes.
             */
            private set

        /**
         * 最小帧尺寸
         */
        var minLength: Int = 18 //硬协议最小长度为 12 + 2*3
            /**
             * Decoder waits until at least this many bytes are buffered before scanning.
             */
            private set

        /**
         * 最大帧尺寸
         */
        private const val maxLength: Int = 65535

        /**
         * 设备ID长度
         */
        var idLength: Int = 16
            private set

        /**
         * TOKEN长度
         */
        var tokenLength: Int = 16
            private set

        /**
         * 数据块尺寸
         */
        private const val blockSize: Int = 16

        /**
         * 转义字节
         */
        var escapeByte: Byte = 0x7D
            private set

        /**
         * 协议帧类型
         */
        var frameType: Byte = 0x2 //协议协议定义为2
            private set

        /**
         * 协议版本号
         */
        var protocolVersion: Byte = 0x1
            private set

        /**
         * 占位符
         */
        var padding: String = "0"
            private set

        private const val zeroText: String = "0"

        private const val oneText: String = "1"

        private const val oneFlag: String = "1"

        private const val zeroFlag: String = "0"

        private const val doubleZero: String = "00"

        /**
         * 设备ID掩码（低位掩码）
         */
        var mask: Long = 236523015018623455L
            private set

        /**
         * 单字节转16进制格式
         */
        private const val byteHexFormat: String = "%02x"

        /**
         * 双字节转16进制格式
         */
        var shortHexFormat: String = "%04x"
            /**
             * String.format with this pattern gives four lowercase hex digits; for example, 1
             * becomes 0001.
             */
            private set

        /**
         * 四字节转16进制格式
         */
        private const val intHexFormat: String = "%08x"

        /**
         * 协议头大小
         */
        var headerSize: Int = 18
            private set

        /**
         * 协议完整头大小
         */
        var fullHeaderSize: Int = headerSize + 2
            /**
             * Evaluated once from headerSize at class initialization, giving 20.
             */
            private set

        var hexA: String = "A"
            private set

        var hexF: String = "F"
            private set

    }
}
