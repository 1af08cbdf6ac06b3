// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a detection sensitivity.
package com.danale.sdk.device.constant;

public enum AlarmLevel {
    Close, Low, Medium, High
}
