/*
 * Adapts the player presenter contract onto a VideoControlManager. Every presenter method forwards
 * to that manager, with clickAudio going through a background thread. The manager's media-state
 * and click callbacks come back into this object as listener calls. Most are re-posted onto the
 * Android main thread and passed to the view, which is held through whichever of two interfaces it
 * implements; null checks mean a view lacking one simply receives nothing. Static helpers turn
 * second and millisecond counts into clock-style strings for record timers and playback positions.
 */
package com.zenlavex.homemate.device.danale;

import android.os.Handler;
import android.os.Looper;

import com.danale.base.IBaseView;
import com.danale.control.ControlManager;
import com.danale.control.IPlayerGestureView;
import com.danale.control.VideoDataType;
import com.danale.listener.OnMediaStateListener;
import com.danale.listener.OnPlayerClickListener;
import com.danale.player.SPlayer;
import com.danale.player.content.RecordCallback;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.MultiChannelDevice;
import com.danale.player.entity.SdRecordDevice;
import com.danale.player.listener.MediaState;
import com.danale.player.window.ScreenType;
import com.zenlavex.homemate.camera.danale.VideoControlManager;
import com.zrk.fisheye.render.FishEyeRender;

/**
 * Acts both as the outward presenter and as the inward listener for the one control manager it
 * creates; the constructor ties the two roles together.
 */
public class DanaleVideoPresenterImpl implements OnMediaStateListener, OnPlayerClickListener, DanalePlayerPresenter {
    /**
     * Created once in the constructor and never replaced, so every forwarding method relies on it
     * being non-null.
     */
    private ControlManager controlManager;
    /**
     * Null unless the view passed in implements the player view interface; every state callback
     * checks it before use.
     */
    private DanalePlayerView playerView;
    /**
     * Null unless the view implements the gesture interface; only the click callbacks use it.
     */
    private IPlayerGestureView gestureView;

    /**
     * The same view object fills both fields when it implements both interfaces; if it implements
     * neither, the presenter still forwards calls but every callback is dropped.
     */
    public DanaleVideoPresenterImpl(IBaseView view, VideoDataType videoDataType, SPlayer sPlayer, boolean isSingle) {
        if (view instanceof DanalePlayerView) {
            this.playerView = (DanalePlayerView) view;
        }
        if (view instanceof IPlayerGestureView) {
            this.gestureView = (IPlayerGestureView) view;
        }
        controlManager = new VideoControlManager(videoDataType, sPlayer, isSingle);
        // Registering this object as both listeners is what routes the manager's state and click
        // events back to the view; without these two calls the view would never be updated.
        controlManager.setOnMediaStateListener(this);
        controlManager.setOnPlayerClickListener(this);
    }


    /**
     * Passes false for isSingle to the control manager.
     */
    public DanaleVideoPresenterImpl(DanalePlayerView view, VideoDataType videoDataType, SPlayer sPlayer) {
        this(view, videoDataType, sPlayer,false);
    }


    @Override
    public void initPlay(int videoCount, float videoRatio, ScreenType screenType) {
        controlManager.initPlay(videoCount, videoRatio, screenType);
    }

    @Override
    public void resize(int videoCount, float videoRatio) {
        controlManager.resize(videoCount, videoRatio);
    }

    @Override
    public void release() {
        controlManager.release();
    }

    @Override
    public void prepare() {
        controlManager.prepare();
    }


    @Override
    public void startVideo() {
        controlManager.startVideo();
    }


    @Override
    public void clickAudio() {
        // Runs on a fresh thread on each call, so it returns before the manager has acted, and two
        // quick calls can run at the same time. Any audio state the manager reports still reaches
        // the view through onAudioStateChange on the main thread.
        new Thread() {
            @Override
            public void run() {
                // Thread.run on a thread created without a Runnable does nothing, so only the next
                // line has effect.
                super.run();
                controlManager.clickAudio();
            }
        }.start();
    }

    @Override
    public void startAudio() {
        controlManager.startAudio();
    }

    @Override
    public void stopAudio() {
        controlManager.stopAudio();
    }

    @Override
    public void startTalk() {
        controlManager.startTalk();
    }

    @Override
    public void stopTalk() {
        controlManager.stopTalk();
    }

    @Override
    public void setSilence(boolean silence) {
        controlManager.setIsSilence(silence);
    }

    @Override
    public void clickTalk() {
        controlManager.clickTalk();
    }

    @Override
    public void clickRecord() {
        controlManager.clickRecord();
    }

    @Override
    public void stopVideo() {
        controlManager.stopVideo();
    }

    @Override
    public void stopVideoWithFlag(boolean withTalk) {
        // Maps onto the manager's flagged stopVideo overload, whereas stopVideo above calls the
        // no-argument form.
        controlManager.stopVideo(withTalk);
    }

    @Override
    public void stopVideoData() {
        controlManager.stopVideoData();
    }

    @Override
    public void capture() {
        controlManager.capture();
    }

    @Override
    public void saveCoverImage() {
        controlManager.saveCoverImage();
    }


    @Override
    public void stopRecord() {
        controlManager.stopRecord();
    }

    @Override
    public void selectSubScreen(String id) {
        controlManager.selectSubScreen(id);
    }

    @Override
    public void startVideoWithFlag(boolean disOrEn) {
        // Maps onto the manager's flagged startVideo overload, whereas startVideo calls the
        // no-argument form.
        controlManager.startVideo(disOrEn);
    }

    @Override
    public void pause() {
        controlManager.pause();
    }

    @Override
    public void resume() {
        controlManager.resume();
    }

    @Override
    public int getCurrentPosition() {
        return controlManager.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return controlManager.getDuration();
    }

