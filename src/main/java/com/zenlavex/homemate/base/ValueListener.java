/*
 * Callback for a change of a boolean flag and for a text message.
 */
package com.zenlavex.homemate.base;

public interface ValueListener {
     void onFlagChanged(boolean flag);

    void onMessage(String msg);

}
