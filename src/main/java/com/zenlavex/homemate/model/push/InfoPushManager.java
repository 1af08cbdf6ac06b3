/*
 * Handles incoming push events through one shared manager instance. For each message it drops
 * repeats by message id, sends an acknowledgement for each new id, turns the message into a
 * type-specific message and updates the stored timer, countdown, device-status and push-setting
 * records, then passes the result to the one registered listener. onEventMainThread takes the
 * manager's lock and calls processMessage. processMessage branches on the numeric info type and
 * sends any type without its own branch to InfoPushMessageFactory. The set of handled ids and the
 * DAO fields are shared by every call.
 */
package com.zenlavex.homemate.model.push;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushCountdownInfo;
import com.zenlavex.homemate.bo.InfoPushDeviceOnlineInfo;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.InfoPushSensorSetInfo;
import com.zenlavex.homemate.bo.InfoPushTimerInfo;
import com.zenlavex.homemate.bo.InfoPushTimerSetInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.InfoPushListener;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.ble.record.DeviceStatusChecker;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.model.base.CommandHandler;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description:InfoPush消息管理器
 */
public class InfoPushManager extends CommandHandler {

    private MessageDao messageDao;
    /**
     * Holds the push-setting DAO. The type 4 and type 8 branches replace this field with a new
     * MessagePushDao, so later calls use that replacement.
     */
    private MessagePushDao pushMessageDao;
    /**
     * Holds the DeviceStatusDao singleton. Only the type 5 branch writes device online values
     * through it.
     */
    private DeviceStatusDao deviceOnlineManager;
    private TimingDao timingDao;
    private CountdownDao countdownDao;
    /**
     * Created lazily by createInstance and then returned by every getInstance call.
     */
    private static InfoPushManager instance;

    /**
     * InfoPush事件监听器。
     */
    private InfoPushListener listener;

    /**
     * Holds the ids of messages already processed; ids stay until clearHandledMessages empties the
     * set. Reads and writes from several threads need no extra lock because the set is
     * copy-on-write.
     */
    private CopyOnWriteArraySet<String> handledMessageIds = new CopyOnWriteArraySet<>();

    /**
     * 构造函数
     *
     * @param mContext 应用程序上下文对象，如果外部无法获取到有效的Context，可以<br/>
     *                 设置传入NULL，但请注意，内部需要使用Context做很多事，所以建议<br/>
     *                 在调用这个接口前调用resetContext(Context context)重设Context，<br/>
     *                 以保证正常运行。
     */
    private InfoPushManager(Context mContext) {
        super();
        // With a null argument the constructor keeps any context the base class already holds. If
        // there is none, it throws NullPointerException.
        if (mContext == null) {
            if (this.mContext == null) {
                throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
            }
        } else {
            this.mContext = mContext;
        }
        // These DAOs are created once for the singleton and reused for every message.
        messageDao = new MessageDao();
        pushMessageDao = new MessagePushDao();
        deviceOnlineManager = DeviceStatusDao.getInstance();
        timingDao = new TimingDao();
        countdownDao = new CountdownDao();
    }

    /**
     * 获得InfoPush管理器的对象，该对象在InfoPush消息到达时得到回调。
     *
     * @param mContext 应用程序上下文对象，如果外部无法获取到有效的Context，可以<br/>
     *                 设置传入NULL，但请注意，内部需要使用Context做很多事，所以建议<br/>
     *                 在调用这个接口前调用resetContext(Context context)重设Context，<br/>
     *                 以保证正常运行。
     * @return InfoPush管理器的对象。
     */
    public static InfoPushManager getInstance(Context mContext) {
        return ensureInstance(mContext);
    }

    /**
     * The first check runs without a lock. createInstance checks again under the class lock, so
     * only one manager is built.
     */
    private static InfoPushManager ensureInstance(Context mContext) {
        if (instance == null) {
            createInstance(mContext);
        }
        return instance;
    }

    private synchronized static void createInstance(Context mContext) {
        if (instance == null) {
            instance = new InfoPushManager(mContext);
        }
    }

    /**
     * 注册InfoPush事件监听器。
     *
     * @param listener InfoPush事件监听器
     */
    public void registerListener(InfoPushListener listener) {
        Logger2.getCommDebugLogger().logDebug("registerInfoPush()-listener:" + listener);
        // The manager is passed to registerEvent on every call. The listener field keeps only the
        // most recent listener, replacing any earlier one.
        registerEvent(this);
        this.listener = listener;
    }