    @Override
    public void seekTo(int progress) {
        controlManager.seekTo(progress);
    }

    @Override
    public void setChannel(int chan) {
        controlManager.setChannel(chan);
    }


    @Override
    public void changeChannel(int[] chan) {
        controlManager.changeChannel(chan);
    }

    @Override
    public void setId(String id) {
        controlManager.setId(id);
    }

    @Override
    public void updateData(String imgPath) {
        controlManager.updateData(imgPath);
    }

    @Override
    public void setCloudRecordData(CloudRecordDevice model) {
        controlManager.setCloudRecordData(model);
    }

    @Override
    public void setSdRecordData(SdRecordDevice model) {
        // Several presenter names differ from the manager's (setSDRecordData here,
        // setMultiChanDevice, setIsSilence), so a rename on either side must be matched by hand.
        controlManager.setSDRecordData(model);
    }

    @Override
    public void setLocalRecordData(String path) {
        controlManager.setLocalRecordData(path);
    }

    @Override
    public void setMultiChannelDevice(MultiChannelDevice device) {
        controlManager.setMultiChanDevice(device);
    }


    @Override
    public void switchScreenState() {
        controlManager.switchScreenState();
    }

    @Override
    public void setRecordCallback(RecordCallback recordCallback) {
        controlManager.setRecordCallback(recordCallback);
    }

    @Override
    public void setCameraType(FishEyeRender.CameraType cameraType) {
        controlManager.setCameraType(cameraType);
    }

    @Override
    public void setInstallOrientation(FishEyeRender.DisplayScene orientation) {
        controlManager.setInstallOrientation(orientation);
    }

    @Override
    public void onVideoStateChange(final String id, final MediaState mediaState) {
        // A new main-looper Handler is made for each event; posting moves the view update onto the
        // UI thread whatever thread the manager reports from, and the null check runs when the
        // post executes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    playerView.showVideoState(id, mediaState);
                }
            }
        });
    }

    @Override
    public void onAudioStateChange(final MediaState mediaState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    playerView.showAudioState(mediaState);
                }
            }
        });
    }

    @Override
    public void onTalkStateChange(final MediaState mediaState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    playerView.showTalkState(mediaState);
                }
            }
        });
    }

    @Override
    public void onRecordStateChange(final MediaState mediaState, final int recordTime, final String filePath) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    // The record time is turned into clock text before delivery, e.g. 75 becomes
                    // "00:01:15".
                    playerView.showRecordState(mediaState, formatClockTime(recordTime), filePath);
                }
            }
        });
    }

    @Override
    public void onCaptureStateChange(final MediaState mediaState, final String filePath) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    playerView.showCaptureState(mediaState, filePath);
                }
            }
        });
    }

    @Override
    public void onSingleClick(final String id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Both views are told, gesture view first, on the main thread.
                if (gestureView != null) {
                    gestureView.onSingleClick(id);
                }
                if (playerView != null) {
                    playerView.onSingleClick(id);
                }
            }
        });
    }

    @Override
    public void onDoubleClick() {
        // Unlike the other callbacks this is not posted, so the gesture view is called on whatever
        // thread the manager uses, and the player view is not told.
        if (gestureView != null) {
            gestureView.onDoubleClick();
        }
    }


    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits; hours
     * are not wrapped and may run past two digits. Example: 3725 gives second 5, minute 62, hour
     * 1, then minute 2, so "01:02:05"; 360000 gives "100:00:00".
     */
    public static String formatClockTime(int clockTime) {
        int second = clockTime % 60;
        int minute = clockTime / 60;
        int hour = minute / 60;
        minute %= 60;

        String formatTime;
        formatTime = hour < 10 ? "0" + hour + ":" : hour + ":";
        formatTime += minute < 10 ? "0" + minute + ":" : minute + ":";
        formatTime += second < 10 ? "0" + second : "" + second;
        return formatTime;
    }

    /**
     * 格式化播放时间
     *
     * @param time 毫秒
     * @return 格式化后的时间
     */
    public static String formatPlayTime(int time) {
        // Integer division drops milliseconds below a whole second, e.g. 1999 becomes 1 second.
        int second = time / 1000;
        int minute = second / 60;
        int hour = minute / 60;

        second = second % 60;
        minute %= 60;
        // Hours wrap at 24, so 90000000 ms (25 hours) shows as "01:00:00", and exactly 24 hours
        // shows as "00:00".
        hour = hour % 24;

        String formatTime;
        formatTime = hour < 10 ? "0" + hour + ":" : hour + ":";
        formatTime += minute < 10 ? "0" + minute + ":" : minute + ":";
        formatTime += second < 10 ? "0" + second : "" + second;

        // The hour part is kept only when nonzero: 125000 ms builds "00:02:05", and the substring
        // after the first colon returns "02:05".
        if (hour > 0) {
            return formatTime;
        } else {
            return formatTime.substring(formatTime.indexOf(':') + 1);
        }
    }

    /**
     * Gives the same HH:MM:SS text as formatClockTime, but takes hours by dividing by 3600 and
     * gets minutes and seconds from the remainder. Example: 3725 gives 1 hour with remainder 125,
     * so 2 minutes 5 seconds, "01:02:05".
     */
    public static String formatHms(int totalSeconds) {
        int hour = totalSeconds / 3600;
        int left = totalSeconds % 3600;
        int minutes = left / 60;
        int seconds = left % 60;

        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour).append(":");
        if (minutes < 10) {
            // Appending the int 0 writes the character '0', the same padding that the string form
            // gives the hours.
            builder.append(0);
        }
        builder.append(minutes).append(":");
        if (seconds < 10) {
            builder.append(0);
        }
        builder.append(seconds);

        return builder.toString();
    }
}
