/*
 * Runs the music-driven light mode for one device. It binds a music capture service and an mDNS
 * service, checks that the device can be found, and passes audio levels to the view. The
 * constructor binds the music service only if music is already playing for the device, starts or
 * binds the mDNS service, then runs a gateway search. That search sets deviceSearched and, through
 * connectMusic, starts and binds the music service. Starting playback first checks the
 * record-audio permission and then the family key before connecting. Audio callbacks post messages
 * to a Handler that keeps the capturing flag and the view in step.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.home.NoPermissionTipActivity;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.model.device.GatewaySearchHelper;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.lan.LanFamilyKeyRequest;
import com.zenlavex.homemate.prefs.UdpKeyStore;
import com.zenlavex.homemate.service.MDNSService;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 音乐彩灯Presenter层
 */
public class MusicLightPresenter implements MusicContract.MusicPresenter, LanFamilyKeyRequest.ResultCallback {
    private MusicContract.MusicView view;
    private Context context;
    private Activity activity;
    private Device device;
    private MultiplePermissionsListener permissionListener;
    /**
     * Set by the gateway search and also by the mDNS service callback; whichever reports last
     * wins, and connectMusic reads it.
     */
    private boolean deviceSearched = false;
    private boolean capturing; // 控制状态显示画面，用于判断当前是否有音频数据输入
    private Handler handler;
    private MDNSService mdnsService;
    private ServiceConnection mdnsConnection;
    private ServiceConnection musicConnection;
    private MusicService musicService;
    /**
     * Holds the result of bindService, so it is false when binding was refused, not only after
     * unbinding.
     */
    private boolean musicBound = false;
    private boolean mdnsBound = false;

    private GatewaySearchHelper deviceSearcher;
    private LanFamilyKeyRequest lanManager;
    /**
     * The msg.what code for capturing-state messages; the Boolean payload in msg.obj is the new
     * state.
     */
    private final int MessageType = 1;