    /**
     * Drops the listener if it is the one registered, so a stopped listener gets no more pushes.
     */
    public void unregisterListener(InfoPushListener listener) {
        // Compares by reference. A listener other than the current one leaves the registration
        // unchanged.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public final void onEventMainThread(InfoPushEvent event) {
        // The lock makes the duplicate check, the record updates and the listener call for one
        // event finish before another event on this manager begins.
        synchronized (this) {
            final InfoPushMsg msg = event.getPushMsg();
            Logger2.getCommDebugLogger().logDebug("infoPushMsg = " + msg);
            InfoPushMsg processedMsg = processMessage(msg);
            // A null result means a repeated message id, or a type 0 message with no order. In
            // both cases the listener is not called.
            if (processedMsg == null) {
                return;
            }
            if (listener != null) {
                listener.onInfoPush(processedMsg);
            }
        }
    }

    public void addHandledMessage(String messageId) {
        // Empty ids are never stored, so isHandledMessage never reports them as handled.
        if (!TextUtils.isEmpty(messageId)) {
            handledMessageIds.add(messageId);
        }
    }

    public boolean isHandledMessage(String messageId) {
        return !TextUtils.isEmpty(messageId) && handledMessageIds.contains(messageId);
    }

    public void clearHandledMessages() {
        handledMessageIds.clear();
    }

