package com.zenlavex.homemate.camera.danale;

/**
 * The end of XiaoOuDeleteBiz: the uid removed from the account, or a failure.
 */
public interface OnDeleteXiaoOuCallBack {
    void deleteSuccess(String uid);

    void deleteFail();
}
