// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a battery camera's charge.
package com.danale.lowpower;

public class BatteryStatus {
}
