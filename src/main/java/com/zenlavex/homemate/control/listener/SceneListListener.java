/*
 * Single callback with starred and plain scene id lists, a serial number and an int hasNext.
 */
package com.zenlavex.homemate.control.listener;

import java.util.List;

public interface SceneListListener {
    void onSceneListResult(List<String> starSceneIds, List<String> sceneIds, int serial, int hasNext);
}
