/*
 * Converts between bytes and upper-case hex text, and turns a device id into left-padded decimal
 * text; MessageDecoder builds and reads frames with these helpers.
 */
package com.lib.smartlib.tcp.utils

import com.lib.smartlib.tcp.protocol.Protocol2

/**
 * 字节与十六进制字符串转换工具
 */
class ByteUtils {

    companion object {

        /**
         * 设备ID按十进制数字编码的位数（BCD码，每字节两位）
         */
        private const val primaryDigits: Int = 20

        /**
         * 十六进制字符串转字节数组，每两个字符一个字节
         *
         * @throws IllegalArgumentException 字符个数为奇数或含非十六进制字符时
         */
        fun hexStringToBytes(str: String): ByteArray {
            // An odd length is refused up front; a non-hex pair later throws
            // NumberFormatException, which is itself an IllegalArgumentException.
            if (str.length % 2 != 0) throw IllegalArgumentException("odd hex length: ${str.length}")
            val bytes = ByteArray(str.length / 2)
            for (i in bytes.indices) {
                bytes[i] = str.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }
            return bytes
        }

        /**
         * 字节数组转大写十六进制字符串
         */
        fun bytesToHexString(bytes: ByteArray, offset: Int = 0, length: Int = bytes.size - offset): String {
            val sb = StringBuilder(length * 2)
            for (i in offset until offset + length) {
                sb.append(byteToHexString(bytes[i]))
            }
            return sb.toString()
        }

        /**
         * 单字节转两位大写十六进制字符串
         */
        fun byteToHexString(b: Byte): String {
            // Masking with 0xFF keeps negative bytes to two digits: -1 gives "FF".
            return String.format("%02X", b.toInt() and 0xFF)
        }

        /**
         * 所有字节异或，得到校验和
         */
        fun bytesXor(bytes: ByteArray): Byte {
            // Example: 0x12 xor 0x34 gives 0x26; an empty array gives 0.
            var result = 0
            for (b in bytes) {
                result = result xor (b.toInt() and 0xFF)
            }
            return result.toByte()
        }

        /**
         * 设备ID编码：十进制数字左补[Protocol2.padding]到20位，按BCD码写成10个字节的十六进制文本
         */
        fun encodePrimary(deviceId: Long?): String {
            val digits = (deviceId ?: 0L).toString()
            val sb = StringBuilder()
            // Appends one padding per missing digit, so id 123 gets 17 of them; a null id is
            // treated as 0.
            for (i in digits.length until primaryDigits) {
                sb.append(Protocol2.padding)
            }
            return sb.append(digits).toString()
        }

        /**
         * 设备ID解码：[encodePrimary]的逆过程
         */
        fun decodePrimary(hex: String): Long {
            // Parses the text as a decimal number, so "…000123" gives 123; any A-F character
            // throws NumberFormatException.
            return hex.toLong()
        }

        /**
         * 设备ID编码后的字节数
         */
        fun primaryLength(): Int = primaryDigits / 2

        /**
         * 十六进制文本转字符串，用于打印日志；空内容返回空串
         */
        fun hexStringToStr(hex: String?): String {
            // Null and empty both give "" without calling HexCodec.
            if (hex == null || hex.isEmpty()) return ""
            return HexCodec.decode(hex)
        }
    }
}