    public InfoPushMsg processMessage(InfoPushMsg msg) {
        String messageId = msg.getMessageId();
        // Messages without an id skip both the duplicate check and the acknowledgement, so a
        // repeat of such a message is processed again.
        if (!StringUtil.isEmpty(messageId)) {
            if (isHandledMessage(messageId)) {
                Logger2.getCommLogger().logWarn("This message already handled.infoPushMsg:" + msg);
                return null;
            }
            // The id is recorded before the ack and before parsing, so a later copy with the same
            // id is dropped even if this one fails further down.
            addHandledMessage(messageId);
            // Acknowledges with command 82, the message id as cookie, the message serial and 0 for
            // appOrHub.
            sendAck(82, msg.getMessageId(), (int) msg.getSerial(), 0);
        }

        String userId = UserAccountStore.getCurrentUserId(mContext);
        String familyId = msg.getFamilyId();
        String curFamilyId = msg.getCurFamilyId();
        // With no family id in the message, the cached current family id is used for the lookups
        // and status checks below.
        if (TextUtils.isEmpty(familyId)) {
            familyId = FamilyCache.getCurrentFamilyId();
        }

        InfoPushMsg processedMsg = msg;

        // When messageDao already has this message id, the branches for types 0, 1, 3, 10, 11, 12,
        // 13 and 39 return the raw message unparsed and skip their record updates. The remaining
        // branches ignore this flag.
        boolean deviceOnlineStatus = messageDao.hasMessage(messageId);

        if (msg.getInfoType() == 12 || msg.getInfoType() == 13) {
            if (!deviceOnlineStatus) {
                InfoPushDoorLockNormal p = new InfoPushDoorLockNormal();
                p.setPushMsg(msg);
                p.processData();
                processedMsg = p;
            }
            // When the flag skipped parsing, the device id is read from the raw message instead.
            String deviceId = processedMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                final DeviceDao deviceDao = DeviceDao.getInstance();
                final Device device = deviceDao.getDeviceById(deviceId);
                // A status check for the family is scheduled only for a stored device that
                // DeviceTypeHelper classes as type 107 or 130.
                if (device != null && (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isType130Device(device))) {
                    DeviceStatusChecker.getInstance().scheduleStatusCheck(familyId, device);
                }
            }
        } else if (msg.getInfoType() == 39) {
            if (!deviceOnlineStatus) {
                InfoPushDoorLockAlarm p = new InfoPushDoorLockAlarm();
                p.setPushMsg(msg);
                p.processData();
                processedMsg = p;
            }
            String deviceId = processedMsg.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                final DeviceDao deviceDao = DeviceDao.getInstance();
                final Device device = deviceDao.getDeviceById(deviceId);
                if (device != null && (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isType130Device(device))) {
                    DeviceStatusChecker.getInstance().scheduleStatusCheck(familyId, device);
                }
            }
        } else if (msg.getInfoType() == 1) {
            if (!deviceOnlineStatus) {
                InfoPushPropertyReportInfo p = new InfoPushPropertyReportInfo();
                p.setPushMsg(msg);
                p.processData();
                processedMsg = p;
            }
        } else if (msg.getInfoType() == 3) {
            if (!deviceOnlineStatus) {
                InfoPushTimerInfo p = new InfoPushTimerInfo();
                p.setPushMsg(msg);
                p.processData();
                processedMsg = p;
                // The pushed status is copied into the stored timing's pause flag.
                int status = p.getStatus();
                String timingId = p.getTimingId();
                Timing findTimingByTimerId = timingDao.getTiming(timingId);
                if (findTimingByTimerId != null) {
                    findTimingByTimerId.setIsPause(status);
                    // The update runs through a new local TimingDao rather than the field.
                    TimingDao timingDao = new TimingDao();
                    timingDao.updateTiming(findTimingByTimerId);
                }
            }
        } else if (msg.getInfoType() == 0) {
            if (!deviceOnlineStatus) {
                InfoPushTimerInfo p = new InfoPushTimerInfo();
                p.setPushMsg(msg);
                p.processData();
                processedMsg = p;
                String timingId = p.getTimingId();
                if (!StringUtil.isEmpty(p.getOrder())) {//只有order存在则为执行定时器回调
                    Timing timing = timingDao.getTiming(timingId);
                    if (timing != null) {
                        int week = timing.getWeek();
                        if (week == 0) {//只有一次的需要更新暂停状态
                            timing.setIsPause(0);
                            timingDao.updateTiming(timing);
                        }
                    }
                } else {
                    // Here the listener gets nothing. The id has already been recorded and
                    // acknowledged, though, so a resend with the same id is dropped.
                    return null;
                }
            }
        } else if (msg.getInfoType() == 4) {
            // Type 4 is always parsed, whatever the messageDao flag says.
            InfoPushTimerSetInfo p = new InfoPushTimerSetInfo();
            p.setPushMsg(msg);
            p.processData();
            processedMsg = p;
            MessagePush message;
            String deviceId = p.getDeviceId();
            int status = p.getStatus();
            // An empty device id selects the family-wide record of type 0. Otherwise the
            // per-device record of type 1 is used. A new record is built when the lookup finds
            // none.
            if (StringUtil.isEmpty(deviceId)) {
                message = pushMessageDao.findByUserFamilyType(userId, familyId, 0);
                if (message == null) {
                    message = new MessagePush();
                }
                message.setType(0);
            } else {
                message = pushMessageDao.findByUserFamilyTaskType(userId, familyId, deviceId, 1);
                if (message == null) {
                    message = new MessagePush();
                }
                message.setType(1);
            }
            message.setUserId(userId);
            // The task id is set to the device id even when that id is empty.
            message.setTaskId(deviceId);
            message.setIsPush(status);
            message.setDelFlag(0);
            pushMessageDao.update5(message);
            // A family-wide change copies its status to every type 1 per-device record for this
            // user and family. For example, a family status of 0 sets isPush to 0 on each of them.
            if (StringUtil.isEmpty(deviceId)) {//全家庭定时
                List<MessagePush> list;
                pushMessageDao = new MessagePushDao();
                list = pushMessageDao.listByUserFamilyType(userId, familyId, 1);
                for (MessagePush pn : list) {
                    pn.setIsPush(status);
                }
                pushMessageDao.saveAll(list, new String[]{});
            } else {
                // Switching one device off also switches off the family-wide record. Switching one
                // device on leaves the family-wide record unchanged.
                if (status == 0) {
                    pushMessageDao = new MessagePushDao();
                    MessagePush pn = pushMessageDao.findByUserFamilyType(userId,
                            familyId, 0);
                    if (pn != null) {
                        pn.setIsPush(status);
                        pushMessageDao.update5(pn);
                    }
                }
            }

        } else if (msg.getInfoType() == 8) {
            InfoPushSensorSetInfo p = new InfoPushSensorSetInfo();
            p.setPushMsg(msg);
            p.processData();
            processedMsg = p;
            String deviceId = p.getDeviceId();
            int status = p.getStatus();
            String startTime = p.getStartTime();
            String endTime = p.getEndTime();
            int week = p.getWeek();
            // A week of 0 is stored as 255. For example, a push with week 0 saves a record whose
            // week is 255.
            if (week == 0) {
                week = 255;
            }
            // Unlike type 4, a new record is always built here without looking up an existing one.
            // Type 2 is used for the whole family and type 3 for one device.
            MessagePush pn = new MessagePush();
            pn.setUserId(userId);
            if (StringUtil.isEmpty(deviceId)) {//全家庭报警
                pn.setType(2);
            } else {//单个报警
                pn.setType(3);
            }
            pn.setTaskId(deviceId);
            pn.setIsPush(status);
            pn.setStartTime(startTime);
            pn.setEndTime(endTime);
            pn.setWeek(week);
            pn.setDelFlag(0);
            pushMessageDao.update5(pn);
            if (StringUtil.isEmpty(deviceId)) {//全家庭报警
                List<MessagePush> list;
                pushMessageDao = new MessagePushDao();
                // The family-wide alarm status is copied to every type 3 per-device record.
                list = pushMessageDao.listByUserFamilyType(userId, familyId, 3);
                for (MessagePush pn2 : list) {
                    pn2.setIsPush(status);
                }
                pushMessageDao.saveAll(list, new String[]{});
            } else {
                // Switching one device's alarm off also switches off the family-wide type 2
                // record.
                if (status == 0) {
                    pushMessageDao = new MessagePushDao();
                    MessagePush pn2 = pushMessageDao.findByUserFamilyType(userId,
                            familyId, 2);
                    if (pn2 != null) {
                        pn2.setIsPush(status);
                        pushMessageDao.update5(pn2);
                    }
                }
            }
        } else if (msg.getInfoType() == 5) {
            // Online changes are applied whatever the messageDao flag says, but only when the
            // parsed device id is not empty.
            InfoPushDeviceOnlineInfo p = new InfoPushDeviceOnlineInfo();
            p.setPushMsg(msg);
            p.processData();
            processedMsg = p;
            String deviceId = p.getDeviceId();
            int online = p.getOnline();
            if (!StringUtil.isEmpty(deviceId)) {
                deviceOnlineManager.setOnlineByDeviceId(deviceId, online);
            }
        } else if (msg.getInfoType() == 11) {
            // Type 11 also needs non-empty text. A matching stored countdown gets its pause flag
            // cleared to 0.
            if (!deviceOnlineStatus && !StringUtil.isEmpty(msg.getText())) {
                InfoPushCountdownInfo p = new InfoPushCountdownInfo();
                p.setPushMsg(msg);
                p.processData();
                processedMsg = p;
                String countdownId = p.getCountdownId();
                Countdown countdown = countdownDao.getCountdown(countdownId);
                if (countdown != null) {
                    countdown.setIsPause(0);
                    countdownDao.updateCountdown(countdown);
                }
            }
        } else if (msg.getInfoType() == 10) {
            if (!deviceOnlineStatus) {
                InfoPushCountdownInfo p = new InfoPushCountdownInfo();
                p.setPushMsg(msg);
                p.processData();
                processedMsg = p;
                String countdownId = p.getCountdownId();
                Countdown countdown = countdownDao.getCountdown(countdownId);
                if (countdown != null) {

                    int status = p.getStatus();
                    int startTime = p.getStartTime();
                    int endTime = p.getTime();
                    // The difference is divided by 60 with integer division. For example, a start
                    // of 1000 and a time of 1390 give 390 / 60 = 6, and the remainder of 30 is
                    // dropped.
                    int time = (endTime - startTime) / 60;
                    countdown.setIsPause(status);
                    countdown.setStartTime(startTime);
                    countdown.setTime(time);
                    countdownDao.updateCountdown(countdown);
                }
            }
        } else if (msg.getInfoType() == 42 ||
                msg.getInfoType() == 43) {
            // Types 42, 43 and 44 are always parsed and change no stored records.
            InfoPushWaterPurification infoPushWaterPurification = new InfoPushWaterPurification();
            infoPushWaterPurification.setPushMsg(msg);
            infoPushWaterPurification.processData();
            processedMsg = infoPushWaterPurification;
        } else if (msg.getInfoType() == 44) {//喝水提醒
            InfoPushDrinkWaterRemind infoPushDrinkWaterRemind = new InfoPushDrinkWaterRemind();
            infoPushDrinkWaterRemind.setPushMsg(msg);
            infoPushDrinkWaterRemind.processData();
            processedMsg = infoPushDrinkWaterRemind;
        } else {
            // Every other type goes through the factory, which may return the same object it was
            // given.
            InfoPushMsg infoPushMsg = InfoPushMessageFactory.createMessage(msg);
            processedMsg = infoPushMsg;
        }

        // When the parsed result has no current family id, the one from the original message is
        // copied in.
        if (processedMsg != null && TextUtils.isEmpty(processedMsg.getCurFamilyId())) {
            processedMsg.setCurFamilyId(curFamilyId);
        }

        return processedMsg;
    }

    /**
     * 发送回应。
     *
     * @param cmd      回应的命令。
     * @param cookie   回应的cookie。
     * @param serial   回应的流水号
     * @param appOrHub 是否是APP的命令。
     */
    protected void sendAck(int cmd, String cookie, long serial, int appOrHub) {
        // Builds the ack from the manager's context, sets the header type to 1 and sends it
        // asynchronously through the base class, so processMessage does not wait for a reply.
        CommandRequest request = ServerRequestBuilder.buildAck(mContext,
                cmd, cookie, serial, appOrHub);
        request.getHeader().type = 1;
        doRequestAsync(request);
    }

}
