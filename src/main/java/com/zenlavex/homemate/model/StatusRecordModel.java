/*
 * Pages through a device's status history. For a request that has only a maxSequence, it keeps
 * asking for the next page while each reply comes back full and raises the highest sequence seen.
 * pendingSerial, pendingCount and maxSequence describe that chain. They are set in
 * startStatusRecordRequest2 under the instance lock and read in onEventMainThread. The subclass
 * hears nothing until the chain stops, and then gets only the last page through
 * onStatusRecordResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 历史记录命令请求
 */
public abstract class StatusRecordModel extends BaseRequest {

    /**
     * 默认的一页条数
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    private Context context;

    private String uid;

    private String userId;

    private String deviceId;

    /**
     * Kept from the latest request and passed back to onStatusRecordResult.
     */
    private int minSequence;
    private int requestFlag;


    /**
     * A value of -1 in all three fields means no follow-up paging is pending.
     */
    private volatile long pendingSerial = -1L;
    private volatile int pendingCount = -1;
    private volatile int maxSequence = -1;


    public StatusRecordModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The sequence of the newest stored record, or -1 when there is none, is passed as the
     * minSequence argument with maxSequence -1, so this call never starts the follow-up chain.
     */
    public void loadLatestRecords(String userName, String userId, Device device) {
        StatusRecord statusRecord = StatusRecordDao.getInstance().findLastRecordOfType(userId, device, 0);
        Logger2.getCommLogger().logDebug("Load latest data." + statusRecord);
        int maxSequence = -1;
        if (statusRecord != null) {
            maxSequence = statusRecord.getSequence();
        }
        startStatusRecordRequest3(device.getUid(), userId, userName, device.getDeviceId(), -1, maxSequence, DEFAULT_PAGE_SIZE);
    }

    /**
     * 获取网关历史记录请求
     *
     * @param uid         网关ID
     * @param userId      用户ID
     * @param userName    用户名
     * @param deviceId    设备ID
     * @param maxSequence 最大sequence(该参数与minSequence，只能传其之间的一个值)
     * @param minSequence 最小sequence(该参数与maxSequence，只能传其之间的一个值)
     * @param pageSize    分页条数
     */
    public void startStatusRecordRequest3(String uid, String userId, String userName, String deviceId, int maxSequence, int minSequence, int pageSize) {
        startStatusRecordRequest2(uid, userId, userName, deviceId, maxSequence, minSequence, pageSize, 0);
    }


    /**
     * Each call overwrites the device, user, gateway and flag fields, which onEventMainThread
     * reuses when it asks for the next page.
     */
    public void startStatusRecordRequest2(String uid, String userId, String userName, String deviceId, int maxSequence, int minSequence, int pageSize, int flag) {
        Logger2.getCommDebugLogger().logInfo("startStatusRecordRequest():maxSequence=" + maxSequence + ",minSequence" + minSequence);
        this.deviceId = deviceId;
        this.userId = userId;
        this.uid = uid;
        this.minSequence = minSequence;
        this.requestFlag = flag;

        CommandRequest commandRequest = ServerRequestBuilder.buildStatusRecordRequest(context, uid, userId, userName, deviceId,
                maxSequence, minSequence, pageSize, flag);
        synchronized (this) {
            // Only a positive maxSequence with minSequence -1 starts paging. For example, max 100
            // with page size 20 sets pendingCount to 20 and maxSequence to 100; any other
            // combination clears all three fields.
            if (maxSequence > 0 && minSequence == -1) {
                pendingSerial = commandRequest.getSerial();
                pendingCount = pageSize;
                this.maxSequence = maxSequence;
            } else {
                pendingSerial = -1L;
                pendingCount = -1;
                this.maxSequence = -1;
            }
        }
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(StatusRecordEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 130) {
            stopRequest(event.getSerial());
            int result = event.getResult();
            boolean loadNext = false;
            if (result == 0) {
                List<StatusRecord> statusRecordList = event.statusRecordList;
                if (statusRecordList != null) {
                    // Records whose message ids are stored already are taken out of the list,
                    // and the others are saved.
                    StatusRecordDao.getInstance().deleteByMessageIds(statusRecordList);
                    synchronized (this) {
                        // 返回满页且有更大的sequence时，继续拉取下一页
                        if (serial == pendingSerial && statusRecordList.size() >= pendingCount) {
                            int max = maxSequence;
                            for (StatusRecord statusRecord : statusRecordList) {
                                max = Math.max(statusRecord.getSequence(), max);
                            }

                            if (max > maxSequence) {
                                this.maxSequence = max;
                                loadNext = true;
                                // This nested call takes the same lock again, which Java monitors
                                // allow, and sets pendingSerial to the new serial. The user name
                                // comes from the last login, not from the first call.
                                startStatusRecordRequest2(uid, userId, UserAccountStore.getLastLoginUserName(context), deviceId, maxSequence, -1, pendingCount, requestFlag);
                            }
                        }
                    }

                }
            }

            // Reached on errors, on serials that don't match, on short pages and when no new
            // sequence appears. The paging state is cleared before the callbacks so that a later
            // request starts fresh.
            if (!loadNext) {
                pendingSerial = -1L;
                pendingCount = -1;
                maxSequence = -1;
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                onStatusRecordResult(result, event.statusRecordList, minSequence);
            }
        }
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // A failure event with command 130 and a null record list.
        EventBus.getDefault().post(new StatusRecordEvent(new BaseEvent(130, serial, result), null));
    }

    /**
     * 网关历史记录返回
     *
     * @param result           错误码
     * @param statusRecordList 返回的状态记录
     * @param minSequence      请求时的最小sequence
     */
    public abstract void onStatusRecordResult(int result, List<StatusRecord> statusRecordList, int minSequence);
}
