/*
 * Builds TcpMessage values and turns them into escaped frame bytes. createMessage fills every
 * field and stores a checksum of the header hex plus the body in version. encode recomputes that
 * checksum, serialises the message with MessageDecoder.toHexString, escapes delimiter and escape
 * bytes between the first and last byte, and converts the result to bytes. The checksum step must
 * run after the other fields are set, because it reads them.
 */
package com.lib.smartlib.tcp.utils

import com.lib.smartlib.tcp.TcpConfig
import com.lib.smartlib.tcp.beans.MessageType2
import com.lib.smartlib.tcp.beans.TcpMessage
import com.lib.smartlib.tcp.protocol.Protocol2
import java.nio.charset.Charset

class MessageCodec {
    companion object {


        /**
         * 十六进制报文转为字节数组后进行转义处理
         *
         * @param str 原始报文内容
         * @return 转义、编码后的报文内容
         * @throws NullPointerException 字符串为空时
         */
        private fun decodeHexString(str: String): String {
            // An empty string throws NullPointerException instead of being escaped.
            if (str.isEmpty()) throw NullPointerException()
            val bytes = ByteUtils.hexStringToBytes(str)
            return bytesToEscapedHex(bytes)
        }

        /**
         * 除首尾字节外，对分隔符和转义字节做转义
         *
         * @param bytes 原始报文内容
         * @return 转义、编码后的报文内容
         */
        private fun bytesToEscapedHex(bytes: ByteArray?): String {
            // Frames shorter than Protocol2.minLength fail with IllegalStateException before any
            // escaping.
            if (bytes == null || bytes.size < Protocol2.minLength) throw IllegalStateException()
            val length = bytes.size
            val sb = StringBuffer()
            sb.append(ByteUtils.byteToHexString(bytes[0]))
            // Covers indices 1 to length-2, so the first and last bytes stay raw; for example, a
            // 5-byte frame loops over i = 1, 2, 3.
            for (i in 1..(length-1 -1)) {
                var value = bytes[i]
                // Each escaped byte becomes two bytes, so the frame grows by one byte per
                // delimiter or escape byte found inside it.
                if (value == Protocol2.delimiter) {
                    sb.append(ByteUtils.byteToHexString(Protocol2.escapeByte))
                    value = Protocol2.frameType
                } else if (value == Protocol2.escapeByte) {
                    sb.append(ByteUtils.byteToHexString(Protocol2.escapeByte))
                    value = Protocol2.protocolVersion
                }
                sb.append(ByteUtils.byteToHexString(value))
            }
            sb.append(ByteUtils.byteToHexString(bytes[length-1]))
            return sb.toString().toUpperCase()
        }


        /**
         * 消息实体转为十六进制字符串并转义处理
         *
         * @param msg 消息实体
         * @return 转义、编码后的消息内容
         */
        private fun messageToHexString(msg: TcpMessage?): String {
            // A null message throws NullPointerException.
            if (msg == null) throw NullPointerException()
            return decodeHexString(MessageDecoder.toHexString(msg))
        }

        /**
         * @param msg 消息实体
         * @return 校验和字节
         */
        private fun calculateChecksum(msg: TcpMessage?): Byte {
            if (msg == null) throw NullPointerException()
            // The checksum covers the header and then the body, as one hex string folded into a
            // single byte by ByteUtils.bytesXor.
            val headerHex = buildHeaderHex(msg)
            val body = msg.body
            val sb = StringBuffer(headerHex)
            sb.append(body)
            val hex = sb.toString()
            val bytes = ByteUtils.hexStringToBytes(hex)
            return ByteUtils.bytesXor(bytes)
        }

        /**
         * @param msg 消息实体
         * @return 报文头部的十六进制字符串
         */
        private fun buildHeaderHex(msg: TcpMessage?): String {
            if (msg == null) throw NullPointerException()
            val sb = StringBuffer()
            // The header order is serial from identifier, then token, then the length from status,
            // then the encoded deviceId; each number is formatted with Protocol2.shortHexFormat.
            val serial = String.format(Protocol2.shortHexFormat, msg.identifier).toUpperCase()
            val length = String.format(Protocol2.shortHexFormat, msg.status).toUpperCase()
            val sbResult = sb.apply {
                append(serial)
                append(msg.token)
                append(length)
                append(ByteUtils.encodePrimary(msg.deviceId))
            }
            return sbResult.toString().toUpperCase()
        }


        /**
         * 创建[TcpMessage]消息实体
         *
         * @param identifier 事件标志
         * @param deviceId 智能设备唯一标识
         * @param msgType 消息实体类型
         * @param messageBody 消息内容
         * @return [TcpMessage] 消息实体
         */
        fun createMessage(identifier: Int, deviceId: Long, msgType: MessageType2, messageBody: String): TcpMessage {
            // Zero or negative identifiers are rejected with NullPointerException.
            if (identifier<= 0) throw NullPointerException()

            val msg = TcpMessage()

            msg.apply {
                // The frame starts and ends with Protocol2.delimiter, as type here and endFlag
                // below.
                type = Protocol2.delimiter
                //流水号不能为 0
                this.identifier = identifier
                // 内容长度
                this.status = messageBody.toByteArray(Charset.forName(TcpConfig.charset)).size
                // 终端设备标识
                this.deviceId = if (deviceId<= 0L) Protocol2.mask else deviceId
                // token
                this.token = if (msgType === MessageType2.DEVICE_MSG) "01" else "00"
                // 消息体
                this.body = messageBody.toUpperCase()
                // 校验和
                this.version = calculateChecksum(this)
                // 结束标志
                this.endFlag = Protocol2.delimiter
            }

            return msg
        }

        /**
         * 对消息实体内容编码
         *
         * @param message 消息实体
         * @return 转化成十六进制字符串再转化成字节数组
         */
        fun encode(message: TcpMessage): ByteArray {
            val checksum = message.version!!

            // Recomputing rejects a message whose fields changed after createMessage; an unset
            // version already fails at the !! above.
            if (checksum != calculateChecksum(message)) throw IllegalStateException()

            // Serialises and escapes the message; the resulting hex string is then turned back
            // into the bytes that are sent.
            val str = messageToHexString(message)
            return ByteUtils.hexStringToBytes(str)
        }
    }
}
