/*
 * Declares the operations a player screen can ask of its presenter. These cover setting up and
 * resizing the video windows, preparing and releasing playback, and starting and stopping video,
 * audio, two-way talk and recording. They also cover snapshots and cover images, pausing, resuming
 * and seeking, and picking channels or a sub-screen. Further calls choose the record source
 * (cloud, SD card, local path or multi-channel device) and set the fisheye camera type and install
 * orientation. DanaleVideoPresenterImpl implements it by forwarding each call to a
 * VideoControlManager.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.base.IBaseDanalePresenter;
import com.danale.player.content.RecordCallback;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.MultiChannelDevice;
import com.danale.player.entity.SdRecordDevice;
import com.danale.player.window.ScreenType;
import com.zrk.fisheye.render.FishEyeRender;

public interface DanalePlayerPresenter extends IBaseDanalePresenter {
    void initPlay(int videoCount, float videoRatio, ScreenType screenType);

    void resize(int videoCount, float videoRatio);

    void release();

    void prepare();

    void startVideo();

    void clickAudio();

    void startAudio();

    void stopAudio();

    void startTalk();

    void stopTalk();

    void setSilence(boolean silence);

    void clickTalk();

    void clickRecord();

    void stopVideo();

    void stopVideoWithFlag(boolean withTalk);

    void stopVideoData();

    void capture();

    void saveCoverImage();

    void stopRecord();

    void selectSubScreen(String id);

    void startVideoWithFlag(boolean disOrEn);

    void pause();

    void resume();

    int getCurrentPosition();

    int getDuration();

    void seekTo(int progress);

    void setChannel(int chan);

    void changeChannel(int[] chan);

    void setId(String id);

    void updateData(String imgPath);

    void setCloudRecordData(CloudRecordDevice model);

    void setSdRecordData(SdRecordDevice model);

    void setLocalRecordData(String path);

    void setMultiChannelDevice(MultiChannelDevice device);

    void switchScreenState();

    void setRecordCallback(RecordCallback recordCallback);

    void setCameraType(FishEyeRender.CameraType cameraType);

    void setInstallOrientation(FishEyeRender.DisplayScene orientation);
}
