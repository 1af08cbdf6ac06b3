/*
 * Runs a measurement on the device over the shared ApSocketClient connection and relays the
 * device's replies. requestMeasure caches the client in communicator, registers as a listener and
 * sends a CMD_MEASURE request. onMessage routes CMD_MEASURE replies to onMeasureStatus,
 * CMD_MEASURE_DATA to onMeasureData and CMD_REMAIN_TIME to onRemainTime. sendMeasureStatus answers
 * the device on the same connection, stopMeasure detaches and closes it, and onDisconnected clears
 * communicator so the next request fetches the client again. Every send and the close run on new
 * threads, so the calls return before anything goes out.
 */
package com.zenlavex.homemate.ap;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 当前测量----获取设备当前测量的结果及剩余分钟数
 */
public abstract class ApMeasureClient implements ApSocketClient.SocketListener {

    private static final String TAG = "f";

    /**
     * Set lazily by requestMeasure and cleared by onDisconnected; several threads read and write
     * it without locking.
     */
    private ApSocketClient communicator;


    public void stopMeasure() {
        new Thread() {

            @Override
            public void run() {
                if (communicator != null) {
                    communicator.removeListener(ApMeasureClient.this);
                    communicator.close();
                }
            }
        }.start();
    }

    public void requestMeasure(final String uid, final int cmdType) {
        new Thread() {

            @Override
            public void run() {
                // Reuses the cached client when present; after a disconnect the field is null and
                // getInstance() is asked again.
                if (communicator == null) {
                    communicator = ApSocketClient.getInstance();
                }
                if (communicator != null) {
                    communicator.addListener(ApMeasureClient.this);
                    byte[] message = buildRequestMeasureMessage(uid, cmdType);
                    communicator.send(message);
                }

            }
        }.start();
    }

    private byte[] buildRequestMeasureMessage(String uid, int cmdType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstants.KEY_CMD, ApConstants.CMD_MEASURE);
            // The serial can be any int, negative values included, because nextInt() covers the
            // full int range.
            jsonObject.put(ApConstants.SERIAL, new Random().nextInt());
            jsonObject.put(ApConstants.UID, uid);
            jsonObject.put(ApConstants.CMD_TYPE, cmdType);
            Log.d(TAG, "getRequestMeasureMessage()-jsonObject:" + jsonObject.toString());
            return ApSocketClient.encodeCommand(jsonObject.toString(), ApConstants.KEY_PK);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }

        return null;
    }

    /**
     * Uses communicator set by a prior requestMeasure, or fetches the client if onDisconnected
     * cleared it.
     */
    public void sendMeasureStatus(final long serial, final String uid, final int status) {
        new Thread() {

            @Override
            public void run() {
                byte[] message = buildMeasureStatusMessage(serial, uid, status);
                // Copied to a local so that onDisconnected nulling the field between the null
                // check and the send cannot cause a NullPointerException.
                ApSocketClient client = communicator;
                if (client == null) {
                    client = ApSocketClient.getInstance();
                }
                if (client != null) {
                    client.send(message);
                }
            }
        }.start();
    }

    /**
     * Uses CMD_MEASURE_DATA as the command code and carries the serial and uid that the caller
     * passes back, plus a status such as STATUS_OFF or STATUS_ON.
     */
    private byte[] buildMeasureStatusMessage(long serial, String uid, int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApConstants.KEY_CMD, ApConstants.CMD_MEASURE_DATA);
            jsonObject.put(ApConstants.SERIAL, serial);
            jsonObject.put(ApConstants.UID, uid);
            jsonObject.put(ApConstants.STATUS, status);
            Log.d(TAG, "jsonObject:" + jsonObject.toString());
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
            // A CMD_MEASURE reply without a status, or a CMD_REMAIN_TIME reply without remainTime,
            // throws JSONException and is only logged, so no callback fires.
            switch (cmd) {
                case ApConstants.CMD_MEASURE:
                    int status = jObject.getInt(ApConstants.STATUS);
                    onMeasureStatus(status);
                    break;
                case ApConstants.CMD_MEASURE_DATA:
                    EntityMeasureData data = gson.fromJson(reader, EntityMeasureData.class);
                    onMeasureData(data);
                    break;
                case ApConstants.CMD_REMAIN_TIME:
                    int remainTime = jObject.getInt(ApConstants.REMAIN_TIME);
                    onRemainTime(remainTime);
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
        communicator = null;
    }

    protected abstract void onMeasureData(EntityMeasureData measureData);

    protected abstract void onMeasureStatus(int measureStatus);

    protected abstract void onRemainTime(int remainTime);

}
