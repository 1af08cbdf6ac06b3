package com.zenlavex.homemate.device.home;

import android.app.IntentService;
import android.content.Intent;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;

/**
 * Started at launch: writes the app's default room background pictures to storage, off the main
 * thread, when any of them is missing.
 */
public class InitBgIntentService extends IntentService {

    public InitBgIntentService() {
        super("InitBgIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!RoomImageUtil.hasAllRoomImages()) {
            Logger2.getCommLogger().logDebug("Init default room images");
            RoomImageUtil.initDefaultGallery();
        }
    }
}
