// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the commands sent to a camera. The settings commands (alarm levels, flip, video quality, Wi-Fi, time, power frequency) reach the camera through the Danale cloud stand-in (DanaleCloudStandIn: danale/settings, danale/set), on an io thread, and answer from what the camera is set to (a set changes it), PlatformApiError while no one is signed in; the others (record plan and list, SD card, reset, reboot) reach no camera here and answer with PlatformApiError.
package com.danale.sdk;

import com.danale.DanaleCloudStandIn;
import com.danale.sdk.device.bean.CmdDeviceInfo;
import com.danale.sdk.device.constant.AlarmLevel;
import com.danale.sdk.device.constant.FlipType;
import com.danale.sdk.device.constant.PowerFrequency;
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
import java.util.concurrent.Callable;
import org.json.JSONObject;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceCommand {

    public Observable<GetAlarmResponse> getAlarm(CmdDeviceInfo device, GetAlarmRequest request) {
        return ask(device, null, null).map(new Func1<JSONObject, GetAlarmResponse>() {
            @Override
            public GetAlarmResponse call(JSONObject settings) {
                GetAlarmResponse response = new GetAlarmResponse();
                response.setMotion_detection(AlarmLevel.valueOf(settings.optString("motion")));
                response.setOpensound_detection(AlarmLevel.valueOf(settings.optString("sound")));
                return response;
            }
        });
    }

    public Observable<BaseCmdResponse> setAlarm(CmdDeviceInfo device, SetAlarmRequest request) {
        return ask(device, "motion", request.getMotion_detection()).concatWith(
                ask(device, "sound", request.getOpensound_detection())).last().map(done());
    }

    public Observable<GetRecordPlanResponse> getRecordPlan(CmdDeviceInfo device, GetRecordPlanRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<BaseCmdResponse> setRecordPlan(CmdDeviceInfo device, SetRecordPlanRequest request) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<GetFlipResponse> getFlip(CmdDeviceInfo device, GetFlipRequest request) {
        return ask(device, null, null).map(new Func1<JSONObject, GetFlipResponse>() {
            @Override
            public GetFlipResponse call(JSONObject settings) {
                GetFlipResponse response = new GetFlipResponse();
                response.setFlip_type(FlipType.valueOf(settings.optString("flip")));
                return response;
            }
        });
    }

    public Observable<BaseCmdResponse> setFlip(CmdDeviceInfo device, SetFlipRequest request) {
        return ask(device, "flip", request.getFlip_type()).map(done());
    }

    public Observable<GetVideoQualityResponse> getVideoQuality(CmdDeviceInfo device, GetVideoQualityRequest request) {
        return ask(device, null, null).map(new Func1<JSONObject, GetVideoQualityResponse>() {
            @Override
            public GetVideoQualityResponse call(JSONObject settings) {
                GetVideoQualityResponse response = new GetVideoQualityResponse();
                response.setVideo_quality(settings.optInt("videoQuality"));
                return response;
            }
        });
    }

    public Observable<SetVideoResponse> setVideo(CmdDeviceInfo device, SetVideoRequest request) {
        return ask(device, "videoQuality", request.getVideo_quality()).map(new Func1<JSONObject, SetVideoResponse>() {
            @Override
            public SetVideoResponse call(JSONObject settings) {
                return new SetVideoResponse();
            }
        });
    }

    public Observable<GetWifiResponse> getWifi(CmdDeviceInfo device, GetWifiRequest request) {
        return ask(device, null, null).map(new Func1<JSONObject, GetWifiResponse>() {
            @Override
            public GetWifiResponse call(JSONObject settings) {
                GetWifiResponse response = new GetWifiResponse();
                response.setEssid(settings.optString("essid"));
                return response;
            }
        });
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
        return ask(device, null, null).map(new Func1<JSONObject, GetTimeResponse>() {
            @Override
            public GetTimeResponse call(JSONObject settings) {
                GetTimeResponse response = new GetTimeResponse();
                response.setNow_time(settings.optLong("time"));
                response.setTime_zone(settings.optString("timeZone"));
                return response;
            }
        });
    }

    public Observable<BaseCmdResponse> setTime(CmdDeviceInfo device, SetTimeRequest request) {
        Observable<JSONObject> time = ask(device, "time", request.getNow_time());
        return (request.getTime_zone() == null ? time : time.concatWith(ask(device, "timeZone", request.getTime_zone())))
                .last().map(done());
    }

    public Observable<GetPowerFrequencyResponse> getPowerFrequency(CmdDeviceInfo device, GetPowerFrequencyRequest request) {
        return ask(device, null, null).map(new Func1<JSONObject, GetPowerFrequencyResponse>() {
            @Override
            public GetPowerFrequencyResponse call(JSONObject settings) {
                GetPowerFrequencyResponse response = new GetPowerFrequencyResponse();
                response.setFreq(PowerFrequency.valueOf(settings.optString("powerFrequency")));
                return response;
            }
        });
    }

    public Observable<BaseCmdResponse> setPowerFrequency(CmdDeviceInfo device, SetPowerFrequencyRequest request) {
        return ask(device, "powerFrequency", request.getFreq()).map(done());
    }

    /** Asks the camera what it is set to (name null), or sets one of its settings to value; on an io thread. */
    private static Observable<JSONObject> ask(final CmdDeviceInfo device, final String name, final Object value) {
        return Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return name == null ? DanaleCloudStandIn.getSettings(device.getDevice_id())
                        : DanaleCloudStandIn.set(device.getDevice_id(), name, value);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** A set's answer: the camera took it. */
    private static Func1<JSONObject, BaseCmdResponse> done() {
        return new Func1<JSONObject, BaseCmdResponse>() {
            @Override
            public BaseCmdResponse call(JSONObject settings) {
                return new BaseCmdResponse();
            }
        };
    }
}
