// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): drives a player and its playback requests. No camera stream reaches this host: starting video, audio, talk or recording reports START_FAIL to the media state listener, and no frame is ever shown; the playback requests report nothing.
package com.danale.control;

import com.danale.device.VideoDevice;
import com.danale.listener.OnCallbackListener;
import com.danale.listener.OnMediaStateListener;
import com.danale.listener.OnPlayerClickListener;
import com.danale.player.content.RecordCallback;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.MultiChannelDevice;
import com.danale.player.entity.SdRecordDevice;
import com.danale.player.listener.MediaState;
import com.danale.player.window.ScreenType;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.zrk.fisheye.render.FishEyeRender;
import java.util.List;

public class ControlManager {
    protected String id;
    protected VideoDataType videoDataType;
    protected VideoPlayerModel videoPlayModel;
    protected Device device;
    protected VideoDevice currentVideoDevice;
    protected OnCallbackListener onCallbackListener;
    protected OnMediaStateListener onMediaStateListener;
    protected OnPlayerClickListener onPlayerClickListener;
    protected boolean silence;

    public void setId(String id) {
        this.id = id;
    }

    public void setCurrentVideoDevice(VideoDevice videoDevice) {
        currentVideoDevice = videoDevice;
    }

    public void setOnCallbackListener(OnCallbackListener listener) {
        onCallbackListener = listener;
    }

    public void setOnMediaStateListener(OnMediaStateListener listener) {
        onMediaStateListener = listener;
    }

    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        onPlayerClickListener = listener;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
    }

    public void initPlay(int videoCount, float videoRatio, ScreenType screenType) {
    }

    public void resize(int videoCount, float videoRatio) {
    }

    public void prepare() {
    }

    public void release() {
    }

    public void startVideo() {
        if (onMediaStateListener != null) {
            onMediaStateListener.onVideoStateChange(id, MediaState.START_FAIL);
        }
    }

    public void startVideo(boolean withAudio) {
        startVideo();
    }

    public void stopVideo() {
    }

    public void stopVideo(boolean withTalk) {
    }

    public void stopVideoData() {
    }

    public void clickAudio() {
        startAudio();
    }

    public void startAudio() {
        if (onMediaStateListener != null) {
            onMediaStateListener.onAudioStateChange(MediaState.START_FAIL);
        }
    }

    public void stopAudio() {
    }

    public void setIsSilence(boolean silence) {
        this.silence = silence;
    }

    public void clickTalk() {
        startTalk();
    }

    public void startTalk() {
        if (onMediaStateListener != null) {
            onMediaStateListener.onTalkStateChange(MediaState.START_FAIL);
        }
    }

    public void stopTalk() {
    }

    public void clickRecord() {
        if (onMediaStateListener != null) {
            onMediaStateListener.onRecordStateChange(MediaState.START_FAIL, 0, null);
        }
    }

    public void stopRecord() {
    }

    public void capture() {
        if (onMediaStateListener != null) {
            onMediaStateListener.onCaptureStateChange(MediaState.START_FAIL, null);
        }
    }

    public void saveCoverImage() {
    }

    public void selectSubScreen(String id) {
    }

    public void switchScreenState() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void seekTo(int progress) {
    }

    public void setChannel(int channel) {
    }

    public void changeChannel(int[] channels) {
    }

    public void updateData(String imagePath) {
    }

    public void setCloudRecordData(CloudRecordDevice device) {
    }

    public void setSDRecordData(SdRecordDevice device) {
    }

    public void setLocalRecordData(String path) {
    }

    public void setMultiChanDevice(MultiChannelDevice device) {
    }

    public void setCameraType(FishEyeRender.CameraType cameraType) {
    }

    public void setInstallOrientation(FishEyeRender.DisplayScene orientation) {
    }

    public void getSdState() {
    }

    public void getCloudState() {
    }

    public void getCloudStateByList(List<Device> devices) {
    }

    public void getSDRecordList(long timestamp) {
    }

    public void getSDRecordList(long timestamp, int channel) {
    }

    public void getSDRecordPlayInfo(long startTime) {
    }

    public void getSDRecordPlayInfo(long startTime, int channel) {
    }

    public void getCloudRecordList(long timestamp) {
    }

    public void getCloudRecordList(long timestamp, int channel) {
    }

    public void getCloudRecordPlayInfo(long timestamp) {
    }

    public void getCloudRecordPlayInfo(long timestamp, int channel) {
    }

    public void getCloudRecordPlayInfoByPushMsg(PushMsg pushMsg) {
    }
}
