// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): shows a battery camera's charge.
package com.danale.lowpower;

import java.util.List;

public interface IBatteryView {
    void showBatteryStatus(List<BatteryStatus> status);
}
