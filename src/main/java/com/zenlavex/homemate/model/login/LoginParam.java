/*
 * Carries the inputs for one login, either to a gateway (hub) or to the server, plus flags for
 * failure handling and for saving the user name. The factory methods all go through createParam,
 * which sets loginType from hubUid: a null or empty hubUid gives 4 (server), any other value gives
 * 3 (hub), which matches isLoginHub. The getCurrent and switch factories read the last login user
 * name and its stored MD5 password from UserAccountStore. They take the family id from
 * FamilyManager or from the caller.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;

import java.io.Serializable;

/**
 * 登录事件信息.
 */
public class LoginParam implements Serializable {

    /**
     * 是否保存最后登录的用户名.
     */
    public boolean needSaveLastLoginUserName = true;

    /**
     * 登录的家庭id.
     */
    public String familyId;

    /**
     * 登录时传过来的用户名.
     */
    public String userName;

    /**
     * 已md5过的密码.
     */
    public String md5Password;

    /**
     * 登录网关(Socket)的uid，为空时登录服务器.
     */
    public String hubUid;

    /**
     * 登录类型，3 登录网关，4 登录服务器.
     */
    public int loginType = 3;
    /**
     * 登录失败时是否断开socket，默认断开.
     */
    public boolean disconnSocketIfLoginFail = true;
    /**
     * 如果初始登录服务失败，是否连接socket登录.
     */
    public boolean isLoginHubIfServerFail = true;

    /**
     * 单纯重新加载从服务器云端的数据.
     */
    public boolean reloadAllUserData;

    /**
     * 是否是登录网关.
     *
     * @return true 是, 否则false.
     */
    public boolean isLoginHub() {
        // Hub versus server is decided by hubUid alone, not by loginType; LoginRequest routes on
        // this method.
        return !TextUtils.isEmpty(hubUid);
    }

    /**
     * Always enables the isLoginHubIfServerFail flag (true).
     */
    public static LoginParam getLoginHubParam(String hubUid, String userName, String md5Password, String familyId) {
        LoginParam loginParam = createParam(hubUid, userName, md5Password, familyId, true);
        return loginParam;
    }

    /**
     * Server login with isLoginHubIfServerFail enabled; the null hubUid gives loginType 4.
     */
    public static LoginParam getLoginServerParam(String userName, String md5Password, String familyId) {
        return createParam(null, userName, md5Password, familyId, true);
    }

    public static LoginParam getLoginServerParam(String userName, String md5Password, String familyId, boolean isLoginHubIfServerFail) {
        return createParam(null, userName, md5Password, familyId, isLoginHubIfServerFail);
    }

    /**
     * 获取当前用户正登录的家庭信息.
     */
    public static LoginParam getCurrentLoginServerParam(Context context) {
        // The password is looked up for the last-used user name, so both come from the same stored
        // account.
        String userName = UserAccountStore.getLastLoginUserName(context);
        String md5Password = UserAccountStore.getMd5Password(context, userName);
        String familyId = FamilyManager.getCurrentFamilyId();
        return getLoginServerParam(userName, md5Password, familyId);
    }


    /**
     * 切换其它家庭登录
     */
    public static LoginParam switchOtherFamilyLoginServerParam(Context context,
                                                               String familyId) {
        // Same stored credentials as the current login, but with the caller's family id instead of
        // the current one.
        String userName = UserAccountStore.getLastLoginUserName(context);
        String md5Password = UserAccountStore.getMd5Password(context, userName);
        return getLoginServerParam(userName, md5Password, familyId);
    }

    /**
     * 获取当前用户正登录的网关信息.
     *
     * @param hubUid  网关对应的设备uid
     */
    public static LoginParam getCurrentLoginHubParam(Context context, String hubUid) {
        String userName = UserAccountStore.getLastLoginUserName(context);
        String md5Password = UserAccountStore.getMd5Password(context, userName);
        String familyId = FamilyManager.getCurrentFamilyId();
        return getLoginHubParam(hubUid, userName, md5Password, familyId);
    }

    /**
     * Fields not set here keep their defaults: needSaveLastLoginUserName and
     * disconnSocketIfLoginFail are true, and reloadAllUserData is false. For example, a null
     * hubUid gives loginType 4, and any non-empty uid gives 3.
     */
    private static LoginParam createParam(String hubUid, String userName, String md5Password, String familyId, boolean isLoginHubIfServerFail) {
        LoginParam loginParam = new LoginParam();
        loginParam.hubUid = hubUid;
        loginParam.userName = userName;
        loginParam.md5Password = md5Password;
        loginParam.familyId = familyId;
        if (TextUtils.isEmpty(hubUid)) {
            loginParam.loginType = 4;
        } else {
            loginParam.loginType = 3;
        }
        loginParam.isLoginHubIfServerFail = isLoginHubIfServerFail;

        return loginParam;
    }

    @Override
    public String toString() {
        // The password is always printed as ***, so the debug log of a LoginParam in
        // LoginManager.login shows no hash. isLoginHubIfServerFail and reloadAllUserData are not
        // printed.
        return "LoginParam{" +
                "needSaveLastLoginUserName=" + needSaveLastLoginUserName +
                ", familyId='" + familyId + '\'' +
                ", userName='" + userName + '\'' +
                ", md5Password='***'" +
                ", hubUid='" + hubUid + '\'' +
                ", loginType=" + loginType +
                ", disconnSocketIfLoginFail=" + disconnSocketIfLoginFail +
                '}';
    }
}
