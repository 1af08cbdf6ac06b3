/*
 * Finds a device on the local network by opening a TCP connection to it and asking for its device
 * information. connectAndSearch connects on a background thread through the shared ApSocketClient,
 * sends a CMD_DEVICE request and schedules one resend after 5 s; that resend arms a second 5 s
 * timeout. A CMD_DEVICE reply cancels both pending messages, detaches the listener and hands the
 * parsed EntityDevice to onDeviceResult. A failed connect or an unanswered resend ends in
 * onTimeout.
 */
package com.zenlavex.homemate.ap;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenlavex.homemate.common.log.Logger2;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备配网--在本地网络中搜索WiFi魔盒
 */
public abstract class ApDeviceSearcher implements ApSocketClient.SocketListener {

    private static final String TAG = "e";
    private static final int MSG_CHECK_CONNECT = 1;//检测连接
    private static final int MSG_TIMEOUT = 2;//连接超时
    private static final int TIMEOUT_MS = 5 * 1000;//5s

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object, and onTimeout runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_CONNECT:
                    if (ApSocketClient.getInstance() != null) {
                        // Removed first so that re-adding does not stack a second registration on
                        // top of the one made in connectAndSearch.
                        ApSocketClient.getInstance().removeListener(ApDeviceSearcher.this);
                        ApSocketClient.getInstance().addListener(ApDeviceSearcher.this);

                        // The request is rebuilt and sent on a new thread rather than on the
                        // handler's thread; once it is sent, MSG_TIMEOUT is armed 5 s out, giving
                        // the device about 10 s from the first request before onTimeout.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                byte[] message = buildDeviceMessage();
                                ApSocketClient.getInstance().send(message);
                                if (handler != null) {
                                    handler.removeMessages(MSG_TIMEOUT);
                                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
                                }
                            }
                        }).start();
                    }
                    break;
                case MSG_TIMEOUT:
                    onTimeout();
                    break;
                default:
                    break;
            }
        }
    };

    public void cancel() {
        if (ApSocketClient.getInstance() != null) {
            ApSocketClient.getInstance().removeListener(this);
        }
    }

    public void connectAndSearch(final String host, final String... bssids) {
        new Thread() {
            @Override
            public void run() {
                if (ApSocketClient.getInstance() != null) {
                    ApSocketClient.getInstance().addListener(ApDeviceSearcher.this);
                    //连接WiFi魔盒
                    boolean isConnected = ApSocketClient.getInstance().connect2(host, ApConstants.PORT, bssids);
                    Logger2.getApLogger().logInfo("isConnected:" + isConnected);
                    // A failed connect skips the resend and reports onTimeout at once through the
                    // handler.
                    if (!isConnected) {
                        Logger2.getApLogger().logInfo("与设备建立tcp连接失败");
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_TIMEOUT);
                        }
                        return;
                    }

                    byte[] message = buildDeviceMessage();
                    ApSocketClient.getInstance().send(message);


                    // 未及时收到回复时重新发送请求
                    if (handler != null) {
                        handler.removeMessages(MSG_CHECK_CONNECT);
                        handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, TIMEOUT_MS);
                    }
                }
            }
        }.start();
    }

    /**
     * 构建获取设备信息的消息
     */
    private byte[] buildDeviceMessage() {
        // Produces the body {"cmd":79} (0x4f) and encodes it; returns null only if the JSON put
        // throws.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstants.KEY_CMD, ApConstants.CMD_DEVICE);
            Logger2.getProtocolLogger().logDebug("getDeviceMessage()-jsonObject:" + jsonObject.toString());
            return ApSocketClient.encodeCommand(jsonObject.toString(), ApConstants.KEY_PK);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    @Override
    public void onMessage(String message) {
        try {
            Logger2.getApLogger().logInfo("message: " + message);
            // Malformed JSON or a missing cmd key throws JSONException, which is logged and
            // dropped; codes other than CMD_DEVICE are ignored.
            JSONObject jObject = new JSONObject(message);
            int cmd = jObject.getInt(ApConstants.KEY_CMD);
            Gson gson = new Gson();
            // Gson reads a second, lenient reader over the same text, so the typed entity is
            // parsed apart from the org.json parse used for routing.
            JsonReader reader = new JsonReader(new StringReader(message));
            reader.setLenient(true);
            switch (cmd) {
                case ApConstants.CMD_DEVICE:
                    if (handler != null) {
                        // Both messages must go, otherwise a late MSG_CHECK_CONNECT would
                        // re-register the listener and send again after the result was delivered.
                        handler.removeMessages(MSG_CHECK_CONNECT);
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    ApSocketClient.getInstance().removeListener(this);
                    EntityDevice mDevice = gson.fromJson(reader, EntityDevice.class);
                    // onDeviceResult runs on the thread that delivered onMessage, not on the
                    // handler's thread.
                    onDeviceResult(mDevice);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void onDisconnected() {
        Logger2.getApLogger().logInfo("连接断了");
    }

    protected abstract void onDeviceResult(EntityDevice mDevice);

    protected abstract void onTimeout();

}
