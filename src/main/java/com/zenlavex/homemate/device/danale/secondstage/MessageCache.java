/*
 * A lazily created singleton keeps one map in front of one file per key, and save, get and remove
 * all lock on the instance so memory and disk change together. save writes memory before disk; get
 * falls back to the file and refills memory; remove clears both.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the alarm messages of finished days, by key (userId-deviceId-date), in memory and in
 * the app's cache folder, so a day already loaded is not asked for again after a restart.
 */
public class MessageCache {
    private static MessageCache instance;
    private final File dir;
    private final Map<String, Serializable> memory = new HashMap<>();

    private MessageCache(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "danale_message");
    }

    public static synchronized MessageCache getInstance(Context context) {
        if (instance == null) {
            instance = new MessageCache(context);
        }
        return instance;
    }

    public synchronized void save(String key, Serializable value) {
        memory.put(key, value);
        // If the folder cannot be made, the value is still kept in memory, for this run only.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Any file already kept for the key is overwritten.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Logger2.getCameraLogger().logException(e);
        }
    }

    /**
     * Null when nothing is kept under the key.
     */
    public synchronized Serializable get(String key) {
        Serializable value = memory.get(key);
        if (value != null) {
            return value;
        }
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            value = (Serializable) in.readObject();
            memory.put(key, value);
            return value;
        } catch (Exception e) {
            // A damaged or unreadable file gives null, as if nothing were kept, and stays on disk.
            Logger2.getCameraLogger().logException(e);
            return null;
        }
    }

    public synchronized void remove(String key) {
        memory.remove(key);
        File file = file(key);
        if (file.exists()) {
            file.delete();
        }
    }

    private File file(String key) {
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // "u1/d:2" and "u1_d_2" share one file.
        return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}
