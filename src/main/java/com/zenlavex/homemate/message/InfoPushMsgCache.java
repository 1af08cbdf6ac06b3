/*
 * Process-wide singleton that holds push messages in a map keyed by message id. When addMessage
 * stores a message with a non-empty message key, it first evicts every cached message with the
 * same key, so entries added this way stay unique per key. getCache returns the live map itself,
 * and clearCache empties it.
 */
package com.zenlavex.homemate.message;

import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Desc 用于缓存InfoPushMsg
 */

public class InfoPushMsgCache {

    private static InfoPushMsgCache instance = new InfoPushMsgCache();

    private volatile ConcurrentHashMap<String, InfoPushMsg> cache = new ConcurrentHashMap<>();

    public static InfoPushMsgCache getInstance() {
        return instance;
    }

    private InfoPushMsgCache() {
    }

    public void addMessage(InfoPushMsg infoPushMsg) {
        if (null != infoPushMsg) {
            String key = infoPushMsg.getMsgKey();
            if (!TextUtils.isEmpty(key)) {
                // Matching ids are collected first and removed in a second loop. Example: with m1
                // (key A) and m2 (key B) cached, adding m3 with key A removes m1 and leaves m2 and
                // m3.
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, InfoPushMsg> entry : cache.entrySet()) {
                    InfoPushMsg entryValue = entry.getValue();
                    if (key.equals(entryValue.getMsgKey())) {
                        list.add(entryValue.getMessageId());
                        Logger2.getCommLogger().logDebug("Cache have same msg." + entryValue);
                    }
                }
                for (String messageId : list) {
                    cache.remove(messageId);
                }
            }
            // A message with an empty or null key skips eviction and is only put by id. A message
            // whose id is already cached replaces the older entry.
            Logger2.getCommLogger().logDebug("Cache msg " + infoPushMsg);
            cache.put(infoPushMsg.getMessageId(), infoPushMsg);
        }
    }

    public ConcurrentHashMap<String, InfoPushMsg> getCache() {
        return cache;
    }

    public void clearCache() {
        Logger2.getCommLogger().logDebugHeader();
        cache.clear();
    }
}
