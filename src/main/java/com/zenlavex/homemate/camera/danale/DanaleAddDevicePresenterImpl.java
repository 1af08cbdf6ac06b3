/*
 * Wraps two Danale SDK calls, each an RxJava stream whose answer is observed on the Android main
 * thread. One adds a camera under an alias; the other asks the cloud whether a camera is already
 * added, by whom, and whether it is online. Both read their listener fields when the answer
 * arrives, not only when the call is made. An add failure is logged and turned into an error code,
 * and a failed check is reported the same way as a null answer.
 */
package com.zenlavex.homemate.camera.danale;

import android.text.TextUtils;

import com.danale.entity.DeviceInfoEntity;
import com.danale.sdk.Danale;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import com.danale.sdk.platform.result.v5.deviceinfo.UserDeviceAddResult;
import com.danale.sdk.throwable.PlatformApiError;
import com.danale.smartlink.DanaleAddDeviceResult;
import com.danale.smartlink.DanaleCheckDeviceStateResult;
import com.danale.smartlink.DanaleQueryDevModelImpl;
import com.danale.smartlink.IDanaleAddDevicePresenter;
import com.zenlavex.homemate.common.log.Logger2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Adds a camera to the signed-in Danale account, and checks first whether it can be added. The
 * answers go, on the main thread, to the results set before the call; a result left unset is
 * not called.
 */
public class DanaleAddDevicePresenterImpl implements IDanaleAddDevicePresenter {
    /**
     * Read inside the subscribers rather than captured at call time, so the listener in place when
     * the answer arrives is the one called.
     */
    private DanaleAddDeviceResult addDeviceResult;
    private DanaleCheckDeviceStateResult checkDeviceStateResult;
    private final DanaleQueryDevModelImpl queryModel = new DanaleQueryDevModelImpl();

    public void setDanaleAddDeviceResult(DanaleAddDeviceResult addDeviceResult) {
        this.addDeviceResult = addDeviceResult;
    }

    public void setDanaleCheckDeviceStateResult(DanaleCheckDeviceStateResult checkDeviceStateResult) {
        this.checkDeviceStateResult = checkDeviceStateResult;
    }

    /**
     * @param name the alias the camera gets on the account
     */
    @Override
    public void addDevice(final String deviceId, String name) {
        // observeOn moves only the delivery of the answer to the main thread, so the callbacks
        // below run there.
        Danale.get().getPlatformDeviceInfoService().addDevice(1, deviceId, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserDeviceAddResult>() {
                    @Override
                    public void call(UserDeviceAddResult result) {
                        // The SDK's result object is not inspected. Any emitted result counts as
                        // success, and only the device id is reported.
                        if (addDeviceResult != null) {
                            addDeviceResult.onAddDevSuccess(deviceId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Logged whether or not a listener is set, so failures still appear in the
                        // camera log.
                        Logger2.getCameraLogger().logWarn("add danale device " + deviceId + " failed: " + throwable.getMessage());
                        if (addDeviceResult != null) {
                            addDeviceResult.onAddDevFailed(deviceId, errorCode(throwable));
                        }
                    }
                });
    }

    /**
     * An empty id is illegal. Otherwise the Danale cloud is asked about the camera: added by
     * another account, added by this one, offline, or free to add.
     */
    @Override
    public void checkDevStatus(final String deviceId) {
        // Without a listener there is nowhere to report, so no query is made at all, not even the
        // empty-id check.
        if (checkDeviceStateResult == null) {
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            checkDeviceStateResult.onDeviceIdIllegal();
            return;
        }
        // The query model takes an entity rather than a bare id, so one is built holding only the
        // device id.
        DeviceInfoEntity entity = new DeviceInfoEntity();
        entity.setDeviceId(deviceId);
        queryModel.obtainDeviceInfo(entity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeviceInfoEntity>() {
                    @Override
                    public void call(DeviceInfoEntity info) {
                        // The checks run in order, so ownership beats online state. A camera added
                        // by another account is reported as such even when offline, and only a
                        // camera that nobody has added and that is online counts as free to add.
                        if (info == null) {
                            checkDeviceStateResult.onDeviceStatusCheckFailed(deviceId);
                        } else if (info.getAddedState() == AddedState.OTHER_ADDED) {
                            checkDeviceStateResult.onDeviceAddedByOther(deviceId, info.getOwnerAccount());
                        } else if (info.getAddedState() == AddedState.SELF_ADDED) {
                            checkDeviceStateResult.onDeviceAddedByMyself();
                        } else if (info.getOnlineType() != OnlineType.ONLINE) {
                            checkDeviceStateResult.onDeviceOffline(deviceId);
                        } else {
                            checkDeviceStateResult.onDeviceCanAdd(deviceId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed query ends the same way as a null answer, with no error detail
                        // passed on.
                        checkDeviceStateResult.onDeviceStatusCheckFailed(deviceId);
                    }
                });
    }

    /**
     * A PlatformApiError gives the platform's error code as text, so a code of 42 becomes "42".
     * Any other throwable gives its message, which may be null.
     */
    private static String errorCode(Throwable throwable) {
        if (throwable instanceof PlatformApiError) {
            return String.valueOf(((PlatformApiError) throwable).getPlatformErrorCode());
        }
        return throwable.getMessage();
    }
}
