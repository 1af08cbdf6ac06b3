/*
 * Shows device details, deletion and firmware checks for a device id on a FirmwareUpgradeView,
 * using the device model, the device cache, the platform device services and the firmware-upgrade
 * library. loadDeviceInfo, deleteDevice, loadFirmwareInfo and checkFirmwareUpgrade each end by
 * calling startTime for the device through SuspendManager. checkFirmwareUpgrade starts a 2-second
 * polling stream kept in subscription, and stopPolling ends it. Results are handled on the Android
 * main thread.
 */
package com.zenlavex.homemate.device.danale.presenter;

import android.content.Context;

import com.danale.firmupgrade.checker.FirmwaveChecker;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;
import com.danale.firmupgrade.helper.FirmwaveHelper;
import com.danale.firmupgrade.util.UpgradeTypeUtil;
import com.danale.lowpower.SuspendManager;
import com.danale.sdk.iotdevice.func.base.NotSupportFuncException;
import com.danale.sdk.iotdevice.func.hub.HubFunc;
import com.danale.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.cache.UserCache;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.danale.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.danale.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import com.danale.sdk.platform.service.v5.DeviceInfoService;
import com.danale.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.model.DanaleDeviceModel;
import com.zenlavex.homemate.device.danale.contract.DeviceActionListener;
import com.zenlavex.homemate.device.danale.view.FirmwareUpgradeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DeviceManagePresenter implements SuspendManager.TimeCount, DeviceActionListener {

    DanaleDeviceModel repository;
    FirmwareUpgradeView view;
    /**
     * Polling stream started by checkFirmwareUpgrade and ended by stopPolling; each new call to
     * checkFirmwareUpgrade replaces the stored reference.
     */
    Subscription subscription;
    /**
     * Context passed to the model's firmware check and to the firmware library.
     */
    Context context;

    public DeviceManagePresenter(Context context, DanaleDeviceModel repository, FirmwareUpgradeView view) {
        this.repository = repository;
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadDeviceInfo(final String deviceId) {
        // Device info and base info are requested as two separate streams, so their view updates
        // can arrive in either order. Errors from both are ignored.
        this.repository.getDevice(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleDevice((Device) o);
                    }

                    private void handleDevice(Device device) {
                        if (view != null) {
                            // The device alias and the owner alias go to showUpgradeProgress and
                            // showUpgradeResult, and the last two arguments of showUpgradeResult
                            // are null.
                            view.showUpgradeProgress(deviceId, device.getAlias());
                            view.showUpgradeResult(DeviceHelper.getDeviceOwnerAlias(device), null, null);
                            // Assumes the device lists at least one product type; the text of the
                            // first one is passed to showFirmwareName.
                            view.showFirmwareName(device.getProductTypes().get(0).toString());
                        }
                    }

                });
        this.repository.getDeviceBaseInfo(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object baseInfo) {
                        handleBaseInfo((DeviceBaseInfo) baseInfo);
                    }

                    private void handleBaseInfo(DeviceBaseInfo baseInfo) {
                        if (view != null) {
                            // showVersion receives the factory name from the base info.
                            view.showVersion(baseInfo.getFactoryName());
                        }
                    }
                });
        // startTime runs as soon as both requests have started, not after they finish.
        startTime(deviceId);
    }

    @Override
    public void deleteDevice(final String deviceId, String deviceName) {
        // showUpgradeFailed is called before any branch is chosen or any request sent, whatever
        // the outcome.
        view.showUpgradeFailed();
        // Three branches based on the cached device. An own device that is not a sub-device is
        // deleted through the platform, an own sub-device is removed through its hub, and a device
        // that is not owned is removed as a share. The first argument 1 is passed unchanged on
        // every path.
        if(DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))&&!DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId))) {
            Logger2.getDefaultLogger().logError("delete my device");
            DeviceInfoService.getDeviceInfoService().delDevice(1, deviceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure reports showNoUpdate then showUpgradeDone, and success
                            // reports showNoUpdate then showUpgradeStart; every delete path uses
                            // the same pair.
                            view.showNoUpdate();
                            view.showUpgradeDone();

                        }

                        @Override
                        public void onNext(Object userDeviceDelResult) {
                            handleDeleteResult((UserDeviceDelResult) userDeviceDelResult);
                        }

                        private void handleDeleteResult(UserDeviceDelResult delResult) {
                            if (view != null) {
                                view.showNoUpdate();
                                view.showUpgradeStart();
                            }
                        }

                    });
        }
        else if(DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))&&DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId))){
            Logger2.getDefaultLogger().logError("delete my sub device");

        HubFunc hubFunc = new HubFunc();
        try {
            // The HubFunc is bound to the hub device found through the sub-device's hub id. If
            // install throws NotSupportFuncException, the stack trace is printed and the delete
            // request is still made.
            hubFunc.install(DeviceCache.getInstance().getDevice(DeviceCache.getInstance().getDevice(deviceId).getHubDeviceId()));
        } catch (NotSupportFuncException e) {
            e.printStackTrace();
        }
        hubFunc.deleteSubDevice(1,deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeleteSubDeviceResult>() {
                    @Override
                    public void call(DeleteSubDeviceResult deleteSubDeviceResult) {
                        handleSubDeleteResult(deleteSubDeviceResult);
                    }

                    private void handleSubDeleteResult(DeleteSubDeviceResult deleteSubDeviceResult) {
                        // On this path both the result and the error text are written through the
                        // error logger.
                        Logger2.getDefaultLogger().logError("delete sub device deleteSubDeviceResult"+ deleteSubDeviceResult.toString());
                        if (view != null) {
                            view.showNoUpdate();
                            view.showUpgradeStart();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable t) {
                        Logger2.getDefaultLogger().logError("delete sub device throwable"+ t.toString());

                        if (view != null) {
                            view.showNoUpdate();
                            view.showUpgradeDone();
                        }
                    }
                });
    }
        else if(!DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))){
            Logger2.getDefaultLogger().logError("delete share device");

            // Devices that are not owned go through delSharedDevice rather than delDevice.
            DeviceInfoService.getDeviceInfoService().delSharedDevice(1,deviceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserDeviceShareDelResult>() {
                        @Override
                        public void call(UserDeviceShareDelResult userDeviceShareDelResult) {
                            handleShareDeleteResult(userDeviceShareDelResult);
                        }

                        private void handleShareDeleteResult(UserDeviceShareDelResult userDeviceShareDelResult) {
                            if (view != null) {
                                view.showNoUpdate();
                                view.showUpgradeStart();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        // Errors give showNoUpdate then showUpgradeDone, as on the other delete
                        // paths; view must be non-null.
                        private void handleError(Throwable t) {
                            view.showNoUpdate();
                            view.showUpgradeDone();

                        }
                    });
        }
        // startTime is called whichever branch ran, right after its request has started.
        startTime(deviceId);

    }

    @Override
    public void loadFirmwareInfo(String deviceId) {
        // Only the first firmware entry is shown. A null or empty list shows nothing, and errors
        // are only logged.
        repository.checkFirmware(context, deviceId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                        handleFirmwareList(devFirmwaveInfos);
                    }

                    private void handleFirmwareList(List<DevFirmwaveInfo> items) {
                        Logger2.getDefaultLogger().logError("devFirmwaveInfos");

                        if (items != null && items.size() > 0) {
                            DevFirmwaveInfo devFirmwaveInfo = items.get(0);
                            devFirmwaveInfo.getNewestFirmwaveInfo().getRomVersion();
                            devFirmwaveInfo.getNewestFirmwaveInfo().getRomChangeLog();
                            view.showFirmwareInfo(devFirmwaveInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable t) {
                        Logger2.getDefaultLogger().logError("devFirmwaveInfos error = " + t.getMessage());
                    }
                });
        startTime(deviceId);
    }

    @Override
    public void checkFirmwareUpgrade(final String deviceId) {
        final List deviceIds = new ArrayList<>();
        deviceIds.add(deviceId);
        // The first tick fires 2 seconds after subscribing and then every 2 seconds until
        // stopPolling unsubscribes.
        subscription = Observable
                .interval(2000, TimeUnit.MILLISECONDS) //一个定时Observable，定时任务后free掉
                .flatMap(new Func1<Long, Observable<List<DevFirmwaveInfo>>>() {
                    @Override
                    public Observable<List<DevFirmwaveInfo>> call(Long aLong) {
                        return fetchFirmware(aLong);
                    }

                    private Observable<List<DevFirmwaveInfo>> fetchFirmware(Long i) {
                        // Each check covers the one-device list built above; onErrorResumeNext
                        // replaces a failed check with an empty stream.
                        return FirmwaveChecker.checkFirmwave(context, UserCache.getCache().getUser().getAccountName(), deviceIds,
                                UpgradeTypeUtil.getUpgradeType(deviceId))
                                .onErrorResumeNext(Observable.<List<DevFirmwaveInfo>>empty());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                        handleUpgradeList(devFirmwaveInfos);
                    }

                    // The emitted list is not read. Each result triggers a new read of two stored
                    // entries for the device through FirmwaveHelper, and showFirmwareComparison
                    // gets the type 1 entry first and the type 0 entry second.
                    private void handleUpgradeList(List<DevFirmwaveInfo> items) {
                        DevFirmwaveInfo oldDevFirmwaveInfo = FirmwaveHelper.getDevFirmwaveInfoByType(context, UserCache.getCache().getUser().getAccountName(), deviceId
                                ,1);
                        DevFirmwaveInfo newFirmdevInfo = FirmwaveHelper.getDevFirmwaveInfoByType(context, UserCache.getCache().getUser().getAccountName(), deviceId
                                ,0);
                            view.showFirmwareComparison(oldDevFirmwaveInfo,newFirmdevInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed single check is skipped and polling continues; any other error
                        // ends the interval stream with no notice to the view.
                        handleError(throwable);
                    }

                    private void handleError(Throwable t) {
                        //do nothing
                    }
                });
        startTime(deviceId);
    }

    @Override
    public void stopPolling() {
        // A call before any polling has started, or a second call, does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Called at the end of every load, delete and firmware action with the device id that action
     * handled.
     */
    @Override
    public void startTime(String deviceId) {
        SuspendManager.getInstance(deviceId).startTime();
    }
}
