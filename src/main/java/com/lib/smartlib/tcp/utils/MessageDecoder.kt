/*
 * Turns one received frame into a TcpMessage, and a TcpMessage back into unescaped hex. decode
 * undoes escaping, checks the length, reads fixed fields from the front and two bytes from the
 * back, and treats the rest as the body; toHexString writes the fields in the same order.
 */
package com.lib.smartlib.tcp.utils

import com.lib.smartlib.tcp.beans.TcpMessage
import com.lib.smartlib.tcp.protocol.Protocol2

/**
 * 报文解码器：一帧的字节（首尾为分隔符，中间已转义）转为[TcpMessage]，
 * 以及[TcpMessage]转为未转义的十六进制报文
 *
 * 帧格式：分隔符(1) 流水号(2) token(1) 内容长度(2) 设备ID(10) 消息体(n) 校验和(1) 分隔符(1)
 */
class MessageDecoder {

    companion object {

        /**
         * 解码一帧报文
         *
         * @param bytes 含首尾分隔符的转义后报文
         * @return [TcpMessage] 消息实体
         * @throws IllegalStateException 报文长度小于[Protocol2.minLength]时
         */
        fun decode(bytes: ByteArray): TcpMessage {
            val frame = unescape(bytes)
            if (frame.size < Protocol2.minLength) throw IllegalStateException()
            val idLength = ByteUtils.primaryLength()
            var index = 0
            val msg = TcpMessage()
            msg.type = frame[index++]
            // Fields after the leading byte: identifier at 1–2, token at 3, status at 4–5 and the
            // 10-byte device id at 6–15, so index is 16 when the body starts.
            msg.identifier = readShort(frame, index)
            index += 2
            msg.token = ByteUtils.byteToHexString(frame[index++])
            msg.status = readShort(frame, index)
            index += 2
            msg.deviceId = ByteUtils.decodePrimary(ByteUtils.bytesToHexString(frame, index, idLength))
            index += idLength
            // The body is whatever lies between the id and the last two bytes; a 20-byte frame has
            // a 2-byte body at 16–17.
            msg.body = ByteUtils.bytesToHexString(frame, index, frame.size - 2 - index)
            // The byte before the end flag goes into version, the field that format() prints as
            // checksum.
            msg.version = frame[frame.size - 2]
            msg.endFlag = frame[frame.size - 1]
            return msg
        }

        /**
         * 消息实体转为未转义的十六进制报文
         */
        fun toHexString(msg: TcpMessage): String {
            // Writes the fields in decode's order with no escaping; a null type or endFlag falls
            // back to the delimiter, a null body to nothing, and the result is upper-cased.
            val sb = StringBuilder()
            sb.append(ByteUtils.byteToHexString(msg.type ?: Protocol2.delimiter))
            sb.append(String.format(Protocol2.shortHexFormat, msg.identifier))
            sb.append(msg.token)
            sb.append(String.format(Protocol2.shortHexFormat, msg.status))
            sb.append(ByteUtils.encodePrimary(msg.deviceId))
            sb.append(msg.body ?: "")
            sb.append(ByteUtils.byteToHexString(msg.version ?: 0))
            sb.append(ByteUtils.byteToHexString(msg.endFlag ?: Protocol2.delimiter))
            return sb.toString().uppercase()
        }

        /**
         * 消息实体的可读文本，用于日志
         */
        fun format(msg: TcpMessage): String {
            return "TcpMessage{type=${msg.type}, identifier=${msg.identifier}, token=${msg.token}, " +
                    "status=${msg.status}, deviceId=${msg.deviceId}, body=${msg.body}, " +
                    "checksum=${msg.version}, endFlag=${msg.endFlag}}"
        }

        /**
         * 还原转义：首尾之间的 escapeByte+frameType 为分隔符，escapeByte+protocolVersion 为 escapeByte
         */
        private fun unescape(bytes: ByteArray): ByteArray {
            if (bytes.isEmpty()) return bytes
            val out = java.io.ByteArrayOutputStream(bytes.size)
            // The first and last bytes are copied as they are; only the bytes between them are
            // unescaped.
            out.write(bytes[0].toInt())
            var i = 1
            while (i < bytes.size - 1) {
                val b = bytes[i]
                // The pair must end before the last byte, so an escape byte just before it, or one
                // followed by any other byte, is kept.
                if (b == Protocol2.escapeByte && i + 1 < bytes.size - 1) {
                    val next = bytes[i + 1]
                    if (next == Protocol2.frameType) {
                        out.write(Protocol2.delimiter.toInt())
                        i += 2
                        continue
                    } else if (next == Protocol2.protocolVersion) {
                        out.write(Protocol2.escapeByte.toInt())
                        i += 2
                        continue
                    }
                }
                out.write(b.toInt())
                i++
            }
            if (bytes.size > 1) out.write(bytes[bytes.size - 1].toInt())
            return out.toByteArray()
        }

        private fun readShort(bytes: ByteArray, index: Int): Int {
            // Big-endian: 0x01 then 0x02 gives 258.
            return ((bytes[index].toInt() and 0xFF) shl 8) or (bytes[index + 1].toInt() and 0xFF)
        }
    }
}
