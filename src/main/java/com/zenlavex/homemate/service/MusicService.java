/*
 * Records 8 kHz mono 16-bit PCM on its own thread and turns each read into a loudness from 0 to
 * 100. That value and the highest value since the capture started are posted to the callback on
 * the main thread. startCapture and stopCapture are synchronized and switch the capturing flag.
 * The thread loops while the flag is set and it is still captureThread, then stops and releases
 * the recorder. The static maps are written for deviceId on start, stop and destroy, and for a
 * given device on release.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Music rhythm of the colourful lights: records from the microphone and reports the sound level
 * to the bound screen (MusicCallback.onAudioLevel: the level of the last frame and the highest
 * level so far, 0..100, on the main thread). It runs started, so the rhythm goes on after the
 * screen unbinds; the static maps keep, per device id, whether its music is on (musicStatus,
 * playStates) and whether its rhythm mode is on (rhythmStates). lightControlActive is true while
 * a light screen controls the light itself.
 */
public class MusicService extends Service {

    /**
     * These maps are static and shared by every instance and thread, hence ConcurrentHashMap.
     */
    public static Map<String, Boolean> musicStatus = new ConcurrentHashMap<>();
    public static Map<String, Boolean> playStates = new ConcurrentHashMap<>();
    public static Map<String, Boolean> rhythmStates = new ConcurrentHashMap<>();
    /**
     * volatile, so a write made on one thread is seen by reads on any other.
     */
    public static volatile boolean lightControlActive = false;

    /**
     * Samples per second; the buffer sizes and the level loop below depend on it.
     */
    private static final int SAMPLE_RATE = 8000;

    private final MusicBinder binder = new MusicBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These fields are volatile because the capture thread and the main thread read them while
     * other threads write them.
     */
    private volatile MusicCallback callback;
    private volatile String deviceId;
    private volatile boolean capturing;
    private volatile Thread captureThread;

    public interface MusicCallback {
        void onAudioLevel(int fft, int scanFft);

        void onPermissionDenied();

        void onStopped();

        void onPlayStateChanged(boolean isPlaying);
    }

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Device device = (Device) intent.getSerializableExtra("device");
            if (device != null) {
                // The device extra sets deviceId; a start without it keeps whatever setCallback
                // set before.
                deviceId = device.getDeviceId();
            }
        }
        return START_NOT_STICKY;
    }

    public void setCallback(MusicCallback callback, String deviceId) {
        this.callback = callback;
        this.deviceId = deviceId;
    }

    /**
     * Starts recording (once); without the microphone the callback gets onPermissionDenied.
     */
    public synchronized void startCapture() {
        // A call made while already capturing returns at once, so only one capture thread runs at
        // a time.
        if (capturing) {
            return;
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 1024));
            // A recorder that failed to initialise is released, and the exception sends it down
            // the same failure path as a thrown constructor.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IllegalStateException("AudioRecord not initialized");
            }
            record.startRecording();
        } catch (Exception e) {
            Logger2.getMainLogger().logException(e);
            // Any failure to open or start the recorder reaches the screen as onPermissionDenied,
            // not only a missing permission.
            if (callback != null) {
                callback.onPermissionDenied();
            }
            return;
        }
        capturing = true;
        if (deviceId != null) {
            musicStatus.put(deviceId, true);
            playStates.put(deviceId, true);
        }
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The size is in bytes and each 16-bit sample takes two, so 1024 bytes give 512
                // shorts.
                short[] buffer = new short[Math.max(bufferSize, 1024) / 2];
                int maxLevel = 0;
                // The identity check ends an older thread even if capturing has been set again by
                // a newer start.
                while (capturing && captureThread == Thread.currentThread()) {
                    int read = record.read(buffer, 0, buffer.length);
                    int level = 0;
                    if (read > 0) {
                        long sum = 0;
                        for (int i = 0; i < read; i++) {
                            sum += Math.abs(buffer[i]);
                        }
                        // Mean absolute amplitude, scaled to 0..100 with integer math: a mean of
                        // 16383 gives 16383*100/32767 = 49.
                        level = (int) (sum / read * 100 / Short.MAX_VALUE);
                    }
                    // maxLevel is local to this thread, so it starts again from 0 on every
                    // capture.
                    maxLevel = Math.max(maxLevel, level);
                    // One post per read; a read of 0 or an error code posts level 0.
                    postLevel(level, maxLevel);
                }
                // The recorder is stopped and released on the capture thread once the loop exits,
                // never from the caller.
                record.stop();
                record.release();
            }
        }, "MusicService-capture");
        captureThread.start();
    }

    /**
     * The levels reach the screen on the main thread.
     */
    private void postLevel(final int level, final int maxLevel) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read once into a local, so a concurrent unbind cannot null it
                // between the check and the call.
                MusicCallback current = callback;
                if (current != null) {
                    current.onAudioLevel(level, maxLevel);
                }
            }
        });
    }

    public synchronized void stopCapture() {
        // Only the flag is cleared; the thread leaves at its next loop check, once its current
        // read returns.
        capturing = false;
        if (deviceId != null) {
            musicStatus.put(deviceId, false);
            playStates.put(deviceId, false);
        }
        if (callback != null) {
            callback.onStopped();
        }
    }

    /**
     * The screen of device leaves the rhythm: its music and rhythm are marked off.
     */
    public void releaseDevice(Device device) {
        if (device == null) {
            return;
        }
        musicStatus.put(device.getDeviceId(), false);
        playStates.put(device.getDeviceId(), false);
        rhythmStates.put(device.getDeviceId(), false);
        // Capture stops and the callback is cleared only for the device being recorded; for any
        // other device, only its map entries are set to false.
        if (device.getDeviceId().equals(deviceId)) {
            capturing = false;
            callback = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding drops only the callback; capture goes on and its levels are discarded until a
        // screen sets a callback again.
        callback = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Clearing the flag lets the capture thread end and release the recorder after the service
        // is gone.
        capturing = false;
        if (deviceId != null) {
            musicStatus.put(deviceId, false);
            playStates.put(deviceId, false);
            rhythmStates.put(deviceId, false);
        }
        super.onDestroy();
    }
}
