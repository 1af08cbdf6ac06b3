package com.zenlavex.homemate.util;

// SKELETON
public class DeviceIconUtil {
}
