/*
 * Fans out lock events for command 513 to registered listeners. The constructor sets expectedCmd
 * so that LockEventHandler hands those events to onLockEvent, which passes each event's uid and
 * status, plus the event itself, to every listener.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.apcontrol.event.LockEventHandler;

/**
 *
 * @ClassName: DoorStatusEventDispatcher
 */
public class DoorStatusEventDispatcher extends LockEventHandler<DoorStatusEventDispatcher.Listener> {


    public DoorStatusEventDispatcher() {
        expectedCmd = 513;
    }

    @Override
    public void onLockEvent(BaseLockEvent event) {
        dispatch(event.getUid(), event.getStatus(), event);
    }

    /**
     * 分派事件
     * @param uid
     * @param status
     * @param event
     */
    private void dispatch(String uid, int status, BaseLockEvent event) {
        // The loop runs on the caller's thread while holding this dispatcher's monitor, and it
        // skips null entries in the list.
        synchronized (this) {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onEvent(uid, status, event);
                }
            }
        }
    }

    public interface Listener {
        /**
         * 门锁变化事件
         *
         * @param uid
         * @param getDoorStatus 门状态
         */
        void onEvent(String uid, int getDoorStatus, BaseLockEvent event);
    }
}
