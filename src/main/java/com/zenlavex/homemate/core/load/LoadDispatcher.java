/*
 * Turns command 113 reports into load requests for listeners. Adding a listener subscribes the
 * dispatcher to command 113 through CommandHandler. Each successful report whose payload has no
 * true lastTimeChanged and no messageType becomes one or more LoadTargets, which are handed to
 * every registered listener. release drops all listeners and the subscription together.
 * getInstance ignores its context and returns one lazily created instance.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.CommandHandler;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDispatcher extends CommandHandler {
    private static LoadDispatcher instance;

    private CopyOnWriteArraySet<LoadTargetListener> listeners;

    public static LoadDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new LoadDispatcher();
        }
        return instance;
    }

    private LoadDispatcher() {
        listeners = new CopyOnWriteArraySet<>();
    }



    public void addListener(LoadTargetListener listener) {
        if (listener != null) {
            // Because the subscription happens here, reports start arriving once the first
            // listener is added and stop only with release; removeListener alone leaves the
            // subscription in place.
            registerEvent(this, 113);
            listeners.add(listener);
        }
    }

    public void removeListener(LoadTargetListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void release() {
        listeners.clear();
        unregisterEvent(this);
    }

    @Override
    protected void onBackgroundThreadReport(BaseEvent baseEvent) {
        // Failed events and commands other than 113 are ignored.
        if (baseEvent.isSuccess()) {
            switch (baseEvent.getCmd()) {
                case 113:
                    JSONObject payloadJson = baseEvent.getPayloadJson();
                    if (payloadJson != null) {
                        // optString returns an empty string for a missing key, so uid and familyId
                        // are never null here.
                        String uid = payloadJson.optString("uid", "");
                        String familyId = payloadJson.optString("familyId");

                        // isNull is true for a missing key or a JSON null. Example:
                        // {"lastTimeChanged":true}, or any payload carrying messageType, produces
                        // no target, while {"familyId":"f1"} passes and reaches the server-target
                        // branch.
                        if ((payloadJson.isNull("lastTimeChanged") || !payloadJson.optBoolean("lastTimeChanged"))
                                && payloadJson.isNull("messageType")) {
                            // A table list yields one hub-table target per entry, and a missing
                            // tableName becomes "". A payload that has tableName but no
                            // tableNameList yields one hub-table target for that table.
                            if (!payloadJson.isNull("tableNameList")) {
                                try {

                                    // getJSONArray or getJSONObject throws when a value has the
                                    // wrong type. The catch below then ends the loop, and targets
                                    // already sent for earlier entries stay sent.
                                    JSONArray tableNameList = payloadJson.getJSONArray("tableNameList");
                                    if (tableNameList != null && tableNameList.length() > 0) {
                                        int length = tableNameList.length();
                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonObject = tableNameList.getJSONObject(i);
                                            String tableName = jsonObject.optString("tableName");
                                            notifyListeners(LoadTarget.getHubSingleTableTarget(familyId, uid, tableName));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (payloadJson.isNull("tableName")) {
                                //no single table, only uid
                                if (!TextUtils.isEmpty(uid)) {
                                    // Both uid branches send the same whole-family server target,
                                    // so uid does not change the result when no table is named.
                                    notifyListeners(LoadTarget.getServerTarget(familyId));
                                } else if (TextUtils.isEmpty(uid)) {
                                    notifyListeners(LoadTarget.getServerTarget(familyId));

                                }
                            } else {
                                notifyListeners(LoadTarget.getHubSingleTableTarget(familyId, uid, payloadJson.optString("tableName")));
                            }
                        }
                    }

            }

        }
    }

    /**
     * @param target
     */
    private void notifyListeners(LoadTarget target) {
        // Listeners run one after another on the thread that calls onBackgroundThreadReport.
        // Iterating a CopyOnWriteArraySet walks a snapshot, so a listener may remove itself from
        // inside onLoadTarget.
        if (CollectionUtils.isNotEmpty(listeners)) {

            for (LoadTargetListener listener : listeners) {
                listener.onLoadTarget(target);
            }
        }
    }

    public interface LoadTargetListener {

        void onLoadTarget(LoadTarget target);

    }
}
