package com.zenlavex.homemate.base;

// Empty marker interface
public interface Marker {
}
