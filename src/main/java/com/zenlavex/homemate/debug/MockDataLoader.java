/*
 * Serves canned server responses from app assets so that command handling can run without a
 * server. loadMockResponse reads the asset named after the request's command number, parses it,
 * and stamps cmd, serial and a zero status onto it. sendMockResponse logs that object and feeds it
 * to a ServerResponseHandler, together with the stored server session id and a fixed address and
 * port. One lazily built instance keeps the first context it was given and the handler made from
 * it.
 */
package com.zenlavex.homemate.debug;

import android.content.Context;
import android.util.Log;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.prefs.SessionIdStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MockDataLoader {
    private final static String ASSET_DIR = "debug/";
    private static MockDataLoader instance;
    private ServerResponseHandler core;
    private Context context;

    private MockDataLoader(Context context) {
        this.context = context;
        this.core = new ServerResponseHandler(context);
    }

    /**
     * Not synchronized, and once the instance exists, the context passed on later calls is
     * ignored.
     */
    public static MockDataLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MockDataLoader(context);
        }
        return instance;
    }

    /**
     * 获取模拟数据，并设置请求所需要的字段（serial, cmd等）
     */
    public JSONObject loadMockResponse(CommandRequest request) {
        JSONObject mockResponse = null;
        try {
            int cmd = request.getCmd();
            // Throws IOException when no asset exists for this command; that exception lands in
            // the catch below and yields null.
            String mockString = readDebugJson(cmd);

            mockResponse = new JSONObject(mockString);
            // The header fields overwrite any keys of the same name in the asset, so the reply
            // always carries this request's cmd and serial.
            mockResponse = addHeaderFields(mockResponse, cmd, request.getSerial());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null on a missing asset or invalid JSON; sendMockResponse treats null as nothing to
        // send.
        return mockResponse;
    }

    public void sendMockResponse(CommandRequest request) {
        JSONObject jsonObject = loadMockResponse(request);
        if (jsonObject != null) {
            Logger2.getCommLogger().logJsonAtLevel(jsonObject.toString(), Log.INFO);
            core.handleMessage(jsonObject, SessionIdStore
                    .getServerSessionId(context), "203.0.113.10", 10002);
        }
    }

    private JSONObject addHeaderFields(JSONObject mockResponse, int cmd, long serial) throws
            JSONException {
        mockResponse.put("cmd", cmd);
        mockResponse.put("serial", serial);
        mockResponse.put("status", 0);
        return mockResponse;
    }

    /**
     * 返回 assets 中 debug/{cmd}.json 的文件内容
     */
    private String readDebugJson(int cmd) throws IOException {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(
                    context.getAssets().open(ASSET_DIR + cmd + ".json"), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            //读取文件到内存
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with no separator;
                // whitespace between JSON tokens is unaffected, but a string value split across
                // lines loses its break.
                builder.append(line);
            }
            return builder.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
