/*
 * Holds fixed timeout values shared by the socket code.
 */
package com.zenlavex.homemate.socket;

public class SocketConstants {

    public static final long DEFAULT_TIMEOUT = 6000;

    public static final int CONNECT_TIMEOUT = 4000;

    public static final int RESPONSE_TIMEOUT = 3000;

}
