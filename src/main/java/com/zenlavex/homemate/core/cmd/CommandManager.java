/*
 * Keeps one process-wide list of CommandCallbacks and passes each command reply to every
 * registered callback, in registration order. The single instance is created lazily with
 * double-checked locking. Callbacks join through register and leave through unregister.
 * dispatchCommand walks a copy-on-write snapshot, so callbacks added or removed during a dispatch
 * only affect later dispatches.
 */
package com.zenlavex.homemate.core.cmd;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each command reply of the server to the registered CommandCallbacks that are not
 * activities (activities get theirs from ActivityStackManager.dispatchCommand).
 */
public class CommandManager {

    private static volatile CommandManager instance;

    private final List<CommandCallback> callbacks = new CopyOnWriteArrayList<>();

    public static CommandManager getInstance() {
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    public void register(CommandCallback callback) {
        // Null and already-registered callbacks are ignored, so each callback is called at most
        // once per reply.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(CommandCallback callback) {
        callbacks.remove(callback);
    }

    public void dispatchCommand(int cmd, int result, long serial, JSONObject jsonObject) {
        for (CommandCallback callback : callbacks) {
            callback.onCommandResult(cmd, result, serial, jsonObject);
        }
    }
}
