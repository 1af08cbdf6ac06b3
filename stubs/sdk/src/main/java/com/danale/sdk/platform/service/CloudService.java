// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cloud storage service. No Danale cloud is reachable here: each call answers with PlatformApiError.
package com.danale.sdk.platform.service;

import com.danale.sdk.platform.constant.cloud.ServiceType;
import com.danale.sdk.platform.entity.cloud.DeviceChannel;
import com.danale.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.danale.sdk.platform.result.cloud.GetCloudRecordListResult;
import com.danale.sdk.platform.result.cloud.GetCloudSecurityTokensResult;
import com.danale.sdk.platform.result.cloud.GetCloudStateResult;
import com.danale.sdk.platform.result.cloud.GetDeviceServersResult;
import com.danale.sdk.platform.result.cloud.GetUserCloudInfoResult;
import com.danale.sdk.throwable.PlatformApiError;
import java.util.List;
import rx.Observable;

public class CloudService {
    private static final CloudService INSTANCE = new CloudService();

    public static CloudService getService() {
        return INSTANCE;
    }

    public Observable<GetUserCloudInfoResult> getUserCloudInfo(int requestId, ServiceType serviceType,
                                                               List<DeviceChannel> channels, boolean all) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetCloudStateResult> getCloudState(int requestId, List<DeviceChannel> channels) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetDeviceServersResult> getDeviceServers(int requestId, List<String> deviceIds) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetCloudRecordListResult> getCloudRecordList(int requestId, String deviceId, int channel,
                                                                   long startTime, int order, int maxCount) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetCloudSecurityTokensResult> getCloudSecurityTokens(int requestId,
                                                                           GetCloudSecurityTokensRequest.Request request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
