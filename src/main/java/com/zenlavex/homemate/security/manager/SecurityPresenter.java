/*
 * Drives the security screen as a lazily created singleton. Its constructor registers it with
 * ReportEventManager and PropertyReportManager, so device reports and status changes arrive
 * through onReport and onDeviceStatusChanged, and unregister removes both. Arming, list loading,
 * dialogs and most navigation go through a SecurityModel, and results come back by callbacks into
 * the SecurityCallback view given to setSecurityView. refreshRecyclerView, also run after each
 * successful arm, caches the loaded items, the device ids among them and the current armed flag
 * for later readers.
 */
package com.zenlavex.homemate.security.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LocalSecuritySortDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.alarmhost.AlarmHostActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.ReportEventManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.SecurityMessageActivity;
import com.zenlavex.homemate.security.SecuritySettingActivity;
import com.zenlavex.homemate.security.adapters.SecurityStateItem;
import com.zenlavex.homemate.security.callback.SecurityCallback;
import com.zenlavex.homemate.security.model.SecurityModel;
import com.zenlavex.homemate.security.model.SecurityModelImp;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.TimingCalculator;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Receives device status changes and report events as a listener, and turns model results into
 * view updates, dialogs, sounds and EventBus posts.
 */
public class SecurityPresenter implements DeviceStatusListener, ReportEventManager.ReportListener {
    private static final String TAG = "SecurityPresenter";

    //定时相关
    private TimingDao timingService;
    /**
     * volatile lets the double-checked locking in getInstance3() publish a fully constructed
     * instance to other threads.
     */
    private static volatile SecurityPresenter instance;
    /**
     * Ids of the Device entries in the last loaded list, rebuilt in refreshRecyclerView; public,
     * so code outside this class can read or change it.
     */
    public List<String> deviceIds = new ArrayList<>();
    /**
     * Items from the latest non-empty list load; refreshRecyclerView casts element 0 to
     * SecurityStateItem, so the model must put that header first.
     */
    private List<Object> securityItems;
    private SecurityCallback securityView;
    private SecurityModel securityController;//安防控制器
    private SoundEffectPlayer coreService;//音效控制core
    /**
     * Application context taken at construction; listener callbacks that get no Context of their
     * own and unregister use it.
     */
    private Context context = ViHomeProApp.getSharedContext();
    private String userId;
    /**
     * Theme color parsed once in the constructor; it colors the offline device names in the
     * arm-result dialog.
     */
    private int topicColor;
    private LocalSecuritySortDao sortDao;
    /***是否有安防安装，这里的安防安装包括报安防组安装，也包括其它产品支持撤防布防的产品,默认false*/
    private boolean secured;
    /***当前安保是否是布防状态（加入了未布防操作行为时有可能与服务器返回不一致）*/
    private boolean currentSecurityOn;

