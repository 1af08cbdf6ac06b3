package com.zenlavex.homemate.camera.danale;

/**
 * The end of the chain run by XiaoOuAddBiz: success once the camera is on the Danale server,
 * failure at any step before.
 */
public interface OnXiaoOuAddCallBack {
    void addSuccess();

    void addFail();
}
