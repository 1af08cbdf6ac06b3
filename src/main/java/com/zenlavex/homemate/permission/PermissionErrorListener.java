package com.zenlavex.homemate.permission;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.zenlavex.homemate.common.log.Logger2;

/**
 * Logs the errors of a Dexter permission request (e.g. a request made while another runs).
 */
public class PermissionErrorListener implements PermissionRequestErrorListener {

    @Override
    public void onError(DexterError error) {
        Logger2.getCommLogger().logError("Permission request error:" + error);
    }
}
