/*
 * Base for handlers of a scanned QRCode plus its mac: subclasses implement handleQrCode and can
 * close the owning activity through finishActivity, which ignores a null activity.
 */
package com.zenlavex.homemate.common;

import com.zenlavex.homemate.bo.QRCode;

/**
 * 描述：扫一扫结果处理类的父类
 **/
public abstract class BaseQrCodeHandler {
    protected BaseActivity activity;
    protected QRCode qrCode;

    public BaseQrCodeHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public abstract void handleQrCode(QRCode qrCode, String mac);

    protected void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }
}
