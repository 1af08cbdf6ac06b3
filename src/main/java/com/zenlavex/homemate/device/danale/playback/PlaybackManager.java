/*
 * Fetches playback data for one camera from the Danale SDK and reports it through the inherited
 * onCallbackListener. The data covers SD card state, cloud service state, per-day record lists
 * from the SD card or the cloud, and the play descriptors that start SD, cloud or push-message
 * playback. setId must run first, because it loads the device and allocates the lists the other
 * methods fill. Requests run on background schedulers and deliver results on the Android main
 * thread. The record-list paths share cloudRecordInfos and queryStartTime, clip records to the
 * requested day, and report the gathered list when a query chain ends; cloud playback looks up
 * device servers and then fetches a security token, and skips the lookup once one has been
 * started.
 */
package com.zenlavex.homemate.device.danale.playback;

import android.support.annotation.NonNull;
import android.util.Log;

import com.danale.cache.DeviceCache;
import com.danale.cloud.CloudRecordInfo;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.control.ControlManager;
import com.danale.control.VideoDataType;
import com.danale.control.VideoPlayerModel;
import com.danale.device.VideoDevice;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.SdRecord;
import com.danale.player.entity.SdRecordDevice;
import com.danale.sdk.Danale;
import com.danale.sdk.cloud.player.CloudRecordPlayback;
import com.danale.sdk.device.bean.CmdDeviceInfo;
import com.danale.sdk.device.bean.RecordInfo;
import com.danale.sdk.device.constant.DeviceType;
import com.danale.sdk.device.constant.LiveType;
import com.danale.sdk.device.service.request.GetBaseInfoRequest;
import com.danale.sdk.device.service.request.GetSdcStatusRequest;
import com.danale.sdk.device.service.request.RecordListRequest;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;
import com.danale.sdk.device.service.response.RecordListResponse;
import com.danale.sdk.platform.constant.cloud.CloudRecordType;
import com.danale.sdk.platform.constant.cloud.RecordType;
import com.danale.sdk.platform.entity.cloud.CloudRecord;
import com.danale.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.danale.sdk.platform.entity.cloud.CloudSecurityToken;
import com.danale.sdk.platform.entity.cloud.SignInfo;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.danale.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.danale.sdk.platform.result.cloud.GetCloudRecordListResult;
import com.danale.sdk.platform.result.cloud.GetCloudSecurityTokensResult;
import com.danale.sdk.platform.result.cloud.GetDeviceServersResult;
import com.danale.sdk.platform.service.CloudService;
import com.zenlavex.homemate.device.danale.constant.AchieveType;
import com.zenlavex.homemate.device.danale.util.CloudInfoLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reads and sets the ControlManager fields id, device, videoDataType, videoPlayModel,
 * currentVideoDevice and onCallbackListener; every listener call in this class is guarded by a
 * null check, so results are dropped when no listener is attached.
 */
public class PlaybackManager extends ControlManager {

    /**
     * Play descriptors built by the cloud token path and the push-message path; allocated only for
     * the CLOUD and CLOUD_SINGLE data types.
     */
    private List<CloudRecordPlayInfo> cloudRecordPlayInfos;//云录像播放信息
    /**
     * SD play descriptors appended by getSDRecordPlayInfo; it grows with each call and is
     * allocated only for DISK.
     */
    private List<SdRecord> sdRecords;//SD卡播放信息
    /**
     * Output list shared by the SD and cloud record-list queries; each query clears it once at its
     * start, and SD paging keeps appending to it across pages.
     */
    private ArrayList<CloudRecordInfo> cloudRecordInfos;//录像列表
    /**
     * Raw entries of the current SD page; cleared before each page request and read back when that
     * page's response arrives.
     */
    private ArrayList<RecordInfo> sdRecordInfos;//SD卡录像列表
    /**
     * Assigned only by the push-message path; the token error handler reports this field, so it is
     * null there until a push message has been handled.
     */
    private CloudRecordDevice cloudRecordDevice;//云录像播放设备

