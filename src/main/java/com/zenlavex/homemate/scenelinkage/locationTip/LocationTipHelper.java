/*
 * Decides whether to open LocationAutomationTipActivity for the current family's location
 * automation. checkLocationAutomation either reloads server data first, calling runLocationCheck
 * when the load finishes, or checks at once. The check runs as a background task and looks for a
 * type-7 linkage condition tied to this phone. It builds the dialog text from the matching family
 * member, works out the permission state and posts a message whose handler starts the activity.
 * When no member name can be found locally, it queries family users and repeats these steps in
 * that callback. The fields automationTip and permissionState carry results from the background
 * task and callbacks to handleMessage.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.karumi.dexter.PermissionRequestRecord;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.support.DeviceIdProvider;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.server.LoadServerListener;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyUserQuery;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.Iterator;
import java.util.List;

/**
 * 用于检测家庭位置自动化是否存在，存在时根据位置权限状态显示弹框
 */
public class LocationTipHelper implements Handler.Callback, LoadServerListener {

    /**
     * Three message codes, but handleMessage starts the same activity for each; only the intent
     * extras tell the cases apart.
     */
    private static final int MSG_SHOW_TIP = 1;
    private static final int MSG_SHOW_PERMISSION = 2;
    private static final int MSG_SHOW_SETTINGS = 3;

    /**
     * Holds a PermissionState value, or -1 meaning the tip must not be shown for this check.
     */
    private int permissionState;
    private String[] permissions;
    private Activity activity;
    private Context appContext;
    /**
     * Dialog text. It is reset to null by each checkLocationAutomation call and stays empty when
     * no member name resolves.
     */
    private String automationTip;
    private Handler handler;

    /**
     * Extra keys under which handleMessage passes the state and text to
     * LocationAutomationTipActivity.
     */
    public static final String EXTRA_PERMISSION_ALLOWED = "isPermissionAllowed";
    public static final String EXTRA_PERMISSION_STATE = "mLocationPermissionState";
    public static final String EXTRA_AUTOMATION_TIP = "mLocationAutomationTip";

    public LocationTipHelper(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Bound to the Looper of the constructing thread, so messages posted from the background
        // task are handled there.
        handler = new Handler(this);
    }

    /**
     * 准备联动提示框
     *
     * @param linkageConditionList 联动
     */
    private void prepareAutomationTip(List<LinkageCondition> linkageConditionList) {
        // Uses locally stored members only; if no name resolves, automationTip is left as it was.
        final String familyId = FamilyManager.getCurrentFamilyId();
        List<FamilyMember> list = FamilyMemberDao.getInstance().listByFamilyId(familyId);
        String familyMemberName = resolveFamilyMemberName(list, linkageConditionList);
        if (!TextUtils.isEmpty(familyMemberName)) {
            automationTip = String.format(activity.getResources().getString(R.string.location_automation_permission_allowed_dialog_tip), familyMemberName);
        }
    }

    /**
     * 检查家庭是否有位置自动化
     */
    public void checkLocationAutomation(boolean isPush) {
        // Without network readiness nothing is checked and no tip can appear.
        if (AppConfig.isNetworkReady()) {
            Logger2.getCommLogger().logDebug("Start to check location automation.isPush:" + isPush);
            // Cleared so text built for an earlier check or family is not reused.
            automationTip = null;
            if (isPush) {
                // The listener is added before loadAll so the finish callback is not missed, and
                // onLoadServerFinish removes it again.
                ServerDataLoader.getInstance(appContext).addListener(this);
                ServerDataLoader.getInstance(appContext).loadAll();
            } else {
                runLocationCheck();
            }
        } else {
            Logger2.getCommLogger().logDebug("不支持家庭位置自动化功能");
        }
    }

    @Override
    public void onLoadServerFinish(String code, List<String> tableNames, int errorType) {
        // Removing the listener first keeps this a one-shot callback. The check then runs whatever
        // errorType is, falling back on whatever data is stored locally.
        ServerDataLoader.getInstance(appContext).removeListener(this);
        Logger2.getCommLogger().logDebug("Load data finsih.tableNames:" + tableNames + ",result:" + errorType);
        runLocationCheck();
    }

