/*
 * Callback with the same parameters as SceneBindCallback; SceneBindRequest implements it to
 * receive each page result.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

public interface SceneBindResultCallback {
    void onSceneBindResult(String uid, int resultCode, List<SceneBind> bindCounts, List<BindFail> deleteCounts, List<String> exitIdList);
}
