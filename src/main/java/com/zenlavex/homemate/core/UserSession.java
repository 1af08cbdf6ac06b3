/*
 * Tracks whether the app has a logged-in user through login states that UserAccountStore keeps per
 * user name, and performs logout. A lazily created singleton keeps the application context for
 * isLoggedIn and hasValidSession, while the static helpers take a context on each call. Status 0
 * counts as logged in in every check; isLoggedIn also accepts -1 but requires a stored password
 * unless the register type is 8. logout writes status 2 for the user and each linked remote uid,
 * clears the stored user, cancels keep-alive jobs and closes the socket on a separate thread.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.keeplive.KeepLiveScheduler;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.account.RegisterTypeStore;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.heartbeat.HeartbeatTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 用户会话管理器。
 * 封装用户登录状态相关操作。
 */
public class UserSession {

    /**
     * Shared instance, built once by initInstance.
     */
    private static UserSession instance;
    private Context appContext;

    private UserSession(Context context) {
        this.appContext = context;
    }

    /**
     * 判断用户登录状态是否为已登录
     *
     * @param userId 用户id
     * @return true用户已登录，否则false
     */
    public static boolean isUserLoggedIn(Context context, String userId) {
        // Only status 0 counts here; unlike isLoggedIn, -1 is rejected and no password is checked.
        int loginStatus = UserAccountStore.getLoginStatus(context, userId);
        return loginStatus == 0;
    }

    /**
     * The unlocked null check skips locking once the instance exists, and initInstance checks
     * again under the class lock; a null context throws only while no instance exists yet.
     */
    public static UserSession getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private static synchronized void initInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        if (instance == null) {
            // Keeps the application context rather than the context passed in, so the singleton
            // does not hold on to the caller's component.
            instance = new UserSession(context.getApplicationContext());
        }
    }

    /**
     * 删除用户下的家庭数据
     *
     * @param account 用户对象
     */
    public static void deleteFamilies(Context context, Account account) {
        // A null account does nothing; otherwise each family listed for the user id is logged and
        // then deleted through FamilyManager.
        if (account != null) {
            List<Family> families = FamilyDao.getInstance().listByUserId(account.getUserId());
            if (CollectionUtils.isNotEmpty(families)) {//删除用户下的家庭数据
                for (Family family : families) {
                    Logger2.getCommLogger().logWarn("Start to delete family " + family);
                    FamilyManager.deleteFamily(context, family.getFamilyId());
                }
            }
        }
    }

    /**
     * 判断用户是否登陆并且有密码
     *
     * @return true用户已登录有密码，false用户未登录有密码
     */
    public boolean isLoggedIn() {
        String userName = UserAccountStore.getLastLoginUserName(appContext);
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        int loginStatus = UserAccountStore.getLoginStatus(appContext, userName);
        // Status -1 passes here as well as 0, so a user in state -1 is logged in for isLoggedIn
        // but not for hasValidSession.
        boolean isLogined = loginStatus == 0
                || loginStatus == -1;
        if (isLogined) {
            //判断密码是否为空
            String password = UserAccountStore.getMd5Password(appContext, userName);
            if (TextUtils.isEmpty(password)) {
                // An empty stored MD5 password is allowed only when the register type is 8; e.g.
                // status 0, no password and type 3 give false.
                int registerType = RegisterTypeStore.getRegisterType(userName);
                if (registerType != 8) {//不是免密码注册时
                    isLogined = false;
                }
            }
        }
        Logger2.getCommLogger().logDebug(userName + " is logined?" + isLogined);
        return isLogined;
    }

    /**
     * 用户是否已经登录。
     *
     * @return true - 用户已经登录，否则false。
     */
    public boolean hasValidSession() {
        String userName = UserAccountStore.getLastLoginUserName(appContext);
        // Unlike isLoggedIn, an empty user name is not checked first and goes straight to the
        // status lookup.
        int loginStatus = UserAccountStore.getLoginStatus(appContext, userName);
        return loginStatus == 0;
    }

    /**
     * 退出登录，清除token，取消用户绑定，清除用户信息等
     */
    public void logout(String uid) {
        String userName = UserAccountStore.getLastLoginUserName(appContext);
        String familyId = FamilyManager.getCurrentFamilyId();
        // uid is only logged; the data changed below come from the last login user name and the
        // current family.
        Logger2.getCommDebugLogger().logError("userId:" + uid + ",userName:" + userName + ",familyId:" + familyId);
        // Status 2 fails both isLoggedIn and hasValidSession.
        UserAccountStore.saveLoginStatus(appContext, userName, 2);
        //附属账号以及注销登录
        List<String> remoteUids = FamilyManager.getRemoteUids(familyId);
        if (CollectionUtils.isNotEmpty(remoteUids)) {
            for (String remoteUid : remoteUids) {
                UserAccountStore.saveLoginStatus(appContext, remoteUid, 2);
            }
        }
        // 保活任务
        KeepLiveScheduler.cancelJobs(appContext);
        UserAccountStore.removeLastLoginUserName(appContext);
        UserAccountStore.removeCurrentUserId(appContext);
        HeartbeatTimeStore.initPrefsName();
        // Closing the socket on a new thread lets logout return without waiting, so the close may
        // finish after logout has returned.
        new Thread() {
            @Override
            public void run() {
                SocketManager.getInstance().close();
            }
        }.start();

    }
}
