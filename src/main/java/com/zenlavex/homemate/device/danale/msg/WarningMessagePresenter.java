/*
 * Loads a camera's alarm push messages for a view and tags each one with whether cloud recording
 * is active. checkCloudInfo is the entry point: for a video device it zips the cloud info with a
 * free-service state query, stores the cloud result in cloudOpened, then calls loadWarningMessage;
 * other devices and failed queries set the field false first. loadWarningMessage fetches one page,
 * drops visitor messages, turns the rest into sorted WarningMessage objects that copy cloudOpened,
 * and hands them to a weakly held view. Because cloudOpened is read while messages are built, it
 * has to be set before the load starts.
 */
package com.zenlavex.homemate.device.danale.msg;

import android.content.Context;
import android.content.res.Resources;

import com.danale.cloud.CloudDetailState;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.msg.DeviceMsgPresenter;
import com.danale.msg.WarningMessage;
import com.danale.sdk.cloud.v5.CloudService;
import com.danale.sdk.cloud.v5.GetFreeServiceStateResult;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.constant.v3.message.PushMsgType;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.danale.sdk.platform.result.message.v4.GetPushMsgListResult;
import com.danale.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.danale.cloud.CloudInfoLoader;
import com.zenlavex.homemate.device.danale.constant.AchieveType;
import com.smarthome.gynoid.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class WarningMessagePresenter implements DeviceMsgPresenter {
    /**
     * Page size used by every load that checkCloudInfo starts.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;

    private PushMsgApi messageService;
    /**
     * Weak, so the presenter does not keep a closed view alive; each delivery checks it first and
     * drops the result when it is gone.
     */
    private WeakReference<WarningMessageView> viewRef;
    private Context context;
    /**
     * Written by checkCloudInfo before each load it starts and copied into every message built
     * afterwards.
     */
    private boolean cloudOpened;

    public WarningMessagePresenter(WarningMessageView warningMessageView, Context context) {
        this.viewRef = new WeakReference<>(warningMessageView);
        messageService = PushMsgApi.newInstance();
        this.context = context;
    }

    @Override
    public void loadWarningMessage(final String deviceId, long start, final int pageSize) {
        // Service type 71 is fixed; deviceId, start and pageSize pass through unchanged. Results
        // move to the main thread before the map, so conversion and sorting also run there.
        messageService.getPushMsgList(71, deviceId, start, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<GetPushMsgListResult, List<WarningMessage>>() {
                    @Override
                    public List<WarningMessage> call(GetPushMsgListResult getPushMsgListResult) {
                        return toWarningMessages(getPushMsgListResult);
                    }

                    public List<WarningMessage> toWarningMessages(GetPushMsgListResult getPushMsgListResult) {
                        List<WarningMessage> warningMessageList = new ArrayList<>();
                        // A null result or a null message list yields an empty list, which is
                        // still delivered to the view.
                        if (getPushMsgListResult != null && getPushMsgListResult.getMsgs() != null) {
                            for (PushMsg pushMsg : getPushMsgListResult.getMsgs()) {
                                // Visitor messages are skipped, so a page can hold fewer than
                                // pageSize entries.
                                if (pushMsg.getMsgType() == PushMsgType.VISITOR) {
                                    continue;
                                }
                                warningMessageList.add(buildWarningMessage(pushMsg));

                            }
                        }

                        // Sorts by WarningMessage's own natural order.
                        Collections.sort(warningMessageList);
                        return warningMessageList;
                    }
                }).subscribe(new Action1<List<WarningMessage>>() {
            @Override
            public void call(List<WarningMessage> warningMessages) {
                deliverWarningMessages(warningMessages);
            }

            public void deliverWarningMessages(List<WarningMessage> warningMessages) {
                if (viewRef.get() != null) {
                    viewRef.get().showWarningMessages(warningMessages);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                deliverError(throwable);
            }

            public void deliverError(Throwable throwable) {
                if (viewRef.get() != null) {
                    // The view receives only the throwable's message text, which may be null.
                    viewRef.get().showError(throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void checkCloudInfo(final String deviceId) {
        // The device is taken from the local cache; the branch below depends on DeviceHelper
        // classifying it as a video device.
        Device device = DeviceCache.getInstance().getDevice(deviceId);

        if(DeviceHelper.isVideoDevice(device)) {
            // zip emits only when both requests succeed; if either fails, the error handler runs
            // instead.
            Observable.zip(
                    CloudInfoLoader.getCloudInfo(device, AchieveType.SERVER_ONLY),
                    CloudService.getInstance().getFreeServiceState(333),
                    new Func2<DeviceCloudInfo, GetFreeServiceStateResult, CloudInfoState>() {
                        @Override
                        public CloudInfoState call(DeviceCloudInfo deviceCloudInfo, GetFreeServiceStateResult getFreeServiceStateResult) {
                            return combineCloudInfo(deviceCloudInfo, getFreeServiceStateResult);
                        }

                        public CloudInfoState combineCloudInfo(DeviceCloudInfo deviceCloudInfo, GetFreeServiceStateResult getFreeServiceStateResult) {
                            // The free service counts as opened only for state 0; this flag is
                            // kept in CloudInfoState, while cloudOpened is taken from the cloud
                            // info alone.
                            return new CloudInfoState(deviceCloudInfo, getFreeServiceStateResult.getState() == 0);
                        }
                    }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CloudInfoState>() {
                @Override
                public void call(CloudInfoState cloudInfoState) {
                    handleCloudState(cloudInfoState);
                }

                public void handleCloudState(CloudInfoState cloudInfoState) {
                    // Example: a cloud state of NEAR_EXPIRE sets cloudOpened to true; any state
                    // other than it and OPENED_NORMAL sets it to false.
                    cloudOpened = Arrays.asList(CloudDetailState.OPENED_NORMAL, CloudDetailState.NEAR_EXPIRE).contains(cloudInfoState.cloudInfo.getCloudState());
                    // The start value is now plus 600000 ms, ten minutes ahead of the phone's
                    // clock, with a page size of 30.
                    loadWarningMessage(deviceId, System.currentTimeMillis() + 600000, DEFAULT_PAGE_SIZE);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleCloudInfoError(throwable);
                }

                public void handleCloudInfoError(Throwable throwable) {
                    // A failed cloud query still loads the messages, marked as having no cloud
                    // recording.
                    cloudOpened = false;
                    loadWarningMessage(deviceId, System.currentTimeMillis() + 600000, DEFAULT_PAGE_SIZE);
                }
            });
        } else {
            // Non-video devices skip both cloud queries.
            cloudOpened = false;
            loadWarningMessage(deviceId, System.currentTimeMillis() + 600000, DEFAULT_PAGE_SIZE);
        }
    }

    /**
     * The cloud flag is copied at build time, so messages already built keep the value they were
     * loaded with.
     */
    private WarningMessage buildWarningMessage(PushMsg pushMsg) {
        WarningMessage warningMessage = new WarningMessage();
        warningMessage.setPushMsg(pushMsg);
        warningMessage.setId(pushMsg.getPushId());
        warningMessage.setUtcTime(pushMsg.getCreateTime());
        warningMessage.setDeviceId(pushMsg.getDeviceId());
        warningMessage.setMsgTitle(getMessageTitle(pushMsg));
        warningMessage.setCloudOpened(cloudOpened);

        return warningMessage;
    }

    /**
     * Strings come from the application's shared context, not from the presenter's context field.
     * Example: MOTION gives the motion detection text, SOUND the sound detection text, and any
     * other type or null gives the "other" text.
     */
    public static String getMessageTitle(PushMsg pushMsg) {
        Resources res = ViHomeProApp.getSharedContext().getResources();
        StringBuilder title = new StringBuilder();
        if (pushMsg.getMsgType() != null) {
            switch (pushMsg.getMsgType()) {
                case MOTION:
                    title.append(res.getString(R.string.motion_detection));
                    break;
                case SOUND:
                    title.append(res.getString(R.string.sound_detection));
                    break;
                default:
                    title.append(res.getString(R.string.device_position_other));
                    break;
            }
        } else {
            title.append(res.getString(R.string.device_position_other));
        }
        return title.toString();
    }

    /**
     * Pairs the cloud info with the free-service result; opened is true only when that service
     * reported state 0.
     */
    public static class CloudInfoState {
        public DeviceCloudInfo cloudInfo;
        public boolean opened;

        public CloudInfoState(DeviceCloudInfo cloudInfo, boolean opened) {
            this.cloudInfo = cloudInfo;
            this.opened = opened;
        }
    }
}
