/*
 * Combines two roles: an instance that sends family member query results to registered listeners,
 * and static helpers built around the current family. The current family id lives in a volatile
 * static field backed by FamilyCache. getCurrentFamilyId reloads the field from the cache when it
 * is empty, and setCurrentFamilyId writes both. Other helpers read bindings from
 * UserGatewayBindDao and families from FamilyDao to answer questions about uid lists, membership
 * and devices. deleteFamily clears a family's stored data, its load state and the data of its
 * bound hubs.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.prefs.SceneSortPrefs;
import com.zenlavex.homemate.prefs.UpdateTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一管理家庭成员的查询，并把结果分发给所有监听者。
 *
 * 家庭view层管理工具类
 */
public class FamilyManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FamilyManager instance;
    /**
     * add does not check for duplicates, so a listener added twice is called twice per result
     * until it is removed twice.
     */
    private List<FamilyMembersListener> listeners;
    /**
     * One shared query object serves every requestFamilyMembers call; its result goes to all
     * listeners.
     */
    private FamilyUserQuery requestCallback = new FamilyUserQuery() {
        @Override
        public void onFamilyMembersResult(List<FamilyMember> memberList, int result) {
            if (CollectionUtils.isNotEmpty(listeners)) {
                // Iterates over a copy, so a listener may add or remove listeners during the
                // callback without a ConcurrentModificationException. The arguments are passed in
                // the order result, then list.
                for (FamilyMembersListener requestListener : new ArrayList<>(listeners)) {
                    if (requestListener != null) {
                        requestListener.onFamilyMembersResult(result, memberList);
                    }
                }
            }
        }
    };

    private FamilyManager() {
        listeners = new ArrayList<>();
    }

    public static FamilyManager getInstance() {
        if (instance == null) {
            instance = new FamilyManager();
        }
        return instance;
    }

    /**
     * There is no return value; results come only through listeners, so register one before
     * calling.
     */
    public void requestFamilyMembers(String userId, String familyId) {
        requestCallback.queryFamilyUsers(userId, familyId);
    }

    public void addListener(FamilyMembersListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(FamilyMembersListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Besides dropping the listeners, this stops requests started through the shared query object.
     */
    public void clearListeners() {
        listeners.clear();
        BaseRequest.stopRequests(requestCallback);
    }

    public interface FamilyMembersListener {
        void onFamilyMembersResult(int result, List<FamilyMember> familyMemberList);
    }

    /**
     * In-memory copy of the current family id; volatile, so a write on one thread is seen by
     * others. FamilyCache holds the persisted copy.
     */
    private static volatile String currentFamilyId;

    /**
     * 得到当前家庭中的uid集合
     */
    public static List<String> getCurrentFamilyUids() {
        String familyId = getCurrentFamilyId();
        return getFamilyUids(familyId);
    }

    /**
     * 得到家庭下已经绑定的uid集合
     *
     * @param familyId 家庭id
     */
    public static List<String> getFamilyUids(String familyId) {
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        return userGatewayBindDao.findUidsByFamily(familyId);
    }

    /**
     * 得到当前家庭中的wifi设备uid集合
     */
    public static List<String> getCurrentLocalUids() {
        // Returns the sorted uids in the current family for which isWifiDeviceUid holds.
        return getRemoteUids(getCurrentFamilyId());
    }

    /**
     * 得到当前家庭中的wifi类uid集合
     */
    public static List<String> getCurrentRemoteUids() {
        // Returns the sorted uids in the current family for which isWifiUid holds.
        return getLocalUids(getCurrentFamilyId());
    }

    /**
     * Filters the family's bindings with isWifiUid and sorts the result. When there are no
     * bindings the result is a new empty list, never null.
     */
    public static List<String> getLocalUids(String familyId) {
        List<String> localUids = new ArrayList<>();
        List<UserGatewayBind> userGatewayBinds = UserGatewayBindDao.getInstance().findBindsByFamily(familyId);
        if (CollectionUtils.isNotEmpty(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                String uid = userGatewayBind.getUid();
                if (DeviceTypeHelper.getInstance().isWifiUid(uid)) {
                    localUids.add(uid);
                }
            }
            Collections.sort(localUids);
        }
        return localUids;
    }

    /**
     * 得到家庭中wifi设备的uid集合（已排序）
     *
     * @param familyId 家庭id
     */
    public static List<String> getRemoteUids(String familyId) {
        // Same walk as getLocalUids, but it keeps uids that pass isWifiDeviceUid.
        List<String> remoteUids = new ArrayList<>();
        List<UserGatewayBind> userGatewayBinds = UserGatewayBindDao.getInstance().findBindsByFamily(familyId);
        if (CollectionUtils.isNotEmpty(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                String uid = userGatewayBind.getUid();
                if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
                    remoteUids.add(uid);
                }
            }
            Collections.sort(remoteUids);
        }
        return remoteUids;
    }

    /**
     * 判断uid 是否存在于家庭的wifi设备uid中
     *
     * @param familyId 家庭id
     * @param uid      设备uid
     */
    public static boolean isUidInFamily(String familyId, String uid) {
        // False for an empty uid or an empty list; only uids that pass isWifiDeviceUid are
        // matched.
        List<String> uids = getRemoteUids(familyId);
        return !CollectionUtils.isEmpty(uids) && !StringUtil.isEmpty(uid) && uids.contains(uid);
    }

    /**
     * 得到当前家庭中绑定的非wifi设备uid集合
     */
    public static List<String> getCurrentUnreachableUids() {
        // Complement of getRemoteUids for the current family: every bound uid that fails
        // isWifiDeviceUid, sorted.
        List<String> unreachableUids = new ArrayList<>();
        String familyId = getCurrentFamilyId();
        List<UserGatewayBind> userGatewayBinds = UserGatewayBindDao.getInstance().findBindsByFamily(familyId);
        if (CollectionUtils.isNotEmpty(userGatewayBinds)) {
            for (UserGatewayBind userGatewayBind : userGatewayBinds) {
                String uid = userGatewayBind.getUid();
                if (!DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
                    unreachableUids.add(uid);
                }
            }
            Collections.sort(unreachableUids);
        }
        return unreachableUids;
    }


    /**
     * 当前家庭是否有设备
     */
    public static boolean hasCurrentFamilyDevices() {
        return hasDevices(getCurrentFamilyId());
    }

    /**
     * 得到当前家庭Id，内存中没有时从缓存读取
     */
    public static String getCurrentFamilyId() {
        // Both null and empty trigger a cache read and a warning. The value read is kept even when
        // empty, so an empty cache is read again on every call.
        if (TextUtils.isEmpty(currentFamilyId)) {
            currentFamilyId = FamilyCache.getCurrentFamilyId();
            Logger2.getLogger().logWarn("Get current familyId(" + currentFamilyId + ") from cache");
        }
        return currentFamilyId;
    }

    /**
     * 保存当前家庭Id
     *
     * @param familyId 家庭id
     */
    public static void setCurrentFamilyId(String familyId) {
        // Writes memory and cache together, so getCurrentFamilyId never falls back to an older
        // cached id after this call.
        FamilyManager.currentFamilyId = familyId;
        FamilyCache.setCurrentFamilyId(familyId);
        Logger2.getLogger().logInfo("Save current familyId:" + familyId);
    }

    /**
     * 将当前用户的默认家庭设为当前家庭
     */
    public static void switchToDefaultFamily() {
        // Does nothing when there is no logged-in user or no stored default family, and the
        // current family stays as it was.
        String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        if (!StringUtil.isEmpty(userId)) {
            String defaultFamilyId = getDefaultFamilyId(userId);
            if (!StringUtil.isEmpty(defaultFamilyId)) {
                setCurrentFamilyId(defaultFamilyId);
            }
        }
    }

    /**
     * 得到用户的默认家庭id
     */
    public static String getDefaultFamilyId(String userId) {
        return FamilyCache.getDefaultFamilyId(userId);
    }

    /**
     * 保存用户的家庭id
     */
    public static void setFamilyId(String userId, String familyId) {
        FamilyCache.setFamilyId(userId, familyId);
    }

    /**
     * 得到保存的用户家庭id
     */
    public static String getFamilyId(String userId) {
        return FamilyCache.getFamilyId(userId);
    }

    public static void clearCurrentFamilyId() {
        // Passes null to both the in-memory field and FamilyCache.
        setCurrentFamilyId(null);
    }

    /**
     * 当前用户是否是当前家庭中的成员(创建人或者userType为0)
     */
    public static boolean isCurrentUserInFamily() {
        final String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        return isFamilyMember(userId, FamilyDao.getInstance().findById(getCurrentFamilyId()));
    }

    /**
     * 某个用户是否是家庭中的成员(创建人或者userType为0)
     */
    public static boolean isFamilyMember(String userId, Family family) {
        // && binds tighter than ||, so this reads family != null && (creator matches || userType
        // == 0). The creator counts with any userType, and a non-creator counts only with userType
        // 0.
        return family != null && (!TextUtils.isEmpty(family.getCreator()) && family.getCreator().equals(userId) || family.getUserType() == 0);//创建者和家庭成员都拥有成员权限
    }

    /**
     * 当前账户是否是当前家庭的创建者
     *
     * @return true: 是当前家庭的创建者;false: 不是当前家庭的创建者
     */
    public static boolean isCurrentFamilyCreator() {
        final String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        Family family = FamilyDao.getInstance().findById(getCurrentFamilyId());
        // Unlike isFamilyMember, only the creator check counts here; userType is ignored.
        if (family != null && !StringUtil.isEmpty(family.getCreator()) && family.getCreator().equals(userId)) {
            return true;
        }
        Logger2.getLogger().logDebug("Current family is member.curUserId:" + userId);
        return false;
    }


    /**
     * 得到当前的家庭名称
     *
     * @return 当前的家庭名称
     */
    public static String getCurrentFamilyName() {
        Family family = FamilyDao.getInstance().findById(getCurrentFamilyId());
        return family != null ? family.getFamilyName() : null;
    }

    /***
     * 本地没有该家庭与主机的绑定记录时，添加一条绑定记录到本地数据库
     *
     * @param userId   用户id
     * @param familyId 家庭Id
     * @param uid      主机uid
     */
    public static void ensureHubBinding(String userId, String familyId, String uid) {
        // An empty family id only logs an error; nothing is written.
        if (TextUtils.isEmpty(familyId)) {
            Logger2.getLogger().logError("familyId is empty.");
            return;
        }
        UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, uid);

        // The new record is written through update and exists only locally. Its bindId is the
        // current time in milliseconds as text, and its updateTime is 0.
        if (userGatewayBind == null) {
            Logger2.getLogger().logError("familyId:" + familyId + ".服务器上没有" + uid + "主机的绑定关系记录，添加绑定关系记录到本地数据库");
            userGatewayBind = new UserGatewayBind();
            userGatewayBind.setFamilyId(familyId);
            userGatewayBind.setUserId(userId);
            userGatewayBind.setUid(uid);
            userGatewayBind.setDelFlag(0);
            userGatewayBind.setUserType(0);
            userGatewayBind.setBindId(System.currentTimeMillis() + "");
            userGatewayBind.setUpdateTime(0);
            UserGatewayBindDao.getInstance().update(userGatewayBind);
        } else {
            Logger2.getLogger().logInfo("Already has " + uid + " userGatewayBid.userGatewayBind:" + userGatewayBind);
        }
    }

    /**
     * 删除家庭及其家庭成员数据
     */
    public static void deleteFamily(Context context, String familyId) {
        deleteFamily(context, familyId, true);
    }

    /**
     * 删除家庭
     *
     * @param context
     * @param familyId      要删除的家庭id
     * @param deleteMembers 是否删除家庭成员
     */
    public static void deleteFamily(Context context, String familyId, boolean deleteMembers) {
        Logger2.getLogger().logWarn("Start to delete family(" + familyId + ") all data.");
        // An empty id returns right after the warning, before anything is deleted.
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        UpdateTimeStore.resetUpdateTime(context, LoadTarget.getServerTarget(familyId).getUpdateTimeKey());
        // The uids are collected before any deletion, so the per-uid cleanup below works from the
        // bindings as they were.
        List<String> bindUids = getFamilyUids(familyId);
        // 清除家庭成员
        if (deleteMembers) {
            FamilyDao.getInstance().deleteById(familyId);//删除家庭
            FamilyMemberDao.getInstance().deleteByFamilyId(familyId);// 清除该家庭的成员
        }
        FamilyDao.getInstance().deleteFamilyData(familyId);
        //清除原有加载状态
        LoadTableCache.removeCache(context, familyId);
        UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
        // 清除家庭中各uid的数据
        for (String uid : bindUids) {
            List<String> familyIds = userGatewayBindDao.findFamilyIdsByUid(uid);
            Logger2.getLogger().logWarn("Start to delete hub " + uid + ",familyIds:" + familyIds);
            if (CollectionUtils.isNotEmpty(familyIds)) {
                // Every other family bound to the same uid gets its update time reset. For
                // example, when a hub is bound to families A and B, deleting A resets B's time;
                // A's own id is skipped if it appears.
                for (String otherFamilyId : familyIds) {
                    //其他绑定了同一uid的家庭，重置更新时间
                    if (StringUtil.isSameId(familyId, otherFamilyId)) {
                        continue;
                    }
                    Logger2.getLogger().logWarn("多个账号，不同家庭" + otherFamilyId + " 绑定了同一个uid：" + uid + ",将家庭的updateTime设置为0");
                    UpdateTimeStore.resetUpdateTime(context, LoadTarget.getServerTarget(otherFamilyId).getUpdateTimeKey());
                }
            }
            // Gateway record, login status (saved as 3) and music status of the uid are cleared
            // even when other families still bind it.
            GatewayDao.getInstance().deleteGateway(context, uid);// 清除记录
            UserAccountStore.saveLoginStatus(context, uid, 3);// 清除登录状态
            MusicStatusCache.removeStatus(uid);
        }
        // 重置家庭对应的场景排序状态
        SceneSortPrefs.setSceneSorted(familyId, false);
    }


    /**
     * 只要有一个设备，则认为有设备
     *
     * @return true: 有wifi设备或者控制设备；false: 没有任何设备
     */
    public static boolean hasDevices(String familyId) {
        // Returns true as soon as a bound uid passes isWifiDeviceUid. Otherwise it returns true
        // only if DeviceDao finds controller devices for the family.
        List<UserGatewayBind> bindList = UserGatewayBindDao.getInstance().findBindsByFamily(familyId);
        Logger2.getLogger().logDebug(familyId + " have " + bindList.size() + " wifiDevice and hub.");
        if (CollectionUtils.isNotEmpty(bindList)) {
            for (UserGatewayBind user : bindList) {
                String uid = user.getUid();
                if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
                    return true;
                }
            }
        }
        // 有控制设备也认为有设备
        List<Device> controlDevices = DeviceDao.getInstance().queryControllerDevices(familyId);
        if (CollectionUtils.isNotEmpty(controlDevices)) {
            return true;
        }
        return false;
    }

    /**
     * 当前用户是否没有家庭
     *
     * @param context 上下文
     * @return true:没有 false:有.
     */
    public static boolean hasNoFamily(Context context) {
        String currentUserId = UserAccountStore.getCurrentUserId(context);
        List<Family> familyList = FamilyDao.getInstance().listByUserId(currentUserId);
        // A null or empty list from FamilyDao means the user has no family.
        return familyList == null || familyList.size() <= 0;
    }

    /**
     * 跳转到加入家庭页面.
     *
     * @param context 启动加入家庭页面的窗口上下文。
     */
    public static void openFamilyJoinPage(Context context) {
        try {
            ActivityStackManager.getInstance().finishOtherActivitiesByName("com.zenlavex.homemate.user.family.join.FamilyJoinActivity");
            Intent intent = new Intent();
            intent.setClassName(context, "com.zenlavex.homemate.user.family.join.FamilyJoinActivity");
            // FLAG_ACTIVITY_NEW_TASK lets the page start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes the caller's class name as the toMainSource extra.
            intent.putExtra("toMainSource", context.getClass().getName());// 从哪个地方跳转前往主界面
            context.startActivity(intent);
        } catch (Exception e) {
            // Exceptions and Errors from starting the page are caught and printed, so a failure
            // leaves the caller where it is.
            e.printStackTrace();
            Logger2.getDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static boolean hasFamilyId(String cmdBody) {
        if (TextUtils.isEmpty(cmdBody))
            return false;
        try {
            JSONObject jobj = new JSONObject(cmdBody);
            // isNull is true for a missing key or a JSON null; otherwise optString returns the
            // value as text. For example, {"familyId":5} gives true, {"familyId":null} gives
            // false, and text that is not JSON gives false.
            if (!jobj.isNull("familyId")) {
                String familyId = jobj.optString("familyId");
                return familyId != null;
            }
        } catch (JSONException e) {
            Logger2.getDebugLogger().logException(e);
            return false;
        }
        return false;
    }


    /**
     * Extracts the family ID from a JSON string.
     *
     * @param json The JSON string containing the family ID.
     * @return The extracted family ID, or null if not found.
     */
    public static String parseFamilyId(String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Same null handling as hasFamilyId; a numeric value comes back as text, so
            // {"familyId":12} gives "12".
            if (jsonObject.isNull("familyId")) {
                return null;
            }
            return jsonObject.optString("familyId");
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * Clears only the in-memory id, not FamilyCache, so the next getCurrentFamilyId reloads it
     * from the cache.
     */
    public void resetCachedFamilyId() {
        currentFamilyId = null;
    }


    /**
     * Gets a family address text information, preferring the detailed address over the city.
     *
     * @param family The Family object for which the address text is required.
     * @return A String representation of the family's address.
     */
    public static String getFamilyAddressText(Family family) {
        if (family != null) {
            String address = family.getPosition();
            if (!TextUtils.isEmpty(address)) {
                // The position field is parsed as JSON into HMAddress. The detailed address wins
                // over the city, and an empty string is returned when both are empty, the position
                // is empty or the family is null. Malformed JSON makes Gson throw to the caller.
                HMAddress hmAddress = new Gson().fromJson(address, HMAddress.class);
                if (hmAddress != null) {
                    String city = hmAddress.getCity();
                    String detail = hmAddress.getAddress();
                    if (!TextUtils.isEmpty(detail)) {
                        return detail;
                    } else if (!TextUtils.isEmpty(city)) {
                        return city;
                    }
                }
            }
        }
        return "";
    }
}
