package com.zenlavex.homemate.model.lock.apcontrol;

import android.content.Context;

import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;

/**
 *
 * @ClassName: ApResultHandler
 * @Description: the door lock result handler at AP mode
 */
public class ApResultHandler extends ApRequestManager {

    public ApResultHandler(Context context) {
        super(context);
    }

    /**
     * Adds no handling of its own; each result goes straight to ApRequestManager.
     */
    @Override
    public void onResult(BaseApResult result) {
        super.onResult(result);
    }

}