    private void runLocationCheck() {
        // DAO reads happen off the calling thread; any visible result comes back through the
        // handler.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                String familyId = FamilyManager.getCurrentFamilyId();
                // 判断当前家庭是否有位置自动化
                List<LinkageCondition> linkageConditionList = LinkageConditionDao.getInstance()
                        .listByFamilyAndDevice(familyId,
                                DeviceIdProvider.getPhoneUniqueId(appContext));

                // 如果有位置自动化
                if (hasLocationLinkage(linkageConditionList)) {
                    // 准备联动提示
                    if (TextUtils.isEmpty(automationTip)) {
                        // Only called when a type-7 condition for this phone exists, which is the
                        // non-empty list resolveFamilyMemberName relies on.
                        prepareAutomationTip(linkageConditionList);
                    }
                    // 获取用户位置权限申请状态
                    permissionState = getPermissionState();
                    // 若有权限且家庭位置自动化弹框显示过，则不再显示弹框（-1）
                    if (permissionState == PermissionState.GRANTED && LocationTipStorage.isTipShown(familyId)) {
                        Logger2.getCommLogger().logDebug(familyId + " 家庭显示过位置自动化弹框，不再显示");
                        permissionState = -1;
                    }
                    if (permissionState != -1) {
                        showTip();
                    } else {
                        Logger2.getCommLogger().logDebug("mLocationPermissionState invalid." + permissionState + ",mLocationAutomationTip:" + automationTip);
                    }
                } else {
                    Logger2.getCommLogger().logWarn("没有位置自动化，不做任何处理");
                }
            }
        });
    }

    /**
     * 获取用户位置权限申请状态
     */
    private int getPermissionState() {
        // Returns GRANTED, NEVER_ASK or REQUEST, never UNKNOWN. NEVER_ASK arises only when the
        // combined check fails, the system would explain neither permission again (denied for
        // good), and a request record exists for either permission.
        if (PermissionUtil.hasAllPermissions(appContext, permissions)) {
            return PermissionState.GRANTED;
        } else if (!PermissionUtil.shouldShowRationale(activity, permissions[0]) && !PermissionUtil.shouldShowRationale(activity, permissions[1])) {
            if (PermissionRequestRecord.hasPermissionRequestRecord(appContext, permissions[0]) || PermissionRequestRecord.hasPermissionRequestRecord(appContext, permissions[1])) {
                Logger2.getCommLogger().logWarn("用户勾选了不在询问选项");
                return PermissionState.NEVER_ASK;
            } else {
                Logger2.getCommLogger().logDebug("User first request " + permissions[0] + " and " + permissions[1] + " permissions");
                return PermissionState.REQUEST;
            }
        } else {
            // At least one permission would still get an explanation, so it was denied but can be
            // asked again.
            return PermissionState.REQUEST;
        }
    }

    private void showTip() {
        Logger2.getCommLogger().logDebug("mLocationAutomationTip:" + automationTip);
        // 如果没有提示，请求家庭成员
        if (TextUtils.isEmpty(automationTip)) {
            // The member query's callback repeats the linkage, text and permission steps before
            // any message is sent.
            requestFamilyTip();
        } else {
            sendStateMessage();
        }
    }

    /**
     * 根据权限状态发送消息
     */
    private void sendStateMessage() {
        // Every state except NEVER_ASK, including UNKNOWN and unexpected values, leads to
        // MSG_SHOW_TIP. MSG_SHOW_SETTINGS is never sent from here.
        switch (permissionState) {
            case PermissionState.UNKNOWN:
            case PermissionState.GRANTED:
            case PermissionState.REQUEST:
                handler.sendEmptyMessage(MSG_SHOW_TIP);
                break;
            case PermissionState.NEVER_ASK:
                // 权限被禁止
                handler.sendEmptyMessage(MSG_SHOW_PERMISSION);
                break;
            default:
                handler.sendEmptyMessage(MSG_SHOW_TIP);
                break;
        }
    }

    /**
     * Codes stored in permissionState; the value -1 used to suppress the tip lies outside this
     * set.
     */
    class PermissionState {
        public static final int UNKNOWN = -2;
        public static final int GRANTED = 0;
        public static final int REQUEST = 1;
        public static final int NEVER_ASK = 2;
    }

    /**
     * 解析家庭成员名称
     *
     * @param familyMemberList     家庭成员列表
     * @param linkageConditionList 联动列表
     */
    private String resolveFamilyMemberName(List<FamilyMember> familyMemberList, List<LinkageCondition> linkageConditionList) {
        // Returns an empty string when there are no members, no type-7 condition, or no member
        // whose user id matches the first type-7 condition's authorizedId. Unlike
        // hasLocationLinkage, the device id is not checked here. The condition list must not be
        // null, as it is iterated directly.
        String familyMemberName = "";
        if (CollectionUtils.isNotEmpty(familyMemberList)) {
            for (LinkageCondition linkageCondition : linkageConditionList) {
                // 7：位置联动条件
                if (linkageCondition.getLinkageType() == 7) {
                    String authorizedId = linkageCondition.getAuthorizedId();
                    for (FamilyMember familyMember : familyMemberList) {
                        if (StringUtil.isSameId(authorizedId, familyMember.getUserId())) {
                            Logger2.getCommLogger().logDebug("familyMember:" + familyMember + "\nlinkageCondition:" + linkageCondition);
                            // The choice between "you" and the member name follows
                            // whether the matched member is the current user.
                            if (StringUtil.isSameId(familyMember.getUserId(), UserAccountStore.getCurrentUserId(appContext))) {
                                familyMemberName = appContext.getResources().getString(R.string.you);
                            } else {
                                // 默认为homemate的用户名称
                                familyMemberName = FamilyMember.getHomeMateFamilyMemberName(familyMember);
                            }
                            // The first member matching the authorized id decides the name; later
                            // members are not examined.
                            return familyMemberName;
                        }
                    }
                    // 只匹配第一个位置联动条件
                    return familyMemberName;
                }
            }
        } else {
            Logger2.getCommLogger().logWarn("没有家庭成员，无法获取自动化用户名称");
        }
        return familyMemberName;
    }

    /**
     * Created once by initFamilyListener and reused for every later member query.
     */
    private FamilyUserQuery familyListener;

    /**
     * 请求家庭成员
     */
    private void requestFamilyTip() {
        initFamilyListener();
        familyListener.queryFamilyUsers(UserAccountStore.getCurrentUserId(appContext), FamilyManager.getCurrentFamilyId());
    }

    private void initFamilyListener() {
        if (familyListener == null) {
            familyListener = new FamilyUserQuery() {

                @Override
                public void onFamilyMembersResult(List<FamilyMember> familyMembers, int result) {
                    super.onFamilyMembersResult(familyMembers, result);
                    // Any result other than 0 ends the flow silently, so no tip appears for that
                    // check.
                    if (result == 0) {
                        String familyId = FamilyManager.getCurrentFamilyId();
                        List<LinkageCondition> linkageConditionList = LinkageConditionDao.getInstance()
                                .listByFamilyAndDevice(familyId,
                                        DeviceIdProvider.getPhoneUniqueId(mContext));
                        // Conditions are re-read here because the list may have changed since the
                        // background check ran.
                        if (hasLocationLinkage(linkageConditionList)) {
                            String familyMemberName = resolveFamilyMemberName(familyMembers, linkageConditionList);

                            if (!TextUtils.isEmpty(familyMemberName)) {
                                Resources resources = activity.getResources();
                                // Built from the members returned by the query rather than from
                                // local storage, so it can succeed where prepareAutomationTip did
                                // not.
                                automationTip = String.format(resources.getString(R.string.location_automation_permission_allowed_dialog_tip), familyMemberName);
                            }
                            if (TextUtils.isEmpty(automationTip)) {
                                Logger2.getCommLogger().logWarn("获取不到弹框文案");
                            } else {
                                // 获取用户位置权限申请状态
                                permissionState = getPermissionState();
                                // 若有权限且家庭位置自动化弹框显示过，则不再显示弹框（-1）
                                if (permissionState == PermissionState.GRANTED && LocationTipStorage.isTipShown(FamilyManager.getCurrentFamilyId())) {
                                    // Same suppression rule as in runLocationCheck: granted
                                    // permissions plus a stored flag for the family mean no tip.
                                    permissionState = -1;
                                }
                                if (permissionState != -1) {
                                    sendStateMessage();
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * 判断是否有位置联动
     *
     * @param linkageConditionList 联动条件列表
     * @return true:有位置联动
     */
    private boolean hasLocationLinkage(List<LinkageCondition> linkageConditionList) {
        // True only when a type-7 condition carries this phone's device id; a null or empty list
        // gives false.
        if (CollectionUtils.isNotEmpty(linkageConditionList)) {
            String deviceId = DeviceIdProvider.getPhoneUniqueId(appContext);
            for (LinkageCondition linkageCondition : linkageConditionList) {
                if (linkageCondition.getLinkageType() == 7
                        && StringUtil.isSameId(deviceId, linkageCondition.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The intent is built before the switch. EXTRA_PERMISSION_ALLOWED is false only for
        // NEVER_ASK, so state 1 or 0 passes true. Returning false marks the message as not
        // consumed by this callback.
        Intent intent = new Intent(activity, LocationAutomationTipActivity.class);
        intent.putExtra(EXTRA_PERMISSION_ALLOWED, permissionState != PermissionState.NEVER_ASK);
        intent.putExtra(EXTRA_PERMISSION_STATE, permissionState);
        intent.putExtra(EXTRA_AUTOMATION_TIP, automationTip);
        switch (msg.what) {
            case MSG_SHOW_TIP:
                activity.startActivity(intent);
                break;
            case MSG_SHOW_SETTINGS:
                activity.startActivity(intent);
                break;
            case MSG_SHOW_PERMISSION:
                activity.startActivity(intent);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Lets a caller stop listening if it goes away before a pushed reload finishes; otherwise the
     * listener stays registered until onLoadServerFinish.
     */
    public void unregisterLoadListener() {
        ServerDataLoader.getInstance(appContext).removeListener(this);
    }
}
