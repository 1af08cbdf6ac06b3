// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the commands sent to a camera. No camera is reachable here: each answers with PlatformApiError.
package com.danale.sdk;

import com.danale.sdk.device.bean.CmdDeviceInfo;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.DeviceRebootRequest;
import com.danale.sdk.device.service.request.DeviceResetRequest;
import com.danale.sdk.device.service.request.GetAlarmRequest;
import com.danale.sdk.device.service.request.GetBaseInfoRequest;
import com.danale.sdk.device.service.request.GetFlipRequest;
import com.danale.sdk.device.service.request.GetPowerFrequencyRequest;
import com.danale.sdk.device.service.request.GetTimeRequest;
import com.danale.sdk.device.service.request.GetRecordPlanRequest;
import com.danale.sdk.device.service.request.GetVideoQualityRequest;
import com.danale.sdk.device.service.request.GetWifiRequest;
import com.danale.sdk.device.service.request.RecordListRequest;
import com.danale.sdk.device.service.request.SdFormatRequest;
import com.danale.sdk.device.service.request.SetAlarmRequest;
import com.danale.sdk.device.service.request.SetFlipRequest;
import com.danale.sdk.device.service.request.SetPowerFrequencyRequest;
import com.danale.sdk.device.service.request.SetTimeRequest;
import com.danale.sdk.device.service.request.SetRecordPlanRequest;
import com.danale.sdk.device.service.request.SetVideoRequest;
import com.danale.sdk.device.service.response.GetAlarmResponse;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;
import com.danale.sdk.device.service.response.GetFlipResponse;
import com.danale.sdk.device.service.response.GetPowerFrequencyResponse;
import com.danale.sdk.device.service.response.GetTimeResponse;
import com.danale.sdk.device.service.response.GetRecordPlanResponse;
import com.danale.sdk.device.service.response.GetVideoQualityResponse;
import com.danale.sdk.device.service.response.GetWifiResponse;
import com.danale.sdk.device.service.response.RecordListResponse;
import com.danale.sdk.device.service.response.SetVideoResponse;
import com.danale.sdk.throwable.PlatformApiError;
import rx.Observable;

public class DeviceCommand {

    public Observable<GetAlarmResponse> getAlarm(CmdDeviceInfo device, GetAlarmRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> setAlarm(CmdDeviceInfo device, SetAlarmRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetRecordPlanResponse> getRecordPlan(CmdDeviceInfo device, GetRecordPlanRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> setRecordPlan(CmdDeviceInfo device, SetRecordPlanRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetFlipResponse> getFlip(CmdDeviceInfo device, GetFlipRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> setFlip(CmdDeviceInfo device, SetFlipRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetVideoQualityResponse> getVideoQuality(CmdDeviceInfo device, GetVideoQualityRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<SetVideoResponse> setVideo(CmdDeviceInfo device, SetVideoRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetWifiResponse> getWifi(CmdDeviceInfo device, GetWifiRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetBaseInfoResponse> getBaseInfo(CmdDeviceInfo device, GetBaseInfoRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<RecordListResponse> recordList(CmdDeviceInfo device, RecordListRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> sdFormat(CmdDeviceInfo device, SdFormatRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> deviceReset(CmdDeviceInfo device, DeviceResetRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> deviceReboot(CmdDeviceInfo device, DeviceRebootRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetTimeResponse> getTime(CmdDeviceInfo device, GetTimeRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> setTime(CmdDeviceInfo device, SetTimeRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetPowerFrequencyResponse> getPowerFrequency(CmdDeviceInfo device, GetPowerFrequencyRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> setPowerFrequency(CmdDeviceInfo device, SetPowerFrequencyRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
