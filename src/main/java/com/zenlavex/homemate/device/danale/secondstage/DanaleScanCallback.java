package com.zenlavex.homemate.device.danale.secondstage;

/**
 * 大拿扫码回调
 */
public interface DanaleScanCallback {
    /**
     * 扫描成功的回调
     */
    void danaleScanSuccess();


    /**
     * 扫描失败的回调
     */
    void danaleScanFail();
}
