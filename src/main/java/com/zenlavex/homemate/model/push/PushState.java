/*
 * Holds a single private boolean pending flag, false by default.
 */
package com.zenlavex.homemate.model.push;

public class PushState {
    
    private boolean pending;
}
