/*
 * Builds an ack for the given cmd and serial with BleCommandBuilder, logs it and queues it on the
 * shared BleCommandQueue; nothing is sent or awaited here.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.device.BleCommandBuilder;
import com.zenlavex.homemate.ble.device.BleCommandQueue;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.log.Logger2;

/**
 * 回复门锁的主动上报(ackRequire为1的上报)，回复不需要门锁再应答
 */
public class AckRequest {

    public void sendAck(int cmd, long serial) {
        LockCommand command = BleCommandBuilder.buildAck(cmd, serial);
        Logger2.getBleLogger().logInfo("sendAck()-cmd:" + cmd + ",serial:" + serial);
        BleCommandQueue.getInstance().enqueue(command);
    }
}
