/*
 * Runs one camera firmware upgrade as a started service and reports its progress through
 * broadcasts. onStartCommand reads the device id from the intent and starts the upgrade.
 * startUpgrade then begins two tracks on the main thread: a one-second Handler countdown from 60
 * and an Rx poll every 2 seconds that reads the upgrade status. Status 0 or 4, a poll error, or a
 * failure during start broadcasts that code, stops the countdown and the poll, and stops the
 * service. Every broadcast reuses one intent whose extras are overwritten, so a receiver may see
 * the last countdown value next to a final status.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.danale.firmupgrade.checker.FirmwaveChecker;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;
import com.danale.firmupgrade.helper.UpgradeStatusHelper;
import com.danale.firmupgrade.upgrader.FirmwaveUpgrader;
import com.danale.firmupgrade.util.UpgradeTypeUtil;
import com.danale.sdk.platform.cache.UserCache;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DanaleFirmWareUpgradeService extends Service {

    private static final String TAG = DanaleFirmWareUpgradeService.class.getSimpleName();
    private static final int MSG_COUNTDOWN = 1;
    /**
     * Parsed from the "RomCheckInfo_key" JSON extra; a parse failure lands in the catch block and
     * is reported as status 4.
     */
    private DevFirmwaveInfo firmwareInfo;
    private String deviceId;
    /**
     * Holds the running poll, so a new checkFirmware call, a final status, a poll error and
     * onDestroy can all cancel the same stream.
     */
    Subscription subscription;
    private Intent progressIntent = new Intent("FIRMWARE_UPGRADE_ACTION");
    /**
     * Reset to 60 by each startUpgrade; the handler decrements it once per tick.
     */
    private int countdownSeconds = 60;

    //查询固件间隔时间
    private int checkIntervalMs = 2000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return from super lets the system restart the service with a null intent;
        // that case simply stops the service.
        if (intent != null) {
            try {
                String json = intent.getStringExtra("RomCheckInfo_key");
                firmwareInfo = JsonParser2.getInstance().fromJson2(json, DevFirmwaveInfo.class);
                deviceId = intent.getStringExtra("deviceId");
                startUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
                progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", 4);
                sendBroadcast(progressIntent);
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void startUpgrade() {
        // The upgrade is triggered before the countdown and the poll start, so the first poll
        // already reflects it.
        FirmwaveUpgrader.upgrade(getApplicationContext(), UserCache.getCache().getUser().getAccountName(), deviceId, UpgradeTypeUtil.getUpgradeType(deviceId));
        //1秒一次倒计时
        handler.removeMessages(MSG_COUNTDOWN);
        // Removing pending messages first keeps a second start command from running two countdown
        // chains at once.
        countdownSeconds = 60;
        handler.sendEmptyMessage(MSG_COUNTDOWN);
        checkFirmware(deviceId);
    }


    public void checkFirmware(final String deviceId) {
        final List<String> deviceIds = new ArrayList<String>();
        deviceIds.add(deviceId);
        // Cancels an earlier poll so that only one interval stream checks this device.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The interval emits its first tick after 2000 ms and then every 2000 ms. Because flatMap
        // merges its results, a check slower than 2 s can overlap the next one.
        subscription = Observable.interval(checkIntervalMs, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<DevFirmwaveInfo>>>() {

                    @Override
                    public Observable<List<DevFirmwaveInfo>> call(Long aLong) {
                        return checkFirmwareStatus(aLong);
                    }

                    public Observable<List<DevFirmwaveInfo>> checkFirmwareStatus(Long aLong) {

                        return FirmwaveChecker.checkFirmwave(
                                getApplicationContext(),
                                UserCache.getCache().getUser().getAccountName(),
                                deviceIds,
                                UpgradeTypeUtil.getUpgradeType(deviceId)
                        );

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                        handleFirmwareList(devFirmwaveInfos);
                    }

                    public void handleFirmwareList(List<DevFirmwaveInfo> devFirmwaveInfos) {
                        // The returned list is not inspected; the decision comes only from the
                        // upgrade type and the stored status read here.
                        int upgradeType = UpgradeTypeUtil.getUpgradeType(deviceId);
                        int romStatus = UpgradeStatusHelper.getUpgradeStatus(getApplicationContext(), deviceId);

                        Logger2.getCameraLogger().logInfo("upgradeType:" + upgradeType + ",romStatus:" + romStatus);
                        // Upgrade type 1 or status 1 does nothing and status 2 is only logged; in
                        // these and any other unlisted cases polling goes on.
                        if (upgradeType == 1 || romStatus == 1) {
                            // 无需处理
                        } else if (romStatus == 2) {
                            Logger2.getCameraLogger().logInfo("danale camera upgrading!!!");
                        } else if (romStatus == 4) {
                            progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", romStatus);
                            sendBroadcast(progressIntent);
                            //升级失败, 停止handler发送消息, 并结束service
                            handler.removeCallbacksAndMessages(null);
                            stopSelf();
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                            }
                            Logger2.getCameraLogger().logError("danale upgrade failed!!!");
                        } else if (romStatus == 0) {
                            progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", romStatus);
                            sendBroadcast(progressIntent);
                            //升级成功, 停止handler发送消息, 并结束service
                            handler.removeCallbacksAndMessages(null);
                            stopSelf();
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                            }
                            Logger2.getCameraLogger().logInfo("danale upgrade success!!!");
                        }
                    }


                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleCheckError(throwable);
                    }

                    // An error ends an Rx stream, so polling cannot resume; it is reported as
                    // failure (4), and the service shuts down.
                    public void handleCheckError(Throwable throwable) {
                        progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", 4);
                        sendBroadcast(progressIntent);
                        handler.removeCallbacksAndMessages(null);
                        stopSelf();
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }
                        Logger2.getCameraLogger().logError(throwable);
                    }
                });
    }

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * service, which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNTDOWN) {
                // Post-decrement compares and then counts down. Starting from 60, ticks broadcast
                // 59 down to 0; the next tick finds 0, not above 0, and sends the timeout. Because
                // the first message is sent with no delay, the timeout comes about 60 s after
                // start.
                if (countdownSeconds-- > 0) {
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", 2);
                    progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", countdownSeconds);
                    sendBroadcast(progressIntent);
                } else {
                    handler.removeMessages(MSG_COUNTDOWN);
                    //倒计时超时, 通知超时
                    progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS", -1);
                    progressIntent.putExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", 0);
                    sendBroadcast(progressIntent);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing handler messages and the poll here keeps either from running after the service
        // is gone.
        handler.removeCallbacksAndMessages(null);
        Log.i(TAG, TAG + "-destroy");

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
