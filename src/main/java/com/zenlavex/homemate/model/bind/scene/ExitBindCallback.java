/*
 * Callback that receives a uid, a result code, a list of exit codes and a list of bind failures.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.BindFail;

import java.util.List;

public interface ExitBindCallback {
    void onExitBindResult(String uid, int resultCode, List<String> exitCodes, List<BindFail> failList);
}
