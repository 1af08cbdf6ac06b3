/*
 * Runs a device search and a smart-add session side by side to find cameras, and forwards each
 * list of found devices to the caller's callback. searchXiaoOuDevice starts both presenters and
 * stopSearchXiaoOu stops both. The search start and stop notifications are ignored.
 */
package com.zenlavex.homemate.camera.danale;

import android.content.Context;

import com.danale.entity.DeviceInfoEntity;
import com.danale.entity.WifiInfoEntity;
import com.danale.search.DanaleSearchDeviceResult;

import java.util.List;

/**
 * description：搜索小欧设备业务类
 */

public class XiaoOuSearchBiz implements DanaleSearchDeviceResult {
    private OnXiaoOuSearchCallBack mOnXiaoOuSearchCallBack;
    private DanaleSearchDevPresenterImpl danaleSearchDevPresenter;
    private DanaleSmartAddPresenterImpl danaleSmartAddPresenter;

    public XiaoOuSearchBiz(Context context, OnXiaoOuSearchCallBack onXiaoOuSearchCallBack) {
        danaleSearchDevPresenter=new DanaleSearchDevPresenterImpl(this);
        danaleSmartAddPresenter = new DanaleSmartAddPresenterImpl();
        mOnXiaoOuSearchCallBack=onXiaoOuSearchCallBack;
    }

    /**
     * 开始搜索小欧设备
     */
    public void searchXiaoOuDevice() {
        // A new WifiInfoEntity with no fields set here is what smart-add receives.
        WifiInfoEntity wifiinfo = new WifiInfoEntity();
        danaleSearchDevPresenter.startSearchDevice();
        danaleSmartAddPresenter.startSmartAdd(wifiinfo);

    }

    @Override
    public void onStartSearchingDevice() {

    }

    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> devices) {
        // Called for each batch of results; the list is passed on as received, with no filtering.
        mOnXiaoOuSearchCallBack.searchSuccess(devices);
    }

    @Override
    public void onStopSearchingDevice() {

    }

    /**
     * 停止小欧设备搜索
     */
    public void stopSearchXiaoOu() {
        // Both are stopped, because searchXiaoOuDevice started each one separately.
        danaleSearchDevPresenter.stopSearchDevice();
        danaleSmartAddPresenter.stopSmartAdd();
    }
}
