/*
 * Edits and syncs a MixPad's voice-call settings, keeping two copies of the settings bean:
 * currentSetBean, which the UI edits, and cachedSetBean, a clone used to detect changes.
 * syncFromServer runs on a worker thread. It fills currentSetBean from the pushes stored through
 * MessagePushDao and then starts the authority query. The query callback fills in the allowed
 * device ids, takes a new snapshot and posts MSG_QUERY_RESULT to the main-thread handler, which
 * renders the settings through the view. saveConfig sends one message push (type 28, 29 or 30) for
 * each section that differs from the snapshot. A successful type 28 push then grants or revokes
 * device authorities from the diff between the current and cached device arrays.
 */
package com.zenlavex.homemate.device.mixpad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MixPadVoiceCallSetBean;
import com.zenlavex.homemate.bo.authority.AuthorityRequest;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.family.AuthorityDeviceQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * @Description: MixPad 语音对讲配置 Presenter.
 */
public class MixPadVoiceCallPresenter implements Handler.Callback {
    /**
     * Message codes for handleMessage: MSG_QUERY_RESULT carries the query result code in arg1, and
     * MSG_SHOW_ERROR carries a failed push result code in arg1.
     */
    private static final int MSG_QUERY_RESULT = 1;
    private static final int MSG_SHOW_ERROR = 2;
    /**
     * Only delays the error toast for a failed push; pending toasts are removed before each new
     * one is posted, so failures within this window produce a single toast.
     */
    private static final int RETRY_DELAY_MS = 500;

    private Handler handler;
    private MixPadVoiceCallView view;
    /**
     * Snapshot of the last known saved state. saveConfig compares it with currentSetBean, and the
     * type 28 callback uses its device array as the "before" side of the authority diff.
     */
    private MixPadVoiceCallSetBean cachedSetBean;
    //  当前设置的
    private MixPadVoiceCallSetBean currentSetBean;

    /**
     * Created lazily on the first authority update and reused; its result callback only logs.
     */
    private AuthorityRequest authorityModel;
    private AuthorityDeviceQuery authorityQuery;
    private MessagePushModel messagePushSender;