    public MusicLightPresenter(MusicContract.MusicView view, Activity activity, Device device) {
        this.view = view;
        context = activity.getApplicationContext();
        this.activity = activity;
        this.device= device;
        // The connections and the LAN key manager are created before any bindService call below,
        // which needs them.
        initMusicConnection();
        initMdnsConnection();
        initLanManager();
        initHandler();
        // When music is already playing for this device, the presenter binds to the running
        // service without starting it again, and shows capturing as true until the first audio
        // levels arrive.
        if (ColorfulThemeUtils.isMusicPlaying(context,this.device)) {
            Intent intent = new Intent(context, MusicService.class);
            musicBound = context.bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
            capturing = true;
            Logger2.getMainLogger().logDebug("mIsCapuring:" + capturing);
        } else {
            capturing = false;
            Logger2.getMainLogger().logDebug("mIsCapuring:" + capturing);
        }
        // A running mDNS service is only bound. Otherwise it is started with the device extra and
        // then bound, so it keeps running after unbinding until stopService.
        if (AppUtils.isServiceRunning2(context, MDNSService.class.getName())) {
            Intent mdnsintent = new Intent(context, MDNSService.class);
            mdnsBound = context.bindService(mdnsintent, mdnsConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent mdnsintent = new Intent(context, MDNSService.class);
            mdnsintent.putExtra("device", this.device);
            context.startService(mdnsintent);
            mdnsBound = context.bindService(mdnsintent, mdnsConnection, Context.BIND_AUTO_CREATE);
        }
        this.view.setCapturing(capturing);
        // Passing false makes the search result call connectMusic, so opening the screen leads
        // straight to the connect attempt.
        searchDevice(false);
    }

    @Override
    public void updateDevice(Device device, int sourceType) {
        this.device = device;

    }

    @Override
    public void stopMusic() {
        unbindMusic();
    }

    @Override
    public void checkPermission() {
        requestRecordPermission();
    }

    private void initHandler() {
        // A Handler made with only a callback uses the Looper of the thread that runs the
        // constructor, so capturing and view updates run on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MessageType: {
                        // Unboxes the Boolean payload. When capture stops, the levels shown are
                        // also reset to zero.
                        capturing = (boolean) msg.obj;
                        if (view != null) {
                            view.setCapturing(capturing);
                        }
                        if (!capturing && view != null) {
                            view.onAudioLevel(0, 0);
                        }
                    }
                    break;
                }
                // Returning false lets Handler.handleMessage run after the callback.
                return false;
            }
        });
    }

    /**
     * 解绑定MusicService
     */
    private void unbindMusic() {
        // Clears the device's entry in the shared play-state map even when nothing is bound. This
        // is the map ColorfulThemeUtils.isMusicPlaying may consult on the next construction.
        MusicService.playStates.put(device.getDeviceId(),false);
        Intent service = new Intent(context, MusicService.class);
        Logger2.getMainLogger().logDebug("mIsMusicServiceBind:" + musicBound);
        // Cleanup runs only when the service was bound and its connection has arrived.
        // releaseDevice and stopCapture go through the reference still held after unbinding.
        if (musicService != null && musicBound) {
            context.unbindService(musicConnection);
            musicService.releaseDevice(device);
            musicService.stopCapture();
            musicBound = false;
        }
    }

    /**
     * 解绑定MDNSService
     */
    private void unbindMdns() {
        Intent mdnsintent = new Intent(context, MDNSService.class);
        if (mdnsBound) {
            // Also stops the service, since the constructor may have started it with startService,
            // which keeps it alive after unbinding.
            context.unbindService(mdnsConnection);
            context.stopService(mdnsintent);
            mdnsBound = false;
        }
    }

    private void initLanManager() {
        lanManager = new LanFamilyKeyRequest(context);
        // Family key results come back through onResult.
        lanManager.setCallback(this);
    }


    private void initMusicConnection() {
        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger2.getMainLogger().logDebug("onServiceConnected");
                // Assumes MusicService returns a MusicBinder from onBind; any other binder would
                // throw ClassCastException here.
                MusicService.MusicBinder binder = (MusicService.MusicBinder) iBinder;
                musicService = binder.getService();
                musicService.setCallback(new MusicService.MusicCallback() {
                    @Override
                    public void onAudioLevel(int fft, int scanFft) {
                        if (view != null) {
                            view.onAudioLevel(fft, scanFft);
                        }
                        // Any non-zero level marks capture as active. For example, fft=0 and
                        // scanFft=5 posts true, while fft=0 and scanFft=0 posts false, which makes
                        // the handler zero the view.
                        if (handler != null && (fft != 0 || scanFft != 0)) {
                            Message message = Message.obtain();
                            message.what = MessageType;
                            message.obj = true;
                            handler.sendMessage(message);
                        } else {
                            Logger2.getMainLogger().logDebug("fft:" + fft + " maxLevel:" + scanFft);
                            Message message = Message.obtain();
                            message.what = MessageType;
                            message.obj = false;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showPermissionDenied();
                    }

                    @Override
                    public void onStopped() {
                        Logger2.getMainLogger().logDebugHeader();
                        stopMusic();
                    }

                    @Override
                    public void onPlayStateChanged(boolean isPlaying) {
                        // A change to playing reruns the full permission, key and connect flow; a
                        // change to stopped unbinds.
                        if (isPlaying) {
                            checkPermission();
                        } else {
                            stopMusic();
                        }
                    }
                },device.getDeviceId());
                // Capture starts only after the callback is set, so the first levels already have
                // a receiver.
                musicService.startCapture();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                musicService = null;
            }
        };
    }

    private void initMdnsConnection() {
        mdnsConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                com.zenlavex.homemate.common.log.Logger2.getMainLogger().logDebug("onServiceConnected");
                MDNSService.MDNSBinder binder = (MDNSService.MDNSBinder) iBinder;
                mdnsService = binder.getService();
                mdnsService.setCallback(new MDNSService.MDNSCallback() {
                    @Override
                    public void onSearched(boolean isSearched) {
                        // Overwrites the flag set by the gateway search.
                        deviceSearched = isSearched;
                    }

                    @Override
                    public void onConnected(boolean isConnected) {

                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mdnsService = null;
            }
        };
    }

    /**
     * Reuses one GatewaySearchHelper but replaces its callback on every call. With backService
     * true the search only updates deviceSearched and does not connect.
     */
    public void searchDevice(boolean backService) {
        if (deviceSearcher == null) {
            deviceSearcher = new GatewaySearchHelper(context);
        }
        deviceSearcher.setCallback(new GatewaySearchHelper.Callback2() {
            @Override
            public void onGatewayDevicesFound(List<Device> device) {
                if (MusicLightPresenter.this.device != null) {
                    // List.contains matches by Device.equals. If the presenter's device is null,
                    // the flag keeps its previous value.
                    if (device.contains(MusicLightPresenter.this.device)) {
                        deviceSearched = true;
                    } else {
                        deviceSearched = false;
                    }
                }
                Logger2.getMainLogger().logDebug("mIsSearched" + ":" + deviceSearched);
                if (!backService) {
                    connectMusic();
                }
            }

            @Override
            public void onError(int errorCode) {
                // A failed search counts as not found, so connectMusic shows the not-found tip.
                deviceSearched = false;
                Logger2.getMainLogger().logDebug("mIsSearched" + ":" + deviceSearched);
                if (!backService) {
                    connectMusic();
                }
            }
        });
        deviceSearcher.startSearch();
    }

    /**
     * 搜索到设备后绑定MusicService，否则提示未搜索到
     */
    private void connectMusic() {
        // startService before bindService keeps the music service running after this presenter
        // unbinds.
        if (deviceSearched) {
            Intent intent = new Intent(context, MusicService.class);
            intent.putExtra("device", device);
            context.startService(intent);
            musicBound = context.bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
        } else {
            showNotSearched();
        }
    }

    private void requestRecordPermission() {
        permissionListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Any denied response, even one, routes to the permission tip screen.
                if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                    showPermissionDenied();
                } else {
                    com.zenlavex.homemate.common.log.Logger2.getCommLogger().logInfo("Get permission");
                    onPermissionGranted();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                com.zenlavex.homemate.common.log.Logger2.getCommLogger().logDebug(permissions + ",permissionToken:" + token);
                if (token != null) {
                    // The request continues without showing a rationale screen first.
                    token.continuePermissionRequest();
                }
            }
        };
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.RECORD_AUDIO
                ).withListener(permissionListener)
                .withErrorListener(new PermissionErrorListener()).check();
    }

    private void showPermissionDenied() {
        com.zenlavex.homemate.common.log.Logger2.getCommLogger().logWarn("Didn't get permission");
        Intent intent = new Intent(context, NoPermissionTipActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permission", Manifest.permission.RECORD_AUDIO);
        context.startActivity(intent);
    }
    private void showNotSearched() {
        com.zenlavex.homemate.common.log.Logger2.getCommLogger().logWarn("Didn't searched colorful light");
        Intent intent = new Intent(context, NoPermissionTipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Reuses the permission tip screen, with ACCESS_WIFI_STATE as the extra, to report that
        // the device was not found on the network.
        intent.putExtra("permission", Manifest.permission.ACCESS_WIFI_STATE);
        context.startActivity(intent);
    }

    private void onPermissionGranted() {
        // A valid family key is needed before connecting. Without one, the key is requested and
        // onResult takes the flow on from there.
        if (IdValidator.isInvalid(UdpKeyStore.getSecureValue(FamilyCache.getCurrentFamilyId()))) {
            lanManager.requestFamilyKey(FamilyCache.getCurrentFamilyId());
        } else if (deviceSearched) {
            connectMusic();
        } else {
            searchDevice(false);
        }
    }

    @Override
    public void onResult(int result) {
        // Zero means the key was obtained; any other code shows an error toast and stops the flow.
        if (result != 0) {
            ToastUtil.showToast(context.getResources().getString(R.string.colorful_music_get_communication_error));
        } else if (deviceSearched) {
            connectMusic();
        } else {
            searchDevice(false);
        }
    }


    /**
     * Unbinds both services but stops neither, so services started with startService keep running.
     * Unlike unbindMusic, it neither stops capture nor clears the play-state entry.
     */
    public void release() {
        com.zenlavex.homemate.common.log.Logger2.getMainLogger().logDebugHeader();
        if (musicBound) {
            context.unbindService(musicConnection);
            // The connection may not have arrived yet even though binding succeeded, so
            // musicService can still be null.
            if (musicService != null) {
                musicService.releaseDevice(device);
            }
            musicBound = false;
            musicService = null;
        }
        if (mdnsBound) {
            context.unbindService(mdnsConnection);
            mdnsBound = false;
            mdnsService = null;
        }
    }
}
