/*
 * Deletes a camera in two steps: first on the Danale server through the setting presenter, then,
 * once onDeviceDeleted fires, from the last logged-in account on the home server. The caller gets
 * deleteSuccess only when both steps succeed, and deleteFail when either one fails.
 */
package com.zenlavex.homemate.camera.danale;

import android.content.Context;

import com.danale.sdk.utils.MetaDataUtil;
import com.danale.setting.DanaleDeleteDeviceResult;
import com.danale.setting.DanaleSettingPresenter;
import com.danale.setting.DanaleSettingPresenterImpl;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

/**
 * description：删除小欧摄像头的业务类
 */

public class XiaoOuDeleteBiz implements DanaleDeleteDeviceResult {
    private OnDeleteXiaoOuCallBack mOnDeleteXiaoOuCallBack;
    private Context mContext;
    private DanaleSettingPresenter danaleSettingPresenter;


    public XiaoOuDeleteBiz(Context context,OnDeleteXiaoOuCallBack onDeleteXiaoOuCallBack) {
        mContext=context;
        mOnDeleteXiaoOuCallBack=onDeleteXiaoOuCallBack;
        danaleSettingPresenter= new DanaleSettingPresenterImpl(new DanaleSettingModelImpl());

    }

    /**
     * 在Danale服务器上删除小欧设备
     * @param uid
     */
    public void deleteXiaoOuDevice(String uid) {
        // Sends the uid with the core code read from the app's metadata; the result returns in
        // onDeviceDeleted or onDeviceDeletedFail.
        danaleSettingPresenter.deleteDevice(uid, MetaDataUtil.getCoreCode(ViHomeApplication.getContext()));

    }

    /**
     * Danale删除成功之后，再删除当前账号下的该设备
     * @param deviceId
     */
    @Override
    public void onDeviceDeleted(String deviceId) {
        // The account comes from the stored last-login user name rather than a parameter, and the
        // device is removed under that account.
        HomeApi.deleteRemoteDevice(UserAccountStore.getLastLoginUserName(mContext), deviceId,
                new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        if (baseEvent.isSuccess()) {
                            // The uid passed back is taken from the server's event, not from
                            // deviceId.
                            mOnDeleteXiaoOuCallBack.deleteSuccess(baseEvent.getUid());
                        } else {
                            mOnDeleteXiaoOuCallBack.deleteFail();
                        }
                    }
                });
    }

    @Override
    public void onDeviceDeletedFail() {
        if (mOnDeleteXiaoOuCallBack != null) {
            mOnDeleteXiaoOuCallBack.deleteFail();
        }
    }
}
