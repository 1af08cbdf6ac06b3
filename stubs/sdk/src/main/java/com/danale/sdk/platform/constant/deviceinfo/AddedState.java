// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): whether a found camera is already on an account.
package com.danale.sdk.platform.constant.deviceinfo;

public enum AddedState {
    NOT_ADDED, SELF_ADDED, OTHER_ADDED
}
