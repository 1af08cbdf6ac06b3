/*
 * Handles lock events for command 511, which report progress while a door-user item is being set.
 * configure stores the item and value to write locally. Each event then runs on an ExecutorManager
 * task, which posts the payload's current valid and total counts to the main looper and, on
 * success, saves the item through DoorUserBindHelper and posts the resulting binding.
 * handleMessage delivers both message kinds to every listener while holding this object's monitor.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.apcontrol.event.LockEventHandler;
import com.zenlavex.homemate.util.CollectionUtils;

import org.json.JSONObject;

/**
 *
 * @ClassName: DoorUserEventDispatcher
 * @Description: 门锁用户的参数变化的监听  Set方式
 */
public class DoorUserEventDispatcher extends LockEventHandler<DoorUserEventDispatcher.Listener> implements Handler.Callback {

    private static final int MSG_COUNT = 0x01;

    private static final int MSG_BIND = 0x02;

    private static final String curValidNbrKey = "cur_valid_nbr";

    private static final String curSumNbrKey = "cur_sum_nbr";

    private Handler handler;

    /**
     * item and value are read when the background task runs, not when the event arrives, so
     * configure has to be called before events come in. A later call changes what tasks still
     * pending will save.
     */
    private String item;

    private String value;

    public DoorUserEventDispatcher() {
        expectedCmd = 511;
        // The handler is bound to the main looper, so listener callbacks run on the UI thread even
        // though events are processed on a worker task.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void configure(String item, String value) {
        this.item = item;
        this.value = value;
    }

    /**
     * 接受到事件
     *
     * @param event
     */
    @Override
    public void onLockEvent(BaseLockEvent event) {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = event.getPayload();
                if (CollectionUtils.isNotEmpty(listeners) && jsonObject != null) {
                    // optInt gives 0 for a missing key. Counts are posted only when there are
                    // listeners and a payload, with the valid count in arg1 and the total in arg2.
                    int curValidNbr = jsonObject.optInt(curValidNbrKey);
                    int sumNbr = jsonObject.optInt(curSumNbrKey);
                    Message message = handler.obtainMessage(MSG_COUNT, curValidNbr, sumNbr, event);
                    handler.sendMessage(message);
                }

                // The local save happens on success even with no listeners. For a user that is new
                // locally, updateFromEvent returns null, so onDoorUserBound then receives null.
                if (event.isSuccess()) {
                    DoorUserBindHelper doorUserBindHelper = new DoorUserBindHelper();
                    doorUserBindHelper.setItem(item);
                    doorUserBindHelper.setValue(value);
                    //保存本地数据
                    DoorUserBind doorUserBind = doorUserBindHelper.updateFromEvent(event);
                    if (CollectionUtils.isNotEmpty(listeners)) {
                        Message message = handler.obtainMessage(MSG_BIND, doorUserBind);
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNT:
                BaseLockEvent event = (BaseLockEvent) msg.obj;
                int validNbr = msg.arg1;
                int sumNbr = msg.arg2;
                synchronized (this) {
                    //已使用个数
                    for (Listener listener : listeners) {
                        if (listener != null) {
                            // The listener takes the total first and the valid count second, the
                            // reverse of the order in the message.
                            listener.onCountUpdated(event, sumNbr, validNbr);
                        }
                    }
                }
                break;
            case MSG_BIND:
                DoorUserBind doorUserBind = (DoorUserBind) msg.obj;
                synchronized (this) {
                    for (Listener listener : listeners) {
                        if (listener != null) {
                            listener.onDoorUserBound(doorUserBind);
                        }
                    }
                }
                break;
        }

        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        return false;
    }

    public interface Listener {
        void onDoorUserBound(DoorUserBind doorUserBind);

        void onCountUpdated(BaseLockEvent event, int sumNbr, int validNbr);
    }
}
