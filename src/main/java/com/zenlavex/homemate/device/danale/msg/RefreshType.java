package com.zenlavex.homemate.device.danale.msg;

/**
 * How a loaded page goes into a message list: replacing what is shown, or added at its end.
 */
public enum RefreshType {
    SET_DATA,
    LOAD_MORE
}