    /**
     * Listeners are registered first, so reports delivered from here on reach this instance;
     * userId is read once here and not refreshed later.
     */
    private SecurityPresenter() {
        ReportEventManager.getInstance2(context).addReportListener(this);
        PropertyReportManager.getInstance(context).addDeviceStatusListener(this);
        securityController = new SecurityModelImp();
        coreService = SoundEffectPlayer.getInstance();
        topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        userId = UserAccountStore.getCurrentUserId(context);
        sortDao = new LocalSecuritySortDao();
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static SecurityPresenter getInstance3() {
        if (instance == null) {
            synchronized (SecurityPresenter.class) {
                if (instance == null) {
                    instance = new SecurityPresenter();
                }
            }
        }

        return instance;
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Only drops the static reference; listeners added by the constructor stay attached until
        // unregister() runs, so call unregister() first if the old instance must stop getting
        // events.
        if (instance != null) {
            instance = null;
        }
    }


    /**
     * 设置view
     */
    public void setSecurityView(SecurityCallback securityView) {
        this.securityView = securityView;
    }

    public boolean isSecured() {
        return secured;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    public void openSecurityMessage(Context context) {
        Intent intent = new Intent(context, SecurityMessageActivity.class);
        context.startActivity(intent);
    }


    public void openSecuritySetting(Context context) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 加载安保设备列表
     */
    public ArrayList<Object> loadSecurityList(String familyId) {
        // Synchronous load through the model, which is set in the constructor; the false flag goes
        // to the model unchanged.
        if (securityController != null) {
            return securityController.loadSecurityItems(false, familyId);
        }
        return null;
    }

    /**
     * 执行安防
     */
    public void executeSecurity(Context context, String familyId, final int state, int mode) {
        // The callback either finishes the action in onSecurityLoaded or reports offline hubs in
        // onArmResult, where confirming the dialog calls this method again.
        securityController.armSecurity(context, familyId, state, mode, new SecurityModel.ArmCallback() {
            @Override
            public void onSecurityLoaded(Security security) {
                Logger2.getSecurityLogger().logInfo("onSecurityCompete");
                coreService.stopSound();
                // Sound plays only in a Chinese locale and only when the type 19 push setting for
                // this user and family exists and its isPush is not 1; that isPush value goes to
                // the player with the security type.
                if (LanguageUtil.isZhLocale()) {//如果是中文语音播放
                    int secType;
                    if (security != null) {
                        secType = security.getSecType();
                    } else {
                        secType = 2;//如果中心返回null就当做布防，不让布防失效
                    }
                    MessagePush sensorTypeEditInfo = new MessagePushDao().findByUserFamilyType(UserAccountStore.getCurrentUserId(context),
                            familyId, 19);
                    if (sensorTypeEditInfo != null && sensorTypeEditInfo.getIsPush() != 1) {
                        coreService.playSceneSound(sensorTypeEditInfo.getIsPush(), secType);
                    }
                }
                //刷新布防列表选中状态
                refreshRecyclerView(familyId, userId, security != null && security.getIsArm() == 2, true);//每次都要去刷新定时

                notifyMainTabRedDot();
            }

            @Override
            public void onArmResult(int type, int resultCount, final List<String> offlineDeviceIds) {
                String content = "";
                String name = "";
                String string = "";
                String offlineNames = "";
                SpannableStringBuilder builder = null;
                // resultCount 1 uses the single-hub wording with no name list; above 1 with a
                // non-empty id list adds the offline names. Types 1 and 2 pick the arm texts, any
                // other type the disarm texts. Otherwise every text stays empty and builder stays
                // null, yet the dialog is still shown.
                if (resultCount == 1) {
                    string = (type == 1
                            || type == 2) ? context.getString(R.string.continue_security)
                            : context.getString(R.string.continue_disarm);
                    name = context.getString(R.string.continueDo);
                    content = (type == 1
                            || type == 2) ? context.getString(R.string.hub_offline_security_tip)
                            : context.getString(R.string.hun_offline_disarm_tip);
                } else if (resultCount > 1 && offlineDeviceIds != null && offlineDeviceIds.size() > 0) {//当报警主机中有一个以上的离线设备时，需要提示用户具体哪个设备离线了
                    string = (type == 1
                            || type == 2) ? context.getString(R.string.continue_security)
                            : context.getString(R.string.continue_disarm);
                    name = context.getString(R.string.continueDo);
                    content = (type == 1
                            || type == 2) ? context.getString(R.string.hubs_offline_security_tip)
                            : context.getString(R.string.hubs_offline_disarm_tip);

                    offlineNames = buildOfflineDeviceNames(offlineDeviceIds);
                    builder = new SpannableStringBuilder(offlineNames);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(topicColor);
                    // The span covers the whole name string, trailing newline included; for ids
                    // [a, b] the dialog shows both names, one per line, in the theme color.
                    builder.setSpan(foregroundColorSpan, 0, offlineNames.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                final int sType = type;
                final CustomizeDialog dialog = new CustomizeDialog(context);
                //布防弹窗
                dialog.showTwoBtnCustomDialog(offlineNames, false,
                        name
                        , null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // Runs the arm call again with the reported type as the state and
                                // mode 0, so the outcome again ends in one of these two callbacks.
                                executeSecurity(context, familyId, sType, 0);
                            }
                        });
                // Title, tip and colored name list are set after the two-button dialog is shown;
                // builder is null in the single-hub case.
                dialog.specialTextShow(string, content, builder);
            }
        });
    }


    /**
     * 拼接离线设备名称，每个名称占一行
     */
    private String buildOfflineDeviceNames(List<String> offlineDeviceIds) {
        // Ids with no matching device are skipped and every name ends with a newline: ids [a, b]
        // give "A\nB\n", and a null or empty list gives "".
        StringBuffer deviceNames = new StringBuffer("");
        if (null != offlineDeviceIds) {
            for (String deviceId : offlineDeviceIds) {
                Device device = DeviceIconUtil.getDeviceById(deviceId);
                if (null != device) {
                    String deviceName = device.getDeviceName();
                    deviceNames.append(deviceName).append("\n");
                }
            }
        }
        return deviceNames.toString();
    }


    /**
     * 安防列表中设备的点击事件
     */
    public void onDeviceClick(Context context, View v) {
        // 快速点击只执行一次
        if (ClickUtil.isFastClick()) {
            // A fast repeat click returns before the view tag is read; the tag must hold a Device.
            Logger2.getCommDebugLogger().logWarn("Click too fast,only do once.");
            return;
        }
        final Device device = (Device) v.getTag();
        Logger2.getCommLogger().logDebug(device);
        int deviceType = device.getDeviceType();
        // Types are tested in order: the monitoring list, 21, 107 or 125, the type-130 check, 115,
        // and everything else goes to the model.
        if (isSecurityDeviceType(deviceType)) {
            Intent intent = new Intent();
            intent.setClassName(context, SensorStatusRecordActivity.class.getName());
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (deviceType == 21) {
            // For type 21, special devices open the lock record, others open settings only when
            // the current user is in the family.
            if (DeviceTypeHelper.isSpecialAnyDevice(device)) {
                Intent intent = new Intent(context, LockRecordActivity.class);
                intent.putExtra("device", device);
                context.startActivity(intent);
            } else {
                //判断是否在家庭中，如果存在家庭中，才跳转到设备设置界面，否则不做任何操作
                if (FamilyManager.isCurrentUserInFamily()) {
                    Intent intent = new Intent(context, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    context.startActivity(intent);
                }
            }

        } else if (deviceType == 107 || deviceType == 125) {
            Intent intent = new Intent(context, SmartLockActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (DeviceTypeHelper.isType130Device(device)) {
            Intent intent = new Intent(context, LockRecordActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (deviceType == 115) {
            Intent intent = new Intent(context, AlarmHostActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else {
            //只要不是监测类设备和智能门锁，基本都是控制类设备或者报警主机
            securityController.jumpToDeviceView(context, device);
        }
    }

    /**
     * 是否为监测类设备
     */
    private boolean isSecurityDeviceType(int deviceType) {
        // A fixed list of eleven type codes; any of them opens the sensor status record.
        return deviceType == 26
                || deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49
                || deviceType == 27
                || deviceType == 25
                || deviceType == 55
                || deviceType == 54
                || deviceType == 56
                || deviceType == 93;
    }

    /**
     * 打开安防详情界面
     */
    public void openSecurityDetail(Context context, Bundle bundle) {
        securityController.startDeviceAdd(context, bundle);
    }

    /**
     * 智能门锁上锁解锁
     */
    public void onDeviceSettingClick(Context context, FragmentManager fragmentManager, String currentUserId, String familyId, View clickView) {
        Account account = AccountDao.getInstance().findByUserId(currentUserId);
        // An account with neither email nor phone only gets a notice; a missing account goes on to
        // the unlock path like a complete one.
        if (account != null && TextUtils.isEmpty(account.getEmail()) && TextUtils.isEmpty(account.getPhone())) {
            new CustomizeDialog(context).showSingleKnowBtnDialog(ResourceHelper.getString4(R.string.lock_phone_email_empty));
        } else {
            // The device comes from the tag_device tag; without it nothing happens.
            Device device = (Device) clickView.getTag(R.id.tag_device);
            if (null != device) {
                String uid = device.getUid();
                String deviceId = device.getDeviceId();
                securityController.showUnlockDialog(context, familyId, uid, deviceId);
            }
        }

    }

    /**
     * 刷新布防撤防状态和列表
     */
    public void refreshRecyclerView(String familyId, String userId, final boolean showHead, boolean refreshTiming) {
        // Local sorts are read before loading, so the same list reaches both the model and the
        // view.
        final List<LocalSecuritySort> sorts = queryLocalSorts(familyId, userId);
        securityController.loadSortedDevices(familyId, sorts, new SecurityModel.SecurityListCallback() {

            @Override
            public void onSecurityListLoaded(boolean isOn, ArrayList<Object> consts) {
                // A null or empty result, or no attached view, leaves every cached field,
                // currentSecurityOn included, unchanged.
                if (consts != null && consts.size() > 0) {
                    if (securityView != null) {
                        securityItems = consts;
                        securityView.onSortedListUpdated(sorts, consts, refreshTiming);
                        SecurityStateItem item = (SecurityStateItem) securityItems.get(0);
                        // Status is 0 when not armed; when armed it is the header item's state, or
                        // 5 when showHead. Example: isOn true, showHead false, item state 3 gives
                        // 3.
                        int currentSecurity = 0;
                        currentSecurityOn = isOn;
                        if (isOn) {
                            currentSecurity = item.getState();
                            if (showHead) {
                                currentSecurity = 5;//第一个手动指定为布防
                            }
                        }
                        // Rebuilt from scratch on each load; only Device items add an id, the
                        // header and other objects are skipped.
                        deviceIds.clear();
                        for (Object securityItem : securityItems) {
                            if (securityItem instanceof Device) {
                                Device device = (Device) securityItem;
                                deviceIds.add(device.getDeviceId());
                            }
                        }
                        Logger2.getSecurityLogger().logInfo("freshRecyclerView mCurrentSecurity=" + currentSecurity);
                        securityView.onStatusChanged(currentSecurity, item.getUpdateTime());
                    }
                }
            }
        });
    }

    public void saveLocalSort(String deviceId) {
        if (sortDao == null) {
            sortDao = new LocalSecuritySortDao();
        }
        // Uses the current family, not a passed id, and this presenter's userId, stamped with the
        // current time in milliseconds.
        LocalSecuritySort sort = new LocalSecuritySort();
        sort.setDeviceId(deviceId);
        sort.setFamilyId(FamilyManager.getCurrentFamilyId());
        sort.setUserId(userId);
        sort.setUpdateTime(System.currentTimeMillis());
        sortDao.updateSort(sort);
    }

    public void updateLocalSort(String deviceId) {
        if (sortDao == null) {
            sortDao = new LocalSecuritySortDao();
        }
        // Removes the stored sort entry for this device under the current family and this
        // presenter's user.
        sortDao.deleteByFamilyUserDevice(FamilyManager.getCurrentFamilyId(), userId, deviceId);
    }


    /**
     * 获取本地安防安保列表的排序
     *
     * @param familyId 家庭id
     */
    public List<LocalSecuritySort> queryLocalSorts(String familyId, String userId) {
        // Builds a new DAO on each call rather than using sortDao; the user id comes from the
        // caller, not the field.
        return new LocalSecuritySortDao().queryByFamilyAndUser(familyId, userId);
    }

    public boolean isCurrentSecurityOn() {
        // Reflects the last non-empty list load, not the last arm request.
        return currentSecurityOn;
    }

    /**
     * 通知主界面安保中心tab显示小红点
     */
    public void notifyMainTabRedDot() {
        Logger2.getSecurityLogger().logInfo("通知MainActivity刷新安防tab红点 ");
        // Posts ViewEvent 8 on the default EventBus; what it does depends on its subscribers.
        EventBus.getDefault().post(new ViewEvent(8));
    }


    public void openSecurityAlarm(Context context) {
        securityController.openFamilyManage(context);
    }

    public void openSecurityHome(Context context) {
        securityController.showNoDeviceDialog(context);
    }

    /**
     * 刷新静音定时时间
     */
    public void refreshTimingStatus(Activity activity, String familyId) {
        // Shows at most one paused timing: the first whose next trigger falls today, as "time
        // description"; with none, an empty string clears the text. securityView is used without a
        // null check, so setSecurityView must come first.
        String timingTip = "";
        Logger2.getSecurityLogger().logInfo("刷新安防时间状态");
        if (timingService == null) {
            timingService = new TimingDao();
        }
        List<Timing> timings = timingService.findPausedSecurityByUid(familyId);
        if (!CollectionUtils.isEmpty(timings)) {
            for (Timing silentTimings : timings) {
                //只显示当天的定时
                long nextTime = TimingCalculator.getNextTriggerTime(silentTimings);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(nextTime);
                // A result of 0 means the next trigger is today; the loop stops at the first
                // match, so list order picks the shown timing.
                if (DateUtil.daysFromToday(cal) == 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    String time = TimeUtil.formatTimingTime(activity, silentTimings.getHour(), silentTimings.getMinute());
                    String timingDesc = DeviceIconUtil.getTimingDescription(activity, silentTimings);
                    timingTip = stringBuffer.append(time).append(" ").append(timingDesc).toString();
                    break;
                }
            }
        }
        Logger2.getSecurityLogger().logInfo("刷新安防时间状态timingText=" + timingTip);
        securityView.showTimingText(timingTip);
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        Logger2.getSecurityLogger().logInfo("device=" + device);
        // A null device gives type 0 and skips all work; for type 93 the sub-type is checked
        // instead.
        int deviceType = device != null ? device.getDeviceType() : 0;
        if (deviceType == 93) {
            deviceType = device.getSubDeviceType();
        }
        if (device != null && DeviceUtils.containsDeviceType(device, deviceType)) {
            // Matching devices run the model's openFamilyManage with the app context, post the
            // red-dot event and may show a lock toast.
            openSecurityAlarm(context);
            notifyMainTabRedDot();
            updateLockStatusTip(device, deviceStatus);
        }
    }


    /**
     * 更新门锁状态提示
     */
    private void updateLockStatusTip(Device device, DeviceStatus status) {
        if (device != null && status != null) {
            // Only type 21 devices that are not special; value1 0 shows opened, 1 shows closed,
            // and any other value shows nothing.
            if (device.getDeviceType() == 21 && !DeviceTypeHelper.isSpecialAnyDevice(device)) {
                int value1 = status.getValue1();
                if (value1 == 0) {
                    ToastUtil.showToastResId(R.string.lock_opened);
                } else if (value1 == 1) {
                    ToastUtil.showToastResId(R.string.lock_closed);
                }
            }
        }
    }

    @Override
    public void onReport(OOReportEvent easyModeInfoResult) {
        // Acts only while secured is false; unknown device ids are ignored, and a matching device
        // only posts the red-dot event.
        if (!secured) {//安防未安装
            Device device = DeviceDao.getInstance().getDeviceById(easyModeInfoResult.getDeviceId());
            if (device != null) {
                int deviceType = device.getDeviceType();
                if (deviceType == 93) {
                    deviceType = device.getSubDeviceType();
                }
                if (device != null && DeviceUtils.containsDeviceType(device, deviceType)) {
                    notifyMainTabRedDot();
                }
            }
        }
    }

    public void unregister() {
        // Falls back to the shared app context when none is set; if there is still none, nothing
        // is removed.
        if (context == null) {
            context = ViHomeProApp.getSharedContext();
        }
        if (context != null) {
            ReportEventManager.getInstance2(context).removeReportListener(this);
            PropertyReportManager.getInstance(context).removeDeviceStatusListener(this);
        }
    }
}
