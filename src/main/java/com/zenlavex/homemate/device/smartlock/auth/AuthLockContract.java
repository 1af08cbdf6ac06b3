/*
 * Groups four package-private interfaces for the lock authorization screen: a view that shows
 * results and prompts, a Bluetooth unlock view, a base view for loading and closing, and a
 * callback that hands results back from the data side. The file holds no logic, so the order and
 * thread of calls are set by whatever implements and calls these interfaces.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;

import java.util.Map;

public class AuthLockContract {

    /**
     * Extends GenericMarker, while the two smaller views below extend Marker.
     */
    interface AuthLockView extends GenericMarker {
        /**
         * 设置成员开关
         */
        void setUserEnabled(String userId, boolean enable);

        /**
         * 授权结果回调
         *
         * @param request  请求数据
         * @param response 结果
         */
        void onUnlockAuthResult(AuthUnlockData request, BaseBo response);

        /**
         * 显示最近成员
         */
        void showRecentUser(int position);

        void onPayloadReceived(PayloadData payloadData);

        /**
         * 错误码给出提示
         */
        void showTipText(int errorResId);

        /**
         * 显示错误提示
         */
        void showErrorCode(int errorCode);

        /**
         * 显示密码使用提示
         */
        void showRandomPwdDialog();

        /**
         * 显示用户解锁开关
         */
        void showNoticeSwitch(boolean hasPhone);
    }


    interface BleUnlockView extends Marker {
        void onBleAuthResult(BleLockAuthUnLock bleAuthData, boolean success);

        void onAuthStart();
    }

    interface AuthLockBaseView extends Marker {
        void showLoading();

        void hideLoading();

        void finishView();
    }

    /**
     * onAuthFailure passes the int request URI together with the original request, so one handler
     * can serve failures from different requests.
     */
    interface AuthLockCallback extends GenericMarker {
        /**
         * 显示错误提示
         *
         * @param request 请求数据
         */
        void onAuthFailure(int requestURI, AuthUnlockData request, BaseBo errorCode);

        void onBleAuthRequest(BleLockAuthUnLock bleLockAuthUnLock);

        /**
         * 获得家庭所有人
         */
        void onUsersLoaded(Map<String, String> allFamilyUser);

        void onPasswordGenerated(String username, String password);
    }

}
