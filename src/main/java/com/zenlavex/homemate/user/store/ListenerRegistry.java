package com.zenlavex.homemate.user.store;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The screens that handle the Taobao pages a store web page asks for (TaobaoJsBridge): a store
 * screen registers while it lives.
 */
public class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final Set<TaobaoActionCallback> listeners = Collections.synchronizedSet(new LinkedHashSet<TaobaoActionCallback>());

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(TaobaoActionCallback listener) {
        listeners.add(listener);
    }

    public void unregister(TaobaoActionCallback listener) {
        listeners.remove(listener);
    }

    /**
     * A copy, so a callback may unregister while the set is walked.
     */
    public Set<TaobaoActionCallback> getListeners() {
        synchronized (listeners) {
            return new LinkedHashSet<>(listeners);
        }
    }
}
