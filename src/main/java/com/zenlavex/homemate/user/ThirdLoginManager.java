/*
 * Wraps a UMShareAPI and the Activity it runs on, so a caller can start a platform sign-in and get
 * one of three outcomes on an AuthListener. login sends each Umeng callback to the listener and
 * turns the info map into a ThirdAccount through toThirdAccount. logout only logs how the platform
 * answered. The listener is read when a callback arrives, not when login is called, so it may be
 * set or replaced in between. With no listener the result is dropped.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.log.Logger2;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Sign-in with WeChat, QQ and Weibo through the Umeng share SDK: login asks the platform for the
 * user's info and hands it on as a {@link ThirdAccount} (third id, nickname, token, head image);
 * logout drops the platform's authorisation.
 */
public class ThirdLoginManager {

    /**
     * Result of a third-party sign-in.
     */
    public interface AuthListener {
        void onAuthSuccess(ThirdAccount thirdAccount);

        void onAuthFailed();

        void onAuthCancelled();
    }

    private final Activity activity;
    private final UMShareAPI shareApi;
    /**
     * Not final and may be null, in which case every login outcome is ignored.
     */
    private AuthListener authListener;

    public ThirdLoginManager(Activity activity, UMShareAPI shareApi) {
        this.activity = activity;
        this.shareApi = shareApi;
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public void login(SHARE_MEDIA media) {
        Logger2.getLoginLogger().logInfo("Third login " + media);
        // The call returns at once; the outcome arrives later through one of the callbacks below,
        // and onStart is ignored.
        shareApi.getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Converted before the listener check; a map without a uid counts as a failure
                // rather than a success, so an empty map leads to onAuthFailed.
                ThirdAccount account = toThirdAccount(data);
                if (authListener == null) {
                    return;
                }
                if (account == null) {
                    authListener.onAuthFailed();
                } else {
                    authListener.onAuthSuccess(account);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Only the log sees the Throwable; the listener just gets onAuthFailed.
                Logger2.getLoginLogger().logWarn("Third login " + platform + " failed:" + t);
                if (authListener != null) {
                    authListener.onAuthFailed();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (authListener != null) {
                    authListener.onAuthCancelled();
                }
            }
        });
    }

    public void logout(SHARE_MEDIA media) {
        // Nothing is reported to the caller: success and error only reach the login log, and
        // cancel is ignored.
        shareApi.deleteOauth(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger2.getLoginLogger().logInfo("Third logout " + platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger2.getLoginLogger().logWarn("Third logout " + platform + " failed:" + t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * The platform's user info (uid, name, accessToken, iconurl) as a third account, null without
     * a uid.
     */
    private static ThirdAccount toThirdAccount(Map<String, String> data) {
        // A missing uid and an empty uid both give null; the other fields are copied as they are
        // and stay null when the platform map lacks them.
        if (data == null || data.get("uid") == null || data.get("uid").isEmpty()) {
            return null;
        }
        ThirdAccount account = new ThirdAccount();
        account.setThirdId(data.get("uid"));
        account.setThirdUserName(data.get("name"));
        account.setToken(data.get("accessToken"));
        account.setFile(data.get("iconurl"));
        return account;
    }
}
