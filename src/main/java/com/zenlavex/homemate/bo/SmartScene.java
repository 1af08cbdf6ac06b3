package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An item of the smart scene list: a linkage.
 */
public class SmartScene implements Serializable {
    private static final long serialVersionUID = 1L;

    public Linkage linkage;

    @Override
    public String toString() {
        return "SmartScene{" +
                "linkage=" + linkage +
                '}';
    }
}
