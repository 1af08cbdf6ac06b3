package com.zenlavex.homemate.control.listener;

/**
 * @Description: 字符串对应监听. Told by DeviceDeletedManager of a deleted device: its uid, and its
 * device id (empty when every device of the uid is gone).
 */

public interface StringPairListener {

    void onDeviceDeleted(String uid, String deviceId);
}
