// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): removes a camera from the account.
package com.danale.setting;

public interface DanaleSettingPresenter {
    void deleteDevice(String deviceId, String coreCode);
}