    //当前查询的起始时间
    private long queryStartTime;
    //一天起始时间的 时间戳
    private long dayStartTime;
    //一天结束时间的 时间戳
    private long dayEndTime;

    /**
     * Set when a cloud server lookup starts and never cleared in this class, so after the first
     * lookup getCloudRecordPlayInfo asks for tokens directly.
     */
    private boolean cloudPlaybackPending;

    /** Ends an SD page chain when the next page has been requested. */
    private static final Throwable NEXT_PAGE_REQUESTED = new Throwable();

    /**
     * Stores the data type on the parent and creates the player model for it; setId later uses the
     * type to decide which lists exist.
     */
    public PlaybackManager(VideoDataType videoDataType) {
        this.videoDataType = videoDataType;
        videoPlayModel = new VideoPlayerModel(this.videoDataType);
    }

    /**
     * 传入设备id参数
     *
     * @param id
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        // Resolves the device from the cache; the player model takes a list, so it gets a
        // one-element list whose first entry becomes the current video device.
        device = DeviceCache.getInstance().getDevice(id);
        List<Device> deviceList = new ArrayList<>();
        deviceList.add(device);
        // 设置当前VideoDevice
        videoPlayModel.setDevices(deviceList);
        setCurrentVideoDevice((VideoDevice) videoPlayModel.getDevices().get(0));

        // Only the lists for the chosen data type are allocated: methods using the SD lists need
        // DISK, and those using cloudRecordPlayInfos need CLOUD or CLOUD_SINGLE, otherwise the
        // list is still null.
        switch (super.videoDataType) {
            case DISK:
                sdRecords = new ArrayList<>();
                sdRecordInfos = new ArrayList<>();
                break;
            case CLOUD:
            case CLOUD_SINGLE:
                cloudRecordPlayInfos = new ArrayList<>();
                break;
        }
        // Allocated for every data type because both the SD and the cloud list queries report
        // through it.
        cloudRecordInfos = new ArrayList<>();
    }

    @Override
    public void getCloudState() {
        // Runs CloudInfoLoader on the io scheduler and calls back on the main thread.
        Log.d("cloudinfo", "getCloudState");
        // Deferred, so a device the SDK does not know (null) ends in the error handler below.
        Observable.defer(new Func0<Observable<DeviceCloudInfo>>() {
            @Override
            public Observable<DeviceCloudInfo> call() {
                return CloudInfoLoader.load(device, AchieveType.SERVER_ONLY);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeviceCloudInfo>() {
                    @Override
                    public void call(DeviceCloudInfo deviceCloudInfo) {
                        onCloudInfo(deviceCloudInfo);
                    }

                    private void onCloudInfo(DeviceCloudInfo deviceCloudInfo) {
                        // A null cloud info or a missing listener ends the chain with no callback.
                        if (deviceCloudInfo != null && onCallbackListener != null) {
                            onCallbackListener.onCloudStateCallback(deviceCloudInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onCloudInfoError(throwable);
                    }

                    private void onCloudInfoError(Throwable throwable) {
                        Log.d("", "");
                    }
                });
    }

    @Override
    public void getCloudStateByList(List<Device> deviceList) {
        super.getCloudStateByList(deviceList);
        // Loads cloud info for all given devices with AchieveType.DEFAULT, whereas the
        // single-device path uses SERVER_ONLY, and hands the whole list to the listener on the
        // main thread.
        CloudInfoLoader.loadList(deviceList, AchieveType.DEFAULT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceCloudInfo>>() {
                    @Override
                    public void call(List<DeviceCloudInfo> deviceCloudInfoList) {
                        onCloudInfoList(deviceCloudInfoList);
                    }

                    private void onCloudInfoList(List<DeviceCloudInfo> deviceCloudInfoList) {
                        if (deviceCloudInfoList != null && onCallbackListener != null) {
                            onCallbackListener.onCloudStateListCallback(deviceCloudInfoList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onCloudInfoListError(throwable);
                    }

                    private void onCloudInfoListError(Throwable throwable) {
                    }
                });
    }

    @Override
    public void getSdState() {
        // SD state comes from the device base-info command on channel 1 and is delivered through
        // onSDStateCallback.
        super.getSdState();
        // 构造请求对象；
        GetSdcStatusRequest request = new GetSdcStatusRequest();
        request.setChannelNo(1);
        // 发送请求，获取响应，并处理响应；
        requestSdBaseInfo();
    }

    /**
     * Sends the base-info command for channel 1 with the identity from buildCmdDeviceInfo and
     * passes the response to onSDStateCallback on the main thread; a failure produces no listener
     * callback.
     */
    void requestSdBaseInfo() {
        GetBaseInfoRequest request = new GetBaseInfoRequest();
        request.setCh_no(1);
        Danale.get().getDeviceSdk().command().getBaseInfo(buildCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetBaseInfoResponse>() {
                    @Override
                    public void call(GetBaseInfoResponse getBaseInfoResponse) {
                        onBaseInfo(getBaseInfoResponse);
                    }

                    private void onBaseInfo(GetBaseInfoResponse getBaseInfoResponse) {
                        if (onCallbackListener != null) {
                            onCallbackListener.onSDStateCallback(getBaseInfoResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onBaseInfoError(throwable);
                    }

                    private void onBaseInfoError(Throwable throwable) {

                    }
                });
    }

    @Override
    public void getSDRecordList(long timestamp, int channel){
        super.getSDRecordList(timestamp,channel);
        Log.d("channel", "channel : " + channel);
        // Cleared once per day query, not per page, so records from every page of the chain
        // accumulate here.
        this.cloudRecordInfos.clear();

        // The caller passes milliseconds while the device works in seconds; for example 86,400,000
        // ms gives queryStartTime and dayStartTime 86,400 and dayEndTime 172,800.
        queryStartTime = timestamp / 1000;
        dayStartTime = queryStartTime;
        dayEndTime = dayStartTime + 24 * 60 * 60;

        // Passes the original millisecond timestamp; loadSdRecords divides it by 1000 again, so
        // both methods agree on the same second.
        loadSdRecords(timestamp, channel);
    }

    @Override
    public void getSDRecordList(long timestamp) {
        super.getSDRecordList(timestamp);
        //默认查询通道1
        getSDRecordList(timestamp, 1);
    }

    /**
     * Asks the device for 30 records starting at timestamp/1000 seconds and turns them into
     * millisecond CloudRecordInfo entries; when a full page ends inside the day it calls itself
     * for the next page, so one day is read as a chain of requests that reports once at the end.
     */
    private void loadSdRecords(long timestamp, final int channel){
        // Cleared per page because the paging test below looks only at the last entry of this
        // page.
        sdRecordInfos.clear();
        queryStartTime = timestamp / 1000;

        RecordListRequest request = new RecordListRequest();
        request.setCh_no(channel);
        request.setGet_num(30);
        request.setGet_type(1);
        request.setLast_time(queryStartTime);

        // observeOn comes before flatMap, so the page handling below, including the recursive
        // request, runs on the main thread.
        Danale.get().getDeviceSdk().command().recordList(buildCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<RecordListResponse, Observable<RecordInfo>>() {
                    @Override
                    public Observable<RecordInfo> call(RecordListResponse recordListResponse) {
                        return toRecordObservable(recordListResponse);
                    }

                    Observable<RecordInfo> toRecordObservable(RecordListResponse response) {
                        //转换为 Observable 对象
                        Observable.from(response.getRec_lists())
                                .subscribe(new Action1<RecordInfo>() {
                                    @Override
                                    public void call(RecordInfo recordInfo) {
                                        addRecord(recordInfo);
                                    }

                                    private void addRecord(RecordInfo recordInfo) {
                                        sdRecordInfos.add(recordInfo);
                                    }
                                });

                        if (sdRecordInfos == null || sdRecordInfos.size() == 0) {
                            return null;
                        }

                        // Another page is needed only when this page is full (30 entries) and its
                        // last record both starts and ends before dayEndTime; otherwise this page
                        // holds the rest of the day.
                        if (sdRecordInfos.get(sdRecordInfos.size() - 1).getStart_time() < dayEndTime
                                && sdRecordInfos.get(sdRecordInfos.size() - 1).getStart_time() +
                                sdRecordInfos.get(sdRecordInfos.size() - 1).getLength() <=
                                dayEndTime && sdRecordInfos.size() >= 30) {

                            // On a full page, zero-length records are skipped and the others are
                            // kept whole, except that a record starting before the day loses the
                            // part before dayStartTime.
                            for (RecordInfo recordInfo : sdRecordInfos) {
                                //过滤0长度的录像
                                if (recordInfo.getLength() > 0) {
                                    if (recordInfo.getStart_time() < dayStartTime) {
                                        // Example with dayStartTime 1000: a record at 900 lasting
                                        // 300 becomes a record at 1000 lasting 200, so only the
                                        // part inside the day remains.
                                        recordInfo.setLength((int) (recordInfo.getLength() - (dayStartTime
                                                - recordInfo
                                                .getStart_time())));
                                        recordInfo.setStart_time(dayStartTime);

                                        // Start and length are converted from seconds to
                                        // milliseconds for CloudRecordInfo.
                                        cloudRecordInfos.add(new CloudRecordInfo(id, 1, recordInfo
                                                .getStart_time
                                                        () * 1000,
                                                recordInfo.getLength() * 1000,
                                                RecordType.getType(recordInfo.getRecord_type())

                                        ));
                                    } else {
                                        cloudRecordInfos.add(new CloudRecordInfo(id, 1, recordInfo
                                                .getStart_time
                                                        () * 1000,
                                                recordInfo.getLength() * 1000,
                                                RecordType.getType(recordInfo.getRecord_type())));
                                    }
                                }
                            }
                            // The next page starts one second after the last record ends; for a
                            // last record at 5000 lasting 60, the next query starts at 5061.
                            queryStartTime = sdRecordInfos.get(sdRecordInfos.size() - 1).getStart_time() + sdRecordInfos.get(sdRecordInfos.size() - 1).getLength() + 1;

                            // The follow-up request is issued before this chain ends, and the
                            // marker error tells this chain's subscriber not to report, so only
                            // the final page of the chain calls the listener.
                            if (queryStartTime < dayEndTime) {
                                loadSdRecords(queryStartTime * 1000, channel);
                                return Observable.error(NEXT_PAGE_REQUESTED);
                            }
                        } else {
                            // Final page: records starting at or after dayEndTime or having zero
                            // length are skipped, and the rest are clipped to the span from
                            // dayStartTime to dayEndTime.
                            for (int i = 0; i < sdRecordInfos.size(); i++) {
                                if (sdRecordInfos.get(i).getStart_time() < dayEndTime &&
                                        sdRecordInfos.get(i).getLength() > 0) {
                                    RecordInfo recordInfo = sdRecordInfos.get(i);
                                    if (recordInfo.getStart_time() < dayStartTime) {

                                        // A record that ended before the day is dropped, one that
                                        // ends inside the day loses its head, and one covering the
                                        // whole day becomes exactly the day, 86,400 seconds from
                                        // dayStartTime.
                                        if (recordInfo.getStart_time() + recordInfo.getLength() <
                                                dayStartTime) {
                                            continue;
                                        } else if (recordInfo.getStart_time() + recordInfo.getLength
                                                () < dayEndTime) {
                                            recordInfo.setLength((int) (recordInfo.getLength() -
                                                    (dayStartTime - recordInfo.getStart_time())));
                                            recordInfo.setStart_time(dayStartTime);
                                        } else {
                                            recordInfo.setLength(24 * 60 * 60);
                                            recordInfo.setStart_time(dayStartTime);
                                        }

                                    } else {
                                        // Example with dayEndTime 87,400: a record at 87,000
                                        // lasting 1,000 is cut to 400 seconds.
                                        if (recordInfo.getStart_time() + recordInfo.getLength() >
                                                dayEndTime) {
                                            recordInfo.setLength((int) (dayEndTime - recordInfo
                                                    .getStart_time()));
                                        }
                                    }
                                    cloudRecordInfos.add(new CloudRecordInfo(id, 1, recordInfo
                                            .getStart_time() * 1000,
                                            recordInfo.getLength() * 1000,
                                            RecordType.getType(recordInfo.getRecord_type())));
                                }
                            }
                        }

                        return null;
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        if (onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfos);//sd录像列表
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("", "");
                        // The page marker is compared by identity, so only a chain that handed off
                        // to a next page stays silent; any other failure still reports the records
                        // gathered so far.
                        if (e != NEXT_PAGE_REQUESTED && onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfos);//sd录像列表
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        RecordInfo recordInfo = (RecordInfo) o;
                        addRecord(recordInfo);
                    }

                    private void addRecord(RecordInfo recordInfo) {
                    }
                });
    }
    /**
     * Builds the play descriptor locally without a device request; startTime is in milliseconds
     * and stored as seconds, and the id is the device id followed by those seconds, so device id
     * "d" with 5000 ms gives "d5".
     */
    @Override
    public void getSDRecordPlayInfo(long startTime, int channel) {
        super.getSDRecordPlayInfo(startTime, channel);

        if (onCallbackListener != null) {
            SdRecord sdRecord = new SdRecord();
            sdRecord.setChannelNum(channel);
            sdRecord.setId(id + startTime / 1000);
            sdRecord.setStartTime(startTime / 1000);
            // sdRecords keeps every descriptor created, while the listener gets a device holding
            // only the new one.
            sdRecords.add(sdRecord);

            List<SdRecord> sdRecordList = new ArrayList<>();
            sdRecordList.add(sdRecord);
            SdRecordDevice sdRecordDevice = new SdRecordDevice(device, sdRecordList);
            onCallbackListener.onSDRecordStartCallback(sdRecordDevice);
            Log.d("SdRecord", "getSdRecordInfo: startTime = " + sdRecord.getStartTime());
        }
    }

    @Override
    public void getSDRecordPlayInfo(long startTime) {
        super.getSDRecordPlayInfo(startTime);
        //默认播放通道1
        getSDRecordPlayInfo(startTime, 1);
    }
    @Override
    public void getCloudRecordList(long timestamp, int channel) {
        super.getCloudRecordList(timestamp, channel);
        // Clears the shared output list first, so entries from an earlier SD or cloud query do not
        // mix into this day.
        cloudRecordInfos.clear();
        requestCloudServers(timestamp, true, channel);
    }

    @Override
    public void getCloudRecordList(long timestamp) {
        //使用当前设备的通道
        getCloudRecordList(timestamp, currentVideoDevice.getChan_num());
    }

    /**
     * Looks up the device's servers, then either lists cloud records for the day or fetches a play
     * token; the next step runs from both onCompleted and onError, so it proceeds whether or not
     * the lookup succeeds.
     */
    private void requestCloudServers(final long timestamp, final boolean listRecords, final int channel) {
        cloudPlaybackPending = true;
        // Holds milliseconds on this path, whereas the SD path stores seconds in the same field.
        queryStartTime = timestamp;
        //起始时间+24*60*60*1000 就是结束时间，也就是要请求一天数据 （毫秒为单位）
        final long endTime = timestamp + 24 * 60 * 60 * 1000;

        Danale.get().getCloudService().getDeviceServers(2, Arrays.asList(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        if (listRecords) {
                            loadCloudRecordList(timestamp, timestamp, endTime, channel);
                        } else {
                            loadCloudPlayTokens(timestamp, channel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listRecords) {
                            loadCloudRecordList(timestamp, timestamp, endTime, channel);
                        } else {
                            loadCloudPlayTokens(timestamp, channel);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        GetDeviceServersResult getDeviceServersResult = (GetDeviceServersResult)
                                o;
                        handleServers(getDeviceServersResult);
                    }

                    private void handleServers(GetDeviceServersResult getDeviceServersResult) {

                    }
                });
    }

    /**
     * The queryStartTime parameter shadows the field and is what the service receives; startTime
     * and endTime bound the day that addCloudRecord uses to filter and clip each returned record.
     */
    private void loadCloudRecordList(long queryStartTime, final long startTime, final long
            endTime, final int channel) {
        //跟sd一样，录像按一天的起止时间截取

        Danale.get().getCloudService()
                .getCloudRecordList(1, id, channel, queryStartTime, 1, 65535)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<GetCloudRecordListResult, Observable<CloudRecord>>() {
                    @Override
                    public Observable<CloudRecord> call(GetCloudRecordListResult
                                                                getCloudRecordListResult) {
                        return toCloudRecords(getCloudRecordListResult);
                    }

                    Observable<CloudRecord> toCloudRecords(GetCloudRecordListResult
                                                                   getCloudRecordListResult) {
                        List<CloudRecord> list = getCloudRecordListResult.getCloudRecordList();

                        if (list == null) {
                            Observable.error(new Throwable());
                        }

                        return Observable.from(list);
                    }

                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Completion and failure both report cloudRecordInfos, so either way the
                        // view gets the records gathered so far, possibly none.
                        if (onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfos);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        CloudRecord cloudRecord = (CloudRecord) o;
                        addCloudRecord(cloudRecord);
                    }

                    private void addCloudRecord(CloudRecord record) {
                        // Records ending before the day or starting after it are dropped; the rest
                        // are clipped in place to the day's bounds before conversion.
                        if (record.getStartTime() + record.getLength() < startTime
                                || record.getStartTime() > endTime) {
                            return;
                        }
                        CloudRecordInfo recordInfo = new CloudRecordInfo();
                        // Example with startTime 0: a record at -5000 ms lasting 8000 ms becomes a
                        // record at 0 lasting 3000; one that also runs past endTime becomes the
                        // full 86,400,000 ms day.
                        if (record.getStartTime() < startTime) {
                            if (record.getStartTime() + record.getLength() >= startTime) {
                                if (record.getStartTime() + record.getLength() > endTime) {
                                    record.setStartTime(startTime);
                                    record.setLength(24 * 60 * 60 * 1000L);
                                } else {
                                    record.setLength(record.getLength() - (startTime - record
                                            .getStartTime()));
                                    record.setStartTime(startTime);
                                }
                            }
                        } else {
                            // A record starting inside the day but ending after endTime is cut to
                            // end at endTime.
                            if (record.getStartTime() <= endTime && record.getStartTime() +
                                    record.getLength() > endTime) {
                                record.setLength(endTime - record.getStartTime());
                            }
                        }
                        recordInfo.setStartTime(record.getStartTime());
                        recordInfo.setTimeLen(record.getLength());
                        // PLAN cloud records map to PLAN_RECORD, and every other type maps to
                        // ALERT_RECORD.
                        recordInfo.setRecordType((record.getType() == CloudRecordType.PLAN ?
                                RecordType.PLAN_RECORD : RecordType.ALERT_RECORD));
                        cloudRecordInfos.add(recordInfo);
                    }
                });
    }

    /* 获取播放token*/
    private void loadCloudPlayTokens(final long time, final int channel) {
        // Each token request replaces the previous play list.
        cloudRecordPlayInfos.clear();
        // Asks for one token for this device, channel and time.
        GetCloudSecurityTokensRequest.Request request = new GetCloudSecurityTokensRequest.Request();
        request.setNum(1);
        request.setCur_time(time);
        request.setChan_no(channel);
        request.setDevice_id(id);
        //CloudService.getService()是大拿云服务
        CloudService.getService()
                .getCloudSecurityTokens(1001, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<GetCloudSecurityTokensResult, Observable<CloudSecurityToken>>() {
                    @Override
                    public Observable<CloudSecurityToken> call
                            (GetCloudSecurityTokensResult getCloudSecurityTokensResult) {
                        return toTokens(getCloudSecurityTokensResult);
                    }

                    Observable<CloudSecurityToken> toTokens(GetCloudSecurityTokensResult
                                                                    getCloudSecurityTokensResult) {
                        return Observable.from(getCloudSecurityTokensResult
                                .getCloudSecurityTokens());
                    }
                })
                .map(new Func1<CloudSecurityToken, CloudRecordPlayInfo>() {
                    @Override
                    public CloudRecordPlayInfo call(CloudSecurityToken cloudSecurityToken) {
                        return tokenToPlayInfo(cloudSecurityToken);
                    }

                    CloudRecordPlayInfo tokenToPlayInfo(CloudSecurityToken token) {
                        CloudRecordPlayInfo playInfo = new CloudRecordPlayInfo();
                        // Only the first sign entry is used; the play path joins the url prefix,
                        // sign name, url suffix and sign in that order.
                        SignInfo signInfo = token.getSign_info().get(0);
                        /* 获取token回调的url前缀，url后缀（附带token），拼接唯一多媒体服务器url*/
                        playInfo.setPath(token.getUrl_prefix() + signInfo.getName() + token
                                .getUrl_suffix() + signInfo.getSign());
                        playInfo.setOffset(token.getOffset()); // 录像偏移量

                        playInfo.setStartTime(token.getCur_time()); // 录像偏移时间戳（参照开始获取token时间传的cur_time）
                        playInfo.setSize(signInfo.getSize());

                        playInfo.setType(1);
                        playInfo.setChannel(channel);

                        return playInfo;
                    }
                })
                .subscribe(new Action1<CloudRecordPlayInfo>() {
                    @Override
                    public void call(CloudRecordPlayInfo cloudRecordPlayInfo) {
                        onPlayInfo(cloudRecordPlayInfo);
                    }

                    private void onPlayInfo(CloudRecordPlayInfo info) {
                        // The id joins the device id and the token's start time with an
                        // underscore, the same form push-message ids use; device "d" at 1000 gives
                        // "d_1000".
                        info.setId(id + "_" + info.getStartTime());
                        cloudRecordPlayInfos.add(info);
                        // This local variable shadows the field, so the success path leaves the
                        // field unchanged; the device carries only this one play info.
                        CloudRecordDevice cloudRecordDevice = new CloudRecordDevice(com.danale
                                .sdk.platform.cache.DeviceCache
                                .getInstance().getDevice(
                                        id), Arrays.asList
                                (info));
                        // The callback device carries the requested time, not the token's start
                        // time.
                        cloudRecordDevice.setTimestamp(time);
                        if (onCallbackListener != null) {
                            onCallbackListener.onCloudRecordStartCallback(true, 0,
                                    cloudRecordDevice);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPlayTokensError(throwable);
                    }

                    private void onPlayTokensError(Throwable throwable) {
                        // Reports error number 1 together with the field set by the push-message
                        // path.
                        if (onCallbackListener != null) {
                            onCallbackListener.onCloudRecordStartCallback(true, 1,
                                    cloudRecordDevice);

                        }
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void getCloudRecordPlayInfo(long timestamp , int channel) {
        super.getCloudRecordPlayInfo(timestamp,channel);

        // Once a server lookup has been started, later calls skip it and go straight to the token
        // request.
        if (cloudPlaybackPending) {
            loadCloudPlayTokens(timestamp, channel);
        } else {
            requestCloudServers(timestamp, false, channel);
        }
    }

    @Override
    public void getCloudRecordPlayInfoByPushMsg(PushMsg pushMsg) {
        super.getCloudRecordPlayInfoByPushMsg(pushMsg);
        String recordPath = pushMsg.getRecordPath();
        String substring = "https://";
        if (recordPath.contains(substring)) {
            pushMsg.setRecordPath(recordPath.substring(substring.length(), recordPath.length()));
        }
        // A message linked to a record replaces the play list with its single descriptor (type 0
        // from toPlayInfo); otherwise the descriptor is switched to type 1 and appended to the
        // existing list.
        if (CloudRecordPlayback.isMsgLinkToRecord(pushMsg)) {
            cloudRecordPlayInfos.clear();
            cloudRecordPlayInfos.add(toPlayInfo(pushMsg));
            // The two branches read the device from different caches: com.danale.cache.DeviceCache
            // here and the platform DeviceCache in the other branch.
            cloudRecordDevice = new CloudRecordDevice(DeviceCache.getInstance().getDevice
                    (id), cloudRecordPlayInfos);
            if (onCallbackListener != null) {
                onCallbackListener.onCloudRecordStartCallback(true, 0, cloudRecordDevice);
            }
        } else {
            CloudRecordPlayInfo playInfo = toPlayInfo(pushMsg);
            playInfo.setType(1);
            cloudRecordPlayInfos.add(playInfo);
            cloudRecordDevice = new CloudRecordDevice(com.danale.sdk.platform.cache
                    .DeviceCache
                    .getInstance().getDevice(id), cloudRecordPlayInfos);

            if (onCallbackListener != null) {
                onCallbackListener.onCloudRecordStartCallback(true, 0, cloudRecordDevice);
            }
        }
    }

    /**
     * 消息推送参数转成云录像播放参数
     *
     * @param msg 消息推送对象
     * @return 云录像播放参数
     */
    @NonNull
    private CloudRecordPlayInfo toPlayInfo(PushMsg msg) {
        String recordPath = msg.getRecordPath();
        String substring = ":8080";
        if (recordPath.contains(substring)) {
            recordPath = recordPath.replace(substring, "");
        }
        CloudRecordPlayInfo playInfo = new CloudRecordPlayInfo();
        // Paths containing "clips" take the record length as offset, or 16 when that length is 0,
        // plus a time length of 8000; other paths take the record length as offset.
        if (recordPath.contains("clips")) {
            if (msg.getRecordTimeLen() == 0) {
                playInfo.setOffset(16);
            } else {
                playInfo.setOffset(msg.getRecordTimeLen());
            }
            playInfo.setStartTime(System.currentTimeMillis());
            playInfo.setTimeLen(8000);
        } else {
            playInfo.setOffset(msg.getRecordTimeLen());
        }
        // Runs after both branches, so the start time is always the message's create time.
        playInfo.setStartTime(msg.getCreateTime());
        playInfo.setType(0);
        playInfo.setId(msg.getDeviceId() + "_" + msg.getCreateTime());
        playInfo.setChannel(msg.getChannel());
        return playInfo;
    }


    /**
     * Uses the current device's getChan_num() as the channel.
     */
    @Override
    public void getCloudRecordPlayInfo(long offset) {
        getCloudRecordPlayInfo(offset, currentVideoDevice.getChan_num());
    }


	/**
	 * Builds the identity that the device commands (base info and record list) need: the device id
	 * with device type IPC and live type NORMAL.
	 */
	@NonNull
	private CmdDeviceInfo buildCmdDeviceInfo(){
		CmdDeviceInfo deviceInfo = new CmdDeviceInfo();
		deviceInfo.setDevice_id(id);
		deviceInfo.setDevice_type(DeviceType.IPC);
		deviceInfo.setLive_type(LiveType.NORMAL);
		deviceInfo.setDevice_name("admin");
		deviceInfo.setDevice_pass("admin");
		return deviceInfo;
	}

}
