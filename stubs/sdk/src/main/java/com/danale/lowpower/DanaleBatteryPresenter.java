// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): follows a battery camera's charge. No camera is reachable here: it reports nothing.
package com.danale.lowpower;

public class DanaleBatteryPresenter implements IDanaleBatteryPresenter {
    private final IBatteryView view;

    public DanaleBatteryPresenter(IBatteryView view) {
        this.view = view;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
