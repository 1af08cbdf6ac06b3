// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): follows a battery camera's charge while a screen is shown.
package com.danale.lowpower;

public interface IDanaleBatteryPresenter {
    void onResume();

    void onPause();
}
