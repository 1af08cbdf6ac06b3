/*
 * Confirms that a Danale device can be found under an account. loginDanale signs in, and on
 * success checkDeviceInfo fetches the device's base info and compares its id with the expected
 * one. Every outcome is reported through DanaleScanCallback. Both steps are observed on the
 * Android main thread, so the callbacks run there. The device fields are fixed at construction,
 * and loginDanale passes them on to the check.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import com.danale.account.DanaleLoginModelImpl;
import com.danale.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.danale.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.model.DanaleDeviceModel;
import com.zenlavex.homemate.device.danale.model.impl.DanaleDeviceModelImpl;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 大拿设备扫描：登录大拿账号后查询设备信息
 */
public class DanaleDeviceScanner {
    private String deviceId;
    private boolean isNewDevice;
    private String deviceUser;
    private String devicePassword;
    private boolean isShared;
    private DanaleScanCallback scanCallback;
    /**
     * Created once per scanner and used for each device lookup.
     */
    private DanaleDeviceModel deviceInfoModel;

    /**
     * The callback must be non-null, since every login failure and every lookup outcome calls it.
     */
    public DanaleDeviceScanner(String deviceId, boolean isNewDevice, String deviceUser, String devicePassword, boolean isShared, DanaleScanCallback scanCallback) {
        this.deviceId = deviceId;
        this.isNewDevice = isNewDevice;
        this.deviceUser = deviceUser;
        this.devicePassword = devicePassword;
        this.isShared = isShared;
        this.scanCallback = scanCallback;
        deviceInfoModel = new DanaleDeviceModelImpl();
    }

    /**
     * 登录danale账号
     * @param account  账号
     * @param password 密码
     */
    public void loginDanale(String account, String password) {
        // The login result is not inspected: any emitted result starts the device check, and a
        // login error reports failure without querying the device.
        new DanaleLoginModelImpl().login(account, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserLoginResult>() {
                    @Override
                    public void call(UserLoginResult danaleResult) {
                        Logger2.getLoginLogger().debug((Object) "loginByAccessToken:onSuccess");
                        checkDeviceInfo(deviceId,isNewDevice, deviceUser,devicePassword,isShared);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        scanCallback.danaleScanFail();
                    }
                });
    }

    /**
     * 查询设备信息
     * 如果查询到的设备ID与传入的一致，则说明扫描成功
     */
    public void checkDeviceInfo(final String deviceId, final boolean isNewDevice, String deviceUser, String devicePassword, boolean isShared) {
        deviceInfoModel.getDeviceBaseInfo(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceBaseInfo>() {
                    // Completion does nothing, so a lookup that completes without emitting any
                    // info fires neither callback.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.getDeviceLogger().error("查询设备信息失败，e = " + e.getMessage());
                        scanCallback.danaleScanFail();
                    }

                    @Override
                    public void onNext(DeviceBaseInfo deviceBaseInfo) {
                        // Success needs non-null info whose id matches exactly by String.equals;
                        // for an expected "A1" and a returned "a1" the scan fails.
                        if (deviceBaseInfo != null && deviceBaseInfo.getDeviceId().equals(deviceId)) {
                            scanCallback.danaleScanSuccess();
                        } else {
                            scanCallback.danaleScanFail();
                        }
                    }
                });
    }

}
