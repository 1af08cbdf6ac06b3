package com.zenlavex.homemate.scenelinkage;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene as a list or widget item shows it: the scene, its timings, and the run progress of the
 * widget (progressState 0 running, 1 success, 2 failure).
 */
public class SceneItemInfo {
    public Scene scene;
    /**
     * True when any timing of the scene is enabled (isPause == 1).
     */
    public boolean switchOn;
    public List<Timing> timingList;
    /**
     * The next enabled timing still ahead today, or null.
     */
    public Timing todayRecentTiming;
    public boolean showProgress;
    public int progressState;
    public boolean isScaling;

    /**
     * The timings of the scene that are enabled (isPause == 1).
     */
    public List<Timing> getEnableTimings() {
        List<Timing> enabled = new ArrayList<>();
        if (timingList != null) {
            for (Timing timing : timingList) {
                if (timing != null && timing.getIsPause() == 1) {
                    enabled.add(timing);
                }
            }
        }
        return enabled;
    }
}
