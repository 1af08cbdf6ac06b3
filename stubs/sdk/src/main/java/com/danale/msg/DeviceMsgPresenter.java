// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): loads a camera's alarm messages and cloud state.
package com.danale.msg;

public interface DeviceMsgPresenter {
    void loadWarningMessage(String deviceId, long start, int pageSize);

    void checkCloudInfo(String deviceId);
}
