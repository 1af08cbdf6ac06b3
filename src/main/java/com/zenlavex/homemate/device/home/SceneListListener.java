/*
 * Callback that receives a room's scene items once RoomScenePresenter loads them.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.scenelinkage.SceneItemInfo;

import java.util.List;

public interface SceneListListener {

    public void onScenesLoaded(List<SceneItemInfo> items);

}
