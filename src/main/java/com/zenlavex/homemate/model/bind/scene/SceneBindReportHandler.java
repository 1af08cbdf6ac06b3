/*
 * Receives reported scene bind results and acknowledges each one. It marks successful ids as
 * deleted in the local SceneBindDao and passes the outcome to the listener. setListener both
 * stores the listener and subscribes to events, and unregisterReport ends the subscription.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.control.listener.BatchBindCallback;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.model.base.CommandHandler;

import java.util.List;

/**
 * 处理上报的情景绑定结果
 */
public class SceneBindReportHandler extends CommandHandler {

    private final static String TAG = "k";

    private BatchBindCallback listener;

    public SceneBindReportHandler(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = context;
    }

    public void setListener(BatchBindCallback listener) {
        this.listener = listener;
        // Subscribes on each call, so the listener must be set before reports are expected.
        registerEvent(this);
    }

    public void unregisterReport() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(DeleteSceneBindReportEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        int resultCode = event.getResult();
        // Each report is acknowledged with 0 before processing, whatever its own result code.
        returnResult(uid, event.getCmd(), serial, 0);
        List<String> sceneBindIds = null;
        List<BindFail> failBinds = null;
        // Only a 0 code carries lists. Any other code is forwarded with null id and failure lists.
        if (resultCode == 0) {
            sceneBindIds = event.getSceneBindIds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
                sceneBindDao.markDeletedList(sceneBindIds);
            }
            failBinds = event.getFailBinds();
        }
        // Without a listener, the report is still acknowledged and stored locally but not
        // forwarded.
        if (listener != null) {
            listener.onSceneBindResult(uid, resultCode, sceneBindIds, failBinds);
        }
    }
}
