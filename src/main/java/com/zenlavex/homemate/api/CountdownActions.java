/*
 * Static entry points that add, modify, activate and delete countdowns, using the context
 * inherited from AppBootstrap. Each call builds a new request object, attaches a ResultListener
 * that checks the event type, and then sends the request. The listener forwards results to the
 * caller's ObjectResultListener: add and modify pass the Countdown taken from the event, while
 * activate and delete pass the event itself. If the caller's listener is null, results are simply
 * not forwarded.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.model.ActivateCountdownRequest;
import com.zenlavex.homemate.model.AddCountdownModel;
import com.zenlavex.homemate.model.DeleteCountdownRequest;
import com.zenlavex.homemate.model.ModifyCountdownRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;

/**
 * 倒计时相关操作类。
 */
public class CountdownActions extends AppBootstrap {

    /**
     * 添加倒计时
     */
    public static void addCountdown(String uid, Countdown countdown, ExtendedResultListener.ObjectResultListener l) {
        // The result callback of the request is left empty here, so the caller hears back through
        // the event listener set next.
        AddCountdownModel addCountdownModel = new AddCountdownModel(context) {
            @Override
            public void onAddCountdownResult(String errorUid, long sequence, int cmd, String deviceId) {

            }
        };
        addCountdownModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // A null listener, or an event of any other type, is ignored, and in that case the
                // caller gets no callback.
                if (l != null && event instanceof AddCountdownEvent) {
                    AddCountdownEvent addCountdownEvent = (AddCountdownEvent) event;
                    l.onResult(event, addCountdownEvent.getCountdown());
                }
            }
        });
        // The request is sent after the listener is attached, so the listener is already in place
        // when the result event arrives.
        addCountdownModel.addCountdown(uid, countdown);
    }

    /**
     * 修改倒计时
     */
    public static void modifyCountdown(String uid, Countdown countdown, ExtendedResultListener.ObjectResultListener l) {
        // As with adding, the result callback of the request is overridden to do nothing, and
        // results go through the listener below.
        ModifyCountdownRequest modifyCountdownRequest = new ModifyCountdownRequest(context) {
            @Override
            public void onModifyCountdownResult(String errorUid, long sequence, int cmd) {

            }
        };
        modifyCountdownRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Only a ModifyCountdownEvent is forwarded, together with the Countdown it
                // carries.
                if (l != null && event instanceof ModifyCountdownEvent) {
                    ModifyCountdownEvent modifyCountdownEvent = (ModifyCountdownEvent) event;
                    l.onResult(event, modifyCountdownEvent.getCountdown());
                }
            }
        });
        // The same uid and Countdown object the caller passed in are handed to the request.
        modifyCountdownRequest.modifyCountdown(uid, countdown);
    }

    /**
     * 激活倒计时
     */
    public static void activateCountdown(String uid, String deviceId, String countdownId,
                                         int countdownPause, ExtendedResultListener.ObjectResultListener l) {
        // This request is used as it is, with no callback overridden, unlike the add, modify and
        // delete requests.
        ActivateCountdownRequest activateCountdownRequest = new ActivateCountdownRequest(context);
        activateCountdownRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (l != null && event instanceof ActivateCountdownEvent) {
                    ActivateCountdownEvent activateCountdownEvent = (ActivateCountdownEvent) event;
                    // The whole ActivateCountdownEvent is passed as the result object, not a
                    // Countdown.
                    l.onResult(event, activateCountdownEvent);
                }
            }
        });
        // The account name sent along is the last logged-in user name, read from UserAccountStore
        // with the shared context. countdownPause is passed through as given.
        activateCountdownRequest.activate(uid, UserAccountStore.getLastLoginUserName(context), countdownId, countdownPause);
    }

    /**
     * 删除倒计时。
     */
    public static void deleteCountdown(String uid, String deviceId, String countdownId, ExtendedResultListener.ObjectResultListener l) {
        // The delete callback of the request is empty, so the caller hears back through the
        // listener below.
        DeleteCountdownRequest deleteCountdownRequest = new DeleteCountdownRequest(context) {
            @Override
            public void onDeleteResult(String errorUid, long sequence, int cmd) {
            }
        };
        deleteCountdownRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (l != null && event instanceof DeleteCountdownEvent) {
                    DeleteCountdownEvent deleteCountdownEvent = (DeleteCountdownEvent) event;
                    // As with activation, the event itself is the result object.
                    l.onResult(event, deleteCountdownEvent);
                }
            }
        });
        // The request carries the uid, the last logged-in user name and the id of the countdown to
        // remove.
        deleteCountdownRequest.delete(uid, UserAccountStore.getLastLoginUserName(context), countdownId);
    }

}
