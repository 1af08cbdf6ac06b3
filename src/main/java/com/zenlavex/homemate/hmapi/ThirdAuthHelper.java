/*
 * Static checks for third-party authorisation by register type. They cover whether a user already
 * has a local binding, whether the matching app is installed, and whether the app settings hold a
 * non-empty auth value for that type. The class also builds the hint text for accounts bound
 * elsewhere.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.util.AppUtils;
import com.smarthome.gynoid.R;

/**
 * 第三方登录授权辅助类
 */
public class ThirdAuthHelper {

    /**
     * 检测是否已授权或可以授权
     *
     * @param userId
     * @param registerType 授权账号的类型
     * @return true：已授权，或本地安装了对应App且AppSetting支持该授权
     */
    public static boolean hasAuthorized(Context context, String userId, int registerType) {
        // A stored binding for this user and type is enough; the install and settings checks run
        // only without one.
        ThirdAccount account = new ThirdAccountDao().findByUserAndRegisterType(userId, registerType);
        if (account != null) {
            // 已授权
            return true;
        }
        boolean isInstalled = hasLocalAuth(context, registerType);
        // Without a binding, both must hold: the app is installed and the settings value for the
        // type is non-empty.
        if (isInstalled && hasAppSettingAuth(registerType)) {
            return true;
        }
        return false;
    }

    /**
     * 检测本地是否安装了对应授权类型的APP。
     *
     * @param authType 授权账号的类型
     * @return true：本地安装了授权类型的app, false：本地没有安装相应授权类型的app
     */
    public static boolean hasLocalAuth(Context context, int authType) {
        boolean isInstalled = false;
        // Only types 1, 2, 3, 8 and 9 are checked; any other type reports not installed.
        switch (authType) {
            case 1:
                isInstalled = AppUtils.isWeChatInstalled(context);
                break;
            case 2:
                isInstalled = AppUtils.isQqInstalled(context);
                break;
            case 3:
                isInstalled = AppUtils.isWeiboInstalled(context);
                break;
            case 8:
                isInstalled = AppUtils.isAilabsInstalled(context);
                break;
            case 9:
                isInstalled = AppUtils.isCyberwayInstalled(context);
                break;
        }
        return isInstalled;
    }

    public static boolean hasAppSettingAuth(int authType) {
        // While sAppSetting is null every type reports false; once it is set, only a non-empty
        // value for type 1, 2, 3, 8 or 9 gives true.
        if (ViHomeApplication.sAppSetting != null) {
            boolean result = false;
            switch (authType) {
                case 1:
                    result = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getWechatAuth());
                    break;
                case 2:
                    result = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getQqAuth());
                    break;
                case 3:
                    result = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getWeiboAuth());
                    break;
                case 8:
                    result = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getTaobaoAuth());
                    break;
                case 9:
                    result = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getColourlifeAuth());
                    break;
            }
            return result;

        } else {
            return false;
        }
    }

    public static String getBoundHintText(Context context, ThirdAccount account) {
        // Gives the user name followed, in parentheses, by the bound-hint string with the
        // auth_colourlife string filled into its placeholder.
        return account.getUserName() + " (" + String.format(context.getString(R.string.auth_account_other_user_bound), context.getString(R.string.auth_colourlife)) + ")";
    }
}
