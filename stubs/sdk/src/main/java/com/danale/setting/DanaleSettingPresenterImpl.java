// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): removes a camera from the Danale account. No Danale cloud is reachable here: nothing is removed.
package com.danale.setting;

import com.danale.base.IBaseDanaleModel;

public class DanaleSettingPresenterImpl implements DanaleSettingPresenter {
    private final IBaseDanaleModel model;

    public DanaleSettingPresenterImpl(IBaseDanaleModel model) {
        this.model = model;
    }

    @Override
    public void deleteDevice(String deviceId, String coreCode) {
    }
}
