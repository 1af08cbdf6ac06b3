/*
 * Handles lock events for command 512. setItem and setValue fix what gets saved. Each event is
 * processed on an ExecutorManager task that, if the event succeeded, writes the item locally
 * through DoorUserBindHelper and then posts the event to the main looper, where every listener
 * receives it. Unlike DoorUserEventDispatcher, failed events are still passed to listeners.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.apcontrol.event.LockEventHandler;
import com.zenlavex.homemate.util.CollectionUtils;

/**
 *
 * @ClassName: DoorUserInfoDispatcher
 * @Description: 门锁用户的参数变化的监听  GET方式
 */
public class DoorUserInfoDispatcher extends LockEventHandler<DoorUserInfoDispatcher.Listener> implements Handler.Callback {

    private static final int MSG_RESULT = 0x01;

    private String item;

    private Handler handler;

    private String value;

    public DoorUserInfoDispatcher() {
        expectedCmd = 512;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 接受到事件
     *
     * @param event
     */
    @Override
    public void onLockEvent(final BaseLockEvent event) {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                // item and value are read when the task runs, so they must be set before the event
                // arrives.
                if (event.isSuccess()) {
                    DoorUserBindHelper doorUserBindHelper = new DoorUserBindHelper();
                    doorUserBindHelper.setItem(item);
                    doorUserBindHelper.setValue(value);
                    //保存本地数据
                    doorUserBindHelper.updateFromEvent(event);
                }
                // The post comes after the local save, so listeners react once the data is stored,
                // whether or not the event succeeded.
                if (CollectionUtils.isNotEmpty(listeners)) {
                    Message message = handler.obtainMessage(MSG_RESULT, event);
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what==MSG_RESULT){
            BaseLockEvent event = (BaseLockEvent) msg.obj;
            // The list is checked again here because it is read later than when the message was
            // posted.
            if (CollectionUtils.isNotEmpty(listeners)) {
                synchronized (this) {
                    for (Listener listener : listeners) {
                        if (listener != null) {
                            listener.onEvent(event);
                        }
                    }
                }
            }
        }
        return false;
    }

    public interface Listener {
        /**
         * 监听事件返回
         *
         * @param event
         */
        void onEvent(BaseLockEvent event);
    }
}
