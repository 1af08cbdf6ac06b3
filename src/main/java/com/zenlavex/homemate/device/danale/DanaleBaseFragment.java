/*
 * Base fragment for Danale screens that resolves its device from arguments and offers login and
 * loading-dialog helpers. onCreate reads the "device" argument and looks up the matching Danale
 * SDK device in DeviceCache by uid. It also creates a DanaleLoginBiz that reports back to this
 * fragment's login callbacks; these do nothing here, so subclasses override them.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.danale.account.IDanaleLoginResult;
import com.danale.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;

public class DanaleBaseFragment extends Fragment implements View.OnClickListener, IDanaleLoginResult {

    protected Context context;
    protected DanaleLoginBiz loginBiz;
    protected Device device;
    protected com.zenlavex.homemate.bo.Device deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ViHomeProApp.getSharedContext();
        // Requires arguments with a "device" entry, because its uid is read with no null check.
        deviceInfo = (com.zenlavex.homemate.bo.Device) getArguments().getSerializable("device");
        device = DeviceCache.getInstance().getDevice(deviceInfo.getUid());
        loginBiz = new DanaleLoginBiz(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示加载圈
     */
    protected void showLoading2() {
        // The host activity must be a BaseActivity. The dialog is only shown while the fragment is
        // added and not detached.
        if (isActive()) {
            ((BaseActivity) getActivity()).showDialogNow();
        }
    }

    /**
     * 隐藏加载圈
     */
    protected void hideLoading2() {
        if (isActive()) {
            if(getActivity() != null) {
                ((BaseActivity) getActivity()).dismissDialog();
            }
        }
    }

    protected boolean isActive() {
        return isAdded() && !isDetached();
    }

    @Override
    public void loginDanaleFail(String error) {
    }

    @Override
    public void loginDanaleSuccess() {
    }

    @Override
    public void getAccessTokenFail() {
    }

    /**
     * 登录大拿
     */
    protected void loginDanale() {
        Logger2.getMainLogger().logInfo("loginDanalePlatform");
        // loginBiz was given this fragment as its IDanaleLoginResult in onCreate.
        loginBiz.getDanaleAccessTokenLogin();
    }
}
