/*
 * Converts text to the uppercase hex of its bytes and back, using the Apache Commons Codec Hex
 * class. The one-argument forms use TcpConfig.charset, and an empty charset name falls back to
 * UTF-8.
 */
package com.lib.smartlib.tcp.utils

import android.util.Log
import com.lib.smartlib.tcp.TcpConfig
import org.apache.commons.codec.DecoderException
import org.apache.commons.codec.binary.Hex
import java.nio.charset.Charset

class HexCodec {

    companion object {

        fun encode(string: String): String {
            return encode(string, TcpConfig.charset)
        }
        fun encode(string: String, charsetName: String): String {
            var hexStr: String? = null
            if (string.isNotEmpty()) {
                // An unknown charset name makes Charset.forName throw, and that exception is not
                // caught here.
                val bytes = string.toByteArray(if (charsetName.isEmpty()) Charsets.UTF_8 else Charset.forName(charsetName))
                hexStr = String(Hex.encodeHex(bytes))
            }
            // Empty input leaves hexStr null, so an empty string is returned.
            return (hexStr ?: "").toUpperCase()
        }

        fun decode(hexString: String): String {
            return decode(hexString, TcpConfig.charset)
        }

        fun decode(hexString: String, charsetName: String): String {
            if (hexString.isEmpty()) return ""
            return try {
                // decodeHex throws DecoderException on odd length or a non-hex character; for
                // example, "4142" decodes to "AB" in UTF-8.
                val bytes = Hex.decodeHex(hexString.toCharArray())
                if (charsetName.isEmpty()) String(bytes, Charsets.UTF_8)
                else String(bytes, Charset.forName(charsetName))
            } catch (e: DecoderException) {
                // A malformed input is only logged and yields "", so callers cannot tell it apart
                // from empty input.
                Log.e("EncodeError", e.message)
                ""
            }
        }
    }
}
