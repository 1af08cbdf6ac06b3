package com.zenlavex.homemate.device.HopeMusic;

import android.os.Handler;
import android.os.Looper;

/**
 * Local play clock of the song a music device plays, so the progress shown moves between the
 * device's reports: while playing, the current progress (milliseconds) goes up by a second each
 * second and is reported; reaching the song's length reports the end and stops.
 */
public class SongTimerManager {

    public interface OnPlayProgress {
        void playProgress(long currentPosition);

        void playFinish();
    }

    private static final long TICK_MS = 1000;

    private Handler handler;
    private OnPlayProgress onPlayProgress;
    private long max;
    private long current;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            current += TICK_MS;
            if (max > 0 && current >= max) {
                current = max;
                playing = false;
                if (onPlayProgress != null) {
                    onPlayProgress.playProgress(current);
                    onPlayProgress.playFinish();
                }
                return;
            }
            if (onPlayProgress != null) {
                onPlayProgress.playProgress(current);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Prepares the clock; it runs on the main thread.
     */
    public void initPlay() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        playing = false;
        current = 0;
    }

    public void setOnPlayProgress(OnPlayProgress onPlayProgress) {
        this.onPlayProgress = onPlayProgress;
    }

    public void setMaxAndCurrentProgress(long max, long current) {
        this.max = max;
        this.current = current;
    }

    public void setcurrentProgress(long current) {
        this.current = current;
    }

    /**
     * Starts, or goes on, from the current progress.
     */
    public void reStart() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(tick);
        playing = true;
        handler.postDelayed(tick, TICK_MS);
    }

    public void pausePlay() {
        playing = false;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public void stopPlay() {
        pausePlay();
        current = 0;
    }

    public void release() {
        pausePlay();
        handler = null;
    }
}
