/*
 * Records microphone audio as AMR-NB into one fixed file, for at most 600000 ms (10 minutes), and
 * returns the recorded length in milliseconds when stopped. start2 and stop are synchronized on
 * the instance. While recording, a background thread takes the same lock every 100 ms, reads the
 * recorder's maximum amplitude, converts it to decibels and passes it to the listener. The
 * volatile recording flag ends that loop. stop clears the flag and releases the recorder, and the
 * thread releases the recorder itself only if it is still present when the loop ends.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;

import java.io.File;
import java.io.IOException;

public class SoundRecorder {
    private MediaRecorder recorder;
    /**
     * Volatile because the polling thread reads it outside the lock on each pass of its loop.
     */
    volatile boolean recording;
    private long startTime;
    private long stopTime;
    private final String TAG = "MediaRecord";
    private AmplitudeListener listener;
    /**
     * Becomes true only after prepare and start both succeed; recording is set earlier, so the two
     * flags can briefly differ.
     */
    private boolean started = false;
    // 最长录音时间（毫秒）
    public static final int MAX_DURATION_MS = 600000;
    /**
     * Divisor for the amplitude ratio; with 1 the level is 20·log10 of the raw amplitude, so an
     * amplitude of 1000 reads as 60 dB.
     */
    private int referenceAmplitude = 1;
    /**
     * Milliseconds the polling thread sleeps between amplitude reads.
     */
    private int pollInterval = 100;
    private String outputPath;
    public SoundRecorder(Context context) {
        // The recording goes into a file named "music" inside the log directory, and each
        // recording overwrites the previous one.
        outputPath = LogWriter.getInstance(context).resolveLogDir(context) + File.separator + "music";
    }

    public SoundRecorder(File file){
        outputPath = file.getAbsolutePath();
    }

    /** 开始录音 */
    public synchronized void start2() {
        // A second start2 while recording only logs and leaves the running capture as it is.
        if (started) {
            Logger2.getRecordLogger().logDebug("Capture already started !");
            return;
        }
        recording = true;

        if (recorder == null)
            recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start; any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);

            recorder.setMaxDuration(MAX_DURATION_MS);

            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();

            // The poller starts only after the recorder is running, so its first getMaxAmplitude
            // call has a live recorder to read.
            startMonitoring();
            started = true;
            Log.i("ACTION_START", "startTime"+startTime);
        } catch (IllegalStateException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // After a failure, started stays false and recorder is null, so the next start2 builds
            // a fresh MediaRecorder.
            releaseAfterFailure();
        } catch (IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            releaseAfterFailure();
        }
    }

    private void releaseAfterFailure() {
        recording = false;
        if (recorder != null) {
            // reset then release frees the native recorder; nulling the field makes later calls
            // see no recorder.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /** 停止录音，返回录音时长（毫秒） */
    public synchronized long stop() {
        // Returns 0 without touching the recorder when no capture was started.
        if (!started)
            return 0;
        if  (recorder == null)
            return 0;
        stopTime = System.currentTimeMillis();
        // Clearing the flag ends the polling loop the next time it checks.
        recording = false;

        // All of this runs under the lock, so the poller's final block then sees a null recorder
        // and does nothing.
        recorder.stop();
        recorder.reset();
        recorder.release();
        recorder = null;

        if (!started)
            return 0;
        started = false;
        // Wall-clock length of the capture: a start at 1000 ms and a stop at 4500 ms gives 3500.
        return stopTime - startTime;
    }


    public boolean isStarted() {
        return started;
    }

    /**
     * 监控分贝数量
     */
    private void startMonitoring() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (recording) {
                    // The same lock as start2 and stop, so the recorder cannot be released in the
                    // middle of getMaxAmplitude.
                    synchronized (SoundRecorder.this) {
                    if (recorder != null) {
                        /*在录制数据的过程中，MediaRecorder会自动地每隔一段意见来进行采样，并将采样的数据缓存起来。
                        所以如果使用getMaxAmplitude方法的话，在录制的过程中会发现最大采样值每次都不一样。*/
                        double ratio = (double) recorder.getMaxAmplitude() / referenceAmplitude;
                        // A ratio of 1 or less, including silence at amplitude 0, stays at 0 dB,
                        // so log10 never receives zero.
                        double db = 0;// 分贝
                        if (ratio > 1)
                            db = 20 * Math.log10(ratio);
                        // The listener is called on this background thread while the lock is held.
                        if (listener != null)
                            listener.onAmplitude(db);
                    }
                    }
                    // The sleep happens outside the lock, so stop can take the lock during the
                    // wait.
                    SystemClock.sleep(pollInterval);

                }
                // Runs once the loop ends; when stop has already released the recorder, the field
                // is null and this block does nothing.
                synchronized (SoundRecorder.this) {
                    if (recorder != null && !recording) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    }
                }

            }
        });
        thread.start();

    }

    public void setListener(AmplitudeListener listener) {
        this.listener = listener;
    }


    /**
     * 测量分贝
     */
    public interface AmplitudeListener {
        /**
         * Receives a level of 0 or more, computed as 20·log10(amplitude / referenceAmplitude).
         */
        void onAmplitude(double db);
    }
}
