package com.zenlavex.homemate.device.danale.constant;

/**
 * Where a camera's cloud info is taken from: the cache, the server, or both in an order
 * (CloudInfoLoader gives each its meaning).
 */
public enum AchieveType {
    CACHE_ONLY,
    SERVER_ONLY,
    CACHE_FIRST,
    SERVER_FIRST,
    DEFAULT
}