    /**
     * The handler is bound to the main looper so handleMessage, and through it every view call in
     * onQueryResult, runs on the UI thread even when a result is posted from another thread.
     */
    public MixPadVoiceCallPresenter(MixPadVoiceCallView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper(), this);
        initMessagePushSender();
        // Runs last so both beans are non-null and equal before any public method is called.
        initDefaults();
    }

    /**
     * 更新当前设置是否可见
     *
     * @param visible
     */
    public void updateVisible(int visible) {
        if (currentSetBean != null && currentSetBean.getVisibility() != null) {
            currentSetBean.getVisibility().setVisible(visible);
            // Marking the section user-set stops refreshVisibleDevices, which only recomputes
            // devices while defaultSetting is 0.
            currentSetBean.getVisibility().setDefaultSetting(1);
        }
    }

    /**
     * @param relatedDevices 关联的设备
     * @param roomMap        房间名
     */
    public void showDeviceRooms(List<Device> relatedDevices, Map<String, String> roomMap) {
        // Joins the distinct room names with "、" and stores the id of every device, including
        // devices whose room has no name. Example: devices in rooms A, B, A give "A、B" and three
        // ids; a null or empty list gives "" and an empty id array.
        String devicesNames = "";
        StringBuffer buffer = new StringBuffer();
        String[] devicesId = new String[]{};
        List<String> junctionRoomName = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(relatedDevices)) {
            int sum = relatedDevices.size();
            devicesId = new String[sum];
            for (int i = 0; i < sum; i++) {
                Device device = relatedDevices.get(i);
                String roomId = device.getRoomId();
                String roomName = roomMap.get(roomId);
                devicesId[i] = device.getDeviceId();
                if (!StringUtil.isEmpty(roomName)) {
                    if (!junctionRoomName.contains(roomName)) {
                        junctionRoomName.add(roomName);
                        buffer.append(roomName).append("、");
                    }
                }
            }

            devicesNames = buffer.toString();
            // Drops the trailing separator left by the loop, so "A、B、" becomes "A、B".
            if (devicesNames.endsWith("、")) {
                devicesNames = buffer.substring(0, buffer.length() - 1);
            }
            junctionRoomName.clear();
        }

        // The id array is stored even when empty, replacing whatever list was held before.
        if (currentSetBean != null && currentSetBean.getVisibility() != null) {
            currentSetBean.getVisibility().setDeviceArray(devicesId);
        }
        view.showRoomNames(devicesNames);
    }


    /**
     * 刷新可见设备
     *
     * @param devIceOnSqlLite MixPad 在数据库中的信息
     * @param familyId
     */
    public void refreshVisibleDevices(Device devIceOnSqlLite, String familyId) {
        // Returns unless the visibility section is still at its default (defaultSetting 0), so a
        // choice made by the user or loaded from a push is never overwritten by the automatic
        // device list.
        if (null == currentSetBean || (currentSetBean != null && currentSetBean.getVisibility().getDefaultSetting() != 0)) {
            return;
        }
        List<Device> relatedDevices = DeviceGroupUtil.getRelatedDevices(devIceOnSqlLite, familyId);
        Map<String, String> roomMap = RoomFloorUtils.getRoomDisplayNames(relatedDevices);
        showDeviceRooms(relatedDevices, roomMap);
    }

    /**
     * Returns the bean's own array, not a copy; after queryAuthority it may hold null slots where
     * a device was not authorized.
     */
    public String[] getVisibleDeviceIds() {
        if (currentSetBean != null && currentSetBean.getVisibility() != null) {
            return currentSetBean.getVisibility().getDeviceArray();
        }
        return null;
    }

    /**
     * 更新自动应答值
     *
     * @param autoAnswer 自动应答
     */
    public void updateAutoAnswer(int autoAnswer) {
        if (currentSetBean != null && currentSetBean.getAnswer() != null) {
            currentSetBean.getAnswer().setAutoAnswer(autoAnswer);
            // Enabling or changing auto answer always sets a 3-second delay, while initDefaults
            // uses 0; the delay is not included in the type 29 push.
            currentSetBean.getAnswer().setDelayAnswerTime(3);
        }
    }

    /**
     * 更新勿扰状态
     *
     * @param notDisturbEnabled
     */
    public void updateNotDisturbEnabled(int notDisturbEnabled) {
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            currentSetBean.getNotDisturbTime().setEnabled(notDisturbEnabled);
            // Marks the do-not-disturb section as user-set, as syncFromServer also does for stored
            // pushes.
            currentSetBean.getNotDisturbTime().setDefaultSetting(1);
        }
    }

    /**
     * 更新开始时间
     *
     * @param hour   小时
     * @param minute 分钟
     */
    public void updateNotDisturbStart(int hour, int minute) {
        String notDisturbStartTime = formatTime(hour, minute);
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            currentSetBean.getNotDisturbTime().setStartTime(notDisturbStartTime);
        }
    }

    /**
     * Zero-pads both fields and adds ":00" seconds, e.g. (7, 5) gives "07:05:00" and (13, 30)
     * gives "13:30:00".
     */
    private String formatTime(int hour, int minute) {
        String hourString = String.valueOf(hour);
        String minuteString = String.valueOf(minute);
        if (hour < 10) {
            hourString = "0" + hour;
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        }
        return hourString + ":" + minuteString + ":00";
    }

    /**
     * 获取开始时间
     */
    public int[] getNotDisturbStart() {
        String startTime = null;
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            startTime = currentSetBean.getNotDisturbTime().getStartTime();
        }
        return parseTime(startTime);
    }

    /**
     * 获取结束时间
     */
    public int[] getNotDisturbEnd() {
        String endTime = null;
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            endTime = currentSetBean.getNotDisturbTime().getEndTime();
        }
        return parseTime(endTime);
    }

    /**
     * Returns {hour, minute} from an "HH:mm:ss" string; a string with fewer than three fields,
     * such as "07:05", yields {0, 0}. Both fields are parsed before either is stored, so a
     * non-numeric value also leaves {0, 0}, as does a null or empty string.
     */
    private int[] parseTime(String timeString) {
        int[] numberAlarmTime = new int[]{0, 0};
        try {
            if (!TextUtils.isEmpty(timeString)) {
                String[] split = timeString.split(":");
                if (split == null || split.length <= 2) {
                    return numberAlarmTime;
                }
                int hour = Integer.valueOf(split[0]);
                int minute = Integer.valueOf(split[1]);
                numberAlarmTime[0] = hour;
                numberAlarmTime[1] = minute;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numberAlarmTime;
    }


    /**
     * 更新结束时间
     *
     * @param hour   小时
     * @param minute 分钟
     */
    public void updateNotDisturbEnd(int hour, int minute) {
        String notDisturbEndTime = formatTime(hour, minute);
        if (currentSetBean != null && currentSetBean.getNotDisturbTime() != null) {
            currentSetBean.getNotDisturbTime().setEndTime(notDisturbEndTime);
        }
    }


    private void initMessagePushSender() {
        // Handles the result of every push sent by saveConfig; only type 28 has follow-up work,
        // and types 29 and 30 just log success.
        messagePushSender = new MessagePushModel() {

            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                if (result == 0) {
                    if (messagePush != null) {
                        switch (messagePush.getType()) {
                            case 28:
                                String uid = messagePush.getUid();

                                // The beans are read when the result arrives, not when the push
                                // was sent.
                                MixPadVoiceCallSetBean.Visibility visibility = currentSetBean.getVisibility();
                                MixPadVoiceCallSetBean.Visibility cacheVisibility = cachedSetBean.getVisibility();
                                // Authorities are diffed only when calling is visible (1); a
                                // visibility of 0 leaves device authorities untouched.
                                if (visibility != null && cacheVisibility != null && visibility.getVisible() == 1) {
                                    updateAllowedDevices(uid, visibility.getDeviceArray(), cacheVisibility.getDeviceArray());
                                }
                                break;
                            case 29:
                                Logger2.getLogger().logInfo("set anto answer success");
                                break;
                            case 30:
                                Logger2.getLogger().logInfo("set not disturbTime success");
                                break;
                        }
                    }
                } else {
                    Logger2.getLogger().logWarn("set MessagePush fail result = " + result + " and messagePush = " + messagePush);
                    // Cancels a still-pending error toast so consecutive failures show only the
                    // latest result code.
                    handler.removeMessages(MSG_SHOW_ERROR);
                    Message message = new Message();
                    message.what = MSG_SHOW_ERROR;
                    message.arg1 = result;
                    handler.sendMessageDelayed(message, RETRY_DELAY_MS);
                }
            }
        };
    }


    /**
     * 保存配置
     */
    public void saveConfig(final Device device) {
        // Every exit path, including the asynchronous one, calls view.onSaveFinished without
        // waiting for any push result.
        if (device == null || currentSetBean == null || cachedSetBean == null) {
            Logger2.getLogger().logError("save mixpad voice call config" + ",mixpad =" + device + " and mMixPadVoiceCallSetBean = " + currentSetBean);
            view.onSaveFinished();
            return;
        } else if (currentSetBean.equals(cachedSetBean)) {
            Logger2.getLogger().logInfo("未对该MixPad的语音对讲设置进行修改");
            view.onSaveFinished();
            return;
        }

        // Runs on a worker thread and reads both beans when the task runs, so edits made between
        // submit and run are included.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                String uid = device.getUid();
                String taskId = device.getDeviceId();

                pushVisibilityChange(uid, taskId, currentSetBean.getVisibility(), cachedSetBean.getVisibility());
                pushAnswerChange(uid, taskId, currentSetBean.getAnswer(), cachedSetBean.getAnswer());
                pushNotDisturbChange(uid, taskId, currentSetBean.getNotDisturbTime(), cachedSetBean.getNotDisturbTime());
            }
        });
        // Called right after submitting, so the view is told the save finished before any push
        // result arrives; failures surface later as a toast.
        view.onSaveFinished();

    }

    /**
     * The push carries only the visible flag in authorizedId; the device list is applied
     * afterwards through updateAllowedDevices once this push succeeds.
     */
    private void pushVisibilityChange(String uid, String taskId, MixPadVoiceCallSetBean.Visibility currVisibility, MixPadVoiceCallSetBean.Visibility cacheVisibility) {
        if (currVisibility != null && !currVisibility.equals(cacheVisibility)) {
            MessagePush visibilityPush = buildPush(uid, taskId);
            visibilityPush.setType(28);
            visibilityPush.setAuthorizedId(currVisibility.getVisible());
            messagePushSender.sendMessagePush(visibilityPush);
        }
    }

    /**
     * Common fields for all three push types: current family and user, the MixPad uid, and the
     * device id as taskId.
     */
    private MessagePush buildPush(String uid, String taskId) {
        MessagePush visibilityPush = new MessagePush();
        visibilityPush.setFamilyId(FamilyManager.getCurrentFamilyId());
        visibilityPush.setUserId(UserAccountStore.getCurrentUserId(ViHomeProApp.getAppContext()));
        visibilityPush.setUid(uid);
        visibilityPush.setTaskId(taskId);
        return visibilityPush;
    }

    /**
     * If exactly one array is null, Arrays.equals is false but diffAuthorities returns an empty
     * list because it needs both arrays, so no request is made.
     */
    private void updateAllowedDevices(String uid, String[] setDeviceIds, String[] cacheDeviceIds) {
        if (setDeviceIds == null && cacheDeviceIds == null) {
            Logger2.getLogger().logError("setDeviceIds and cacheDeviceIds is null");
            return;
        }

        if (!Arrays.equals(setDeviceIds, cacheDeviceIds)) {      //  与缓存的不相等，需要update
            final List<BaseAuthority> authorities = diffAuthorities(setDeviceIds, cacheDeviceIds);

            if (CollectionUtils.isNotEmpty(authorities)) {
                if (authorityModel == null) {
                    authorityModel = new AuthorityRequest() {
                        @Override
                        public void onAuthorityResult(BaseEvent event, List<BaseAuthority> authorities) {
                            Logger2.getLogger().logInfo("modify allow voice call mixpad result = " + event.getResult());
                        }
                    };
                }
                //  type = 3    语音对讲
                authorityModel.requestRevoke(uid, FamilyManager.getCurrentFamilyId(), 3, authorities);
            }
        } else {
            Logger2.getLogger().logInfo("允许呼叫的MixPad列表没有变化");
        }
    }

    /**
     * Builds grant entries for ids only in setDeviceIds and revoke entries for ids only in
     * cacheDeviceIds, skipping null and empty ids. Example: set [a, b] and cache [b, c] give a
     * with isAuthorized 1 and c with 0; b is unchanged.
     */
    private List<BaseAuthority> diffAuthorities(String[] setDeviceIds, String[] cacheDeviceIds) {
        List<BaseAuthority> authorities = new ArrayList<>();
        if (setDeviceIds != null && cacheDeviceIds != null) {
            List<String> cacheList = Arrays.asList(cacheDeviceIds);
            for (String setDeviceId : setDeviceIds) {
                if (!TextUtils.isEmpty(setDeviceId) && !cacheList.contains(setDeviceId)) {
                    BaseAuthority authority = new BaseAuthority();
                    authority.objId = setDeviceId;
                    authority.isAuthorized = 1;
                    authorities.add(authority);
                }
            }

            List<String> setList = Arrays.asList(setDeviceIds);
            for (String cacheDeviceId : cacheDeviceIds) {
                if (!TextUtils.isEmpty(cacheDeviceId) && !setList.contains(cacheDeviceId)) {
                    BaseAuthority authority = new BaseAuthority();
                    authority.objId = cacheDeviceId;
                    authority.isAuthorized = 0;
                    authorities.add(authority);
                }
            }
        }
        return authorities;
    }

    /**
     * Type 29 sends the auto-answer flag in authorizedId and nothing else.
     */
    private void pushAnswerChange(String uid, String taskId, MixPadVoiceCallSetBean.Answer currAnswer, MixPadVoiceCallSetBean.Answer cacheAnswer) {
        if (currAnswer != null && !currAnswer.equals(cacheAnswer)) {
            MessagePush answerPush = buildPush(uid, taskId);
            answerPush.setType(29);
            answerPush.setAuthorizedId(currAnswer.getAutoAnswer());
            messagePushSender.sendMessagePush(answerPush);
        }
    }

    /**
     * Type 30 sends the enabled flag in authorizedId together with the start and end time strings.
     */
    private void pushNotDisturbChange(String uid, String taskId, MixPadVoiceCallSetBean.NotDisturbTime currNotDisturb, MixPadVoiceCallSetBean.NotDisturbTime cacheNotDisturb) {
        if (currNotDisturb != null && !currNotDisturb.equals(cacheNotDisturb)) {
            MessagePush notDisturbPush = buildPush(uid, taskId);
            notDisturbPush.setType(30);
            notDisturbPush.setAuthorizedId(currNotDisturb.getEnabled());
            notDisturbPush.setStartTime(currNotDisturb.getStartTime());
            notDisturbPush.setEndTime(currNotDisturb.getEndTime());
            messagePushSender.sendMessagePush(notDisturbPush);
        }
    }

    /**
     * Applies each stored push to currentSetBean by type; when a type appears more than once, the
     * later entry wins. The authority query then runs and takes the snapshot. A null device skips
     * all of this and reports result 1.
     */
    public void syncFromServer(final Device device) {
        if (device != null) {
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    MessagePushDao messagePushDao = new MessagePushDao();
                    List<MessagePush> listPush = messagePushDao.listByFamilyUid(FamilyManager.getCurrentFamilyId(), device.getUid());
                    if (CollectionUtils.isNotEmpty(listPush)) {
                        for (MessagePush push : listPush) {
                            int authorizedId = push.getAuthorizedId();
                            switch (push.getType()) {
                                case 28:
                                    MixPadVoiceCallSetBean.Visibility visibility = currentSetBean.getVisibility();
                                    visibility.setVisible(authorizedId);
                                    // Marks visibility as set so refreshVisibleDevices does not
                                    // replace the loaded state with the automatic device list.
                                    visibility.setDefaultSetting(1);
                                    break;
                                case 29:
                                    MixPadVoiceCallSetBean.Answer answer = currentSetBean.getAnswer();
                                    answer.setAutoAnswer(authorizedId);
                                    break;
                                case 30:
                                    MixPadVoiceCallSetBean.NotDisturbTime notDisturb = currentSetBean.getNotDisturbTime();
                                    notDisturb.setEnabled(authorizedId);
                                    notDisturb.setDefaultSetting(1);
                                    String startTime = push.getStartTime();
                                    String endTime = push.getEndTime();
                                    notDisturb.setStartTime(startTime);
                                    notDisturb.setEndTime(endTime);
                                    break;
                            }
                        }
                    }
                    // Started after the loop so the snapshot taken in the query callback already
                    // includes the values loaded from the pushes.
                    queryAuthority(device.getUid());
                }
            });
        } else {
            Logger2.getLogger().logError("deviceId is null");
            view.onOperationResult(1);
        }
    }

    /**
     * One query object is created lazily and reused for later calls.
     */
    public void queryAuthority(String uid) {
        if (authorityQuery == null) {
            authorityQuery = new AuthorityDeviceQuery() {
                @Override
                public void handleResult(QueryAuthroityEvent event) {
                    if (event.getResult() == 0) {

                        List listAuth = event.getAuthorityObjectList();

                        if (CollectionUtils.isNotEmpty(listAuth)) {
                            int length = listAuth.size();
                            // The array has one slot per returned device, and unauthorized devices
                            // leave their slot null; e.g. three devices with the middle one
                            // unauthorized give [id1, null, id3]. diffAuthorities skips the null
                            // slots.
                            String[] deviceIdArray = new String[length];
                            for (int i = 0; i < length; i++) {
                                if (((Device) listAuth.get(i)).getIsAuthorized() == 1) {
                                    deviceIdArray[i] = ((Device) listAuth.get(i)).getDeviceId();
                                }
                            }
                            // An empty or failed result keeps the previous device array.
                            currentSetBean.getVisibility().setDeviceArray(deviceIdArray);
                        }
                    }
                    //  添加到缓存，用于判断在此期间是否有修改设置
                    cachedSetBean = currentSetBean.clone();
                    // The snapshot above is taken even on failure. The result is posted so that
                    // onQueryResult runs on the main thread.
                    Message message = new Message();
                    message.arg1 = event.getResult();
                    message.what = MSG_QUERY_RESULT;
                    handler.sendMessage(message);
                }
            };
        }

        authorityQuery.startQuery(FamilyManager.getCurrentFamilyId(), uid);
    }

    /**
     * Matches the ids against all devices returned for the current family, then joins their
     * distinct floor-and-room names with "、". The names follow the DAO's device order, not the
     * order of deviceIds; unknown ids are ignored; "" is returned when nothing matches.
     */
    private String getRoomNamesForDevices(String[] deviceIds) {
        StringBuffer buffer = new StringBuffer();
        if (deviceIds != null && deviceIds.length > 0) {
            List<Device> allRoomDevice = DeviceDao.getInstance().queryDevicesByUserNameAndType(FamilyManager.getCurrentFamilyId());
            if (CollectionUtils.isNotEmpty(allRoomDevice)) {
                List<Device> allowDevices = new ArrayList<>();

                for (Device device : allRoomDevice) {
                    String deviceId = device.getDeviceId();
                    for (String id : deviceIds) {
                        if (StringUtil.isEqual(id, deviceId)) {
                            allowDevices.add(device);
                        }
                    }
                }

                if (CollectionUtils.isNotEmpty(allowDevices)) {
                    int sum = allowDevices.size();
                    List<String> junctionRoomName = new ArrayList<>();
                    for (int i = 0; i < sum; i++) {
                        Device device = allowDevices.get(i);
                        String roomId = device.getRoomId();
                        String roomName = RoomFloorUtils.getFloorAndRoomName(roomId, FamilyManager.getCurrentFamilyId());
                        if (!StringUtil.isEmpty(roomName)) {
                            if (!junctionRoomName.contains(roomName)) {
                                junctionRoomName.add(roomName);
                                buffer.append(roomName).append("、");
                            }
                        }
                    }
                    String devicesNames = buffer.toString();
                    if (devicesNames.endsWith("、")) {
                        devicesNames = buffer.substring(0, buffer.length() - 1);
                    }
                    junctionRoomName.clear();
                    return devicesNames;
                }
            }
        }
        return "";
    }

    private void initDefaults() {

        // Defaults are off, with no allowed devices and 00:00:00 for both do-not-disturb times.
        currentSetBean = new MixPadVoiceCallSetBean();
        //  可见
        MixPadVoiceCallSetBean.Visibility visibility = currentSetBean.getVisibility();
        visibility.setVisible(0);
        visibility.setDeviceArray(new String[]{});
        //  自动应答
        MixPadVoiceCallSetBean.Answer answer = currentSetBean.getAnswer();
        answer.setAutoAnswer(0);
        answer.setDelayAnswerTime(0);

        //  勿扰时间
        MixPadVoiceCallSetBean.NotDisturbTime notDisturbTime = currentSetBean.getNotDisturbTime();
        notDisturbTime.setEnabled(0);
        notDisturbTime.setStartTime("00:00:00");
        notDisturbTime.setEndTime("00:00:00");

        //  添加到缓存，用于判断在此期间是否有修改设置
        cachedSetBean = currentSetBean.clone();
    }

    @Override
    public boolean handleMessage(Message msg) {
        int result = msg.arg1;
        switch (msg.what) {
            case MSG_QUERY_RESULT:
                onQueryResult(result);
                break;
            case MSG_SHOW_ERROR:
                ToastUtil.showErrorCode(result);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * On success, renders all three sections from currentSetBean, resolving room names from the
     * stored device ids. On failure, shows the error code instead. The view is always told the
     * result code.
     */
    private void onQueryResult(int result) {
        if (result == 0) {

            MixPadVoiceCallSetBean.Visibility visibility = currentSetBean.getVisibility();
            if (visibility != null) {
                String[] deviceArray = visibility.getDeviceArray();
                String roomNames = getRoomNamesForDevices(deviceArray);
                int visible = visibility.getVisible();
                view.showVisibility(visible, roomNames);
            }

            MixPadVoiceCallSetBean.Answer answer = currentSetBean.getAnswer();
            if (answer != null) {
                int autoAnswer = answer.getAutoAnswer();
                view.showAutoAnswer(autoAnswer);
            }

            MixPadVoiceCallSetBean.NotDisturbTime notDisturbTime = currentSetBean.getNotDisturbTime();
            if (notDisturbTime != null) {
                int enabled = notDisturbTime.getEnabled();
                String startTime = notDisturbTime.getStartTime();
                String endTime = notDisturbTime.getEndTime();
                int[] startTimeArray = parseTime(startTime);
                int[] endTimeArray = parseTime(endTime);
                view.showNotDisturb(enabled, startTimeArray, endTimeArray);
            }
        } else {
            ToastUtil.showErrorCode(result);
        }
        view.onOperationResult(result);
    }

    /**
     * Stops the pending query from processing its result; does nothing if queryAuthority was never
     * called.
     */
    public void cancelQuery() {
        if (authorityQuery != null) {
            authorityQuery.stopProcessResult();
        }
    }
}
