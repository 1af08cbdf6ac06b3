/*
 * Declares no fields, so it serializes with no state, and toString prints only its name and empty
 * braces.
 */
package com.zenlavex.homemate.bo.message;

import java.io.Serializable;

/**
 * The parameters of an upgrade message.
 */
public class MessageParamUpgrade implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "MessageParamUpgrade{" +
                '}';
    }
}
