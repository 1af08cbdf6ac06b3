/*
 * Supplies MINA with one encoder and one decoder, shared by every session. Outgoing TcpMessages
 * are turned into bytes by MessageCodec and written as a single buffer. Incoming bytes build up in
 * CumulativeProtocolDecoder and are cut into frames bounded by two Protocol2.delimiter bytes, each
 * passed to MessageDecoder. Because one Decoder object serves all sessions, it must hold no
 * per-session state in fields.
 */
package com.lib.smartlib.tcp.mina

import com.lib.smartlib.tcp.beans.TcpMessage
import com.lib.smartlib.tcp.protocol.Protocol2
import com.lib.smartlib.tcp.utils.MessageCodec
import com.lib.smartlib.tcp.utils.MessageDecoder
import java.util.LinkedList
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.CumulativeProtocolDecoder
import org.apache.mina.filter.codec.ProtocolCodecFactory
import org.apache.mina.filter.codec.ProtocolDecoder
import org.apache.mina.filter.codec.ProtocolDecoderOutput
import org.apache.mina.filter.codec.ProtocolEncoder
import org.apache.mina.filter.codec.ProtocolEncoderAdapter
import org.apache.mina.filter.codec.ProtocolEncoderOutput

class MinaCodecFactory : ProtocolCodecFactory {
    private val encoder = Encoder()
    private val decoder = Decoder()

    /**
     * 获取解码器
     */
    override fun getDecoder(session: IoSession?): ProtocolDecoder {
        return this.decoder
    }

    /**
     * 获取编码器
     */
    override fun getEncoder(session: IoSession?): ProtocolEncoder {
        return this.encoder
    }

    /**
     * 编码器类
     */
    class Encoder : ProtocolEncoderAdapter() {

        override fun encode(session: IoSession?, message: Any?, out: ProtocolEncoderOutput?) {
            val msg = message as TcpMessage
            try {
                val data: ByteArray = MessageCodec.encode(msg)
                val buffer: IoBuffer = IoBuffer.allocate(256)
                // Auto-expand lets frames longer than 256 bytes fit, and flip then limits the
                // buffer to the bytes just written, so only those are sent.
                buffer.setAutoExpand(true)
                buffer.put(data)
                buffer.flip()
                out?.write(buffer)
                out?.flush()
                buffer.free()
            } catch (e: Exception) {
                // An encoding failure is only printed, and nothing is written for that message.
                e.printStackTrace()
            }
        }
    }


    /**
     * 解码器类
     */
    class Decoder : CumulativeProtocolDecoder() {

        override fun doDecode(session: IoSession?, buffer: IoBuffer?, out: ProtocolDecoderOutput?): Boolean {
            // With fewer than minLength (18) bytes buffered, the decoder waits for more data and
            // consumes nothing.
            if (buffer == null || buffer.remaining() < Protocol2.minLength) {
                return false
            }
            val byteBuffer: MutableList<Byte> = LinkedList()
            buffer.mark() // 在当前位置做标记
            var count = 0
            // Reads up to and including the second delimiter byte; escapeByte is not consulted.
            // For example, with 7E at offsets 0 and 19 the frame is 20 bytes, and any bytes before
            // the first 7E also end up in it.
            while (buffer.hasRemaining()) {
                val temp = buffer.get()
                byteBuffer.add(temp)
                if (temp == Protocol2.delimiter) {
                    ++count
                }
                if (count == 2){
                    break
                }
            }
            if (count != 2) { //不完整的
                // Rewinds to the mark, so the partial frame stays buffered for the next call.
                buffer.reset()
                return false
            }

            val bytes = ByteArray(byteBuffer.size)
            for (i in bytes.indices) {
                bytes[i] = byteBuffer[i]
            }

            val msgomiMessage: TcpMessage = MessageDecoder.decode(bytes)
            out?.write(msgomiMessage)
            // Returning true tells CumulativeProtocolDecoder that a frame was consumed, so it
            // calls doDecode again on the remaining bytes.
            return true
        }
    }
}
