/*
 * Starts a server load for a LoadParam and, when ServerDataLoader reports that it finished,
 * broadcasts a LoadEvent with the result for each serial held by LoadStateTracker. dispatchLoad
 * must run first: it records the serial and registers this sender as the loader's listener before
 * starting the load.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.server.LoadServerListener;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description: LoadEventSender, broadcasts a load event to every tracked serial after the server data is loaded.
 */
public class LoadEventSender implements LoadServerListener {

    private Context context;

    public LoadEventSender(Context context) {
        this.context = context;
    }

    public void dispatchLoad(LoadParam loadParam) {
        if (loadParam != null) {
            // Serials of 0 or less, such as the LoadParam default of -1, are not tracked and get
            // no broadcast.
            if (loadParam.serial > 0) {
                LoadStateTracker.getInstance().addSerial(loadParam.serial);
            }
            ServerDataLoader.getInstance(context).addListener(this);
            ServerDataLoader.getInstance(context).startLoad(loadParam);
        }
    }


    @Override
    public void onLoadServerFinish(String familyId, List<String> outUidList, int result) {
        // The family and uid list are not used; every tracked serial is notified with an empty
        // cookie.
        sendLoadedEvents("", result);
    }

    private void sendLoadedEvents(String cookie, int result) {
        synchronized (this) {
            CopyOnWriteArraySet<Long> serials = LoadStateTracker.getInstance().getSerials();
            if (CollectionUtils.isNotEmpty(serials)) {
                Logger2.getCommLogger().logDebug("serials:" + serials);
                for (long serial : serials) {
                    LoadEvent loadEvent = new LoadEvent(cookie, serial, result, null);
                    // The action is "LOADED_DATA" plus the serial, e.g. "LOADED_DATA42", so each
                    // receiver gets only its own serial's event. This method does not remove
                    // serials, so a serial gets an event on every later finish while it stays
                    // tracked.
                    Intent intent = new Intent("LOADED_DATA" + serial);
                    intent.putExtra("LOAD_EVENT", loadEvent);
                    BroadcastUtil.sendBroadcast(context, intent);
                }
            }
        }

    }
}
