/*
 * Tracks firmware upgrades of gateway devices in one process-wide instance and reports progress,
 * failures and completions to a single UpgradeListener. A download request goes out through a
 * DeviceVersionCallback. A successful result either goes straight to the listener as a silent
 * upgrade, when the gateway model passes the type-107 check, or becomes an UpdateBean kept in
 * updateBeans. EventBus events, UpdateBean step callbacks and finished server loads of gateway
 * data then move each record on: OTA events become a 0–100 percentage stored in progressMap under
 * "uid:type". Completion or failure removes the record and its progress entry, so isUpdating stops
 * counting the device.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.server.LoadServerListener;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.model.device.firmware.DeviceVersionCallback;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HubUpgradeManager implements LoadServerListener, UpdateBean.StepListener {

    /**
     * Matched against the error reason of a WifiUpdateEvent with a non-zero result to start the
     * local version check.
     */
    private static final String UPGRADE_READY = "upgrade ready";
    private static final String DOWN_COMPLETE = "down complete";

    private static final int MSG_CODE_TWO=2;
    /**
     * Posted by onDownloadComplete; handling it clears both the type 4 and type 7 state of the
     * uid.
     */
    private static final int MSG_UPGRADE = 4;

    /**
     * Returned by getTypeCode for unknown version names; findUpdateBean treats it as a wildcard
     * that matches any type.
     */
    private static final int INVALID_TYPE = -1;
    private static final int one_second = 1000;
    private static HubUpgradeManager instance;
    /**
     * Records in creation order. findUpdateBean returns the first match, so a second record for
     * the same uid and type stays hidden until the first is removed.
     */
    private ArrayList<UpdateBean> updateBeans = new ArrayList<>();

    /**
     * progressMap中的key由uid,type组成，具体格式看{@link UpdateBean#getTarget()}方法 和
     * {@link UpdateBean#getType()}方法
     */
    private HashMap<String, Integer> progressMap = new HashMap<>();

    /**
     * The only receiver of callbacks. It is null-checked before every call, so without a listener
     * events only update internal state.
     */
    private UpgradeListener listener;
    /**
     * 2 * 60 * 1000 = 120000 ms, the delay passed to startNextStepTimeOut for each OTA step.
     */
    private static final int STEP_TIMEOUT_MS = 2 * 60 * one_second;

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that first calls
     * getInstance; messages from onDownloadComplete are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE_TWO:
                    break;
                case MSG_UPGRADE:
                    Object object = msg.obj;
                    // Only a String uid payload is handled; any other payload is ignored.
                    if (object != null && object instanceof String) {
                        String uid = (String) object;
                        int type = msg.arg1;
                        Logger2.getUpgradeLogger().logInfo("uid="+uid + "type="+type);
                        // Both the software (4) and mcu (7) records and their progress are
                        // dropped, whatever type was reported, so the device's upgrade state is
                        // cleared as a whole.
                        findUpdateBean(uid, 4, true);
                        findUpdateBean(uid, 7, true);
                        if (progressMap != null) {
                            progressMap.remove(getProgressKey(uid, 4));
                            progressMap.remove(getProgressKey(uid, 7));
                        }
                        boolean need = false;
                        // A failure with the fixed code 10322 is reported only for a known type
                        // and a non-empty uid; for example, type -1 clears state silently.
                        if (type == INVALID_TYPE || StringUtil.isEmpty(uid)) {
                            need = false;
                        } else {
                            need = true;
                        }
                        if (listener != null && need) {
                            listener.onUpgradeFailed(uid, type, 10322);
                        }
                    }
                    break;
            }
        }
    };


    private Context context;

    private DeviceVersionCallback versionCallback;

    private HubUpgradeManager() {
        context = ViHomeApplication.getAppContext();
        // From here on, the onEventMainThread methods receive OtaProcessEvent, HubEvent and
        // WifiUpdateEvent until unregisterBus is called.
        EventBus.getDefault().register(this);
        loader = ServerDataLoader.getInstance(context);
        // Listening to the loader brings onLoadServerFinish, where finished upgrades are detected
        // by version comparison.
        loader.addListener(this);
        versionCallback = new DeviceVersionCallback() {

            @Override
            public void onDownloadResult(int result, String target, int type, String newVersion) {
                super.onDownloadResult(result, target, type, newVersion);
                // Only result 0 starts tracking; any other result goes to onUpgradeFailed
                // unchanged as the fail code.
                if (result == 0) {
                    Gateway gateway = GatewayDao.getInstance().getGateway(target);
                    boolean isHub = false;
                    if (gateway != null) {
                         // A gateway missing from GatewayDao counts as not of this model.
                         isHub = DeviceTypeHelper.getInstance().isType107Model(gateway.getModel());
                    }

                    UpdateBean updateBean = new UpdateBean();
                    updateBean.setTarget(target);
                    updateBean.setType(type);
                    updateBean.setNewVersion(newVersion);
                    updateBean.setUpdateStartTime(System.currentTimeMillis());
                    // A silent upgrade is never stored, so isUpdating stays false for it and no
                    // OTA progress is tied to a record created here.
                    if (isHub) {
                        if (listener != null) {
                            listener.onSilentUpgrade(updateBean);
                        }
                    } else {
                        // The record is added without looking for an existing one for the same
                        // target and type.
                        updateBeans.add(updateBean);
                        if (listener != null) {
                            listener.onUpgradeNeeded(updateBean);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onUpgradeFailed(target, type, result);
                    }
                }
            }

        };
    }


    /**
     * Double-checked lazy creation. The first call also registers with EventBus and the loader, so
     * the constructor's side effects run once per process.
     */
    public static HubUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (HubUpgradeManager.class) {
                if (instance == null) {
                    instance = new HubUpgradeManager();

                }
            }
        }
        return instance;
    }

    /**
     * For example, uid "abc" and type 7 give "abc:7"; resendProgress splits on ':' to get the type
     * back.
     */
    private String getProgressKey(String uid, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append(uid).append(":").append(type);
        return sb.toString();
    }

    /**
     * Whether the next step needs a timeout: true unless several types are being upgraded and the stage is 3.
     *
     * @param event
     * @return
     */
    private boolean needsNextStepTimeout(OtaProcessEvent event) {
        // For example, a type list of two entries at stage 3 gives false; one entry, an empty
        // list, or any other stage gives true; a null event gives false.
        boolean needsTimeout = false;
        if (event != null) {
            int stage = event.getStage();
            List<String> typeList = event.getTypeList();
            boolean typeMatch = CollectionUtils.isEmpty(typeList) || typeList.size() <= 1;
            if (typeMatch || stage != 3) {
                needsTimeout = true;
            } else {
                needsTimeout = false;
            }
        }
        return needsTimeout;
    }

    private String getOldVersion(OtaProcessEvent event) {
        // The event type must not be null, since equals is called on it.
        String type = event.getType();
        String oldVersion = "";
        Gateway gateway = GatewayDao.getInstance().getGateway(event.getUid());
        // Reads the gateway's stored version at event time: the software version for
        // "softwareVersion", the system version for "mcuVersion", and empty for any other name or
        // an unknown gateway.
        if (type.equals("softwareVersion")) {
            oldVersion = gateway != null ? gateway.getSoftwareVersion() : "";
        } else if (type.equals("mcuVersion")) {
            oldVersion = gateway != null ? gateway.getSystemVersion() : "";
        }
        Logger2.getUpgradeLogger().logInfo("oldVersion=" + oldVersion);
        return oldVersion;
    }

    // softwareVersion -> 4, mcuVersion -> 7
    private int getTypeCode(String type) {
        // Any other name gives INVALID_TYPE (-1); a null name throws NullPointerException.
        int typeCode = INVALID_TYPE;
        if (type.equals("softwareVersion")) {
            typeCode = 4;
        } else if (type.equals("mcuVersion")) {
            typeCode = 7;
        }
        return typeCode;
    }

    /**
     * Turns one OTA event into record bookkeeping and, in most cases, a percentage for the
     * listener. The percentage scale depends on whether the event lists one upgrade type or
     * several.
     */
    public final void onEventMainThread(OtaProcessEvent event) {
        if (event != null) {
            Logger2.getUpgradeLogger().logInfo("event=" + event.toString());
            int type = getTypeCode(event.getType());
            int stepDoneProcess = 0;
            int stage = event.getStage();

            // A record is created on the first event for a uid and type, even for type -1. Events
            // for devices not requested through requestUpgrade are therefore tracked too.
            UpdateBean updateBeanShell = findUpdateBean(event.getUid(), type, false);
            if (updateBeanShell == null) {
                updateBeanShell = new UpdateBean();
                updateBeanShell.setTarget(event.getUid());
                updateBeanShell.setType(type);
                updateBeans.add(updateBeanShell);
            }
            // The old version is captured once, at the first event. needsUpgrade later compares
            // against it when no new version is known.
            if (updateBeanShell != null && StringUtil.isEmpty(updateBeanShell.getOldVersion())) {
                updateBeanShell.setOldVersion(getOldVersion(event));
            }

            // Stages 4, 7, 8 and 9 end the upgrade. The record and progress are dropped, and the
            // stage number itself is passed as the fail code.
            if (isTerminalStage(stage)) {
                Logger2.getUpgradeLogger().logInfo("\u5347\u7ea7\u5931\u8d25stage=" + stage);
                if (type != INVALID_TYPE) {
                    if (progressMap != null) {
                        progressMap.remove(getProgressKey(event.getUid(), type));
                    }
                    findUpdateBean(event.getUid(), type, true);
                    if (listener != null) {
                        listener.onUpgradeFailed(event.getUid(), type, stage);
                    }
                }

            } else {
                List<String> typeList = event.getTypeList();
                // Events without a type list are recorded but produce no timer change and no
                // progress.
                if (CollectionUtils.isNotEmpty(typeList)) {
                    // The step timer restarts with this manager as step listener, so a stalled
                    // step reaches the StepListener callbacks after 120 s.
                    if (needsNextStepTimeout(event)) {
                        updateBeanShell.setIStepListener(this);
                        updateBeanShell.startNextStepTimeOut(STEP_TIMEOUT_MS);
                    } else {
                        updateBeanShell.clearTimeOut();
                    }
                    // Single type. Software stage 5 halves the process (for example 80 → 40); mcu
                    // stages 5 and 1 pass it through. Stages 2 and 3 hand over to the record's
                    // countdown or version check and report nothing here.
                    if (typeList.size() == 1) {
                        int process = event.getProcess();
                        int otaRealProcess = -1;
                        switch (event.getType()) {
                            case "softwareVersion":
                                if (stage == 5) {
                                    otaRealProcess = process / 2;
                                } else if (stage == 2) {
                                    updateBeanShell.startCountDown(event);
                                    return;
                                } else if (stage == 3) {
                                    updateBeanShell.startCountDown(event);
                                    updateBeanShell.startJudgeLocalVersion();
                                    return;
                                }
                                break;
                            case "mcuVersion":
                                if (stage == 5 || stage == 1) {
                                    otaRealProcess = process;
                                } else if (stage == 3) {
                                    updateBeanShell.startJudgeLocalVersion();
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        stepDoneProcess = otaRealProcess;
                    } else {
                        int process = event.getProcess();
                        int otaRealProcess = -1;

                        switch (event.getType()) {
                            case "softwareVersion":
                                if (stage == 5) {
                                    otaRealProcess = process / 10;
                                } else if (stage == 2) {
                                    updateBeanShell.startCountDown(event);
                                    return;
                                } else if (stage == 3) {
                                    updateBeanShell.stopCountDown();
                                    otaRealProcess = 20;
                                }
                                break;
                            case "mcuVersion":
                                // Once mcu events arrive, the software record and its progress are
                                // discarded, leaving only the mcu record for the device.
                                findUpdateBean(event.getUid(), 4, true);
                                if (progressMap != null) {
                                    progressMap.remove(getProgressKey(event.getUid(), 4));
                                }
                                if (stage == 5 || stage == 1) {
                                    otaRealProcess = (int) (process * 0.8f + 20);
                                    Logger2.getUpgradeLogger().logInfo("otaProcess=" + otaRealProcess);
                                } else if (stage == 2 || stage == 3) {
                                    // Mcu stages 2 and 3 report 100 and start the record's local
                                    // version check.
                                    updateBeanShell.startJudgeLocalVersion();
                                    otaRealProcess = 100;
                                }
                                break;
                            default:
                                break;
                        }
                        stepDoneProcess = otaRealProcess;
                    }

                    // Values above 100 are clamped. A -1 from a stage with no mapping is still
                    // stored, but it is not sent to the listener here.
                    if (type != INVALID_TYPE) {
                        if (stepDoneProcess > 100) {
                            stepDoneProcess = 100;
                        }
                        if (progressMap != null) {
                            progressMap.put(getProgressKey(event.getUid(), type), stepDoneProcess);
                        }
                        if (listener != null) {
                            if (stepDoneProcess >= 0) {
                                listener.onUpgradeProgress(event.getUid(), type, stepDoneProcess);
                            }
                        }
                    }
                }
            }

        }
    }

    public final void onEventMainThread(HubEvent event) {
        // Type 16 with status 1 removes the first record of the uid, whatever its type, marks it
        // new, drops its version info and offers it through onUpgradeNeeded. The event must not be
        // null.
        if (event.getType() == 16) {
            Logger2.getCommLogger().logInfo("Hub upgrade finish.");
            int updateStatus = event.getUpdateStatus();
            if (updateStatus == 1) {
                UpdateBean bean = findUpdateBean(event.getUid(), INVALID_TYPE, true);
                if (bean != null) {
                    bean.setNew(true);
                    VersionManager.getInstance().removeVersionInfo(event.getUid(), bean.getType());
                    if (listener != null) {
                        listener.onUpgradeNeeded(bean);
                    }
                }
            }
        }
    }

    public final void onEventMainThread(WifiUpdateEvent event) {
        if (event != null) {
            if (!StringUtil.isEmpty(event.getUid())) {
                String errorReason = event.getErrorReason();
                // The error reason is read only when the result is non-zero, and it must not be
                // null then. Only the uid's software (type 4) record starts the version check.
                if (event.getResult() != 0 && errorReason.equals(UPGRADE_READY)) {
                    Logger2.getUpgradeLogger().logInfo("\u8bbe\u5907\u4e0b\u8f7d\u56fa\u4ef6\u5b8c\u6210\uff0c\u5f00\u59cb\u91cd\u542f\uff0c2s\u540e\u5f00\u59cb\u8bfb\u8868");
                    UpdateBean bean = findUpdateBean(event.getUid(), 4, false);
                    if (bean != null) {
                        bean.startJudgeLocalVersion();
                    }
                }
            }
        }
    }

    /**
     * Returns the first record whose target equals uid and whose type matches, with INVALID_TYPE
     * matching any type. Records with a null target are skipped, and null is returned when nothing
     * matches.
     */
    private UpdateBean findUpdateBean(String uid, int type, boolean remove) {
        if (CollectionUtils.isNotEmpty(updateBeans)) {
            int size = updateBeans.size();
            for (int i = 0; i < size; i++) {
                UpdateBean next = updateBeans.get(i);
                if (next.getTarget() != null && next.getTarget().equals(uid)) {
                    boolean match = (type == INVALID_TYPE || type == next.getType());
                    if (match) {
                        if (remove) {
                            // Removing at i and returning at once keeps the index loop valid. The
                            // removed record's step timer is cancelled so it cannot fire after
                            // removal.
                            UpdateBean remove1 = updateBeans.remove(i);
                            Logger2.getUpgradeLogger().logInfo("updateBeanList size=" + updateBeans.size());
                            remove1.clearTimeOut();
                            return remove1;
                        } else {
                            return next;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void setUpgradeListener(UpgradeListener listener) {
        // Replaces any earlier listener; null silences all callbacks.
        this.listener = listener;
    }

    /**
     * Sends the stored progress of every upgrade of the device to the listener again.
     *
     * @param uid
     */
    public void resendProgress(String uid) {

        if (progressMap != null) {
            Set<String> set = progressMap.keySet();

            if (CollectionUtils.isNotEmpty(set)) {
                // Matches the prefix uid + ':'. For example, uid "ab" matches "ab:4" and "ab:7"
                // but not "abc:4". Progress is sent exactly as stored.
                for (String key : set) {

                    try {
                        if (key.startsWith(uid + ":")) {

                            // The text after the first ':' is parsed back into the type code; if
                            // it is not numeric, the stack trace is printed and the key is
                            // skipped.
                            int type = Integer.parseInt(key.split(":")[1]);
                            int progress = progressMap.get(key);
                            if (listener != null) {
                                listener.onUpgradeProgress(uid, type, progress);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }


    /**
     * Copies each record's stored progress into it, then returns the manager's own list rather
     * than a copy, so changes by callers affect tracking.
     */
    public ArrayList<UpdateBean> getUpdateBeans() {
        if (CollectionUtils.isNotEmpty(updateBeans)) {
            for (UpdateBean bean : updateBeans) {
                String key = getProgressKey(bean.getTarget(), bean.getType());
                if (progressMap != null && progressMap.containsKey(key)) {
                    bean.setOtaProcess(progressMap.get(key));
                }
            }
        }

        return updateBeans;
    }

    /**
     * Requests the firmware download.
     * <br/>
     * The result arrives in
     * {@link DeviceVersionCallback#onDownloadResult(int, String, int, String)}
     *
     * @param info version info of the device
     * @return always true
     */
    public boolean requestUpgrade(DeviceNewVersionInfo info) {
        // Does nothing when info is null. The user name and session id are read at call time; the
        // outcome arrives later in onDownloadResult.
        if (versionCallback != null && info != null) {
            Context appContext = ViHomeApplication.getContext();

            String userName = UserAccountStore.getLastLoginUserName(appContext);
            String sessionId = SessionIdStore.getServerSessionId(appContext);
            versionCallback.download(userName, info.getTarget(), info.getNewVersion(),
                    info.getType(), info.getDownloadUrl(), info.getMd5(), info.getSize(), sessionId);
        }

        return true;
    }

    public boolean isUpdating(String uid, int updateType) {

        // True only for a record with exactly this uid and type that is not marked new. Records
        // marked new stop counting even while still in the list.
        if (CollectionUtils.isNotEmpty(updateBeans) && !StringUtil.isEmpty(uid)) {

            for (UpdateBean bean : updateBeans) {
                if (bean.getTarget().equals(uid)
                        && bean.getType() == updateType
                        && !bean.isNew()) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Whether the device has a running MCU or wifi upgrade.
     *
     * @return
     */
    public boolean isDeviceUpdating(Device device) {
        // Checks the type 7 and type 4 records; a null device is logged and counts as not
        // updating.
        if(device == null){
            Logger2.getDeviceLogger().logError("device is null");
            return false;
        }
        boolean isMcuUpdating = isUpdating(device.getUid(), 7);
        boolean isWifiUpdating = isUpdating(device.getUid(), 4);
        Logger2.getUpgradeLogger().logInfo("isMcuUpdating=" + isMcuUpdating + " isWifiUpdating=" + isWifiUpdating);
        if (isMcuUpdating || isWifiUpdating) {
            return true;
        } else {
            return false;
        }
    }

    public void unregisterBus() {
        // Any exception from unregistering is printed and logged rather than thrown. The instance
        // is kept, so getInstance still returns it.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Compares the gateway's current version with the versions of the upgrade record.
     *
     * @param aaa
     */
    public static boolean needsUpgrade(UpdateBean aaa) {
        // Picks the gateway version by type: the software version for 0, 4 and 5, the system
        // version for 2, 6 and 7. With a new version known, it returns true when the gateway
        // already reports it (new "1.2", gateway "1.2"). Otherwise it returns true when the
        // gateway version differs from the captured old version. An unknown gateway, or two empty
        // versions, gives false.
        Gateway gateway = GatewayDao.getInstance().getGateway(aaa.getTarget());
        boolean isAaa = false;
        if (gateway != null) {
            String haha = "";
            int type = aaa.getType();
            if (type == 4 || type == 5 || type == 0) {
                haha = gateway.getSoftwareVersion();
            } else if (type == 6 || type == 2) {
                haha = gateway.getSystemVersion();
            } else if (type == 4) {
                haha = gateway.getSoftwareVersion();
            } else if (type == 7) {
                haha = gateway.getSystemVersion();
            }
            String newVersion = aaa.getNewVersion();
            String oldVersion = aaa.getOldVersion();
            Logger2.getUpgradeLogger().logInfo("newVersion=" + newVersion + " oldVersion=" + oldVersion);
            if (!StringUtil.isEmpty(newVersion)) {
                if (haha != null && haha.equals(newVersion)) {
                    isAaa = true;
                } else {
                    isAaa = false;
                }
            } else if (!StringUtil.isEmpty(oldVersion)) {
                if (haha != null && !haha.equals(oldVersion)) {
                    isAaa = true;
                } else {
                    isAaa = false;
                }
            }
        }
        return isAaa;
    }

    private ServerDataLoader loader;

    @Override
    public void onLoadServerFinish(String uid, List<String> loadItemList, int result) {
        // Only a successful load whose item list contains "gateway" triggers the check. Matching
        // records are finished; the rest are marked not new.
        if (result == 0 && CollectionUtils.isNotEmpty(loadItemList) &&
                loadItemList.contains("gateway")) {

            if (updateBeans != null) {
                // A copy is iterated because finishUpgrade removes from updateBeans, which would
                // otherwise throw ConcurrentModificationException.
                for (UpdateBean next : new ArrayList<>(updateBeans)) {
                    if (needsUpgrade(next)) {
                        finishUpgrade(next);
                    } else {
                        Logger2.getUpgradeLogger().logInfo("next.setNew(false)");
                        next.setNew(false);
                    }
                }
            }
        }
    }

    /**
     * Marks the upgrade as done and drops its record and progress.
     *
     * @param updateBean
     */
    private void finishUpgrade(UpdateBean updateBean) {
        // The listener sees the record already marked new before it leaves the list. Then the
        // first record of that uid and type, and its progress, are dropped.
        int type = updateBean.getType();
        Logger2.getUpgradeLogger().logInfo("next.setNew(true)");
        updateBean.setNew(true);
        VersionManager.getInstance().removeVersionInfo(updateBean.getTarget(), updateBean.getType());
        if (listener != null) {
            listener.onUpgradeNeeded(updateBean);
        }
        findUpdateBean(updateBean.getTarget(), type, true);
        if (progressMap != null) {
            progressMap.remove(getProgressKey(updateBean.getTarget(), type));
        }

    }

    /**
     * Stores the progress and passes it to the listener.
     *
     * @param uid
     * @param type
     * @param process
     */
    @Override
    public void onProgressUpdate(String uid, int type, int process) {
        // StepListener callback. Values are stored without the clamping applied to OTA event
        // progress.
        if (progressMap != null) {
            progressMap.put(getProgressKey(uid, type), process);
        }
        if (listener != null) {
            listener.onUpgradeProgress(uid, type, process);
        }
    }

    /**
     * Step completion finishes the upgrade the same way a version match after a server load does.
     */
    @Override
    public void onUpgradeStepDone(UpdateBean aaa) {
        finishUpgrade(aaa);
    }

    /**
     * Posted through the handler instead of handled inline, so the cleanup runs on the handler's
     * thread after the caller returns.
     */
    @Override
    public void onDownloadComplete(String uid, int type) {
        Message msg = new Message();
        msg.what = MSG_UPGRADE;
        msg.obj = uid;
        msg.arg1 = type;
        handler.sendMessage(msg);
    }

    /**
     * The stages that onEventMainThread treats as the end of an upgrade and reports through
     * onUpgradeFailed.
     */
    private boolean isTerminalStage(int stage) {
        switch (stage) {
            case 4:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }
}
