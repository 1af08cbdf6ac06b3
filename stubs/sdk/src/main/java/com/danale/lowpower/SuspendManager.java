// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the sleep timers of low-power cameras, by id. No such camera is reachable here: the timers do nothing.
package com.danale.lowpower;

import com.danale.sdk.platform.constant.device.SuspendLevel;
import com.danale.sdk.platform.entity.device.Device;
import java.util.HashMap;
import java.util.Map;

public class SuspendManager {
    private static final Map<String, SuspendManager> INSTANCES = new HashMap<>();

    /** Restarts a camera's sleep timer after a command. */
    public interface TimeCount {
        void startTime(String account);
    }

    public static synchronized SuspendManager getInstance(String id) {
        SuspendManager manager = INSTANCES.get(id);
        if (manager == null) {
            manager = new SuspendManager();
            INSTANCES.put(id, manager);
        }
        return manager;
    }

    public static void suspend(Device device, SuspendLevel level) {
    }

    public void startTime() {
    }

    public void stopTime() {
    }
}
