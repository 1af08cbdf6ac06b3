// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the kinds of alarm message.
package com.danale.sdk.platform.constant.v3.message;

public enum PushMsgType {
    MOTION, SOUND, VISITOR
}
