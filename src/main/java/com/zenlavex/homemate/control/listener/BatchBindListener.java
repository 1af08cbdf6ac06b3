/*
 * Callback receiving a bind id, an int result, scene id strings and BindFail entries for a batch
 * bind.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

public interface BatchBindListener {
    void onBatchBindResult(String bindId, int result,
                           List<String> sceneIds, List<BindFail> fails);
}
