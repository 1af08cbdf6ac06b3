/*
 * Both directions pass NO_WRAP, so encoded output is one unbroken line without a trailing newline.
 */
package com.zenlavex.homemate.socket;

import android.util.Base64;

/**
 * Base64 编解码（不换行）。
 */
public class SocketCodec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
