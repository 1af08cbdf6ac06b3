package com.zenlavex.homemate.device.ap;

import java.io.Serializable;

/**
 * A header in a Wi-Fi list: type 0 heads the 2.4 GHz networks, type 1 the 5 GHz ones (which the
 * device cannot join).
 */
public class Section implements Serializable {
    private final int type;

    public Section(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
