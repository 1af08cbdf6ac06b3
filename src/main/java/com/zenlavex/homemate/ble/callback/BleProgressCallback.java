package com.zenlavex.homemate.ble.callback;

/**
 * Hears the write of one command to the lock: the progress of each packet and the end of the
 * whole command.
 */
public interface BleProgressCallback {

    /**
     * The last packet of the command has been written.
     */
    void onSendFinished();

    /**
     * @param mac       the lock's mac, without separators, lower case
     * @param writeSize bytes written so far
     * @param totalSize bytes of the whole command
     */
    void onProgress(String mac, long writeSize, long totalSize);
}
