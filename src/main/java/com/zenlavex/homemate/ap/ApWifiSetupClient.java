/*
 * Drives the Wi-Fi setup of a device over the shared ApSocketClient connection in two steps.
 * connectAndScan opens the TCP connection on a background thread and, once connected, registers
 * this listener and asks for the device's Wi-Fi list, which is delivered to onWifiListResult.
 * connectAndSetWifi then sends the chosen ssid and password over the connection that is already
 * open. It also arms a 10 s timeout that only a CMD_SET_WIFI reply cancels: the reply goes to
 * onSetWifiResult, and silence ends in onTimeout.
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
 * 设备配网
 */
public abstract class ApWifiSetupClient implements ApSocketClient.SocketListener {

    private static final String TAG = "c";

    private static final int MSG_CHECK_TIMEOUT = 1;
    /**
     * Bound to the Looper of the thread that constructs this object, so onTimeout runs there even
     * though the timeout is armed from a worker thread.
     */
    private Handler timeoutHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_TIMEOUT:
                    onTimeout();
                    break;

                default:
                    break;
            }
        }
    };

    public void connectAndScan(final String host) {
        new Thread() {

            @Override
            public void run() {
                boolean isConnected = ApSocketClient.getInstance().connect2(host, ApConstants.PORT);
                Logger2.getApLogger().logInfo("isConnected:" + isConnected);
                // A failed connect only logs and returns: no listener is added and no callback
                // fires, so the caller hears nothing.
                if (!isConnected) {
                    Logger2.getApLogger().logInfo("与设备建立tcp连接失败");
                    return;
                }

                if (ApSocketClient.getInstance() != null) {
                    ApSocketClient.getInstance().addListener(ApWifiSetupClient.this);
                    byte[] message = buildScanWifiMessage();
                    ApSocketClient.getInstance().send(message);
                }
            }
        }.start();
    }

    /**
     * 发送请求附近WiFi列表的消息
     */
    private byte[] buildScanWifiMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstants.KEY_CMD, ApConstants.CMD_WIFI_LIST);
            // The request body is {"cmd":80,"scanChannel":0}.
            jsonObject.put(ApConstants.SCAN_CHANNEL, 0);
            Logger2.getProtocolLogger().logDebug("getScanWifiMessage()-jsonObject:" + jsonObject.toString());
            return ApSocketClient.encodeCommand(jsonObject.toString(), ApConstants.KEY_PK);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    public void connectAndSetWifi(final String ssid, final String password) {
        new Thread() {

            @Override
            public void run() {
                // No connect happens here; the method relies on the connection opened by
                // connectAndScan and sends nothing if getInstance() returns null.
                if (ApSocketClient.getInstance() != null) {
                    ApSocketClient.getInstance().addListener(ApWifiSetupClient.this);
                    byte[] message = buildSetWifiMessage(ssid, password);

                    ApSocketClient.getInstance().send(message);
                    // The 10 s window starts after send returns. A second call before any reply
                    // queues a second timeout message, and a single CMD_SET_WIFI reply removes
                    // both, because removeMessages drops every message with that code.
                    timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 10000);
                }
            }
        }.start();
    }


    /**
     * 发送设置WiFi请求的消息
     *
     * @param ssid
     * @param password
     */
    private byte[] buildSetWifiMessage(String ssid, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstants.KEY_CMD, ApConstants.CMD_SET_WIFI);
            jsonObject.put(ApConstants.SSID, ssid);
            jsonObject.put(ApConstants.PASSWORD, password);
            // the password is kept out of the log
            Logger2.getProtocolLogger().logDebug("getSetWifiMessage()-cmd:" + ApConstants.CMD_SET_WIFI + ", ssid:" + ssid);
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
            JSONObject jObject = new JSONObject(message);
            int cmd = jObject.getInt(ApConstants.KEY_CMD);
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(message));
            reader.setLenient(true);
            switch (cmd) {
                // Wi-Fi list replies have no timeout and leave timeoutHandler untouched.
                case ApConstants.CMD_WIFI_LIST:
                    EntityWifi mWifi = gson.fromJson(reader, EntityWifi.class);
                    onWifiListResult(mWifi);
                    break;
                case ApConstants.CMD_SET_WIFI:
                    timeoutHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    EntitySetWifiResult mResult = gson.fromJson(reader, EntitySetWifiResult.class);
                    onSetWifiResult(mResult);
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

    protected abstract void onSetWifiResult(EntitySetWifiResult result);

    protected abstract void onWifiListResult(EntityWifi wifi);

    protected abstract void onTimeout();
}
