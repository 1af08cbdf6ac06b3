package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.model.AddModifyTimingGroupRequest;
import com.zenlavex.homemate.model.AddTimerRequest;
import com.zenlavex.homemate.model.DeleteTimerRequest;
import com.zenlavex.homemate.model.DeleteTimingGroupRequest;
import com.zenlavex.homemate.model.DeleteTimingGroupRequest2;
import com.zenlavex.homemate.model.TimingGroupModel;
import com.zenlavex.homemate.model.TimingModel;

import java.util.List;

/**
 * Static wrappers for timer and timing group requests. Each call builds a new request on
 * appContext. The overridden result callbacks are empty, so outcomes arrive only through the
 * listener.
 */
public class TimingApi extends AppBootstrap {
    protected final static Context appContext = ViHomeApplication.getAppContext();

    private TimingApi() {
    }

    /**
     * 新增定时器
     * @param table         表名
     * @param uid           用户id
     * @param timing        定时器对象
     * @param listener      监听器
     * @see #updateTimer(String, String, Timing, ExtendedResultListener)
     * @see #deleteTimer(String, String, Timing, ExtendedResultListener)
     */
    public static void addTimer(final String table, final String uid, final Timing timing, final ExtendedResultListener.ObjectResultListener listener) {
        AddTimerRequest timerRequest = new AddTimerRequest(appContext) {
            @Override
            public void onAddTimerResult(String uid, long sequence, int resultCode, String timerId) {
            }
        };
        timerRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Only AddTimerEvent is forwarded, with its Timing. A null listener is skipped
                // here.
                if(listener!=null && event instanceof AddTimerEvent){
                    AddTimerEvent e  = (AddTimerEvent) event;
                    listener.onResult(event,e.getTiming());
                }
            }
        });
        // The request takes uid before table, the reverse of this method's parameters;
        // modifyTiming and deleteTiming below follow the same order.
        timerRequest.addTimer(uid, table, timing);
    }

    /**
     * 修改定时
     *
     * @param table       表名
     * @param uid         用户Id
     * @param timing      定时器对象
     * @see #addTimer(String, String, Timing, ExtendedResultListener.ObjectResultListener)
     * @see #deleteTimer(String, String, Timing, ExtendedResultListener)
     */
    public static void updateTimer(final String table, final String uid, Timing timing,final ExtendedResultListener listener) {
        TimingModel model = new TimingModel(appContext) {
            @Override
            public void onTimingResult(String timerId, long sequence, int resultCode) {
            }
        };
        // The listener is handed over as given, without the null check addTimer makes.
        model.setEventDataListener(listener);
        model.modifyTiming(uid, table, timing);
    }

    /**
     * 删除定时
     *
     * @param table         表名
     * @param uid           用户id
     * @param timerId       定时器
     * @see #addTimer(String, String, Timing, ExtendedResultListener.ObjectResultListener)
     * @see #updateTimer(String, String, Timing, ExtendedResultListener)
     */
    public static void deleteTimer(String table, String uid, Timing timerId,final ExtendedResultListener listener) {
        DeleteTimerRequest request = new DeleteTimerRequest(appContext) {
            @Override
            public void onDeleteTimerResult(String uid, long sequence, int resultCode) {
            }
        };
        request.setEventDataListener(listener);
        // timerId is a whole Timing object and is passed unchanged.
        request.deleteTiming(uid, table, timerId);
    }

    /**
     * 激活定时器
     *
     * @param timingId   定时器id
     * @param uid        用户id
     * @param status     状态码
     * @param action     操作码
     * @see #setTimingGroupEnabled(String, int, ExtendedResultListener)
     */
    public static void setTimerEnabled(String timingId, String uid, int status, String macAddress, int action,final ExtendedResultListener listener) {
        ActivateTimerRequest request = new ActivateTimerRequest(appContext) {
            @Override
            public void onActivateResult(String uid, long sequence, int resultCode) {
            }
        };
        request.setEventDataListener(listener);
        // activateTimer takes uid first, then timingId, status, macAddress and action.
        request.activateTimer(uid, timingId, status, macAddress, action);
    }

    /**
     * 添加定时组
     *
     * @param timingGroup 定时组对象
     * @param timings     定时器列表
     * @see #updateTimingGroup(TimingGroup, List, ExtendedResultListener)
     * @see #deleteTimingGroup(String, ExtendedResultListener)
     */
    public static void addTimingGroup(TimingGroup timingGroup, List<Timing> timings,final ExtendedResultListener listener) {
        AddModifyTimingGroupRequest request = new AddModifyTimingGroupRequest(appContext) {
            @Override
            public void onTimingGroupResult(long sequence, int resultCode) {
            }
        };
        request.setEventDataListener(listener);
        // The group and its timings are sent together in one request.
        request.addModifyTimingGroup(timingGroup, timings);
    }

    /**
     * 更新定时组
     *
     * @param group       定时组对象
     * @param timings     定时器列表
     * @see #addTimingGroup(TimingGroup, List, ExtendedResultListener)
     * @see #deleteTimingGroup(String, ExtendedResultListener)
     */
    public static void updateTimingGroup(TimingGroup group,List<Timing> timings, final ExtendedResultListener listener) {
        TimingGroupModel model = new TimingGroupModel(appContext) {
            @Override
            public void onTimingGroupResult(long sequence, int resultCode) {
            }
        };
        model.setEventDataListener(listener);
        model.modifyTimingGroup(group, timings);
    }

    /**
     * 删除定时组
     *     @param groupId  定时组id
     * @see #addTimingGroup(TimingGroup, List, ExtendedResultListener)
     * @see #updateTimingGroup(TimingGroup, List, ExtendedResultListener)
     */
    public static void deleteTimingGroup(String groupId,final ExtendedResultListener listener) {
        DeleteTimingGroupRequest request = new DeleteTimingGroupRequest(appContext) {
            @Override
            public void onDeleteTimingGroupResult(long sequence, int resultCode) {
            }
        };
        request.setEventDataListener(listener);
        // Only the group id is sent.
        request.deleteTimingGroup(groupId);
    }

    /**
     * 设置定时组状态
     *
     * @param timingGroupId 定时组id
     * @param enable        状态码
     * @see #setTimerEnabled(String, String, int, String, int, ExtendedResultListener)
     */
    public static void setTimingGroupEnabled(String timingGroupId, int enable,final ExtendedResultListener listener) {
        DeleteTimingGroupRequest2 request = new DeleteTimingGroupRequest2(appContext) {
            @Override
            public void onDeleteTimingGroupResult(long sequence, int resultCode, String
                    timingGroupId) {
            }
        };
        request.setEventDataListener(listener);
        // Enabling a group goes through DeleteTimingGroupRequest2.requestDeleteTimingGroup, with
        // enable as the second argument.
        request.requestDeleteTimingGroup(timingGroupId, enable);
    }
}
