/*
 * Callback that receives a uid, a result code, the successful scene binds, the bind failures and a
 * list of exit ids.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

public interface SceneBindCallback {
    void onSceneBindResult(String uid, int resultCode, List<SceneBind> successList, List<BindFail> failList, List<String> exitIds);
}
