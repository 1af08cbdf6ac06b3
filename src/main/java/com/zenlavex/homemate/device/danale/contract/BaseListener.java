package com.zenlavex.homemate.device.danale.contract;

/**
 * Danale base interaction contract
 */
public interface BaseListener {
}
