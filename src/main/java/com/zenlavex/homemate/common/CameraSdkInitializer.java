/*
 * Holds one eagerly created instance that starts the Ezviz and Danale camera SDKs only when each
 * SDK's own query reports it is not yet running. Danale setup reads its enterprise code, client id
 * and API type from manifest meta-data, then records success in DanaleInitPrefs. The application
 * later compares that flag with the live SDK state to decide on a retry.
 */
package com.zenlavex.homemate.common;

import android.app.Application;
import android.content.Context;

import com.danale.sdk.Danale;
import com.danale.sdk.SdkBuilder;
import com.danale.sdk.platform.constant.base.ApiType;
import com.danale.sdk.utils.MetaDataUtil;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.DanaleInitPrefs;
import com.videogo.openapi.EZOpenSDK;

/**
 * 用于初始化萤石和大拉相机sdk
 */
public class CameraSdkInitializer {
    public static final String ENTERPRISE_CODE = "YOUR_DANALE_ENTERPRISE_CODE";
    private static CameraSdkInitializer instance = new CameraSdkInitializer();

    private CameraSdkInitializer() {

    }

    public static CameraSdkInitializer getInstance() {
        return instance;
    }

    public void initEzvizSdk(Application application) {
        // Any exception from EZOpenSDK.getInstance counts as not initialized, so initLib runs in
        // that case.
        if (!isEzvizInitialized()) {
            EZOpenSDK.initLib(application, AppConstants.ezvizAppKey);
        }
    }

    public void initDanaleSdk(Context context) {
        if (!isDanaleInitialized()) {
            Logger2.getCameraLogger().logInfo("--Danale SDK init--");
            try {
                SdkBuilder sdkBuilder = SdkBuilder.build(context);
                //企业码、clientId、apiType 从Manifest的meta data中读取
                sdkBuilder.enterpriseCode(MetaDataUtil.getCoreCode(context));
                sdkBuilder.clientId(MetaDataUtil.getClientId(context));
                sdkBuilder.apiType(ApiType.getApiType(MetaDataUtil.getApiType(context)));
                sdkBuilder.reportLog(false);
                // The prefs flag is set only after install returns. An exception skips it and is
                // printed and swallowed, so callers never see the failure.
                Danale.get().install(sdkBuilder);
                DanaleInitPrefs.markDanaleInitialized();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDanaleInitialized() {
        //初始化后DeviceSdk会持有context
        try {
            // Any exception along this lookup chain yields false instead of propagating.
            return Danale.get().getDeviceSdk().getContext() != null;
        }catch (Exception e){
            return false;
        }
    }

    private boolean isEzvizInitialized() {
        try {
            return EZOpenSDK.getInstance() != null;
        }catch (Exception e){
            return false;
        }
    }
}
