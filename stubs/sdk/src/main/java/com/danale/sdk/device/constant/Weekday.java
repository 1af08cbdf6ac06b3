// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the days of a recording plan.
package com.danale.sdk.device.constant;

public enum Weekday {
    Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
}
