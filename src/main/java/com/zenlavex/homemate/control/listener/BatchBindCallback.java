/*
 * Callback receiving a bind id, an int result, union type strings and BindFail entries.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

public interface BatchBindCallback {
    void onSceneBindResult(String bindId, int result, List<String> unionTypes, List<BindFail> fails);
}
