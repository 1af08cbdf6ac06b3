/*
 * Sends a request to rename a home, optionally with a new country and country code, for the
 * gateway named by uid. When the matching reply arrives, it writes the new values into the locally
 * stored Gateway. requestModifyHomeName keeps the requested values in fields, and
 * onEventMainThread reads them back from there rather than from the reply. A reply is handled only
 * when needProcess accepts its serial and its command is 11. An async exception is reposted as the
 * same event type, so it runs through that same handler, and subclasses get the outcome through
 * onModifyResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改家名称。
 */
public abstract class HomeNameModel extends BaseRequest {
    private static final String TAG = HomeNameModel.class.getSimpleName();
    private Context context;

    private String homeName;//修改后的名称
    private String country;//国家
    private String countryCode;//国家代码

    public HomeNameModel(Context context) {
        this.context = context;
    }


    /**
     * 修改家庭名称
     *
     * @param uid      Wi-Fi模块Mac地址
     * @param userName 登录账号
     * @param homeName 家庭名称
     */
    public void modifyHomeName(String userName, String uid, String homeName) {
        // The country code and country are sent as empty strings; on success the cached gateway
        // keeps its existing country values.
        requestModifyHomeName(userName, uid, homeName, "", "");
    }

    /**
     * 修改家庭信息。
     *
     * @param userName    登录账号
     * @param uid         Wi-Fi模块Mac地址
     * @param homeName    家庭名称
     * @param countryCode 国家代码
     * @param country     国家
     */
    public void requestModifyHomeName(String userName, String uid, String homeName, String countryCode, String country) {
        // 修改的家庭名称
        this.homeName = homeName;
        // 国家
        this.country = country;
        // 国家代码
        this.countryCode = countryCode;
        CommandRequest request = ServerRequestBuilder.buildModifyHomeName(context, uid, userName, homeName, countryCode, country);
        doRequestAsync(context, this, request);
    }


    public final void onEventMainThread(ModifyHomeNameEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 11) {// 判断是否需要处理的消息事件。<br />
            unregisterEvent(this);
            // Event registration is already dropped by this point, so when isUpdateData returns
            // true the handler exits without stopping the request or calling onModifyResult.
            if (isUpdateData(serial, event.getResult()))
                return;
            stopRequest(serial);
            String uid = event.getUid();
            // An empty uid skips both the save and every callback.
            if (!StringUtil.isEmpty(uid)) {
                int result = event.getResult();
                if (result == 0) {// 控制成功，保存数据

                    // 更新网关名称
                    GatewayDao gatewayDao = GatewayDao.getInstance();
                    Gateway gateway = gatewayDao.getGateway(uid);
                    // With no stored gateway for the uid nothing is saved, but the result is still
                    // reported below.
                    if (gateway != null) {
                        gateway.setHomeName(homeName);
                        // Empty values keep the stored ones; modifyHomeName passes "" for both, so
                        // only the home name changes.
                        if (!StringUtil.isEmpty(country)) {
                            gateway.setCountry(country);
                        }
                        if (!StringUtil.isEmpty(countryCode)) {
                            gateway.setCountryCode(countryCode);
                        }
                        gatewayDao.saveGateway(gateway);
                    }
                }
                // 回调方法给界面刷新。
                onModifyResult(uid, serial, result);

                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // The exception code takes the result slot, with command 11 and the same serial, so the
        // handler reports it and skips the save unless that code is 0.
        EventBus.getDefault().post(new ModifyHomeNameEvent(uid, 11, serial, exceptionCode));
    }

    public abstract void onModifyResult(String uid, long serial, int result);
}
