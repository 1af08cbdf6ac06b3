// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cloud storage service. It answers for the cameras of DanaleCloudStandIn (their cloud state and the cloud records of a day); a camera it does not hold, and the play tokens, end with PlatformApiError.
package com.danale.sdk.platform.service;

import com.danale.DanaleCloudStandIn;
import com.danale.sdk.platform.constant.cloud.CloudState;
import com.danale.sdk.platform.constant.cloud.ServiceType;
import com.danale.sdk.platform.constant.cloud.UseType;
import com.danale.sdk.platform.entity.cloud.CloudStateInfo;
import com.danale.sdk.platform.entity.cloud.DeviceChannel;
import com.danale.sdk.platform.entity.cloud.UserCloudInfo;
import com.danale.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.danale.sdk.platform.result.cloud.GetCloudRecordListResult;
import com.danale.sdk.platform.result.cloud.GetCloudSecurityTokensResult;
import com.danale.sdk.platform.result.cloud.GetCloudStateResult;
import com.danale.sdk.platform.result.cloud.GetDeviceServersResult;
import com.danale.sdk.platform.result.cloud.GetUserCloudInfoResult;
import com.danale.sdk.throwable.PlatformApiError;
import java.util.List;
import rx.Observable;

/**
 * Each call ignores requestId; getUserCloudInfo also ignores serviceType and all, and
 * getCloudRecordList ignores channel and order, passing only deviceId, startTime and maxCount on.
 */
public class CloudService {
    private static final CloudService INSTANCE = new CloudService();
    /** An opened service runs a year from the answer. */
    private static final long YEAR_MS = 365L * 24 * 60 * 60 * 1000;

    public static CloudService getService() {
        return INSTANCE;
    }

    public Observable<GetUserCloudInfoResult> getUserCloudInfo(int requestId, ServiceType serviceType,
                                                               List<DeviceChannel> channels, boolean all) {
        if (!allKnown(channels)) {
            return Observable.error(PlatformApiError.notSignedIn());
        }
        GetUserCloudInfoResult result = new GetUserCloudInfoResult();
        for (DeviceChannel channel : channels) {
            boolean opened = DanaleCloudStandIn.isCloudOpened(channel.getDeviceId());
            // An opened camera gets an expiry computed from the answer time plus YEAR_MS, so an
            // answer at time t gives t + 31,536,000,000 ms; a camera without cloud gets 0.
            result.getUserCloudInfoList().add(new UserCloudInfo(channel.getDeviceId(),
                    opened ? UseType.USED : UseType.NOT_USED, opened ? System.currentTimeMillis() + YEAR_MS : 0));
        }
        return Observable.just(result);
    }

    public Observable<GetCloudStateResult> getCloudState(int requestId, List<DeviceChannel> channels) {
        if (!allKnown(channels)) {
            return Observable.error(PlatformApiError.notSignedIn());
        }
        GetCloudStateResult result = new GetCloudStateResult();
        for (DeviceChannel channel : channels) {
            result.getCloudStates().add(new CloudStateInfo(channel.getDeviceId(),
                    DanaleCloudStandIn.isCloudOpened(channel.getDeviceId()) ? CloudState.OPENED : CloudState.NOT_OPEN));
        }
        return Observable.just(result);
    }

    public Observable<GetDeviceServersResult> getDeviceServers(int requestId, List<String> deviceIds) {
        for (String deviceId : deviceIds) {
            if (DanaleCloudStandIn.getCamera(deviceId) == null) {
                return Observable.error(PlatformApiError.notSignedIn());
            }
        }
        return Observable.just(new GetDeviceServersResult());
    }

    public Observable<GetCloudRecordListResult> getCloudRecordList(int requestId, String deviceId, int channel,
                                                                   long startTime, int order, int maxCount) {
        if (DanaleCloudStandIn.getCamera(deviceId) == null || !DanaleCloudStandIn.isCloudOpened(deviceId)) {
            return Observable.error(PlatformApiError.notSignedIn());
        }
        GetCloudRecordListResult result = new GetCloudRecordListResult();
        result.getCloudRecordList().addAll(DanaleCloudStandIn.getDayRecords(deviceId, startTime, maxCount));
        return Observable.just(result);
    }

    public Observable<GetCloudSecurityTokensResult> getCloudSecurityTokens(int requestId,
                                                                           GetCloudSecurityTokensRequest.Request request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    /**
     * A null or empty list counts as unknown, so both channel-list calls answer with
     * PlatformApiError rather than an empty result.
     */
    private static boolean allKnown(List<DeviceChannel> channels) {
        if (channels == null || channels.isEmpty()) {
            return false;
        }
        for (DeviceChannel channel : channels) {
            if (DanaleCloudStandIn.getCamera(channel.getDeviceId()) == null) {
                return false;
            }
        }
        return true;
    }
}
