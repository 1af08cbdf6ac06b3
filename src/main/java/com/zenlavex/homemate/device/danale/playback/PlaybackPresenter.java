/*
 * Connects a view to a PlaybackManager. The constructor registers this object as the manager's
 * callback listener, each DevicePresenter method forwards to one manager request, and each
 * callback goes to whichever view interface the given view implements. Callbacks meant for
 * interfaces the view lacks are dropped by null checks. The SD state, record-list and SD play
 * callbacks are posted to the main looper before they touch the view, and the others call the view
 * on the calling thread. showError must run first, since it hands the manager the device id that
 * every other request needs.
 */
package com.zenlavex.homemate.device.danale.playback;

import android.os.Handler;
import android.os.Looper;

import com.danale.base.IBaseView;
import com.danale.cloud.CloudRecordInfo;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.control.ControlManager;
import com.danale.control.VideoDataType;
import com.danale.listener.OnCallbackListener;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.SdRecordDevice;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.zenlavex.homemate.device.danale.util.DateUtils;
import com.zenlavex.homemate.device.danale.view.CloudListView;
import com.zenlavex.homemate.device.danale.view.CloudRecordView;
import com.zenlavex.homemate.device.danale.view.RecordDeviceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 录像回放控制，把ControlManager的回调分发给对应的视图。
 */

public class PlaybackPresenter implements OnCallbackListener, DevicePresenter {

    CloudRecordView sdStateView;//SD卡状态、云状态及录像列表显示
    CloudListView cloudStateView;//多个设备的云信息显示
    RecordDeviceView recordDeviceView;//录像播放设备显示
    ControlManager controlManager;//实现数据控制处理。

    /**
     * One view may implement several interfaces and then fills several fields; the rest stay null.
     */
    public PlaybackPresenter(IBaseView view, VideoDataType videoDataType) {
        if (view instanceof CloudRecordView) {
            this.sdStateView = (CloudRecordView) view;
        }
        if (view instanceof CloudListView) {
            this.cloudStateView = (CloudListView) view;
        }
        if (view instanceof RecordDeviceView) {
            this.recordDeviceView = (RecordDeviceView) view;
        }
        controlManager = new PlaybackManager(videoDataType);
        controlManager.setOnCallbackListener(this);
    }

    @Override
    public void showError(String id) {
        // Passes the id to setId, which loads the device and allocates the manager's lists; every
        // other request depends on this.
        controlManager.setId(id);
    }

    @Override
    public void showLoading() {
        // Requests SD state; the result arrives in onSDStateCallback.
        controlManager.getSdState();
    }

    @Override
    public void startStream(int year, int month, int day) {
        // Turns the date into milliseconds, the unit the manager's list methods expect; the SD
        // query then runs on channel 1.
        long startTime = DateUtils.parseDateToMillis(year, month, day);
        controlManager.getSDRecordList(startTime);
    }

    @Override
    public void startRecording(int year, int month, int day, int id) {
        long startTime = DateUtils.parseDateToMillis(year, month, day);
        // The last argument is forwarded as the SD channel.
        controlManager.getSDRecordList(startTime, id);
    }

    @Override
    public void loadDevice(long timestamp) {
        controlManager.getSDRecordPlayInfo(timestamp);
    }

    @Override
    public void hideLoading() {
        controlManager.getCloudState();
    }

    @Override
    public void showDevices(List<Device> devices) {
        controlManager.getCloudStateByList(devices);
    }

    @Override
    public void removeDevice(long startTime) {
        // Requests the cloud list for the day starting at startTime on the current device's
        // channel; the result arrives in onRecordListCallback.
        controlManager.getCloudRecordList(startTime);
    }

    @Override
    public void refreshDevice(long timestamp) {
        controlManager.getCloudRecordPlayInfo(timestamp);
    }

    @Override
    public void stopStream(int year, int month, int day) {
        // Only shows the date's timestamp; no manager request is made.
        long timestamp = DateUtils.parseDateToMillis(year, month, day);
        if (sdStateView != null) {
            sdStateView.showTimestamp(timestamp);
        }
    }

    @Override
    public void loadChannel(long startTime, int channel) {
        controlManager.getSDRecordList(startTime, channel);
    }

    @Override
    public void unloadChannel(long timestamp, int channel) {
        controlManager.getSDRecordPlayInfo(timestamp, channel);
    }

    @Override
    public void refreshChannel(long timestamp, int channel) {
        controlManager.getCloudRecordList(timestamp, channel);
    }

    @Override
    public void resetChannel(long timestamp, int channel) {
        controlManager.getCloudRecordPlayInfo(timestamp, channel);
    }

    @Override
    public void onPushMessage(PushMsg pushMsg) {
        controlManager.getCloudRecordPlayInfoByPushMsg(pushMsg);
    }

    @Override
    public void onSDStateCallback(final GetBaseInfoResponse response) {
        // Posted to the main looper so the view is touched on the UI thread, whichever thread the
        // callback runs on.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdStateView != null) {
                    sdStateView.showBaseInfo(response);// 显示响应result数据
                }
            }
        });
    }

    @Override
    public void onSDStateFailCallback(Throwable error) {
        if (sdStateView != null) {
            sdStateView.showError(error);
        }
    }

    @Override
    public void onCloudStateCallback(DeviceCloudInfo cloudInfo) {
        if (sdStateView != null) {
            sdStateView.showCloudInfo(cloudInfo);
        }
    }

    @Override
    public void onCloudStateFailCallback(Throwable error) {
        if (sdStateView != null) {
            sdStateView.showCloudInfoError(error);
        }
    }

    @Override
    public void onCloudStateListCallback(List<DeviceCloudInfo> cloudInfos) {
        if (cloudStateView != null) {
            cloudStateView.showCloudInfoList(cloudInfos);//显示多个设备云信息
        }
    }

    @Override
    public void onRecordListCallback(final ArrayList<CloudRecordInfo> recordInfoList) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 排序
                Collections.sort(recordInfoList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByStartTime((CloudRecordInfo) o1, (CloudRecordInfo) o2);
                    }

                    public int compareByStartTime(CloudRecordInfo o1, CloudRecordInfo o2) {
                        if (o1.getStartTime() < o2.getStartTime()) {
                            return -1;
                        } else if (o1.getStartTime() > o2.getStartTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                if (sdStateView != null) {
                    sdStateView.showCloudRecords(recordInfoList);//显示录像列表
                }
            }
        });
    }

    @Override
    public void onCloudRecordStartCallback(boolean cloudSuccess, int errorNo, CloudRecordDevice cloudRecordDevice) {
        if (recordDeviceView != null) {
            // errorNo is passed on to the view: the manager sends 0 on success and 1 when the
            // token request fails.
            recordDeviceView.showCloudRecordDevice(cloudRecordDevice, errorNo);
        }
    }

    @Override
    public void onSDRecordStartCallback(final SdRecordDevice sdRecordDevice) {
        // Posted to the main looper, like the SD state and record-list callbacks.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordDeviceView != null) {
                    recordDeviceView.showSdRecordDevice(sdRecordDevice);
                }
            }
        });
    }
}
