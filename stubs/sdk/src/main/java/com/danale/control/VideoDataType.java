// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): where a player's video comes from.
package com.danale.control;

public enum VideoDataType {
    ONLINE_IPC, CLOUD, CLOUD_SINGLE, DISK
}
